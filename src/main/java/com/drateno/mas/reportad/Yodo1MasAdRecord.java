package com.drateno.mas.reportad;

/**
 * One displayed ad, kept so that the user can report it; stored as JSON under these field names.
 */
public class Yodo1MasAdRecord {
    public int mas_ad_type;
    public String ad_format;
    public String ad_network;
    public String ad_unit_id;
    public String video_url;
    public String serve_id;
    public String creative_id;
    public String ad_review_creative_id;
    public String dsp_name;
    public String dsp_id;
    public String advertiser;
    public String ad_package_name;
    public long ad_display_timestamp;
    public int ad_index;
}
