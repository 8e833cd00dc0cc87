/*
 * Declares the callbacks a plug-in gets for application events (attach, create, low memory) and
 * for each activity's lifecycle and results. None has a default, so every method must be
 * implemented. Yodo1BridgeApplication calls onApplicationOnCreate on each registered hook.
 */
package com.drateno.bridge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * A plug-in's hook into the application's and the activities' lifecycle, registered with
 * Yodo1BridgeUtils.
 */
public interface ILifeCycle {
    void onApplicationAttachBaseContext(Application application);

    void onApplicationOnCreate(Application application);

    void onApplicationOnLowMemory(Application application);

    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityRestart(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onActivityDestroyed(Activity activity);
}
