package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (Unity is the host program and is not available here).
 * UnitySendMessage prints each message and records it, so the example and the tests can read
 * what Unity would have received.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to Unity, in order: {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
