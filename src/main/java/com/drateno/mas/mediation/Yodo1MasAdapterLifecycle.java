/*
 * Six activity lifecycle hooks, each naming the activity. Only onActivityCreate also receives the
 * saved-state bundle, which Android passes as null on a fresh start.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity lifecycle as a network adapter hears it.
 */
public interface Yodo1MasAdapterLifecycle {
    void onActivityCreate(Activity activity, Bundle savedInstance);

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);
}
