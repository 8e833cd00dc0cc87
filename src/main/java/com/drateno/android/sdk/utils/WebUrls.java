package com.drateno.android.sdk.utils;

import android.content.Context;

import com.drateno.mas.utils.Yodo1MasUtils;

/**
 * The base SDK's web addresses. Each goes through the one server setting
 * (Yodo1MasUtils.getServerUrl).
 */
public final class WebUrls {
    private WebUrls() {
    }

    /** The address a link of the web page screen is loaded from. */
    public static String buildUrl(Context context, String url) {
        return Yodo1MasUtils.getServerUrl(url);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return Yodo1MasUtils.getServerUrl("https://policy.example/privacy.html");
    }

    public static String getChildrenPrivacyUrl(Context context) {
        return Yodo1MasUtils.getServerUrl("https://policy.example/children-privacy.html");
    }

    public static String getUserAgreementUrl(Context context) {
        return Yodo1MasUtils.getServerUrl("https://policy.example/user-agreement.html");
    }
}
