/*
 * Places a banner view inside one ConstraintLayout that is added to an activity's content frame,
 * then aligns and sizes it there. showBanner reads an align bit set and an "x,y" offset from JSON.
 * getLayoutParams turns them into constraints and margins. The final size is either the adaptive
 * height from the ads library or a fixed 320 by 50 dp, converted to pixels by dp2px. showBanner
 * clears the shared container before adding, which leaves the banner as its only child, and
 * removeBanner clears it.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdSize;
import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasBanner {

    /**
     * Reuses the container tagged drateno_mas_root inside the activity's content frame and creates
     * it only on the first call, so every show and remove for an activity works on the same
     * container.
     */
    private static ConstraintLayout getRoot(Activity activity) {
        FrameLayout rootView = activity.findViewById(android.R.id.content);
        ConstraintLayout root = rootView.findViewById(R.id.drateno_mas_root);
        if (root == null) {
            root = new ConstraintLayout(activity);
            root.setId(R.id.drateno_mas_root);
            rootView.addView(root);
        }
        return root;
    }

    /**
     * Turns bit flags into constraints. 0x02 pins both sides (centred), otherwise 0x04 pins the
     * right, otherwise the left. 0x10 pins top and bottom, otherwise 0x20 pins the bottom,
     * otherwise the top. Because 0x02 and 0x10 are checked first, centring wins when both flags of
     * a pair are set. Example: the default 34 is 0x20 | 0x02, giving bottom and horizontally
     * centred.
     */
    private static ConstraintLayout.LayoutParams getLayoutParams(int position, int width, int height, int marginX, int marginY) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
        if ((position & 0x02) == 0x02) {
            params.leftToLeft = R.id.drateno_mas_root;
            params.rightToRight = R.id.drateno_mas_root;
        } else if ((position & 0x04) == 0x04) {
            params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            params.rightToRight = R.id.drateno_mas_root;
        } else {
            params.leftToLeft = R.id.drateno_mas_root;
            params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        }

        if ((position & 0x10) == 0x10) {
            params.topToTop = R.id.drateno_mas_root;
            params.bottomToBottom = R.id.drateno_mas_root;
        } else if ((position & 0x20) == 0x20) {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToBottom = R.id.drateno_mas_root;
        } else {
            params.topToTop = R.id.drateno_mas_root;
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }

        // The sign of each offset picks the side. A positive marginX becomes a left margin; zero
        // or negative becomes a right margin of its absolute value, so -20 gives rightMargin 20.
        // marginY works the same way with top and bottom.
        if (marginX > 0) {
            params.leftMargin = marginX;
        } else {
            params.rightMargin = -marginX;
        }
        if (marginY > 0) {
            params.topMargin = marginY;
        } else {
            params.bottomMargin = -marginY;
        }
        return params;
    }

    public static void showBanner(Activity activity, View view, JSONObject params) {
        // A view can have only one parent, and addView below throws if the view is still attached
        // elsewhere, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // bottom, horizontally centered
        int bannerAlign = 34;
        int marginX = 0;
        int marginY = 0;
        try {
            if (params != null) {
                if (params.has(Yodo1MasAdapterBase.KEY_ARGUMENT_BANNER_ALIGN)) {
                    bannerAlign = params.getInt(Yodo1MasAdapterBase.KEY_ARGUMENT_BANNER_ALIGN);
                }
                if (params.has(Yodo1MasAdapterBase.KEY_ARGUMENT_BANNER_OFFSET)) {
                    // Example: "10,-20" (or "10, -20") gives marginX 10 and marginY -20; text
                    // without a comma, or not a number, leaves the margins at 0.
                    String offset = params.getString(Yodo1MasAdapterBase.KEY_ARGUMENT_BANNER_OFFSET);
                    String[] offsetArr = offset.split(",");
                    if (offsetArr.length > 1) {
                        marginX = Integer.parseInt(offsetArr[0].trim());
                        marginY = Integer.parseInt(offsetArr[1].trim());
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        int bannerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The view's own layout params feed getLayoutParams, but the block below sets width and
        // height again from the build config.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            bannerWidth = lp.width;
            bannerHeight = lp.height;
        }
        ConstraintLayout.LayoutParams layoutParams = getLayoutParams(bannerAlign, bannerWidth, bannerHeight, marginX, marginY);

        Yodo1MasAdBuildConfig adBuildConfig = Yodo1MasHelper.getInstance().getAdBuildConfig();
        // In adaptive mode the width fills the container and the height is the adaptive dp value
        // in pixels. If that lookup failed it returns 0, giving a zero-height banner. Otherwise
        // the fixed 320 by 50 dp becomes 960 by 150 px at density 3.
        if (adBuildConfig != null && adBuildConfig.isEnableAdaptiveBanner()) {
            layoutParams.height = dp2px(activity, getAdaptiveBannerHeight(activity));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = dp2px(activity, 50);
            layoutParams.width = dp2px(activity, 320);
        }

        ConstraintLayout root = getRoot(activity);
        view.setLayoutParams(layoutParams);
        root.removeAllViews();
        root.addView(view);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 50 dp at density 2.75 is 137.5,
     * which becomes 138.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void removeBanner(Activity activity) {
        ConstraintLayout root = getRoot(activity);
        root.removeAllViews();
    }

    /**
     * Clears every child of the view's ConstraintLayout parent, not only this view; a view with
     * any other parent, or none, is left alone.
     */
    public static void removeBanner(View view) {
        if (view.getParent() instanceof ConstraintLayout) {
            ((ConstraintLayout) view.getParent()).removeAllViews();
        }
    }

    /**
     * Screen width is divided by density and truncated, e.g. 1080 px at 2.625 gives 411 dp. The
     * anchored adaptive size for the current orientation at that width gives the height in dp,
     * which showBanner converts with dp2px; on any exception 0 is returned.
     */
    public static int getAdaptiveBannerHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        try {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth).getHeight();
        } catch (Exception e) {
            Yodo1MasLog.d("Yodo1MasBanner", "getAdaptiveBannerHeight method: error: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Same lookup as getAdaptiveBannerHeight but returns the width, or 0 on any exception.
     */
    public static int getAdaptiveBannerWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        try {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth).getWidth();
        } catch (Exception e) {
            Yodo1MasLog.d("Yodo1MasBanner", "getAdaptiveBannerWidth method: error: " + e.getMessage());
        }
        return 0;
    }
}
