package com.drateno.mas.helper.model;

import java.util.List;
import java.util.Map;

/**
 * The waterfall of each ad type, and the capping and pacing settings keyed by the same names
 * (reward, interstitial, banner, native_ad, rewarded_interstitial, app_open).
 */
public class Yodo1MasNetworkConfig {
    public List<Yodo1MasNetworkWaterfall> reward;
    public List<Yodo1MasNetworkWaterfall> interstitial;
    public List<Yodo1MasNetworkWaterfall> banner;
    public List<Yodo1MasNetworkWaterfall> native_ad;
    public List<Yodo1MasNetworkWaterfall> rewarded_interstitial;
    public List<Yodo1MasNetworkWaterfall> app_open;
    public Map<String, Yodo1MasAdTimesSetting> ad_times_setting;
}
