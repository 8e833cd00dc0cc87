package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

/**
 * Stand-in for AppLovin MAX's MaxAd (an ad service, not served here): one ad that the stand-in
 * network ("AppLovin") served for a unit id. Rule: a unit id is well formed when it is 16
 * hexadecimal digits, the shape of a MAX ad unit id; serve() answers an empty or malformed one
 * with a MaxError and any other with a new ad, on the main looper. The revenue of an ad, in USD,
 * comes from its unit id (its first three hex digits), so each unit earns its own value.
 */
public class MaxAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int served;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String creativeId;
    private final MaxAdWaterfallInfo waterfall;

    private MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.creativeId = adUnitId + "-" + (++served);
        this.waterfall = new MaxAdWaterfallInfo(adUnitId, this);
    }

    /** The stand-in network: loads one ad of the format for the unit id. */
    public static void serve(String adUnitId, MaxAdFormat format, Consumer<MaxAd> loaded, Consumer<MaxError> failed) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId) || !adUnitId.matches("[0-9a-fA-F]{16}")) {
                failed.accept(new MaxError(204, "No fill: the ad unit id '" + adUnitId + "' is not 16 hex digits",
                        new MaxAdWaterfallInfo(adUnitId, null)));
            } else {
                loaded.accept(new MaxAd(adUnitId, format));
            }
        });
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return (Integer.parseInt(adUnitId.substring(0, 3), 16) + 1) / 100000.0;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** No ad review service stands behind the stand-in. */
    public String getAdReviewCreativeId() {
        return null;
    }

    /** The stand-in serves its own ads, never a DSP's. */
    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }
}
