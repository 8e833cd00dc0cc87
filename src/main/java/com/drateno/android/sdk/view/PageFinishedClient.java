/*
 * Extends the activity's page-load client so that, after each page finishes loading, the back
 * control is enabled only when the WebView can go back.
 */
package com.drateno.android.sdk.view;

import android.webkit.WebView;

class PageFinishedClient extends Yodo1WebActivity.PageLoadClient {

    private final WebView webView;
    private final Yodo1WebActivity activity;

    public PageFinishedClient(Yodo1WebActivity activity, WebView webView) {
        // PageLoadClient is an inner class of the activity, so its constructor needs the enclosing
        // instance, supplied by this qualified super call.
        activity.super();
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.backButton.setEnabled(this.webView.canGoBack());
    }
}
