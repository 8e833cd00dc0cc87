package com.drateno.mas.analytics.model;

import com.drateno.mas.Yodo1Mas;

/**
 * One network's answer to one ad request of a waterfall: which network and unit, whether it
 * loaded, how long it took and, when it failed, the network's error.
 */
public class Yodo1MasAdRequestResultInfo {
    public Yodo1Mas.AdType adType;
    public String advertCode;
    public String adSource;
    public String adUnitId;
    public boolean success;
    public long loadDuration;
    public String errorCode;
    public String errorMessage;
}
