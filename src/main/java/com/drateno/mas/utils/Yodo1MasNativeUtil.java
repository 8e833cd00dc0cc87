/*
 * Places native ad views in the same overlay frame the banner util uses, either by gravity with
 * signed offsets or by absolute coordinates taken from a NativeAdConfig. It also offers dp and
 * pixel conversion. addNativeView detaches the view, builds its params, then appends it to the
 * overlay.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.mas.R;
import com.drateno.mas.UntiyYodo1Mas;

public class Yodo1MasNativeUtil {

    private static final String TAG = "Yodo1MasNativeUtil";

    /**
     * Rounds to the nearest pixel for positive values: 10dp at density 1.5 is 15px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses the same drateno_mas_frame_root id as the banner util, so native and banner views share one
     * overlay frame.
     */
    private static FrameLayout getRoot(Activity activity) {
        FrameLayout siblingFrame = activity.findViewById(android.R.id.content);
        FrameLayout rootFrame = siblingFrame.findViewById(R.id.drateno_mas_frame_root);
        if (rootFrame == null) {
            rootFrame = new FrameLayout(activity);
            rootFrame.setId(R.id.drateno_mas_frame_root);
            siblingFrame.addView(rootFrame);
        }
        return rootFrame;
    }

    /**
     * The size comes straight from param.width and param.height. A nonzero position uses the
     * banner bit scheme, where earlier-checked bits win and the sign of each offset chooses the
     * left or right and top or bottom margin.
     */
    private static FrameLayout.LayoutParams getLayoutParams(UntiyYodo1Mas.NativeAdConfig param) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(param.width, param.height);

        // init pos; position bits: 1 left, 2 horizontal center, 4 right, 8 top, 16 vertical center, 32 bottom
        if (param.position != 0) {
            int gravityHorizontal = 0;
            int gravityVertical = 0;

            if ((param.position & 16) == 16) {
                gravityVertical = Gravity.CENTER_VERTICAL;
            } else if ((param.position & 32) == 32) {
                gravityVertical = Gravity.BOTTOM;
            } else if ((param.position & 8) == 8) {
                gravityVertical = Gravity.TOP;
            }

            if ((param.position & 2) == 2) {
                gravityHorizontal = Gravity.CENTER_HORIZONTAL;
            } else if ((param.position & 4) == 4) {
                gravityHorizontal = Gravity.RIGHT;
            } else if ((param.position & 1) == 1) {
                gravityHorizontal = Gravity.LEFT;
            }

            layoutParams.gravity = gravityHorizontal | gravityVertical;

            if (param.offsetX > 0) {
                layoutParams.leftMargin = param.offsetX;
            } else {
                layoutParams.rightMargin = -param.offsetX;
            }

            if (param.offsetY > 0) {
                layoutParams.topMargin = param.offsetY;
            } else {
                layoutParams.bottomMargin = -param.offsetY;
            }
        } else {
            // Position 0 means absolute placement: x=40 and y=100 put the view 40px from the left
            // and 100px from the top of the overlay.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.leftMargin = param.x;
            layoutParams.topMargin = param.y;
        }
        return layoutParams;
    }

    public static void addNativeView(Activity activity, View adView, UntiyYodo1Mas.NativeAdConfig param) {
        // Detaching first keeps addView from throwing for a view that already has a parent, and
        // puts the view above earlier overlay children.
        removeNativeView(adView);
        FrameLayout.LayoutParams layoutParams = getLayoutParams(param);
        FrameLayout rootFrame = getRoot(activity);
        adView.setLayoutParams(layoutParams);
        rootFrame.addView(adView);
    }

    public static void removeNativeView(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) (adView.getParent())).removeView(adView);
        }
    }
}
