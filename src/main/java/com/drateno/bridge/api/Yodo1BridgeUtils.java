package com.drateno.bridge.api;

import com.drateno.bridge.interfaces.ILifeCycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-ins' registry of lifecycle hooks. Yodo1BridgeApplication hands the application's
 * creation to each hook registered here.
 */
public class Yodo1BridgeUtils {
    static final List<ILifeCycle> lifeCycles = new CopyOnWriteArrayList<>();

    public static void registerLifeCycle(ILifeCycle lifeCycle) {
        lifeCycles.add(lifeCycle);
    }

    public static void unregisterLifeCycle(ILifeCycle lifeCycle) {
        lifeCycles.remove(lifeCycle);
    }
}
