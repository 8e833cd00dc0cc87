/*
 * Runs every NetworkAds test against the yandex-app-key and yandex-malformed-app-key configs.
 */
package com.drateno.mas.mediation;

public class YandexTest extends NetworkAds {
    @Override
    String network() {
        return "yandex";
    }
}
