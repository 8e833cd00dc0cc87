package com.drateno.android.sdk.utils;

import android.content.Context;

import com.drateno.mas.utils.Yodo1MasUtils;

/**
 * The base SDK's web addresses. Its own pages go through the one server setting
 * (Yodo1MasUtils.getServerUrl); a link on a page is followed as it is.
 */
public final class WebUrls {
    private WebUrls() {
    }

    /** The address a link of the web page screen is loaded from. */
    public static String buildUrl(Context context, String url) {
        return url;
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
