/*
 * Checks that Unity hears about the app returning to the foreground but not about it going to the
 * background. The UnityHost controller pauses and stops the activity, and later starts and resumes
 * it. Only after the resume does one message with status 1 show up among the data(2) messages.
 */
package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    @Test
    public void backToForegroundSendsAppEventToUnity() throws Exception {
        Activity activity = UnityHost.start();
        UnityHost.init(activity, "demo-app-key", false);
        assertEquals(0, UnityHost.data(2).size());
        UnityHost.controller.pause().stop();
        // A second of idle time gives any delayed report a chance to arrive, so the empty check
        // that follows means something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, UnityHost.data(2).size());
        UnityHost.controller.start().resume();
        UnityHost.settle();

        assertEquals(1, UnityHost.data(2).size());
        assertEquals(1, UnityHost.data(2).get(0).getInt("status"));
    }
}
