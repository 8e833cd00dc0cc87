/*
 * Connects the app to the Google Play Billing client and maps its results onto the PayAdapterBase
 * interface, covering product queries, purchases, restores, in-app checks and subscription
 * tracking. init must run first and succeed. requestProductInfo, through MyAsyncTask and
 * addSkuDetails, fills allSkuDetailsList, which pay then searches for the SkuDetails of the chosen
 * product. Each purchase result comes back through paymentListener. It starts server verification
 * polling in orderVerify, reports the purchase to analytics by reflection, and consumes or
 * acknowledges it. Subscription records are kept in shared preferences as one JSON array of
 * {orderId, data} entries; verification and restore write it and querySubscriptions reconciles it.
 */
package com.drateno.sdk.pay;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1RequestListener;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.SdkConfigGoogle;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * One instance keeps the state of the purchase in progress in its fields. pay writes that state,
 * and the Play listeners read it later when their asynchronous results arrive.
 */
public class PayAdapterGooglePlay extends PayAdapterBase {

    private static final String TAG = "ChannelAdapterGooglePlay";

    /**
     * Set by init and read when paymentListener verifies a purchase, so init must have run before
     * any purchase result comes back.
     */
    private Activity activity;
    /**
     * Set by pay and used when the Play result arrives later. A second pay before the first result
     * arrives replaces it, so the earlier result is reported to the newer callback.
     */
    private ChannelSDKCallback callback;
    /**
     * Also set by pay. handlePurchase reads isRepeated, product id, price and currency from it for
     * every purchase in the update.
     */
    private ChannelPayInfo payInfo;
    /**
     * The order id of the latest pay. googleRequest puts it in the body of every server request,
     * including restore and refresh requests, and a non-subscription signature is built from it.
     */
    private String orderId = "";
    /**
     * Play SKU of the product being bought, taken from payInfo's channel fid and looked up in
     * allSkuDetailsList when the flow is launched.
     */
    private String marketId = "";
    /**
     * Null until init and set back to null by destroy. Every entry point checks both null and
     * isReady before use.
     */
    private BillingClient mBillingClient;
    /**
     * Three-state flag. Together with isReady, it stops init from starting a second connection
     * while one is pending or already set up.
     */
    private int serviceConnected = SERVICE_NOT_CONNECTED;
    /**
     * Only the receiver from the latest inAppPurchasesVerify call is kept here, and that is the
     * one destroy unregisters.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Filled by addSkuDetails and cleared at the start of each MyAsyncTask run. pay can only
     * launch products returned by the latest product request.
     */
    private List<SkuDetails> allSkuDetailsList = new ArrayList<>();
    /**
     * Shared-preferences key whose value is a JSON array string. An empty string means no cached
     * subscriptions.
     */
    private static final String KEY_SUBSCRIPTION_PREFERENCES = "googleSubscriptionData";
    private static final int SERVICE_NOT_CONNECTED = 0;
    private static final int SERVICE_CONNECTED = 1;
    private static final int SERVICE_CONNECTING = 2;

    /**
     * Only an OK setup result marks the service connected. Any other code, or a later disconnect,
     * returns the state to not-connected so the next init builds a new client and connects again.
     */
    private BillingClientStateListener clientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            YLog.d(TAG, "BillingResult code:" + billingResult.getResponseCode() + "  msg:" + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                YLog.d(TAG, " The billing client is ready.You can query purchases here");
                serviceConnected = SERVICE_CONNECTED;
            } else {
                YLog.d(TAG, " The billing client is not ready.");
                serviceConnected = SERVICE_NOT_CONNECTED;
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            YLog.i(TAG, "BillingClientStateListener onBillingServiceDisconnected");
            serviceConnected = SERVICE_NOT_CONNECTED;
        }
    };
    /**
     * Consume results are only logged and never reach the game callback. A failed consume is not
     * retried here.
     */
    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            YLog.i(TAG, "ConsumeResponseListener onConsumeResponse, responseCode: " + billingResult.getResponseCode() + ", purchaseToken: " + purchaseToken);
        }
    };
    /**
     * Acknowledge results are likewise only logged. Success or failure is not reported back.
     */
    private AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            YLog.i(TAG, "AcknowledgePurchaseResponseListener onAcknowledgePurchaseResponse, responseCode: " + billingResult.getResponseCode());
        }
    };
    /**
     * Maps each purchase-flow result to callback.onResult(status, code, message). The first
     * argument is 0 in every branch here, because success is reported only later by orderVerify.
     */
    private PurchasesUpdatedListener paymentListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            YLog.i(TAG, "PurchasesUpdatedListener onPurchasesUpdated, responseCode: " + billingResult.getResponseCode());
            String message = billingResult.getDebugMessage();
            // An OK code with a null list falls through to the final branch. Since
            // BillingResponseCode.OK is 0, it reports (0, 0, message), the same as a cancel.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                YLog.i(TAG, "BillingClient.BillingResponseCode.OK");
                handlePurchase(purchases);

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                YLog.i(TAG, "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED");
                // Already-owned purchases are reported with code 208 and Play's debug message.
                if (callback != null)
                    callback.onResult(0, 208, message);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                YLog.i(TAG, "BillingClient.BillingResponseCode.USER_CANCELED");
                // A user cancel is reported with code 0.
                if (callback != null)
                    callback.onResult(0, 0, message);
            } else {
                YLog.i(TAG, "PurchasesUpdatedListener onPurchasesUpdated FAILED");
                // Any other Play code is passed through unchanged as the second argument, for
                // example a billing-unavailable code.
                if (callback != null)
                    callback.onResult(0, billingResult.getResponseCode(), message);
            }
        }

        // Handles each purchase in the update in turn: it starts server verification, sends the
        // signed data to analytics, then consumes or acknowledges. The product type always comes
        // from the most recent payInfo, not from the purchase itself.
        private void handlePurchase(List<Purchase> purchases) {
            for (final Purchase purchase : purchases) {
                // payInfo.isRepeated() serves as the skuType, which makes googleRequest pick the
                // subscription endpoint or the order endpoint. The callback is invoked later from
                // the timer thread.
                orderVerify(activity, purchase, payInfo.isRepeated(), callback);
                String signature = purchase.getSignature();
                String originalJson = purchase.getOriginalJson();
                // The price is turned into a string from the double, so 0.99 is sent as "0.99".
                // The publish key comes from SdkConfigGoogle.
                validateInAppPurchase(SdkConfigGoogle.GOOGLE_PUBLISH_KEY, signature, originalJson, String.valueOf(payInfo.getProductPrice()), payInfo.getCurrency());
                // Consumables are consumed so the same SKU can be bought again. Everything else is
                // acknowledged instead.
                if (payInfo.isRepeated() == SkuType.Consumables.val()) {
                    YLog.i(TAG + payInfo.getProductId() + " 为消耗品，consumeAsync...");
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
                } else {
                    boolean acknowledged = purchase.isAcknowledged();
                    YLog.i(TAG + payInfo.getProductId() + " 为非消耗品/订阅商品，isAcknowledged: " + acknowledged);
                    // Purchases already acknowledged are skipped, so a repeated update does not
                    // send a second acknowledgement.
                    if (!acknowledged) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseResponseListener);
                    }
                }
            }
        }
    };

    /**
     * Static, so every instance and every running poll share it. orderVerify sets it true, and the
     * first response from any poll clears it. Responses that arrive after that return without
     * doing anything.
     */
    private static boolean loopOrderVerify = false;

    /**
     * Returns the entries that appear in only one of the two lists.
     */
    private static List<String> getDifferent(List<String> list1, List<String> list2) {
        List<String> diff = new ArrayList<String>();
        // Swapping so the longer list fills the map does not change which entries are returned,
        // since an entry is returned when it appears in only one list.
        if (list2.size() > list1.size()) {
            List<String> temp = list1;
            list1 = list2;
            list2 = temp;
        }
        // Each key of the longer list starts at 1 and is set to 2 when the shorter list contains
        // it; entries of the shorter list with no key are added at once. With list1 [A, B, C] and
        // list2 [B, D], D is added first, then A and C, whose marks stayed 1. Duplicates in the
        // longer list collapse to one key. An unmatched duplicate in the shorter list is added
        // once per occurrence.
        Map<String, Integer> map = new HashMap<String, Integer>(list1.size());
        Iterator<String> iterator1 = list1.iterator();
        while (iterator1.hasNext()) {
            map.put(iterator1.next(), 1);
        }

        Iterator<String> iterator2 = list2.iterator();
        while (iterator2.hasNext()) {
            String string = iterator2.next();
            if (null != map.get(string)) {
                map.put(string, 2);
                continue;
            }
            diff.add(string);
        }
        // HashMap iteration order is undefined, so the order of the entries taken from the longer
        // list is not fixed.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                diff.add(entry.getKey());
            }
        }
        return diff;
    }

    /**
     * Looks up two analytics entry points by class name in turn. Each is invoked with five strings
     * on a fresh no-argument instance. Any exception, whether a missing class, a missing method or
     * a failure inside the call, moves on to the second lookup. If both fail, the purchase flow
     * carries on with only a log line.
     */
    private static void validateInAppPurchase(String publicKey, String signature, String purchaseData, String productPrice, String currencyCode) {
        YLog.i(TAG, "validateInAppPurchase...");
        try {
            Class<?> forName = Class.forName("com.drateno.analytics.open.Yodo1Analytics");
            Method method = forName.getMethod("onValidateInAppPurchase", new Class[]{String.class, String.class, String.class, String.class, String.class});
            Object newInstance = forName.newInstance();
            method.invoke(newInstance, new Object[]{publicKey, signature, purchaseData, productPrice, currencyCode});
        } catch (Exception e) {
            YLog.i(TAG, "ValidateInAppPurchase Yodo1AnalyticsHelper was not found");
            YLog.i(TAG, "ValidateInAppPurchase will find Yodo1AnalyticsHelper...");
            try {
                Class<?> forName = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
                Method method = forName.getMethod("validateInAppPurchase", new Class[]{String.class, String.class, String.class, String.class, String.class});
                Object newInstance = forName.newInstance();
                method.invoke(newInstance, new Object[]{publicKey, signature, purchaseData, productPrice, currencyCode});
            } catch (Exception e1) {
                YLog.i(TAG, "validateInAppPurchase com.drateno.android.sdk.helper.Yodo1AnalyticsHelper was not found");
            }
        }
    }

    /**
     * Skipped when the client is ready or a connection is already pending, so repeated calls from
     * the not-ready paths start at most one connection. paymentListener is attached here, so every
     * launchBillingFlow result in this adapter goes through it. The library requires
     * enablePendingPurchases before build.
     */
    public void init(Activity activity) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            return;
        }
        if (serviceConnected == SERVICE_CONNECTED || serviceConnected == SERVICE_CONNECTING) {
            return;
        }
        this.activity = activity;
        mBillingClient = BillingClient.newBuilder(activity).setListener(paymentListener).enablePendingPurchases().build();
        mBillingClient.startConnection(clientStateListener);
        // Set after startConnection. clientStateListener later moves it to connected or back to
        // not-connected.
        serviceConnected = SERVICE_CONNECTING;
    }

    /**
     * Unregisters the stored receiver and ends the connection only when the client is ready. The
     * state is reset in either case so the next init reconnects. Any exception, for example
     * unregistering a receiver this activity never registered, is only logged.
     */
    public void destroy(Activity activity) {
        try {
            if (mBroadcastReceiver != null) {
                activity.unregisterReceiver(mBroadcastReceiver);
            }
            if (mBillingClient != null && mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
            serviceConnected = SERVICE_NOT_CONNECTED;
        } catch (Exception e) {
            YLog.i(TAG, "destroy exception: " + e.getMessage());
        }
    }

    /**
     * Records the purchase context for paymentListener, then launches the Play flow on the UI
     * thread. The outcome arrives later through paymentListener, not through a return value.
     */
    @Override
    public void pay(final Activity activity, ChannelPayInfo payInfo, Element productElement, String extra, User yodo1User, ChannelSDKCallback callback) {
        this.payInfo = payInfo;
        this.callback = callback;
        marketId = payInfo.getChannelFid();
        this.orderId = payInfo.getOrderId();
        YLog.i(TAG, "Start pay" + ", marketId: " + marketId);
        try {
            // When the client is not ready, this starts a connection and reports (0, 0) right
            // away. The caller has to call pay again once setup has finished.
            if (mBillingClient == null || !mBillingClient.isReady()) {
                init(activity);
                callback.onResult(0, 0, "mBillingClient not ready");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                    // getSkuDetailsById returns null when marketId was not among the products of
                    // the latest requestProductInfo. That call must have succeeded for this
                    // product before pay.
                    BillingFlowParams params = purchaseParams.setSkuDetails(getSkuDetailsById(marketId)).build();
                    BillingResult result = mBillingClient.launchBillingFlow(activity, params);
                    YLog.i(TAG, "launchBillingFlow responseCode: " + result.getResponseCode());
                    YLog.i(TAG, "launchBillingFlow message: " + result.getDebugMessage());
                }
            });
        } catch (Exception e) {
            // Covers only the synchronous part. The runnable posted above runs later, outside this
            // try.
            callback.onResult(0, 0, e.getMessage());
        }
    }

    /**
     * Reports (0, null) and returns false when the client is not ready or no elements were given,
     * and then starts a connection. Otherwise it returns true at once, and the real result comes
     * from MyAsyncTask, which can still report 0.
     */
    @Override
    public boolean requestProductInfo(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback) {
        try {
            if (mBillingClient == null || !mBillingClient.isReady() || elements.size() == 0) {
                callback.onResult(0, null);
                init(activity);
                return false;
            }
            new MyAsyncTask(elements, callback).execute("");

        } catch (Exception e) {
            callback.onResult(0, null);
        }
        return true;
    }

    /**
     * Reconciles Play's current subscription purchases with the local cache. With no usable cache,
     * records are rebuilt from the server through restoreLocalSubsInfo. Otherwise, cached entries
     * that match a Play order are reported, and expired ones are first refreshed from the server.
     * Cached orders missing from Play are dropped. Results are reported after a delay.
     */
    @Override
    public boolean querySubscriptions(final Activity activity, final List<Element> productElement, final ChannelSDKRequestProductCallback callback) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            YLog.i(TAG, " queryPurchasesAsync.code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                            try {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    YLog.i(TAG, "mPurchaseList.size " + purchases.size());
                                    // An empty list clears the cache and reports (0, null).
                                    // Execution then continues: getSubscriptionData returns null
                                    // for the cleared value, and restoreLocalSubsInfo finds no
                                    // purchase to match, so its runnable never runs and this is
                                    // the only callback.
                                    if (purchases.size() <= 0) {
                                        YLog.e(TAG, "Purchase.PurchasesResult 没有订阅商品信息");
                                        Yodo1SharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, "");
                                        callback.onResult(0, null);
                                    }
                                    // Null when the stored string is empty or does not parse. A
                                    // stored "[]" gives an empty, non-null array and takes the
                                    // reconcile path below.
                                    JSONArray localSubscriptionData = getSubscriptionData(activity);
                                    if (localSubscriptionData == null) {
                                        YLog.i(TAG, "本地未存储订阅商品信息，重新获取");
                                        final List<ChannelPayInfo> products = new ArrayList<>();
                                        // restoreLocalSubsInfo runs this runnable after every
                                        // server response. With two matching purchases, the
                                        // callback can fire twice, each time with the list as
                                        // built so far.
                                        restoreLocalSubsInfo(products, productElement, purchases, new Runnable() {
                                            public void run() {
                                                if (products.size() > 0) {
                                                    YLog.i(TAG, "products.size==" + products.size());
                                                    callback.onResult(1, products);
                                                } else {
                                                    callback.onResult(0, null);
                                                }
                                            }
                                        });
                                        return;
                                    }
                                    List<String> localOrderIdList = new ArrayList<>();
                                    List<String> googleOrderIdList = new ArrayList<>();
                                    List<ChannelPayInfo> results = new ArrayList<>();
                                    // Cached entries with no orderId are skipped.
                                    // googleOrderIdList is filled only inside this loop, so it
                                    // stays empty when no cached entry has an orderId.
                                    for (int i = 0; i < localSubscriptionData.length(); i++) {
                                        JSONObject object = localSubscriptionData.getJSONObject(i);
                                        String orderId = object.optString("orderId");
                                        if (!TextUtils.isEmpty(orderId)) {
                                            localOrderIdList.add(orderId);
                                            JSONObject data = object.optJSONObject("data");
                                            YLog.i(TAG, "data: " + data.toString() + ", savedOrderId: " + orderId);
                                            final String productId = data.optString("productId");
                                            long paytime = data.optLong("paytime");
                                            final long expiresTime = data.optLong("expiresTime");
                                            for (final Purchase purchase : purchases) {
                                                String googleOrderId = purchase.getOrderId();
                                                // Keeps each Play order id once, even though the
                                                // purchase list is walked again for every cached
                                                // entry.
                                                if (!googleOrderIdList.contains(googleOrderId)) {
                                                    googleOrderIdList.add(googleOrderId);
                                                }
                                                if (orderId.equals(googleOrderId)) {
                                                    final boolean isAutoRenewing = purchase.isAutoRenewing();
                                                    YLog.i(TAG, "productId: " + productId + ", expiresTime: " + expiresTime + ", isAutoRenewing: " + isAutoRenewing + ", serverTime: " + getTimeStamp());
                                                    final ChannelPayInfo queryPayInfo = new ChannelPayInfo();
                                                    queryPayInfo.setProductId(productId);
                                                    // The channel fid is the first SKU of the purchase,
                                                    // and the product id comes from the cached data.
                                                    queryPayInfo.setChannelFid(purchase.getSkus().get(0));
                                                    queryPayInfo.setAutoRenewing(isAutoRenewing);
                                                    // Both sides are milliseconds since the epoch from
                                                    // getTimeStamp. An entry whose cached expiresTime is
                                                    // at or before now is refreshed from the
                                                    // subscription endpoint. Others are reported with
                                                    // their cached times.
                                                    if (expiresTime <= getTimeStamp()) {
                                                        YLog.i("商品结束时间到期，已续订，重新获取");
                                                        // Only error_code "0" adds the entry to results and
                                                        // replaces its cache record through
                                                        // updateSubscriptionData. Any other code adds
                                                        // nothing. A failed request reports (0, null) at
                                                        // once, separately from the delayed report below.
                                                        Yodo1HttpManage.getInstance().connect(0, googleRequest(purchase, SkuType.Auto_Subscription.val()), new HttpListener<String>() {
                                                            public void onSucceed(int what, Response<String> response) {
                                                                Yodo1SDKResponse yodo1HttpResonse = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(yodo1HttpResonse.getResponseString());
                                                                    String errorCode = jsonObject.optString("error_code");
                                                                    if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                                                                        long startTimestamp = jsonObject.optLong("startTimestamp");
                                                                        long endTimestamp = jsonObject.optLong("endTimestamp");
                                                                        queryPayInfo.setPaytime(startTimestamp);
                                                                        queryPayInfo.setexpiresTime(endTimestamp);
                                                                        YLog.i(TAG, "productId: " + productId + ", newPayTime: " + startTimestamp + ", newExpiresTime: " + endTimestamp);
                                                                        results.add(queryPayInfo);
                                                                        JSONObject data = new JSONObject();
                                                                        data.put("paytime", startTimestamp);
                                                                        data.put("expiresTime", endTimestamp);
                                                                        data.put("productId", productId);
                                                                        data.put("channelFid", purchase.getSkus().get(0));
                                                                        updateSubscriptionData(activity, data, purchase.getOrderId());
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            public void onFailed(int what, Response<String> response) {
                                                                YLog.e(TAG, "获取商品订单失败，response==" + response.toString());
                                                                callback.onResult(0, null);
                                                            }
                                                        }, false);
                                                    } else {
                                                        queryPayInfo.setPaytime(paytime);
                                                        queryPayInfo.setexpiresTime(expiresTime);
                                                        results.add(queryPayInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Give pending renewal requests time to finish before reporting
                                    Handler handler = new Handler();
                                    // The delay is one second per Play purchase plus two. With 3
                                    // purchases, the results are reported after 5000 ms. When
                                    // results is still empty at that point, nothing is reported
                                    // here.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (results.size() > 0) {
                                                callback.onResult(1, results);
                                            }
                                        }
                                    }, (purchases.size() + 2) * 1000);
                                    // Takes order ids found on only one side. Removing an id that
                                    // exists only on Play matches no cache entry and rewrites the
                                    // cache unchanged. With local [A, B] and Play [B, C], A is
                                    // dropped and B stays. This runs before any refresh response
                                    // comes back.
                                    List<String> different = getDifferent(googleOrderIdList, localOrderIdList);
                                    for (String orderId : different) {
                                        removeSubscriptionData(activity, orderId);
                                    }
                                } else {
                                    callback.onResult(0, null);
                                }
                            } catch (Exception e) {
                                callback.onResult(0, null);
                            }
                        }
                    }
            );
            return true;
        } else {
            // Same not-ready path as the other queries: report failure, then start a connection
            // for the next call.
            callback.onResult(0, null);
            init(activity);
            return false;
        }
    }

    /**
     * Chains the subscription history query and then the in-app history query into one list, and
     * reports on the UI thread: status 1 with the list, or 0 when it is empty.
     * restorePurchasesList runs its continuation only on an OK response, so the final callback
     * happens only when both queries succeed.
     */
    @Override
    public boolean restorePurchases(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        try {
            if (mBillingClient == null || !mBillingClient.isReady()) {
                callback.onResult(0, null);
                init(activity);
                return false;
            }
            final List<ChannelPayInfo> allProducts = new ArrayList<>();
            restorePurchasesList(allProducts, elements, "subs", new Runnable() {
                public void run() {
                    restorePurchasesList(allProducts, elements, "inapp", new Runnable() {
                        public void run() {
                            if (allProducts.size() > 0) {
                                YLog.v(TAG, "restorePurchases done allProducts.size: " + allProducts.size());
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        callback.onResult(1, allProducts);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        callback.onResult(0, null);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onResult(0, null);
        }
        return true;
    }

    /**
     * Matches each configured element's fidGooglePlay against the first SKU of each history
     * record. For each match it builds a ChannelPayInfo whose price, currency, name and
     * description come from the element, not from Play. executeWhenFinished runs only after an OK
     * response with a non-null list.
     */
    private void restorePurchasesList(final List<ChannelPayInfo> allList, final List<Element> elements, String type, final Runnable executeWhenFinished) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.queryPurchaseHistoryAsync(
                    type,
                    new PurchaseHistoryResponseListener() {
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                            YLog.i(TAG, "restorePurchases, responseCode : " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                                for (int i = 0; i < elements.size(); i++) {
                                    String fidFid = elements.get(i).getAttribute("fidGooglePlay");
                                    if (!TextUtils.isEmpty(fidFid)) {
                                        Iterator<PurchaseHistoryRecord> iterator = purchasesList.iterator();
                                        while (iterator.hasNext()) {
                                            PurchaseHistoryRecord purchase = iterator.next();
                                            if (fidFid.equals(purchase.getSkus().get(0))) {
                                                YLog.i(TAG, "restorePurchases, SkuDetails: " + purchase.toString());
                                                String productId = elements.get(i).getAttribute("productId");
                                                String productPrice = elements.get(i).getAttribute("productPrice");
                                                // The element's productPrice must parse as a number.
                                                // Double.valueOf throws on an empty or non-numeric
                                                // value, and nothing in this listener catches it.
                                                double productRealPrice = Double.valueOf(productPrice);
                                                String productCurrency = elements.get(i).getAttribute("currency");
                                                String productName = elements.get(i).getAttribute("productName");
                                                String productDesc = elements.get(i).getAttribute("productDesc");
                                                String isRepeated = elements.get(i).getAttribute("isRepeated");
                                                String coinNum = elements.get(i).getAttribute("coin");
                                                // A missing or non-integer coin attribute gives 0:
                                                // "50" gives 50, and "abc" or "" gives 0.
                                                int coin = 0;
                                                if (!TextUtils.isEmpty(coinNum)) {
                                                    try {
                                                        coin = Integer.parseInt(coinNum);
                                                    } catch (Exception e) {
                                                        coin = 0;
                                                    }
                                                }
                                                ChannelPayInfo payInfo = new ChannelPayInfo();
                                                payInfo.setProductId(productId);
                                                // Here isRepeated must be numeric. Only
                                                // addSkuDetails also accepts "true" and "false".
                                                if (!TextUtils.isEmpty(isRepeated)) {
                                                    payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                                }
                                                payInfo.setChannelFid(purchase.getSkus().get(0));
                                                payInfo.setPriceDisplay(productPrice);
                                                payInfo.setProductPrice(productRealPrice);
                                                payInfo.setCurrency(productCurrency);
                                                payInfo.setProductName(productName);
                                                payInfo.setCoin(coin);
                                                payInfo.setProductDesc(productDesc);
                                                // DOM getAttribute returns an empty string for an
                                                // absent attribute, so this comparison never sees
                                                // null. Consumables found in history are consumed
                                                // with the record's token, and the record is added
                                                // to the list whatever its type.
                                                if (isRepeated.equals(String.valueOf(SkuType.Consumables.val()))) {
                                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                                            .setPurchaseToken(purchase.getPurchaseToken())
                                                            .build();
                                                    mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
                                                }
                                                allList.add(payInfo);
                                            }
                                        }
                                    }
                                }
                                if (executeWhenFinished != null) {
                                    executeWhenFinished.run();
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Runs one verification now. It also registers a receiver for Play's purchases-updated
     * broadcast, which repeats the same verification with the same elements and callback each time
     * the broadcast arrives. Each call registers a new receiver and overwrites the field.
     */
    @Override
    public boolean inAppPurchasesVerify(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i(TAG, "inAppPurchasesVerify...");
        inAppVerify(activity, elements, callback);

        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
            public void receivedBroadcast() {
                inAppVerify(activity, elements, callback);
            }
        });
        activity.registerReceiver(mBroadcastReceiver, filter);
        return true;
    }

    /**
     * Queries Play's current in-app purchases on the UI thread and maps them to the configured
     * elements the same way restorePurchasesList does. Matching consumables are consumed. When the
     * client is not ready, it starts a connection and reports (0, null).
     */
    private void inAppVerify(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mBillingClient.queryPurchasesAsync(
                            BillingClient.SkuType.INAPP,
                            new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                     List<Purchase> purchasesList) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        List<ChannelPayInfo> allList = new ArrayList<>();
                                        for (int i = 0; i < elements.size(); i++) {
                                            String fidFid = elements.get(i).getAttribute("fidGooglePlay");
                                            if (!TextUtils.isEmpty(fidFid)) {
                                                for (Purchase purchase : purchasesList) {
                                                    YLog.d("restorePurchases : " + purchase.toString());
                                                    // Only the first SKU of each purchase is compared,
                                                    // so a purchase holding several SKUs matches on its
                                                    // first one only.
                                                    if (fidFid.equals(purchase.getSkus().get(0))) {
                                                        String productId = elements.get(i).getAttribute("productId");
                                                        String productPrice = elements.get(i).getAttribute("productPrice");
                                                        double productRealPrice = Double.valueOf(productPrice);
                                                        String productCurrency = elements.get(i).getAttribute("currency");
                                                        String productName = elements.get(i).getAttribute("productName");
                                                        String productDesc = elements.get(i).getAttribute("productDesc");
                                                        String isRepeated = elements.get(i).getAttribute("isRepeated");
                                                        String coinNum = elements.get(i).getAttribute("coin");
                                                        int coin = 0;
                                                        if (!TextUtils.isEmpty(coinNum)) {
                                                            try {
                                                                coin = Integer.parseInt(coinNum);
                                                            } catch (Exception e) {
                                                                coin = 0;
                                                            }
                                                        }
                                                        ChannelPayInfo payInfo = new ChannelPayInfo();
                                                        payInfo.setProductId(productId);
                                                        if (!TextUtils.isEmpty(isRepeated)) {
                                                            payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                                        }
                                                        payInfo.setChannelFid(purchase.getSkus().get(0));
                                                        payInfo.setPriceDisplay(productPrice);
                                                        payInfo.setProductPrice(productRealPrice);
                                                        payInfo.setCurrency(productCurrency);
                                                        payInfo.setProductName(productName);
                                                        payInfo.setCoin(coin);
                                                        payInfo.setProductDesc(productDesc);
                                                        // The entry is added before the consume request is
                                                        // sent, so the caller receives it even if consuming
                                                        // fails.
                                                        allList.add(payInfo);
                                                        if (isRepeated.equals(String.valueOf(SkuType.Consumables.val()))) {
                                                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                                    .build();
                                                            mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Reports status 1 even when the list is empty, unlike
                                        // restorePurchases, which reports 0 for an empty result.
                                        callback.onResult(1, allList);
                                    } else {
                                        YLog.e("Google,Got an error response trying to query subscription purchases");
                                        callback.onResult(0, null);
                                    }
                                }
                            }
                    );
                }
            });
        } else {
            init(activity);
            callback.onResult(0, null);
        }
    }

    /**
     * Calls a declared inAppVerify(Activity) on a fresh instance of a class looked up by name. A
     * missing class, a missing method or an exception from the call is only logged.
     */
    public void inAppVerify(Activity activity) {
        try {
            Class<?> forName = Class.forName("com.drateno.android.sdk.open.Yodo1Purchase");
            Method method = forName.getDeclaredMethod("inAppVerify", new Class[]{Activity.class});
            Object newInstance = forName.newInstance();
            method.invoke(newInstance, new Object[]{activity});
        } catch (Exception e) {
            YLog.i(TAG, "inAppVerify com.drateno.android.sdk.open.Yodo1Purchase was not found");
        }
    }

    /**
     * Polls the server to verify the purchase until a result arrives or 30 seconds pass.
     */
    private void orderVerify(final Activity activity, final Purchase purchase, final int skuType, final ChannelSDKCallback callback) {
        // The first tick runs after 2 s, then every 2.5 s. Ticks at 2, 4.5 … 29.5 s each send a
        // request, twelve in all. The tick at 32 s is past the 30 s limit, so it cancels the timer
        // and reports 209. The callback is called from the timer's thread.
        final long timeStart = System.currentTimeMillis();
        final Timer timer = new Timer();
        loopOrderVerify = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - timeStart > 30 * 1000) {
                    YLog.i(TAG, "verifyOrder loop time out, stop loop ...");
                    timer.cancel();
                    callback.onResult(0, 209, "verifyOrder loop time out, stop loop ...");
                    loopOrderVerify = false;
                    return;
                }
                // Sends a new request on every tick without waiting for the previous answer. The
                // shared flag decides which response is handled.
                orderVerify(purchase, skuType, new Yodo1RequestListener() {
                    public void onYodo1RequestComplete(Yodo1SDKResponse yodo1HttpResonse) {
                        // Because the first response clears the flag, later responses return here.
                        // A non-subscription response whose error_code is not "0" leaves the timer
                        // running with no cancel, so the timeout branch later reports 209.
                        if (!loopOrderVerify) return;
                        loopOrderVerify = false;
                        YLog.i(TAG, "verifyOrder onYodo1RequestComplete, ErrorCode: " + yodo1HttpResonse.getErrorCode() + ", ResponseString: " + yodo1HttpResonse.getResponseString());
                        try {
                            // The success payload is the purchase's first SKU, original JSON and
                            // signature, so the caller can check the receipt itself.
                            JSONObject object = new JSONObject();
                            object.put("productId", purchase.getSkus().get(0));
                            object.put("purchaseData", purchase.getOriginalJson());
                            object.put("signature", purchase.getSignature());
                            JSONObject verifyObject = new JSONObject(yodo1HttpResonse.getResponseString());
                            // Subscriptions succeed only on error_code "0". The start and end
                            // times are then stored in the cache under the orderId the server
                            // returned. Any other code cancels and reports 203.
                            if (skuType == SkuType.Auto_Subscription.val()) {
                                String errorCode = verifyObject.optString("error_code");
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                                    timer.cancel();
                                    callback.onResult(1, 0, object.toString());
                                    double startDate = verifyObject.optDouble("startTimestamp");
                                    double endDate = verifyObject.optDouble("endTimestamp");
                                    // The product id comes from the current payInfo, while the
                                    // channel fid comes from the purchase. saveSubscriptionData
                                    // keeps an earlier record with the same orderId unchanged.
                                    String productId = payInfo.getProductId();
                                    String channelFid = purchase.getSkus().get(0);
                                    String orderId = verifyObject.optString("orderId");
                                    JSONObject data = new JSONObject();
                                    data.put("paytime", startDate);
                                    data.put("expiresTime", endDate);
                                    data.put("productId", productId);
                                    data.put("channelFid", channelFid);
                                    saveSubscriptionData(activity, data, orderId);
                                } else {
                                    YLog.i(TAG, "Google,verifyOrder 订单状态超时  continue loop ");
                                    timer.cancel();
                                    callback.onResult(0, 203, "orderVerify error." + "errorCode:" + errorCode);
                                }
                            } else {
                                // For other product types, error_code "0" ends polling. A status
                                // of "3" or "4" reports success, and any other status reports 209
                                // with the same payload.
                                String needSyncToServer = verifyObject.optString("status");
                                String errorCode = verifyObject.optString("error_code");
                                YLog.i(TAG, "Google,verifyOrder needSyncToServer = " + needSyncToServer);
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                                    if (needSyncToServer.equals("3") || needSyncToServer.equals("4")) {
                                        timer.cancel();
                                        callback.onResult(1, 0, object.toString());
                                    } else {
                                        timer.cancel();
                                        callback.onResult(0, 209, object.toString());
                                    }
                                } else {
                                    YLog.i(TAG, "Google,verifyOrder 订单状态超时  continue loop ");
                                }
                            }
                        } catch (Exception e) {
                            // Unparsable response JSON, or a failure while building the payload,
                            // cancels polling and reports 209 with the exception message.
                            timer.cancel();
                            callback.onResult(0, 209, e.getMessage());
                        }
                    }
                });
            }
        }, 2 * 1000, (long) (2.5 * 1000));
    }

    /**
     * Success and failure responses are handed to the listener in the same way, so the caller
     * tells them apart only by the response body.
     */
    private void orderVerify(final Purchase purchase, int skuType, final Yodo1RequestListener listener) {
        Request<String> stringRequest = googleRequest(purchase, skuType);
        Yodo1HttpManage.getInstance().connect(0, stringRequest,
                new HttpListener<String>() {
                    public void onSucceed(int w, Response<String> response) {
                        Yodo1SDKResponse yodo1HttpResonse = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                        listener.onYodo1RequestComplete(yodo1HttpResonse);
                    }

                    public void onFailed(int w, Response<String> response) {
                        Yodo1SDKResponse yodo1HttpResonse = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                        listener.onYodo1RequestComplete(yodo1HttpResonse);
                    }
                }, true);
    }

    /**
     * Builds a POST body of the form {sign, data: {…, extra: {…}}}. A subscription signs "payment"
     * + first SKU + current milliseconds, for example "paymentgold_sub1000" for SKU gold_sub at
     * time 1000, and sends that timestamp. Any other type signs "payment" + the orderId field set
     * by the latest pay.
     */
    private Request<String> googleRequest(Purchase purchase, int skuType) {
        String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
        if (skuType == SkuType.Auto_Subscription.val()) {
            url = Yodo1OPSBuilder.getInstance().syncOrderSubscriptions();
        }
        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonRoot_params = new JSONObject();
        JSONObject jsonRoot_extra = new JSONObject();
        try {
            if (skuType == SkuType.Auto_Subscription.val()) {
                jsonRoot_params.put("channel_version", "1");
                long timeStamp = getTimeStamp();
                jsonRoot_params.put("timestamp", timeStamp);
                String sign = MD5EncodeUtil.MD5Encode("payment" + purchase.getSkus().get(0) + timeStamp);
                jsonRoot.put("sign", sign);
            } else {
                String sign = MD5EncodeUtil.MD5Encode("payment" + orderId);
                jsonRoot_params.put("needSyncToServer", false);
                jsonRoot.put("sign", sign);
            }
            // Both orderId and orderid carry the orderId field, so they hold the latest pay's
            // order id, or the initial empty string if pay never ran. Play's own order id goes in
            // channelOrderid.
            jsonRoot_params.put("subscription_id", purchase.getSkus().get(0));
            jsonRoot_params.put("token", purchase.getPurchaseToken());
            jsonRoot_params.put("orderId", orderId);
            jsonRoot_params.put("orderid", orderId);
            jsonRoot_params.put("channelUserid", SdkConfigGoogle.userid);
            jsonRoot_params.put("package_name", purchase.getPackageName());
            jsonRoot_params.put("channelOrderid", purchase.getOrderId());
            jsonRoot_params.put("game_appkey", Yodo1OPSBuilder.getInstance().getGameAppKey());
            jsonRoot_extra.put("packageName", purchase.getPackageName());
            jsonRoot_extra.put("channelOrderid", purchase.getOrderId());
            jsonRoot_extra.put("productId", purchase.getSkus().get(0));
            jsonRoot_extra.put("purchaseToken", purchase.getPurchaseToken());
            jsonRoot_params.put("extra", jsonRoot_extra);
            jsonRoot.put("data", jsonRoot_params);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        String postBody = jsonRoot.toString();
        Request<String> stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The JSON string is sent as a text/plain UTF-8 body.
        stringRequest.setDefineRequestBody(postBody, "text/plain;charset=UTF-8");
        YLog.i(TAG, "Request URL: " + url);
        YLog.i(TAG, "Request body: " + postBody);
        return stringRequest;
    }

    /**
     * Appends a {orderId, data} entry only when no cached entry has the same orderId. An existing
     * entry is left unchanged, not updated. An empty cache starts a new array. If the stored
     * string does not parse, the exception skips the write and the cache keeps its old value.
     */
    private void saveSubscriptionData(Activity activity, JSONObject data, String orderId) {
        String subscriptionDataString = Yodo1SharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.i(TAG, "获取本地缓存的订阅商品信息: " + subscriptionDataString + "\n要保存的订阅商品信息:" + data.toString());
        List<String> localOrderIdList = new ArrayList<>();
        try {
            JSONArray subscriptionData;
            if (TextUtils.isEmpty(subscriptionDataString)) {
                subscriptionData = new JSONArray();
            } else {
                subscriptionData = new JSONArray(subscriptionDataString);
                for (int i = 0; i < subscriptionData.length(); i++) {
                    JSONObject object = subscriptionData.getJSONObject(i);
                    String localOrderId = object.optString("orderId");
                    if (!TextUtils.isEmpty(localOrderId)) {
                        localOrderIdList.add(localOrderId);
                    }
                }
            }
            if (!localOrderIdList.contains(orderId)) {
                JSONObject object = new JSONObject();
                object.put("orderId", orderId);
                object.put("data", data);
                subscriptionData.put(object);
            }
            Yodo1SharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, subscriptionData.toString());
            YLog.i(TAG, "已经将订阅商品订单信息存储至本地: " + subscriptionData.toString());
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
    }

    /**
     * Returns null for an empty string or unparsable JSON. Callers treat both as "no local data".
     */
    private JSONArray getSubscriptionData(Activity activity) {
        String subscriptionDataString = Yodo1SharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.i(TAG, "获取本地缓存的订阅商品信息: " + subscriptionDataString);
        JSONArray subscriptionData = null;
        if (TextUtils.isEmpty(subscriptionDataString))
            return subscriptionData;
        try {
            subscriptionData = new JSONArray(subscriptionDataString);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        return subscriptionData;
    }

    /**
     * Rebuilds the array without entries matching orderId, also dropping entries with no orderId.
     * The write sits outside the try, so an unparsable cache is replaced by whatever was copied
     * before the failure, "[]" if nothing was.
     */
    private void removeSubscriptionData(Activity activity, String orderId) {
        String subscriptionDataString = Yodo1SharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.i(TAG, "removeSubscriptionData 获取本地缓存的订单信息: " + subscriptionDataString);
        YLog.i(TAG, "removeSubscriptionData 待移除的商品订单号: " + orderId);
        if (TextUtils.isEmpty(subscriptionDataString)) {
            YLog.i(TAG, "removeSubscriptionData 本地没有缓存的订阅商品信息");
            return;
        }
        JSONArray newSubscriptionData = new JSONArray();
        try {
            JSONArray subscriptionData = new JSONArray(subscriptionDataString);
            for (int i = 0; i < subscriptionData.length(); i++) {
                JSONObject object = subscriptionData.getJSONObject(i);
                String localOrderId = object.optString("orderId");
                if (!TextUtils.isEmpty(localOrderId) && !localOrderId.equals(orderId)) {
                    newSubscriptionData.put(object);
                }
            }
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        Yodo1SharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, newSubscriptionData.toString());
        YLog.i(TAG, "removeSubscriptionData 移除订单后新的商品订阅信息为: " + newSubscriptionData.toString());
    }

    /**
     * Removes any entry with the same orderId and appends the new one, so the updated entry moves
     * to the end. With an empty cache it does nothing, so a refresh cannot create a record that
     * was never saved.
     */
    private void updateSubscriptionData(Activity activity, JSONObject data, String orderId) {
        String subscriptionDataString = Yodo1SharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.i(TAG, "updateSubscriptionData 获取本地缓存的订单信息: " + subscriptionDataString);
        YLog.i(TAG, "updateSubscriptionData 待更新的商品订单号: " + orderId);
        if (TextUtils.isEmpty(subscriptionDataString)) {
            YLog.i(TAG, "updateSubscriptionData 本地没有缓存的信息");
            return;
        }

        JSONArray newSubscriptionData = new JSONArray();
        try {
            JSONArray subscriptionData = new JSONArray(subscriptionDataString);
            for (int i = 0; i < subscriptionData.length(); i++) {
                JSONObject object = subscriptionData.getJSONObject(i);
                String localOrderId = object.optString("orderId");
                if (!TextUtils.isEmpty(localOrderId) && !localOrderId.equals(orderId)) {
                    newSubscriptionData.put(object);
                }
            }
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            object.put("data", data);
            newSubscriptionData.put(object);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        Yodo1SharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, newSubscriptionData.toString());
        YLog.i(TAG, "updateSubscriptionData 更新订单后新的商品订阅信息为: " + newSubscriptionData.toString());
    }

    /**
     * Sends one subscription request per pair of configured element and matching purchase. On
     * error_code "0" it adds the entry and saves it to the cache. executeWhenFinished runs after
     * every response, success or failure, and never runs when nothing matches.
     */
    private void restoreLocalSubsInfo(final List<ChannelPayInfo> allList, final List<Element> elements, List<Purchase> purchases, final Runnable executeWhenFinished) {
        for (int i = 0; i < elements.size(); i++) {
            final String marketId = elements.get(i).getAttribute("fidGooglePlay");
            if (!TextUtils.isEmpty(marketId)) {
                final String productId = elements.get(i).getAttribute("productId");
                for (final Purchase purchase : purchases) {
                    // Only the purchase's first SKU is compared with the element's fidGooglePlay.
                    if (!marketId.equals(purchase.getSkus().get(0))) {
                        continue;
                    }
                    YLog.i(TAG, "restoreSubsPurchases, SkuDetails: " + purchase.toString());
                    final ChannelPayInfo payInfo = new ChannelPayInfo();
                    Request<String> request = googleRequest(purchase, SkuType.Auto_Subscription.val());
                    Yodo1HttpManage.getInstance().connect(0, request,
                            new HttpListener<String>() {
                                public void onSucceed(int w, Response<String> response) {
                                    Yodo1SDKResponse yodo1HttpResonse = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                                    try {
                                        JSONObject object = new JSONObject(yodo1HttpResonse.getResponseString());
                                        YLog.i(TAG, "restoreSubsPurchases" + " onSucceed, object==" + object.toString());
                                        String errorCode = object.optString("error_code");
                                        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                                            long startDate = object.optLong("startTimestamp");
                                            long endDate = object.optLong("endTimestamp");
                                            payInfo.setProductId(productId);
                                            payInfo.setChannelFid(purchase.getSkus().get(0));
                                            payInfo.setPaytime(startDate);
                                            payInfo.setexpiresTime(endDate);
                                            payInfo.setAutoRenewing(purchase.isAutoRenewing());
                                            allList.add(payInfo);
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("paytime", startDate);
                                            jsonObject.put("expiresTime", endDate);
                                            jsonObject.put("productId", productId);
                                            jsonObject.put("channelFid", purchase.getSkus().get(0));
                                            saveSubscriptionData(activity, jsonObject, purchase.getOrderId());
                                        }
                                    } catch (Exception e) {
                                        YLog.i(TAG, e);
                                    }
                                    if (executeWhenFinished != null) {
                                        executeWhenFinished.run();
                                    }
                                }

                                public void onFailed(int w, Response<String> response) {
                                    YLog.e(TAG, "获取商品订单失败，response: " + response.toString());
                                    if (executeWhenFinished != null) {
                                        executeWhenFinished.run();
                                    }
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * Milliseconds since the epoch. Both the subscription signature and the expiry checks use this
     * scale.
     */
    private long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Queries Play details for the given SKUs and type. For each configured element that matches,
     * it appends a ChannelPayInfo to allList and the raw SkuDetails to allSkuDetailsList.
     * executeWhenFinished runs for any response code, but when the client is not ready the query
     * is not sent and the continuation never runs.
     */
    private void addSkuDetails(final List<ChannelPayInfo> allList, List<String> skuList, final List<Element> productElement, String type, final Runnable executeWhenFinished) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            int responseCode = billingResult.getResponseCode();
                            YLog.i(TAG, "onSkuDetailsResponse responseCode: " + responseCode + ", skuDetailsList size: " + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                            if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                for (int i = 0; i < productElement.size(); i++) {
                                    String fidFid = productElement.get(i).getAttribute("fidGooglePlay");
                                    if (!TextUtils.isEmpty(fidFid)) {
                                        for (SkuDetails purchase : skuDetailsList) {
                                            if (purchase == null) {
                                                continue;
                                            }
                                            if (fidFid.equals(purchase.getSku())) {
                                                YLog.i(TAG, "onSkuDetailsResponse " + purchase);
                                                allSkuDetailsList.add(purchase);
                                                String productId = productElement.get(i).getAttribute("productId");
                                                String isRepeated = productElement.get(i).getAttribute("isRepeated");
                                                String coinNum = productElement.get(i).getAttribute("coin");
                                                int coin = 0;
                                                if (!TextUtils.isEmpty(coinNum)) {
                                                    try {
                                                        coin = Integer.parseInt(coinNum);
                                                    } catch (Exception e) {
                                                        coin = 0;
                                                    }
                                                }
                                                ChannelPayInfo payInfo = new ChannelPayInfo();
                                                payInfo.setProductId(productId);
                                                if (!TextUtils.isEmpty(isRepeated)) {
                                                    // Accepts "true" as 1, "false" as 0, or an integer
                                                    // string. Any other text makes parseInt throw.
                                                    if (isRepeated.equals("true")) {
                                                        payInfo.setIsRepeated(1);
                                                    } else if (isRepeated.equals("false")) {
                                                        payInfo.setIsRepeated(0);
                                                    } else {
                                                        payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                                    }
                                                }
                                                payInfo.setChannelFid(purchase.getSku());
                                                String currencyCode = purchase.getPriceCurrencyCode();
                                                String productPrice = purchase.getPrice();
                                                // Micros are divided by one million, so 990000
                                                // micros gives 0.99.
                                                double productRealPrice = (double) (purchase.getPriceAmountMicros()) / 1000000;
                                                // For KRW, the display string is rebuilt from the
                                                // integer part of the amount: 1200000000 micros
                                                // gives "KRW 1200".
                                                if (currencyCode.equals("KRW")) {
                                                    productPrice = "KRW " + (int) productRealPrice;
                                                }
                                                payInfo.setPriceDisplay(productPrice);
                                                payInfo.setProductPrice(productRealPrice);
                                                payInfo.setCurrency(currencyCode);
                                                payInfo.setProductName(purchase.getTitle());
                                                payInfo.setCoin(coin);
                                                payInfo.setProductDesc(purchase.getDescription());
                                                allList.add(payInfo);
                                            }
                                        }
                                    }
                                }
                            }
                            if (executeWhenFinished != null) {
                                executeWhenFinished.run();
                            }
                        }
                    });
        }
    }

    /**
     * Linear search that returns the first entry whose SKU equals fidFid, or null when none does.
     */
    private SkuDetails getSkuDetailsById(String fidFid) {
        for (SkuDetails skuDetails : allSkuDetailsList) {
            if (skuDetails.getSku().equals(fidFid)) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * Runs the split and the chained queries off the UI thread. The result goes to the callback
     * from the billing query's listener, not from onPostExecute, so the task's return value is
     * unused.
     */
    public class MyAsyncTask extends AsyncTask<String, String, String> {
        List<Element> elements = null;
        ChannelSDKRequestProductCallback callback = null;

        public MyAsyncTask(List<Element> elements, ChannelSDKRequestProductCallback callback) {
            super();
            this.elements = elements;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... str) {
            if (elements == null || elements.size() == 0) {
                return null;
            }
            YLog.i(TAG, "doInBackground elements.size()==" + elements.size());
            final List<String> subsSkuList = new ArrayList<>();
            final List<String> skuListInApp = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                String fidFid = elements.get(i).getAttribute("fidGooglePlay");
                if (!TextUtils.isEmpty(fidFid)) {
                    String isRepeated = elements.get(i).getAttribute("isRepeated");
                    // Elements whose isRepeated equals the auto-subscription value are queried as
                    // subscriptions. Everything else, including an empty or "true" value, is
                    // queried as in-app.
                    if (isRepeated.equals(String.valueOf(SkuType.Auto_Subscription.val()))) {
                        subsSkuList.add(fidFid);
                        YLog.i(TAG, "doInBackground requestProductInfo, " + "Auto_Subscription marketId  " + i + " = " + fidFid);
                    } else {
                        skuListInApp.add(fidFid);
                        YLog.i(TAG, "doInBackground requestProductInfo, " + "InAppPurchase marketId  " + i + " = " + fidFid);
                    }
                }
            }
            final List<ChannelPayInfo> allProductList = new ArrayList<>();
            // Cleared before the new queries, so pay sees only products from this request. A pay
            // made while the queries are still running finds no SkuDetails.
            allSkuDetailsList.clear();
            addSkuDetails(allProductList, subsSkuList, elements, BillingClient.SkuType.SUBS, new Runnable() {
                public void run() {
                    addSkuDetails(allProductList, skuListInApp, elements, BillingClient.SkuType.INAPP, new Runnable() {
                        public void run() {
                            // Status 1 is reported when either query matched at least one product.
                            // Otherwise it reports (0, null).
                            if (allProductList.size() > 0) {
                                callback.onResult(1, allProductList);
                            } else {
                                callback.onResult(0, null);
                            }
                        }
                    });
                }
            });
            return null;
        }
    }

    /**
     * The extra string passes the channel user id as a single key=value pair.
     */
    @Override
    public String createOrderExtra(ChannelPayInfo channelPayInfo, User user) {
        return "channelUserid=" + SdkConfigGoogle.userid;
    }

    /**
     * Order querying is never requested for this channel, while order verification always is. The
     * purchase flow relies on verification through orderVerify.
     */
    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    @Override
    public boolean needVerifyOrder(Activity activity) {
        return true;
    }
}
