package com.drateno.onlineconfig;

/**
 * The game's online config: parameters by key. This program fetches none, so every key gives the
 * default it is asked with.
 */
public class Yodo1OnlineConfig {
    private static final Yodo1OnlineConfig instance = new Yodo1OnlineConfig();

    public static Yodo1OnlineConfig getInstance() {
        return instance;
    }

    public String getConfigParam(String key, String defaultValue) {
        return defaultValue;
    }
}
