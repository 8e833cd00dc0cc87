/*
 * Shows the message as a short toast. As with any Toast, it needs a thread with a Looper, normally
 * the main thread.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.widget.Toast;

public final class YToastUtils {
    private YToastUtils() {
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
