/*
 * Wraps one banner placement as a FrameLayout that can be declared in XML or built in code. Each
 * instance owns a Yodo1MasBannerConfig with a random UUID id, filled in by the adSize attribute,
 * setAdSize, setAdListener and setAdPlacement. loadAd sets this view as the config's banner view
 * and hands the config to the Yodo1MasBannerHelper singleton, once and on the main thread. Size
 * and listener are refused after loadAd, and destroy passes the same config back to the helper.
 */
package com.drateno.mas.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.utils.Yodo1MasBannerUtil;

import java.util.UUID;

public class Yodo1MasBannerAdView extends FrameLayout {
    private static final String TAG = "[Yodo1MasBannerAdView]";

    private Yodo1MasBannerConfig config;
    private String bannerSizeXml;
    private boolean calledLoadAd;

    public Yodo1MasBannerAdView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public Yodo1MasBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Yodo1MasBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The id is made per instance, so two views with identical attributes still get distinct
     * configs.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        config = new Yodo1MasBannerConfig();
        config.id = UUID.randomUUID().toString();
        initAttrs(attrs);
    }

    /**
     * With no attrs, as from the one-argument constructor, the string is null and nothing is set.
     * An unknown value is only logged, and any exception is printed, so construction never fails
     * here.
     */
    private void initAttrs(AttributeSet attrs) {
        try {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Yodo1MasBanner);
            bannerSizeXml = typedArray.getString(R.styleable.Yodo1MasBanner_adSize);
            Yodo1MasLog.d(TAG, "initAttrs: bannerSize:" + bannerSizeXml);
            if (!TextUtils.isEmpty(bannerSizeXml)) {
                Yodo1MasBannerAdSize size = Yodo1MasBannerUtil.formatBannerAdSize(bannerSizeXml);
                if (size != null) {
                    setAdSize(size);
                } else {
                    Yodo1MasLog.e(TAG, "You set the wrong Banner AdSize, please refer to Yodo1MasBannerAdSize.java for the correct value");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd(){
        // The XML size is checked again on each call, so an unknown adSize attribute blocks every
        // load even if setAdSize later supplied a valid size.
        if (!TextUtils.isEmpty(bannerSizeXml)) {
            Yodo1MasBannerAdSize size = Yodo1MasBannerUtil.formatBannerAdSize(bannerSizeXml);
            if (size == null) {
                Yodo1MasLog.e(TAG, "You set the wrong Banner AdSize, please refer to Yodo1MasBannerAdSize.java for the correct value");
                return;
            }
        }

        // Once set, calledLoadAd makes later calls no-ops and also locks setAdSize and
        // setAdListener.
        if (calledLoadAd) {
            return;
        }
        if (config.bannerAdView == null) {
            config.bannerAdView = this;
            calledLoadAd = true;
            // Loading always runs on the main thread; from another thread it is posted to the main
            // looper.
            boolean isOnUIThread = Looper.myLooper() == Looper.getMainLooper();
            if (isOnUIThread) {
                Yodo1MasBannerHelper.getInstance().loadBannerAd(config);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> Yodo1MasBannerHelper.getInstance().loadBannerAd(config));
            }
        }
    }

    public void setAdSize(Yodo1MasBannerAdSize bannerSize) {
        if (calledLoadAd) {
            Yodo1MasLog.e(TAG, "The setAdSize method must be called before the loadAd method.");
            return;
        }
        config.size = bannerSize;
        Yodo1MasLog.d(TAG, "setAdSize: bannerSize:" + bannerSize);
    }

    public void setAdListener(Yodo1MasBannerAdListener listener) {
        if (calledLoadAd) {
            Yodo1MasLog.e(TAG, "The setAdListener method must be called before the loadAd method.");
            return;
        }
        config.listener = listener;
    }

    /**
     * Unlike the other setters this has no calledLoadAd check, so the placement can change after
     * loading.
     */
    public void setAdPlacement(String placement) {
        config.placement = placement;
    }

    /**
     * calledLoadAd is not reset here, so loadAd on this view does nothing afterwards.
     */
    public void destroy() {
        Yodo1MasBannerHelper.getInstance().destory(config);
    }
}
