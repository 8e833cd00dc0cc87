/*
 * Connects the Chartboost SDK to the shared advert base class, so that class can initialize
 * Chartboost, cache and show interstitial and rewarded video ads, and receive their outcomes.
 * initSdk reads the app id and signature from online config, sends privacy consent, starts the SDK
 * and installs one delegate. The show and reload methods first store the caller's callback in the
 * base class. The delegate later reads those stored callbacks to report cache results and display,
 * click, close and completion events. Interstitials always use the "Leaderboard" location and
 * rewarded video uses "Default", so the cache, check and show calls must agree on these strings.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * 广告平台Chartboost实现
 *
 */
public class AdvertAdapterchartboost extends AdapterAdvertBase {

	private static final String TAG = "[AdvertAdapterchartboost] ";

	/**
	 * Serves both as the channel key for config lookups and as the advert code passed in every
	 * callback.
	 */
	private static final String CHANNEL_CODE = "Chartboost";
	private static final String KEY_APP_ID = "ad_chartboost_app_id";
	private static final String KEY_SIGNATURE_ID = "ad_chartboost_signature_id";
	
	/**
	 * Kept as one final instance because checkDelegateAvailable compares the SDK's current
	 * delegate against exactly this object. Each handler looks up its callback when the event
	 * arrives, so the callback from the most recent show or reload call receives it; if that
	 * callback is null, the event is only logged.
	 */
	private final ChartboostDelegate delegate = new ChartboostDelegate() {

		@Override
		public boolean shouldRequestInterstitial(String location) {

			YLog.d(TAG, "shouldRequestInterstitial, location = " + location);
			// Returning true lets the SDK request and display ads without any extra gating by this
			// adapter.
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {

			YLog.d(TAG, "shouldDisplayInterstitial, location = " + location);
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {

			YLog.d(TAG, "didCacheInterstitial, location = " + location);
			// Auto caching is switched on in initSdk, so this can fire without a reload call. It
			// then goes to whichever reload callback was stored last.
			if(AdvertAdapterchartboost.this.getReloadInterCallback() != null)
			{
				AdvertAdapterchartboost.this.getReloadInterCallback().onReloadSuccess(getAdvertCode());
			}
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

			YLog.d(TAG, "didFailToLoadInterstitial, location = " + location + ", error = " + error);
			if(AdvertAdapterchartboost.this.getReloadInterCallback() != null)
			{
				// The failure is reported with the enum constant's name as its message; the
				// numeric codes are passed as they stand.
				AdvertAdapterchartboost.this.getReloadInterCallback().onReloadFailed(6, 0, error.name(), getAdvertCode());
			}
		}

		@Override
		public void didDismissInterstitial(String location) {

			// Dismiss is only logged; the close handler below is the one that notifies the
			// interstitial callback.
			YLog.d(TAG, "didDismissInterstitial, location = " + location);
		}

		@Override
		public void didCloseInterstitial(String location) {

			YLog.d(TAG, "didCloseInterstitial, location = " + location);
			if(AdvertAdapterchartboost.this.getInterstitialCallback() != null)
			{
				// Interstitial and video handlers use the same codes: 0 on close, 2 on click and 4
				// on display; video adds 5 on completion.
				AdvertAdapterchartboost.this.getInterstitialCallback().onEvent(0, getAdvertCode());
			}
		}

		@Override
		public void didClickInterstitial(String location) {

			YLog.d(TAG, "didClickInterstitial, location = " + location);
			if(AdvertAdapterchartboost.this.getInterstitialCallback() != null)
			{
				AdvertAdapterchartboost.this.getInterstitialCallback().onEvent(2, getAdvertCode());
			}
		}

		@Override
		public void didDisplayInterstitial(String location) {

			YLog.d(TAG, "didDisplayInterstitial, location = " + location);
			if (AdvertAdapterchartboost.this.getInterstitialCallback() != null) {
				AdvertAdapterchartboost.this.getInterstitialCallback().onEvent(4, getAdvertCode());
			}
			
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {

			// Click recording failures are logged but not passed to any callback.
			YLog.d(TAG, "didFailToRecordClick, error = " + error + ", uri = " + uri);
		}

		@Override
		public boolean shouldDisplayRewardedVideo(String location) {

			YLog.d(TAG, "shouldDisplayRewardedVideo, location = " + location);
			return true;
		}

		@Override
		public void didCacheRewardedVideo(String location) {

			YLog.d(TAG, "didCacheRewardedVideo, location = " + location);
			if(AdvertAdapterchartboost.this.getReloadVideoCallback() != null)
			{
				AdvertAdapterchartboost.this.getReloadVideoCallback().onReloadSuccess(getAdvertCode());
			}
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {

			YLog.d(TAG, "didFailToLoadRewardedVideo, location = " + location + ", error = " + error);
			if(AdvertAdapterchartboost.this.getReloadVideoCallback() != null)
			{
				AdvertAdapterchartboost.this.getReloadVideoCallback().onReloadFailed(6, 0, error.name(), getAdvertCode());
			}
		}

		@Override
		public void didDismissRewardedVideo(String location) {

			YLog.d(TAG, "didDismissRewardedVideo, location = " + location);
		}

		@Override
		public void didCloseRewardedVideo(String location) {

			YLog.d(TAG, "didCloseRewardedVideo, location = " + location);
			if(AdvertAdapterchartboost.this.getVideoCallback() != null)
			{
				AdvertAdapterchartboost.this.getVideoCallback().onEvent(0, getAdvertCode());
			}
		}

		@Override
		public void didClickRewardedVideo(String location) {

			YLog.d(TAG, "didClickRewardedVideo, location = " + location);
			if(AdvertAdapterchartboost.this.getVideoCallback() != null) {
				AdvertAdapterchartboost.this.getVideoCallback().onEvent(2, getAdvertCode());
			}
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {

			// The reward amount appears only in the log; the callback receives just the event
			// code.
			YLog.d(TAG, "didCompleteRewardedVideo, location = " + location + ", reward = " + reward);
			if(AdvertAdapterchartboost.this.getVideoCallback() != null)
			{
				AdvertAdapterchartboost.this.getVideoCallback().onEvent(5, getAdvertCode());
			}
		}

		@Override
		public void didDisplayRewardedVideo(String location) {

			YLog.d(TAG, "didDisplayRewardedVideo, location = " + location);
			if(AdvertAdapterchartboost.this.getVideoCallback() != null)
			{
				AdvertAdapterchartboost.this.getVideoCallback().onEvent(4, getAdvertCode());
			}
		}

		@Override
		public void willDisplayVideo(String location) {

			YLog.d(TAG, "willDisplayVideo, location = " + location);
		}
	};
	
	@Override
	public void onCreateApplication(Application context) {

	}

	@Override
	public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {

		// Both early returns happen without calling the callback, so a caller that passes null or
		// calls this twice gets no result.
		if (isInitialized()) {
			return;
		}

		if (activity == null || callback == null) {
			return;
		}

		// The video config is tried first and the interstitial config second, and each key is
		// resolved on its own. For example, the app id may come from the video entry while the
		// signature comes from the interstitial entry.
		String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_APP_ID);
		if(TextUtils.isEmpty(appId))
		{
			appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_APP_ID);
		}
		String signatureId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_SIGNATURE_ID);
		if(TextUtils.isEmpty(signatureId))
		{
			signatureId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_SIGNATURE_ID);
		}
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signatureId)) {
			YLog.d(TAG, "Initialize sdk  failure, appId or signatureId is null");
			// Initialized stays false on this path, so a later call can retry once the config is
			// present.
			callback.onInitializeFailed(5, 0, "appId or signatureId is null", getAdvertCode());
		} else {
			// Consent is added before the SDK starts, so the first requests already carry it.
			updatePrivacyConsent(activity);
			
			Chartboost.startWithAppId(activity.getApplicationContext(), appId, signatureId);
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
			Chartboost.setActivityAttrs(activity);
			// With auto caching on, the SDK refills ads by itself, which is why cache callbacks
			// can arrive unprompted.
			Chartboost.setAutoCacheAds(true);
			Chartboost.setDelegate(delegate);

			setInitialized(true);
			// the app signature is a secret and is not written to the log
			YLog.d(TAG, "Initialize sdk successful, appId: " + appId);
			
			callback.onInitializeSuccess(getAdvertCode());
		}
	}

	@Override
	public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {

		if (callback == null) {
			return;
		}

		// No SDK work is done here; it reports success even if initSdk failed.
		setInterInitialized(true);
		YLog.d(TAG, "Initialize interstitial ad successful");
		callback.onInitializeSuccess(getAdvertCode());
	}

	@Override
	public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {

		if (callback == null) {
			return;
		}

		setVideoInitialized(true);
		YLog.d(TAG, "Initialize rewarded video ad successful");
		callback.onInitializeSuccess(getAdvertCode());
	}

	@Override
	public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {

		// The callback is stored before the load check, so delegate events from this display reach
		// it. If no ad is cached, nothing is shown and the callback gets no event at all.
		setInterstitialCallback(callback);
		// Re-installs the delegate if other code has replaced it, so the events from this show are
		// not lost.
		checkDelegateAvailable("showIntersititalAdvert()");

		YLog.d(TAG, "Showing interstitial ad...");
		if (interstitialAdvertIsLoaded(activity)) {
			// The location must match the one used in reloadInterstitialAdvert and
			// interstitialAdvertIsLoaded.
			Chartboost.showInterstitial("Leaderboard");
		}
	}

	@Override
	public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {

		setVideoCallback(callback);
		checkDelegateAvailable("showVideoAdvert()");

		YLog.d(TAG, "Showing rewarded video ad...");
		if (videoAdvertIsLoaded(activity)) {
			Chartboost.showRewardedVideo("Default");
		}
	}

	@Override
	public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {

		setReloadInterCallback(callback);
		
		YLog.d(TAG, "Loading interstitial ad...");
		
		// Consent is sent again before every cache request, so a change made through setPrivacy
		// takes effect from the next load.
		updatePrivacyConsent(activity);
		Chartboost.cacheInterstitial("Leaderboard");
	}

	@Override
	public boolean interstitialAdvertIsLoaded(Activity activity) {

		return Chartboost.hasInterstitial("Leaderboard");
	}

	@Override
	public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
		
		setReloadVideoCallback(callback);
		
		YLog.d(TAG, "Loading rewarded video ad...");
		
		updatePrivacyConsent(activity);
		// The location must match the one used in showVideoAdvert and videoAdvertIsLoaded.
		Chartboost.cacheRewardedVideo("Default");
	}

	@Override
	public boolean videoAdvertIsLoaded(Activity activity) {

		return Chartboost.hasRewardedVideo("Default");
	}
	
	@Override
	public void setPrivacy(Yodo1Privacy privacy, Activity activity) {

		// The base class keeps the privacy object, and getPrivacy reads it later. This method only
		// logs; Chartboost receives the values at the next updatePrivacyConsent call.
		super.setPrivacy(privacy, activity);
		YLog.d(TAG, "Set privacy, consent: " + privacy.isHasUserConsent() + ", is child: " + privacy.isAgeRestrictedUser());
	}
	
	private void updatePrivacyConsent(Activity activity) {

		Yodo1Privacy privacy = getPrivacy();
		if (privacy != null) {
			// GDPR
			GDPR.GDPR_CONSENT gdprConsent = privacy.isHasUserConsent() ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL;
			// Consent true maps to BEHAVIORAL and false maps to NON_BEHAVIORAL.
			Chartboost.addDataUseConsent(activity, new GDPR(gdprConsent));
			if (privacy.isHasUserConsent()) {
				YLog.d(TAG, "(GDPR) The user has consented");
			} else {
				YLog.d(TAG, "(GDPR) The user has not consented");
			}
			
			// CCPA
			CCPA.CCPA_CONSENT ccpaConsent = privacy.isDoNotSell() ? CCPA.CCPA_CONSENT.OPT_OUT_SALE : CCPA.CCPA_CONSENT.OPT_IN_SALE;
			// isDoNotSell true maps to OPT_OUT_SALE and false maps to OPT_IN_SALE.
			Chartboost.addDataUseConsent(activity, new CCPA(ccpaConsent));
			if (privacy.isDoNotSell()) {
				YLog.d(TAG, "(CCPA) The user has opted out of the sale of their personal information");
			} else {
				YLog.d(TAG, "(CCPA) The user has not opted out of the sale of their personal information");
			}
		} else {
			// When no privacy object has been set, no consent is sent at all.
			YLog.d(TAG, "Privacy Settings was not obtained");
		}
	}
	
	private void checkDelegateAvailable(String method) {

		// The null test comes first so equals is never called on a null delegate. Any other
		// delegate object is replaced with this adapter's own.
		if(Chartboost.getDelegate() == null || !Chartboost.getDelegate().equals(delegate)) {
			YLog.d(TAG, method + "() Chartboost delegate is : " + Chartboost.getDelegate());
			Chartboost.setDelegate(delegate);
		}
	}
	
	@Override
	public void onCreate(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public String getSDKVesion() {

		// Returns the same value as getSdkVersion below; both read it from the SDK.
		return Chartboost.getSDKVersion();
	}

	@Override
	public String getAdvertCode() {

		return CHANNEL_CODE;
	}

	@Override
	public String getSdkVersion() {

		return Chartboost.getSDKVersion();
	}
}
