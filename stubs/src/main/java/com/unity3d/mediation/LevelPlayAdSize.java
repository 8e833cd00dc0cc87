package com.unity3d.mediation;

import android.content.Context;

/**
 * Stand-in for LevelPlay's banner sizes (see {@link LevelPlay}), in dp; the adaptive banner takes
 * the screen's width and a height of 50 dp, 90 dp from a width of 728 dp.
 */
public final class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);
    public static final LevelPlayAdSize LARGE = new LevelPlayAdSize(320, 90);
    public static final LevelPlayAdSize MEDIUM_RECTANGLE = new LevelPlayAdSize(300, 250);

    public final int width;
    public final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static LevelPlayAdSize createAdaptiveAdSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels / metrics.density);
        return new LevelPlayAdSize(width, width >= 728 ? 90 : 50);
    }
}
