/*
 * Two checks. One tells whether this app's process is in the foreground, judged from
 * ActivityManager's running processes, and the other whether a string is a mainland China mobile
 * number.
 */
package com.drateno.android.sdk.kit;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class YAppUtils {
    private YAppUtils() {
    }

    /** True while this app's process is the foreground process. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that counts as not being in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts, and its importance alone decides
            // the answer.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** A mainland China mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobile(String number) {
        // For example, "13812345678" matches. "12812345678" fails on its second digit, and a
        // 12-digit string fails because matches needs the whole string to fit the pattern.
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
