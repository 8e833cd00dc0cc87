/*
 * Keeps at most one indeterminate, non-cancelable progress dialog in a static field. Showing first
 * dismisses any earlier dialog, and hiding clears the field.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.ProgressDialog;

/** A wait indicator over an activity while a request runs. */
public final class UIUtils {
    private static ProgressDialog loading;

    private UIUtils() {
    }

    public static void showLoading(Activity activity) {
        hideLoading(activity);
        loading = ProgressDialog.show(activity, null, null, true, false);
    }

    public static void hideLoading(Activity activity) {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
