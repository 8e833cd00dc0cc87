package com.drateno.mas.mediation.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

/**
 * What the Google adapters (AdMob, Ad Manager) share: their log lines, the ad source that filled
 * an ad, and the request result they report.
 */
public class Yodo1MasAdMobUtils {
    private static final String TAG = "[Yodo1MasAdMobUtils]";
    private static final String[] PRECISIONS = {"UNKNOWN", "ESTIMATED", "PUBLISHER_PROVIDED", "PRECISE"};

    public static String getFormatString(String method, String format, String adUnitId, String adSource) {
        return "method: " + method + ", " + format + ", AdUnitId: " + adUnitId + ", AdSource: " + adSource;
    }

    public static String getAdErrorFormatString(String method, String format, AdError error) {
        return "method: " + method + ", " + format + ", error code: " + error.getCode() + ", message: " + error.getMessage();
    }

    /**
     * The name of an AdValue precision type (0 unknown, 1 estimated, 2 publisher provided, 3 precise).
     */
    public static String getRevenuePrecision(int precisionType) {
        return precisionType >= 0 && precisionType < PRECISIONS.length ? PRECISIONS[precisionType] : PRECISIONS[0];
    }

    /**
     * The ad source that filled the ad; "" when the response names none.
     */
    public static String getAdSourceName(ResponseInfo responseInfo) {
        AdapterResponseInfo loaded = responseInfo != null ? responseInfo.getLoadedAdapterResponseInfo() : null;
        return loaded != null && loaded.getAdSourceName() != null ? loaded.getAdSourceName() : "";
    }

    /**
     * The unit of the filling ad source; "" when the response names none. The adapter asking is
     * named in the log.
     */
    public static String getAdSourceUnitId(ResponseInfo responseInfo, Object adapter) {
        AdapterResponseInfo loaded = responseInfo != null ? responseInfo.getLoadedAdapterResponseInfo() : null;
        String unitId = loaded != null && loaded.getAdSourceInstanceId() != null ? loaded.getAdSourceInstanceId() : "";
        Yodo1MasLog.d(TAG, adapter.getClass().getSimpleName() + " ad source unit id: " + unitId);
        return unitId;
    }

    /**
     * True for the advert code of AdMob as the mediation ("ADMOB"), whose ads come from other ad
     * sources; false for AdMob as one network of this SDK's waterfall ("admob").
     */
    public static boolean isAdmobMediation(String advertCode) {
        return "ADMOB".equals(advertCode);
    }

    /**
     * The request result of a load: under AdMob mediation it names the ad source as well.
     */
    static Yodo1MasAdRequestResultInfo getAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String adSource, String adUnitId,
                                                          boolean success, long duration, String errorCode, String errorMessage) {
        if (isAdmobMediation(advertCode)) {
            return Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(adType, advertCode, adSource, adUnitId, success, duration, errorCode, errorMessage);
        }
        return Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(adType, advertCode, adUnitId, success, duration, errorCode, errorMessage);
    }
}
