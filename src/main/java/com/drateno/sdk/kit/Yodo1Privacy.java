package com.drateno.sdk.kit;

/**
 * The user's privacy choices.
 */
public interface Yodo1Privacy {
    /** Whether the user lets analytics data be reported. */
    boolean isReportData();
}
