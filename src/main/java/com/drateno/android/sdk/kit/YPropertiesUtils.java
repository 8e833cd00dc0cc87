/*
 * Loads drateno_config.properties once, on the first getInstance, and answers key lookups from it.
 * Yodo1Builder and YSdkUtils read the app key, region code and channel code this way.
 */
package com.drateno.android.sdk.kit;

import java.io.InputStream;
import java.util.Properties;

/** The base SDK's settings, from drateno_config.properties on the class path. */
public class YPropertiesUtils {
    private static YPropertiesUtils instance;
    private final Properties basic = new Properties();

    private YPropertiesUtils() {
        try (InputStream in = YPropertiesUtils.class.getClassLoader().getResourceAsStream("drateno_config.properties")) {
            // A missing file leaves the properties empty, so every lookup returns null.
            if (in != null) basic.load(in);
        } catch (Exception e) {
            YLog.e("[YPropertiesUtils]", e);
        }
    }

    /**
     * Synchronized so the file is loaded by only one thread.
     */
    public static synchronized YPropertiesUtils getInstance() {
        if (instance == null) instance = new YPropertiesUtils();
        return instance;
    }

    public String getBasicConfigValue(String key) {
        // Returns null for any key that is absent from the file.
        return basic.getProperty(key);
    }
}
