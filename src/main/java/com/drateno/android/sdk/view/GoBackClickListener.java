/*
 * Click handler for the web page's back control: steps the activity's WebView back one history
 * entry, and does nothing when there is no history.
 */
package com.drateno.android.sdk.view;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {

    private final Yodo1WebActivity activity;

    public GoBackClickListener(Yodo1WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
