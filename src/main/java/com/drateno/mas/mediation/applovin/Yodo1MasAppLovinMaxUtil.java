package com.drateno.mas.mediation.applovin;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasAppLovinMaxUtil {
    /**
     * The request result of one MAX load; its ad source is the network that served the ad, or
     * MAX itself when none did.
     */
    public static Yodo1MasAdRequestResultInfo getAdRequestResult(Yodo1Mas.AdType adType, String advertCode, String adUnitId, boolean success, long loadDuration, MaxAdWaterfallInfo waterfall, String errorCode, String errorMessage) {
        MaxAd loaded = waterfall != null ? waterfall.getLoadedAd() : null;
        String adSource = loaded != null ? loaded.getNetworkName() : advertCode;
        return Yodo1MasAdRequestTrackUtil.getMediationAdRequestResult(adType, advertCode, adSource, adUnitId, success, loadDuration, errorCode, errorMessage);
    }

    /**
     * The Amazon slot of a placement: "amazon_unit_id" in its extra_params JSON; null when there
     * is none.
     */
    public static String getAmazonUnitId(Yodo1MasAdapterBase.AdId adId) {
        if (adId == null || !(adId.object instanceof Yodo1MasNetworkPlacement)) return null;
        String extraParams = ((Yodo1MasNetworkPlacement) adId.object).extra_params;
        if (TextUtils.isEmpty(extraParams)) return null;
        try {
            return new JSONObject(extraParams).optString("amazon_unit_id", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
