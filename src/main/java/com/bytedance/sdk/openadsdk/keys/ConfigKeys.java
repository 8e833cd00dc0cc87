/*
 * Holds named key strings as public static fields that any code can read or reassign; none gets a
 * value here, so each reads as null until some other code assigns it.
 */
package com.bytedance.sdk.openadsdk.keys;

/**
 * No methods or constructor are declared, so the fields are reached through the class name, for
 * example ConfigKeys.appConfigKey, with no instance state involved.
 */
public class ConfigKeys {

    /**
     * Fields are not final, so a value set once is shared by every reader in the process and can
     * be overwritten later.
     */
    public static String keyAlpha;
    public static String bannerTemplateStyleKey;
    public static String cjpaySettingsInfoKey;
    public static String cacheAgeKey;
    public static String keyBeta;
    public static String keyGamma;
    public static String keyDelta;
    public static String keyEpsilon;
    public static String keyZeta;
    public static String validateIdPrefix;
    public static String keyEta;
    public static String keyTheta;
    public static String keyIota;
    public static String keyKappa;
    public static String tncConfigForTeaKey;
    public static String teaConfigurationJsonpTimeKey;
    public static String appConfigKey;
    public static String topRefreshTimeTipKey;
    public static String imageFlagRtlKey;
    public static String mediaImageKey;
    public static String mediaImageCountKey;
    public static String flagDatetimeKey;
    public static String repackageLiveWallpaperKey;
    public static String liveWallpaperKey;
    public static String stableUniqueIdKey;
    public static String installedAppsKey;
    public static String keyLambda;
    public static String keyMu;
    public static String keyNu;
    public static String keyXi;
    public static String keyOmicron;
    public static String solutionSpKey;
    public static String manifestKey;
    public static String capturedDisplayVideoFileKey;
    public static String keyPi;
    public static String keyRho;
    public static String keySigma;
    public static String keyTau;
    public static String appSdkSettingsKey;
    public static String multiProcessTabKey;
    public static String topbuzzVideoKey;

}
