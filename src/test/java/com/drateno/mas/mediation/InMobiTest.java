package com.drateno.mas.mediation;

public class InMobiTest extends NetworkAds {
    @Override
    String network() {
        return "inmobi";
    }
}
