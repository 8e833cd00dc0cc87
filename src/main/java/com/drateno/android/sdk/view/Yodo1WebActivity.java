/*
 * Shows a URL from the launching intent in a WebView, optionally styled as a dialog, with a
 * progress bar, a back control and a close control. onCreate applies the theme before
 * setContentView, assigns the public view fields, then configures the WebView, loads the page and
 * applies the layout. The nested clients and GoBackClickListener read and update those public
 * fields, which is why they are assigned before loading starts. Links starting with "http" are
 * handled by the WebView; other links are handed to Yodo1GameUtils.openWebPage.
 */
package com.drateno.android.sdk.view;

import resources.strings.StringTable;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.WebUrls;

public class Yodo1WebActivity extends Activity {

    public WebView webView;
    public ProgressBar progressBar;
    public View body;
    public TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The theme must be set before setContentView to take effect on the inflated views.
        this.applyThemeFromIntent(intent);
        this.setContentView(RR.layout(this, "drateno_web_layout"));
        this.webView = findViewById(RR.id(this, "drateno_webpage_web"));
        this.progressBar = findViewById(RR.id(this, "drateno_webpage_progress"));
        this.body = findViewById(RR.id(this, "drateno_webpage_body"));
        this.backButton = findViewById(RR.id(this, "drateno_webpage_back"));

        View finishButton = findViewById(RR.id(this, "drateno_webpage_finish"));

        // A missing intent, or a layout without the WebView, ends the activity before any listener
        // is attached.
        if (intent == null || this.webView == null) {
            String message = "intent or webview is null.intent:" + intent + " web:" + this.webView;
            YLog.i(StringTable.lookup(1066), message);
            this.finish();
            return;
        }

        String url = intent.getStringExtra("url");
        configureWebView(webView);
        webView.loadUrl(url);
        applyLayoutFromIntent(intent);

        // The first matching state set wins: enabled text gets the dark color, while the empty
        // state set catches the disabled case and gets the grey color.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{}
        };

        int[] colors = new int[]{
                getResources().getColor(RR.color(this, "drateno_black_de")),
                getResources().getColor(RR.color(this, "drateno_gary"))
        };


        ColorStateList stateList = new ColorStateList(states, colors);
        backButton.setTextColor(stateList);
        backButton.setOnClickListener(new GoBackClickListener(this));
        // The control starts disabled because the first page has no history; PageFinishedClient
        // re-enables it after each load when going back is possible.
        backButton.setEnabled(false);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Yodo1WebActivity.this.finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the dialog size against the new display dimensions. This runs only when the
        // activity handles the configuration change itself rather than being recreated.
        applyLayoutFromIntent(getIntent());
    }

    private void applyThemeFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Extras are read as strings and compared case-insensitively with "true"; a missing extra
        // counts as false.
        boolean isDialog = "true".equalsIgnoreCase(intent.getStringExtra("isDialog"));
        if (isDialog) {
            setTheme(RR.style(this, "Yodo1WebDialgStyle"));
        }
        boolean isCloseTouchOutside = "true".equalsIgnoreCase(intent.getStringExtra("isCloseTouchOutSide"));
        // Unless closing on outside touch is requested, FLAG_NOT_TOUCH_MODAL lets touches outside
        // the window pass to the windows behind it.
        if (!isCloseTouchOutside) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    private void applyLayoutFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean hideActionBar = "true".equalsIgnoreCase(intent.getStringExtra("hideActionBar"));
        if (hideActionBar) {
            findViewById(RR.id(this, "drateno_webpage_actionbar")).setVisibility(View.GONE);
        }
        boolean isDialog = "true".equalsIgnoreCase(intent.getStringExtra("isDialog"));
        if (isDialog) {
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // The WebView takes six sevenths of the width and two thirds of the height in integer
            // pixels. On a 1080 x 1920 display that is 1080 - 154 = 926 by 1920 - 640 = 1280.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - width / 7, height - height / 3);
            webView.setLayoutParams(layoutParams);
        }
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageFinishedClient(this, webView));

        // WebView remote debugging is a process-wide setting. It is turned on only in debug
        // logging mode and turned off again in onDestroy.
        WebView.setWebContentsDebuggingEnabled(YLog.isOnDebug());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebView.setWebContentsDebuggingEnabled(false);
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress above 94 is treated as complete: the bar is hidden and reset so the next
            // load starts from zero.
            if (newProgress <= 94) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Base client that PageFinishedClient extends. It is an inner class so it can pass the
     * activity to WebUrls.buildUrl.
     */
    class PageLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default implementation forwards to the string overload below, so both callbacks
            // share its scheme handling.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            YLog.i("Yodo1WebActivity", "url:" + url);

            // Links starting with "http" (https included) go through WebUrls.buildUrl and then the
            // default handling. Any other scheme goes to Yodo1GameUtils.openWebPage, and returning
            // true stops the WebView from loading it.
            if (url.startsWith("http")) {
                url = WebUrls.buildUrl(Yodo1WebActivity.this, url);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                Yodo1GameUtils.openWebPage(url, null);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            YLog.i("Yodo1WebActivity", "web loading error." +
                    "errorCode:" + errorCode +
                    " description:" + description +
                    " failUrl:" + failingUrl);
        }
    }
}
