package com.drateno.mas.mediation.drateno.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drateno.mas.mediation.drateno.Yodo1MasYodo1Adapter;

/**
 * The house network's full-screen ad: a placeholder creative over the whole window and a close
 * button. A tap on the creative opens the network's page and reports a click; the close button
 * takes the ad off the screen and reports it closed. The creative is built here (there is no
 * house-ad server), so a load succeeds whenever there is a live activity to show it in.
 */
public class Yodo1InterAdView extends FrameLayout {

    public interface OnYodo1AdsCallBack {
        void onAdLoadSuccess();

        void onAdLoadFailed();

        void onAdShowSuccess();

        void onAdClose();

        void onAdClick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnYodo1AdsCallBack callback;

    public Yodo1InterAdView(Context context) {
        super(context);
        addView(newCreative(context, () -> {
            if (callback != null) callback.onAdClick();
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            removeYodo1Ads();
            if (callback != null) callback.onAdClose();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * The house ad's placeholder creative (also the house banner and native ad): the network's
     * name on its colour. A tap opens the network's page, then runs onClick.
     */
    public static TextView newCreative(Context context, Runnable onClick) {
        TextView creative = new TextView(context);
        creative.setText("Drateno");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(Color.rgb(0x1E, 0x63, 0xB8));
        creative.setGravity(Gravity.CENTER);
        creative.setOnClickListener(v -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Yodo1MasYodo1Adapter.DRATENO_WEB_URL))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            onClick.run();
        });
        return creative;
    }

    public void setOnYodo1AdsCallback(OnYodo1AdsCallBack callback) {
        this.callback = callback;
    }

    /**
     * Answers on the next turn of the main loop, as an ad request would.
     */
    public void loadAds(Activity activity) {
        handler.post(() -> {
            if (callback == null) return;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                callback.onAdLoadFailed();
            } else {
                callback.onAdLoadSuccess();
            }
        });
    }

    public void showYodo1Ads(Activity activity) {
        removeYodo1Ads();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (callback != null) callback.onAdShowSuccess();
    }

    public void removeYodo1Ads() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
