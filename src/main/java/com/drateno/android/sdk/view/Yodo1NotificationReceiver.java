/*
 * Receives broadcasts and turns those whose action is "Local" into status-bar notifications.
 * onReceive filters by action. showLocalNotify uses the "id" extra to decide whether to post and
 * on which channel. postNotification then creates the channel and a tap intent that reopens the
 * app's launcher activity. A missing id or an id of "1" is posted only while the app is in the
 * background, on channel "2"; any other id is posted every time and used as the notification id.
 * showLocalNotify sets the notificationManager field that postNotification reads, so the two must
 * run in that order.
 */
package com.drateno.android.sdk.view;

import resources.strings.StringTable;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.base.Yodo1BaseUtils;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;

public class Yodo1NotificationReceiver extends BroadcastReceiver {

    public NotificationManager notificationManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        YLog.i("[Yodo1NotificationReceiver]", "onReceive called,intent:" + intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("Local".equals(action)) {
            showLocalNotify(context, intent);
        }
    }

    private void showLocalNotify(final Context context, final Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notifyID = intent.getStringExtra("id");
        YLog.i("[Yodo1NotificationReceiver]", "localNotify called,notifyID:" + notifyID);
        // An empty id is posted as "1" as well, so every wake-up notification shares id 1 and a
        // newer one replaces the previous one instead of stacking.
        if (TextUtils.isEmpty(notifyID) || "1".equals(notifyID)) {
            boolean isAppForeground = YAppUtils.isAppOnForeground(context);
            if (!isAppForeground) {
                // 当前App采用后台 即通知栏显示
                YLog.i("[Yodo1NotificationReceiver]", "app is background.notify.");
                postNotification(context, intent, "1", "2", "唤醒消息");
            } else {
                // 当前App采用前台 即通知栏不显示
                YLog.i("[Yodo1NotificationReceiver]", "app is foreground.not local notify.");
            }
        } else {
            postNotification(context, intent, notifyID, StringTable.lookup(812), "应用内消息");
        }
    }

    private void postNotification(Context context, Intent intent, String notifyID, String channelId, String channelName) {
        int sdkInt = Build.VERSION.SDK_INT;
        YLog.i("[Yodo1NotificationReceiver]", "notify,notifyID:" + notifyID + " channelId:" + channelId + " channelName:" + channelName + " sdkInt:" + sdkInt);
        // On API 33 and above, posting needs the runtime notification permission. The request goes
        // through the SDK's current activity, so with no activity nothing is requested, and the
        // post is still attempted.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            Activity activity = Yodo1Builder.getInstance().getActivity();
            if (activity != null) {
                String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
                Yodo1BaseUtils.requestPermission(activity, perms, 1969);
            }
        }
        try {
            Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The id also serves as the PendingIntent request code, so each id keeps its own
            // PendingIntent. A non-numeric id throws here and is caught below, so nothing is
            // posted.
            int notificationId = Integer.parseInt(notifyID);
            PendingIntent pendingIntent;
            // API 31 and above require a mutability flag. FLAG_UPDATE_CURRENT refreshes the extras
            // of an existing PendingIntent that has the same request code.
            if (sdkInt >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pendingIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            long[] pattern = new long[]{100L, 100L, 200L};
            channel.setVibrationPattern(pattern);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every post.
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(notificationId, Yodo1BaseUtils.getNotification(context, intent, pendingIntent, channelId));
        } catch (Exception e) {
            YLog.i("[Yodo1NotificationReceiver]", e);
        }
    }
}
