package com.drateno.mas.debugger.main;

import com.drateno.mas.Yodo1Mas;

/**
 * One row of the debugger's lists: a title, its value and the name of the mark or arrow drawn
 * beside it (none when null). The ad-type rows use the KEY_AD_* keys, the names of the ad types,
 * which the ads config screen receives as its "ad_type".
 */
public class Yodo1MasDebuggerItem {
    public static final String KEY_AD_REWARDED = Yodo1Mas.AdType.Reward.name();
    public static final String KEY_AD_INTERSTITIAL = Yodo1Mas.AdType.Interstitial.name();
    public static final String KEY_AD_REWARDED_INTERSTITIAL = Yodo1Mas.AdType.RewardedInterstitial.name();
    public static final String KEY_AD_BANNER = Yodo1Mas.AdType.Banner.name();
    public static final String KEY_AD_APP_OPEN = Yodo1Mas.AdType.AppOpen.name();
    public static final String KEY_AD_NATIVE = Yodo1Mas.AdType.Native.name();

    public final String key;
    public final String title;
    public String value;
    public String arrow;

    public Yodo1MasDebuggerItem(String key, String title, String value, int icon, String arrow) {
        this.key = key;
        this.title = title;
        this.value = value;
        this.arrow = arrow;
    }
}
