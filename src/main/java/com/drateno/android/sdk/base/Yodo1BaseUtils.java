/*
 * Two static helpers for the Android side of the SDK. One asks at run time for the permissions an
 * activity still lacks, and the other builds the notification for a local-notification broadcast
 * from the intent's extras.
 */
package com.drateno.android.sdk.base;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public final class Yodo1BaseUtils {
    private Yodo1BaseUtils() {
    }

    /** Asks for those of the permissions that are not granted yet. */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // Before API 23 permissions are granted at install time, so there is nothing to ask for.
        // checkSelfPermission and requestPermissions also exist only from that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Only the ungranted permissions are kept, so the system dialog lists just those; for
        // example, with CAMERA and RECORD_AUDIO asked and CAMERA already granted, only
        // RECORD_AUDIO is requested.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted no request is made, so no dialog appears and no
        // permission result comes back for this requestCode.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The notification for a local-notification broadcast: its extras "title" and "content", the
     * app's icon, and the given intent to open on tap.
     */
    public static Notification getNotification(Context context, Intent intent, PendingIntent pendingIntent, String channelId) {
        // ApplicationInfo.icon is 0 when the manifest sets no icon, and a small icon is required,
        // so the platform's default app icon is used instead.
        int icon = context.getApplicationInfo().icon;
        // Auto-cancel removes the notification once it is tapped, and a missing title or content
        // extra gives null text.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
    }
}
