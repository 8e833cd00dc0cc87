/*
 * Robolectric tests of the SDK's local-notification broadcast. A "Local" intent with id, title and
 * content extras should post a notification under that numeric id, whose content intent opens the
 * game's launcher activity. Setup registers a launcher activity for the app so that intent can be
 * resolved. The second test checks that an empty id posts nothing. It also checks that id "1"
 * posts only once the app's process is reported as background.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Yodo1NotificationReceiverTest {
    private Application app;
    private NotificationManager notifications;
    private final ComponentName launcher = new ComponentName("com.drateno.mas", "game.MainActivity");

    @Before
    public void gameWithLauncher() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the launcher activity is the game's (the host's part)
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * The broadcast is limited to this package, and the main looper is idled so the receiver has
     * run before the assertions.
     */
    private void broadcast(String id) {
        app.sendBroadcast(new Intent("Local").setPackage(app.getPackageName())
                .putExtra("id", id).putExtra("title", "Energy full").putExtra("content", "Come back and play"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsANotificationThatOpensTheGame() {
        broadcast("7");

        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Energy full", shadowOf(notification).getContentTitle().toString());
        assertEquals("Come back and play", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(launcher, open.getComponent());
        // Only a pending intent is stored; no activity starts when the notification is posted.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wakeUpIdOnlyWhileTheGameIsInTheBackground() {
        // An empty id, and id "1" while no background process is listed, both post nothing.
        broadcast("");
        broadcast("1");
        assertEquals(0, shadowOf(notifications).size());

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Cached importance makes the app's own process look backgrounded.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        broadcast("1");
        assertNotNull(shadowOf(notifications).getNotification(1));
        // A size of 1 shows the earlier id "1" broadcast did not post later on.
        assertEquals(1, shadowOf(notifications).size());
    }
}
