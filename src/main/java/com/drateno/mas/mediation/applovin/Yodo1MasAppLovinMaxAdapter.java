/*
 * Initializes the AppLovin SDK for the mediation layer, registering Amazon first when an Amazon
 * app id is configured, then applies GDPR, COPPA and CCPA flags and reports success once the SDK
 * callback fires. Each per-format getter takes the instance the base class returns, casts it to
 * the matching AppLovin adapter and attaches one shared revenue listener that forwards revenue to
 * analytics. The reward, interstitial and app-open getters also attach this object as the record
 * listener, so their displays reach onAdDisplayed, which turns the MaxAd into a report record.
 * Banner and native adapters get only the revenue listener.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reportad.Yodo1MasAdRecord;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;

public class Yodo1MasAppLovinMaxAdapter extends Yodo1MasAdapterBase implements Yodo1MasMaxAdRecordListener {
    /**
     * One lambda shared by every child adapter: revenue is reported under the "appLovin" label
     * with the currency fixed to "USD", plus the network name, format display name and unit id of
     * each ad.
     */
    private final MaxAdRevenueListener revenueListener = maxAd -> Yodo1MasDataAnalytics.trackAdRevenue("appLovin", maxAd.getNetworkName(), maxAd.getFormat().getDisplayName(), maxAd.getAdUnitId(), maxAd.getRevenue(), "USD");

    @Override
    public String getSDKVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public void initSDK(Activity activity, Config config, InitCallback initCallback) {
        super.initSDK(activity, config, initCallback);
        // init is set to true before the asynchronous initializeSdk call, not inside its
        // completion callback.
        if (!isInitSDK()) {
            init = true;
            // isMax() returns true in this class, so the mediation provider and Amazon setup run
            // unless a subclass overrides it.
            if (isMax()) {
                // The mediation provider is set on the SDK instance before initializeSdk is
                // called.
                AppLovinSdk.getInstance(currentActivity).setMediationProvider("max");
                initAmazon(activity);
            }
            // On completion the callback logs, pushes privacy flags, reports success with
            // getAdvertCode() and may open the mediation debugger.
            AppLovinSdk.initializeSdk(currentActivity, configuration -> {
                String describe = "method: onSdkInitialized, configuration: " + configuration.getConsentDialogState();
                Yodo1MasLog.d(TAG, describe);
                updatePrivacy();
                if (initCallback != null) {
                    initCallback.onAdapterInitSuccessful(getAdvertCode());
                }
                // Read from the app's manifest metadata of the given activity; when the key is
                // absent it defaults to false and the debugger stays closed.
                boolean enable = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.EnableAppLovinMediationDebugger", false);
                if (enable) {
                    AppLovinSdk.getInstance(activity).showMediationDebugger();
                }
            });
        } else if (initCallback != null) {
            initCallback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    /**
     * Amazon setup is skipped when the amazon config is null or its app_id is empty. Otherwise it
     * registers the app id, marks MAX as the ad network, and allows MRAID 1.0 to 3.0 with the
     * CUSTOM policy.
     */
    private void initAmazon(Activity activity) {
        Yodo1MasInitMediationAdapterInfo amazon = initConfig.amazon;
        if (amazon != null && !TextUtils.isEmpty(amazon.app_id)) {
            AdRegistration.getInstance(amazon.app_id, activity);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // With no currentActivity nothing is sent to AppLovin, so flags only reach the SDK once an
        // activity is available.
        if (currentActivity != null) {
            AppLovinPrivacySettings.setHasUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent(), currentActivity);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted(), currentActivity);
            AppLovinPrivacySettings.setDoNotSell(Yodo1MasHelper.getInstance().isCCPADoNotSell(), currentActivity);
        }
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasAppLovinMaxRewardAdapter.class;
    }

    @Override
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        // The cast matches the class returned by rewardAdapterClass(); both listeners are set
        // again on every call to this getter.
        Yodo1MasAppLovinMaxRewardAdapter mediationAdapter = (Yodo1MasAppLovinMaxRewardAdapter) super.getRewardAdapter(adId);
        mediationAdapter.setRevenueListener(revenueListener);
        mediationAdapter.setAdRecordListener(this);
        return mediationAdapter;
    }

    @Override
    protected Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        // No adapter class is supplied for rewarded interstitial in this mediation.
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasAppLovinMaxInterstitialAdapter.class;
    }

    @Override
    public Yodo1MasInterstitialAdapterBase getInterstitialAdapter(AdId adId) {
        Yodo1MasAppLovinMaxInterstitialAdapter mediationAdapter = (Yodo1MasAppLovinMaxInterstitialAdapter) super.getInterstitialAdapter(adId);
        mediationAdapter.setRevenueListener(revenueListener);
        mediationAdapter.setAdRecordListener(this);
        return mediationAdapter;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return Yodo1MasAppLovinMaxNativeAdapter.class;
    }

    @Override
    public Yodo1MasNativeAdapterBase getNativeAdapter() {
        // Native gets no record listener, so native displays create no report record through
        // onAdDisplayed.
        Yodo1MasAppLovinMaxNativeAdapter mediationAdapter = (Yodo1MasAppLovinMaxNativeAdapter) super.getNativeAdapter();
        mediationAdapter.setRevenueListener(revenueListener);
        return mediationAdapter;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasAppLovinMaxBannerAdapter.class;
    }

    @Override
    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        Yodo1MasAppLovinMaxBannerAdapter mediationAdapter = (Yodo1MasAppLovinMaxBannerAdapter) super.getBannerAdapter();
        mediationAdapter.setRevenueListener(revenueListener);
        return mediationAdapter;
    }

    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasApplovinMaxAppOpenAdapter.class;
    }

    @Override
    public Yodo1MasAppOpenAdapterBase getAppOpenAdapter(AdId adId) {
        Yodo1MasApplovinMaxAppOpenAdapter mediationAdapter = (Yodo1MasApplovinMaxAppOpenAdapter) super.getAppOpenAdapter(adId);
        mediationAdapter.setRevenueListener(revenueListener);
        mediationAdapter.setAdRecordListener(this);
        return mediationAdapter;
    }

    @Override
    public String getAdvertCode() {
        // This code is what initSDK passes to onAdapterInitSuccessful.
        return "APPLOVIN";
    }

    public boolean isMax() {
        return true;
    }

    @Override
    public String getMediationVersion() {
        return "4.10.0";
    }

    @Override
    public void onAdDisplayed(Yodo1Mas.AdType type, MaxAd ad) {
        Yodo1MasAdRecord record = new Yodo1MasAdRecord();
        record.mas_ad_type = type.getValue();
        record.ad_format = ad.getFormat().getLabel();
        record.ad_network = ad.getNetworkName();
        record.ad_unit_id = ad.getAdUnitId();
        record.video_url = null;
        record.serve_id = null;
        record.creative_id = ad.getCreativeId();
        record.ad_review_creative_id = ad.getAdReviewCreativeId();
        record.dsp_name = ad.getDspName();
        record.dsp_id = ad.getDspId();
        record.ad_display_timestamp = System.currentTimeMillis();
        record.advertiser = null;
        record.ad_package_name = null;

        Yodo1MasAdReportHelper.getInstance().addRecord(record);
    }
}
