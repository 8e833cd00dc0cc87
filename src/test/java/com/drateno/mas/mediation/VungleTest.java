/*
 * Runs every NetworkAds test against the vungle-app-key and vungle-malformed-app-key configs.
 */
package com.drateno.mas.mediation;

public class VungleTest extends NetworkAds {
    @Override
    String network() {
        return "vungle";
    }
}
