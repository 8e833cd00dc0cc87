package com.drateno.bridge.api;

import android.app.Application;

import com.drateno.bridge.interfaces.ILifeCycle;

/**
 * The application (the manifest names it). Android creates the providers before calling onCreate,
 * so the hooks they registered with Yodo1BridgeUtils hear the application's creation.
 */
public class Yodo1BridgeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        for (ILifeCycle lifeCycle : Yodo1BridgeUtils.lifeCycles) {
            lifeCycle.onApplicationOnCreate(this);
        }
    }
}
