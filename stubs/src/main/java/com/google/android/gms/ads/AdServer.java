package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * Stand-in for Google's ad server behind the Google Mobile Ads SDK (neither is served here). It
 * answers each ad request on the main looper, as the SDK does. A unit id is well formed when it
 * has AdMob's shape "ca-app-pub-DIGITS/DIGITS" or Ad Manager's "/NETWORKCODE/PATH" (no blanks);
 * a request for an empty or malformed unit fails with ERROR_CODE_INVALID_REQUEST, any other is
 * filled by this stand-in itself. Every request is kept in {@link #requests}, in order.
 */
public final class AdServer {
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+|/\\d+(/[^\\s/]+)+");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final List<AdRequest> requests = Collections.synchronizedList(new ArrayList<>());

    private AdServer() {
    }

    public static void load(String adUnitId, AdRequest request, Consumer<ResponseInfo> loaded, Consumer<LoadAdError> failed) {
        requests.add(request);
        MAIN.post(() -> {
            if (adUnitId != null && UNIT_ID.matcher(adUnitId).matches()) {
                loaded.accept(new ResponseInfo(new AdapterResponseInfo(AdServer.class.getSimpleName(), adUnitId)));
            } else {
                failed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    /** A full-screen ad is shown, makes its impression, gives the reward when it has one, then is dismissed. */
    public static void show(FullScreenContentCallback callback, OnUserEarnedRewardListener reward) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) reward.onUserEarnedReward(new RewardItem() {
            });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
