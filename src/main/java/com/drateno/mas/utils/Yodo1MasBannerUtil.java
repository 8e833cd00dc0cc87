/*
 * Computes banner ad sizes, places banner views in a shared overlay, and picks which adapters can
 * serve a banner. Size queries turn a name or int into the size enum, then into pixel layout
 * params through getLayoutParamsByBannerSize, and can convert the result back to dp with the
 * application's density. Placement turns a position bit mask and signed margins into FrameLayout
 * params and adds the view to one overlay frame kept under the activity's content view. Adapter
 * selection narrows candidates by a fixed per-code size table, then by whether another banner may
 * be shown, then picks a loaded adapter by placement type or price. Pixel sizes read the helper's
 * current activity, so they come out as 0 when it has none.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Yodo1MasBannerUtil {

    private static final String TAG = "Yodo1MasBannerUtil";

    /**
     * Matches the exact, case-sensitive enum name. Unlike the int lookup below, an unknown or null
     * string yields null rather than a default, so callers must check the result.
     */
    public static Yodo1MasBannerAdSize formatBannerAdSize(String adSize) {
        if (TextUtils.equals(Yodo1MasBannerAdSize.Banner.name(), adSize)) {
            return Yodo1MasBannerAdSize.Banner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.LargeBanner.name(), adSize)) {
            return Yodo1MasBannerAdSize.LargeBanner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.IABMediumRectangle.name(), adSize)) {
            return Yodo1MasBannerAdSize.IABMediumRectangle;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.SmartBanner.name(), adSize)) {
            return Yodo1MasBannerAdSize.SmartBanner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.AdaptiveBanner.name(), adSize)) {
            return Yodo1MasBannerAdSize.AdaptiveBanner;
        } else {
            return null;
        }
    }

    /**
     * Converts the pixel height back to dp using the application's density. Example: Banner at
     * density 2.75 is 50dp, which becomes 138px and then (int)(138/2.75+0.5) = 50dp, so the round
     * trip gives back the nominal size.
     */
    public static int getBannerHeight(int value) {
        return getBannerHeight(getYodo1MasBannerAdSize(value));
    }

    public static int getBannerHeight(Yodo1MasBannerAdSize adSize) {
        return px2dp(Yodo1MasHelper.getInstance().getApplication(), getBannerHeightInPixels(adSize));
    }

    public static int getBannerHeightInPixels(int value) {
        return getBannerHeightInPixels(getYodo1MasBannerAdSize(value));
    }

    /**
     * Builds fresh layout params for the size from the current activity and reads their height. It
     * returns 0 when there is no current activity or size, because getLayoutParamsByBannerSize
     * then hands back the null it was given.
     */
    public static int getBannerHeightInPixels(Yodo1MasBannerAdSize adSize) {
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        ViewGroup.LayoutParams layoutParams = getLayoutParamsByBannerSize(activity, adSize, null);
        if (layoutParams == null) {
            return 0;
        }

        return layoutParams.height;
    }

    public static int getBannerWidth(int value) {
        return getBannerWidth(getYodo1MasBannerAdSize(value));
    }

    public static int getBannerWidth(Yodo1MasBannerAdSize adSize) {
        return px2dp(Yodo1MasHelper.getInstance().getApplication(), getBannerWidthInPixels(adSize));
    }

    public static int getBannerWidthInPixels(int value) {
        return getBannerWidthInPixels(getYodo1MasBannerAdSize(value));
    }

    public static int getBannerWidthInPixels(Yodo1MasBannerAdSize adSize) {
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        ViewGroup.LayoutParams layoutParams = getLayoutParamsByBannerSize(activity, adSize, null);
        if (layoutParams == null) {
            return 0;
        }

        // Only AdaptiveBanner sets MATCH_PARENT, which is not a pixel count, so it is replaced by
        // the activity's display width in pixels before returning.
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        }

        return layoutParams.width;
    }


    /**
     * Unknown values fall back to Banner instead of null, so every int-based width and height
     * query resolves to a real size.
     */
    private static Yodo1MasBannerAdSize getYodo1MasBannerAdSize(int value) {
        if (Yodo1MasBannerAdSize.Banner.getValue() == value) {
            return Yodo1MasBannerAdSize.Banner;
        } else if (Yodo1MasBannerAdSize.LargeBanner.getValue() == value) {
            return Yodo1MasBannerAdSize.LargeBanner;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle.getValue() == value) {
            return Yodo1MasBannerAdSize.IABMediumRectangle;
        } else if (Yodo1MasBannerAdSize.SmartBanner.getValue() == value) {
            return Yodo1MasBannerAdSize.SmartBanner;
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner.getValue() == value) {
            return Yodo1MasBannerAdSize.AdaptiveBanner;
        } else {
            return Yodo1MasBannerAdSize.Banner;
        }
    }

    /**
     * Writes the size's pixel dimensions into the given params, creating WRAP_CONTENT params when
     * none are passed, and returns them. With a null activity or size the input comes back
     * unchanged, possibly null. Fixed sizes are dp converted to pixels, SmartBanner takes the
     * AdSize pixel values, and AdaptiveBanner fills the parent width with an anchored adaptive
     * height.
     */
    public static ViewGroup.LayoutParams getLayoutParamsByBannerSize(Activity activity, Yodo1MasBannerAdSize adSize, ViewGroup.LayoutParams layoutParams) {
        if (activity == null || adSize == null) {
            Yodo1MasLog.d(TAG, "getLayoutParamsByBannerSize: ");
            return layoutParams;
        }

        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Example at density 3: Banner becomes 960 x 150 px, LargeBanner 960 x 300 px and
        // IABMediumRectangle 900 x 750 px.
        if (Yodo1MasBannerAdSize.Banner == adSize) {
            layoutParams.width = dp2px(activity, 320);
            layoutParams.height = dp2px(activity, 50);
        } else if (Yodo1MasBannerAdSize.LargeBanner == adSize) {
            layoutParams.width = dp2px(activity, 320);
            layoutParams.height = dp2px(activity, 100);
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == adSize) {
            layoutParams.width = dp2px(activity, 300);
            layoutParams.height = dp2px(activity, 250);
        } else if (Yodo1MasBannerAdSize.SmartBanner == adSize) {
            layoutParams.width = getSmartBannerWidthInPixels(activity);
            layoutParams.height = getSmartBannerHeightInPixels(activity);
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner == adSize) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // getAdaptiveBannerHeight returns dp, hence the conversion. If it failed and returned
            // 0, the height here is 0.
            layoutParams.height = dp2px(activity, getAdaptiveBannerHeight(activity));
        }
        return layoutParams;
    }

    /**
     * Adds 0.5 before truncating, so positive values round to the nearest pixel: 50dp at density
     * 2.625 is 131.25, which gives 131px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding. At density 1 both return the input rounded.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns a height in dp for an ad as wide as the whole display. Example: 1080px wide at
     * density 2.625 gives (int)411.43 = 411dp, which is passed to AdSize. Any exception from that
     * call is logged and turned into 0.
     */
    public static int getAdaptiveBannerHeight(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        try {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    activity, adWidth).getHeight();
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getAdaptiveBannerHeight method: error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Exceptions from the AdSize call are logged and mapped to 0, so the layout params get a zero
     * size instead of the call failing.
     */
    private static int getSmartBannerWidthInPixels(Context context) {
        try {
            return AdSize.SMART_BANNER.getWidthInPixels(context);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getAdaptiveBannerHeight method: error: " + e.getMessage());
            return 0;
        }
    }

    private static int getSmartBannerHeightInPixels(Context context) {
        try {
            return AdSize.SMART_BANNER.getHeightInPixels(context);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getAdaptiveBannerHeight method: error: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Every V2 banner shares one overlay frame with id drateno_mas_frame_root (the legacy banner
     * has its own ConstraintLayout, drateno_mas_root). It is created once and
     * appended last in the content frame, so it draws above the app's views. Assumes
     * android.R.id.content is a FrameLayout.
     */
    private static FrameLayout getRoot(Activity activity) {
        FrameLayout siblingFrame = activity.findViewById(android.R.id.content);
        // Searching inside the content frame finds the overlay made by an earlier call, so
        // repeated adds reuse one frame per activity.
        FrameLayout rootFrame = siblingFrame.findViewById(R.id.drateno_mas_frame_root);
        if (rootFrame == null) {
            rootFrame = new FrameLayout(activity);
            rootFrame.setId(R.id.drateno_mas_frame_root);
            // The frame is added without explicit params, so the content FrameLayout gives it
            // default MATCH_PARENT params and the overlay covers the whole content area.
            siblingFrame.addView(rootFrame);
        }
        return rootFrame;
    }

    /**
     * Position bits: 1 left, 2 horizontal center, 4 right, 8 top, 16 vertical center, 32 bottom.
     */
    public static FrameLayout.LayoutParams getLayoutParams(int position) {
        // WRAP_CONTENT lets the banner keep its own size, so only gravity and margins place it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int gravityHorizontal = 0;
        int gravityVertical = 0;
        // Vertical bits are checked in the order 16, 32, 8 and horizontal bits in the order 2, 4,
        // 1, so when several are set the earlier one wins. A position of 0 leaves gravity 0.
        // Example: 34 = 32 | 2 gives bottom, horizontally centered.
        if ((position & 16) == 16) {
            gravityVertical = Gravity.CENTER_VERTICAL;
        } else if ((position & 32) == 32) {
            gravityVertical = Gravity.BOTTOM;
        } else if ((position & 8) == 8) {
            gravityVertical = Gravity.TOP;
        }

        if ((position & 2) == 2) {
            gravityHorizontal = Gravity.CENTER_HORIZONTAL;
        } else if ((position & 4) == 4) {
            gravityHorizontal = Gravity.RIGHT;
        } else if ((position & 1) == 1) {
            gravityHorizontal = Gravity.LEFT;
        }


        layoutParams.gravity = gravityHorizontal | gravityVertical;
        return layoutParams;
    }

    /**
     * The sign of each margin picks the side. A positive marginX sets leftMargin, while zero or
     * negative sets rightMargin to its magnitude, so -20 gives rightMargin 20. marginY picks top
     * or bottom the same way.
     */
    private static FrameLayout.LayoutParams getLayoutParams(int position, int marginX, int marginY) {
        FrameLayout.LayoutParams layoutParams = getLayoutParams(position);
        if (marginX > 0) {
            layoutParams.leftMargin = marginX;
        } else {
            layoutParams.rightMargin = -marginX;
        }

        if (marginY > 0) {
            layoutParams.topMargin = marginY;
        } else {
            layoutParams.bottomMargin = -marginY;
        }
        return layoutParams;
    }

    public static void addBannerView(Activity activity, View bannerView, int position, int marginX, int marginY) {
        // Detaching first lets a view already shown elsewhere be re-added, since ViewGroup.addView
        // throws for a child that still has a parent. It also appends the view last, so it draws
        // above earlier overlay children.
        removeBannerView(bannerView);
        FrameLayout.LayoutParams layoutParams = getLayoutParams(position, marginX, marginY);
        FrameLayout rootFrame = getRoot(activity);
        bannerView.setLayoutParams(layoutParams);
        rootFrame.addView(bannerView);
    }

    public static void addBannerView(Activity activity, View bannerView, int position) {
        addBannerView(activity, bannerView, position, 0, 0);
    }

    public static void addBannerView(Activity activity, View bannerView, int marginX, int marginY) {
        // 9 = top | left
        addBannerView(activity, bannerView, 9, marginX, marginY);
    }

    /**
     * Does nothing for null or for a view whose parent is not a ViewGroup.
     */
    public static void removeBannerView(View bannerView) {
        if (bannerView != null) {
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) (bannerView.getParent())).removeView(bannerView);
            }
        }
    }

    /**
     * Builds a new map on every call. Lookups are exact and case-sensitive, so upper-case and
     * lower-case codes are separate entries with their own size lists.
     */
    public static HashMap<String, Yodo1MasBannerAdSize[]> getBannerSizeSupportMap() {
        HashMap<String, Yodo1MasBannerAdSize[]> bannerSizeSupportMap = new HashMap<>();
        bannerSizeSupportMap.put("ADMOB", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("APPLOVIN", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("IRONSOURCE", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("admob", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("applovin", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("facebook", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("fyber", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("inmobi", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("ironsource", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("mytarget", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("unity", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("vungle", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("yandex", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("tencent", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("csj", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("mintegral", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("drateno", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        return bannerSizeSupportMap;
    }

    /**
     * filter banner adapter which does not support {@link Yodo1MasBannerAdSize}
     */
    public static List<Yodo1MasAdapterBase> filterByBannerSize(List<Yodo1MasAdapterBase> candidates, Yodo1MasBannerAdSize bannerAdSize) {
        // A candidate is kept only if its getAdvertCode is a key whose list contains the requested
        // size. Codes missing from the table are dropped, and the candidate order is preserved. A
        // null bannerAdSize never matches, because equals is called on the array element.
        HashMap<String, Yodo1MasBannerAdSize[]> bannerSizeSupportMap = getBannerSizeSupportMap();
        List<Yodo1MasAdapterBase> adapters = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : candidates) {
            String code = adapter.getAdvertCode();
            if (bannerSizeSupportMap.containsKey(code)) {
                Yodo1MasBannerAdSize[] values = bannerSizeSupportMap.get(code);
                int len = values != null ? values.length : 0;
                for (int i = 0; i < len; i++) {
                    if (values[i].equals(bannerAdSize)) {
                        adapters.add(adapter);
                    }
                }
            }
        }
        return adapters;
    }

    /**
     * When other banners already exist, keep only adapters that support multiple instances.
     */
    public static List<Yodo1MasBannerAdapterBase> filterByMultipleBannerSupport(List<Yodo1MasAdapterBase> candidates, Yodo1MasBannerConfig config) {
        List<Yodo1MasBannerAdapterBase> adapters = new ArrayList<>();
        // existSet holds the banners currently registered with Yodo1MasBannerHelper, and its size
        // decides which adapters may be used.
        int existNum = Yodo1MasBannerHelper.getInstance().existSet.size();
        Yodo1MasLog.d(TAG, "filterByMultipleBannerSupport: existNum: " + existNum);
        boolean isExist = false;
        // isExist is set only when exactly one banner exists and it is the same view as config's
        // bannerAdView, meaning the request replaces that banner rather than adding a second one.
        if (existNum == 1) {
            for (Yodo1MasBannerConfig existing : Yodo1MasBannerHelper.getInstance().existSet) {
                if (existing != null && existing.bannerAdView != null && config != null && config.bannerAdView != null) {
                    if (existing.bannerAdView.equals(config.bannerAdView)) {
                        isExist = true;
                    }
                }
            }
        }
        // When two or more banners exist, or one different banner, only adapters reporting
        // isSupportMultipleInstance are kept. Each result is the candidate's banner adapter, in
        // candidate order.
        for (Yodo1MasAdapterBase adapter : candidates) {
            Yodo1MasBannerAdapterBase bannerAdapter = adapter.getBannerAdapter();
            if (existNum == 0 || (existNum == 1 && isExist)) {//if only one banner exists on the screen and be the same as banner(param), that can be add new banner layer.
                adapters.add(bannerAdapter);
            } else if (bannerAdapter.isSupportMultipleInstance()) {
                adapters.add(bannerAdapter);
            }
        }
        return adapters;
    }

    /**
     * Starts from 0, so a null or empty list, or all non-positive prices, gives 0.
     */
    public static double getHighestPrice(List<Yodo1MasBannerAdapterBase> candidates) {
        double highestPrice = 0;
        if (candidates == null || candidates.size() == 0) return highestPrice;
        for (Yodo1MasBannerAdapterBase adapter : candidates) {
            double price = adapter.getBestPrice();
            if (price > highestPrice) {
                highestPrice = price;
            }
        }
        return highestPrice;
    }

    /**
     * The first loaded candidate in list order that isMax or isRtbPlacement wins outright.
     * Otherwise the loaded candidate with the strictly highest getBestPrice wins, with earlier
     * ones winning ties. Returns null when nothing is loaded. Example: loaded prices 1.2, 3.0 and
     * 3.0 pick the second.
     */
    public static Yodo1MasBannerAdapterBase getBestSuitableAdapter(List<Yodo1MasBannerAdapterBase> candidates) {
        if (candidates == null || candidates.size() == 0) return null;
        Yodo1MasBannerAdapterBase adapter = null;
        Yodo1MasBannerAdapterBase highestPriced = null;
        for (Yodo1MasBannerAdapterBase candidate : candidates) {
            if (candidate != null && candidate.isBannerAdvertLoaded()) {
                if (candidate.isMax() || candidate.isRtbPlacement()) {
                    adapter = candidate;
                    break;
                } else {
                    double price = candidate.getBestPrice();
                    if (highestPriced == null || price > highestPriced.getBestPrice()) {
                        highestPriced = candidate;
                    }
                }
            }
        }
        return adapter != null ? adapter : highestPriced;
    }
}
