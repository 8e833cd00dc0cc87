package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.view.Yodo1WebActivity;

import org.json.JSONObject;

import java.util.Iterator;

public final class Yodo1GameUtils {
    private Yodo1GameUtils() {
    }

    /**
     * Opens a page from the game's activity: an http(s) link in the web page screen, with the
     * options of the JSON object (isDialog, isCloseTouchOutSide, hideActionBar) as its extras;
     * any other link in the app that handles it.
     */
    public static void openWebPage(String url, String json) {
        Activity activity = Yodo1Builder.getInstance().getActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            YLog.i("[Yodo1GameUtils]", "openWebPage: no activity or url, url:" + url);
            return;
        }
        Intent intent;
        if (url.startsWith("http")) {
            intent = new Intent(activity, Yodo1WebActivity.class).putExtra("url", url);
            try {
                JSONObject options = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
                for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, options.optString(key));
                }
            } catch (Exception e) {
                YLog.i("[Yodo1GameUtils]", e);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            YLog.i("[Yodo1GameUtils]", e);
        }
    }
}
