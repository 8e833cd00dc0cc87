package com.drateno.mas.helper.model;

/**
 * Capping and pacing of one ad type: at most capping_day_limit shows a day, and at least
 * pacing_frequency seconds between two shows. 0 means no limit.
 */
public class Yodo1MasAdTimesSetting {
    public double capping_day_limit;
    public double pacing_frequency;
}
