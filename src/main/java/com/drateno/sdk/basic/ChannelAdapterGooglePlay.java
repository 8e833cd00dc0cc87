/*
 * Connects the app to Google Play Billing and exposes it through the SDK's payment adapter. It
 * loads product details for catalog Elements, launches purchase flows, and polls a backend until
 * each purchase is verified. One BillingClient is created lazily and shared by every operation.
 * Connection requests wait in initCallbacks, so callers who arrive together share a single
 * startConnection. Play matches purchases to Elements through each Element's GooglePlay market-id
 * attribute. Verification outcomes reach the caller through the shared payCallback field, and the
 * static pendingCount tracks how many verifications are still open. pay only finds products that
 * requestProductInfo has already loaded into productDetailsList.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ChannelAdapterGooglePlay extends PayAdapterBase {
    // Billing 客户端
    private BillingClient billingClient;
    // 支付回调（用来处理结果）
    ChannelSDKPayCallback payCallback;
    // 当前支付信息
    private ChannelPayInfo payInfo;
    // 标记正在进行安全验证中
    static boolean verifying;
    // 初始化回调（可能会多次回调）
    private final List<Yodo1ResultCallback> initCallbacks = new ArrayList<>();
    // 记录所有商品信息
    private final List<ProductDetails> productDetailsList = new ArrayList<>();
    // 用来监听内购系统广播
    private IabBroadcastReceiver broadcastReceiver;

    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    @Override
    public boolean needVerifyOrder(Activity activity) {
        return true;
    }

    /**
     * Rebuilds missed orders from the local cache. It matches each cached channel id against the
     * factory's Elements, tags every matched Element with its orderId, and restores only those
     * Elements. For example, a cached {"marketId":"gem_100","orderId":"A1"} tags the Element whose
     * GooglePlay market id is gem_100 with orderId A1. With no match, the callback receives result
     * 1 and a null list.
     */
    @Override
    public boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback) {
        YLog.v("ChannelAdapterGooglePlay", "queryMissOrder 根据 restorePurchases");
        // 获取所有商品
        List<Element> allProduct = Yodo1ProductFactory.getInstance().getAllProduct();
        // 获取所有丢失订单
        List<ChannelPayInfo> payInfos = loadMissOrders(activity);
        // 根据channelFid获取丢失订单所对应的 Element，并在 Element 上记录 orderId
        List<Element> missOrders = new ArrayList<>();
        for (ChannelPayInfo payInfo : payInfos) {
            for (Element e : allProduct) {
                String marketId = e.getAttribute(AttributeKeys.marketId + "GooglePlay");
                if (TextUtils.equals(payInfo.getChannelFid(), marketId)) {
                    // This changes the Element objects the factory returned. queryInAppPurchases
                    // and QuerySubscriptionsListener read the orderId attribute back when the
                    // purchase has no developer payload. If two cached orders share a channel id,
                    // the same Element is added twice and the later orderId overwrites the earlier
                    // one.
                    e.setAttribute("orderId", payInfo.getOrderId());
                    missOrders.add(e);
                    // Each cached order tags only the first Element whose market id matches.
                    break;
                }
            }
        }
        YLog.v("ChannelAdapterGooglePlay", "queryMissOrder 根据 restorePurchases.missOrders:" + missOrders.size());
        if (missOrders.size() == 0) {
            // Result 1 with a null list means there is nothing to restore. It is not an error.
            callback.onResult(1, null);
        } else {
            restorePurchases(activity, missOrders, callback);
        }
        return true;
    }

    /**
     * Requires a connected billingClient. QuerySubscriptionsListener handles the reply, and it
     * verifies each match against the server before reporting to callback.
     */
    private void querySubscriptionPurchases(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i("ChannelAdapterGooglePlay", " querySubscription.activity:" + activity + " elementsSize:" + elements.size());
        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder.setProductType(BillingClient.SkuType.SUBS);

        billingClient.queryPurchasesAsync(builder.build(),
                new QuerySubscriptionsListener(this, elements, activity, callback));
    }

    @Override
    public boolean querySubscriptions(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i("ChannelAdapterGooglePlay", " querySubscription.activity:" + activity + " elementsSize:" + elements.size());
        // An empty Element list succeeds at once, without touching the billing connection.
        if (elements.size() == 0) {
            callback.onResult(1, null);
            return true;
        }
        initBilling(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode result, String errMsg) {
                if (result == ResultCode.Success) {
                    querySubscriptionPurchases(activity, elements, callback);

                } else {
                    // A failed connection is reported as result 0 with no list.
                    callback.onResult(0, null);
                }
            }
        });
        return true;
    }

    /**
     * Posts to the UI thread. A non-empty list gives result 1. An empty list gives result 0, so
     * "nothing verified" looks the same to the caller as a failure.
     */
    void notifyQueryResult(Activity activity, final ChannelSDKRequestProductCallback callback, final List<ChannelPayInfo> payInfos) {
        YLog.i("ChannelAdapterGooglePlay", "querySubscriptionCallback.size:" + payInfos.size());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payInfos.size() > 0) {
                    callback.onResult(1, payInfos);
                } else {
                    callback.onResult(0, null);
                }
            }
        });
    }

    @Override
    public boolean restorePurchases(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        // 初始化 BillingClient 后依次查询订阅商品订单与消耗型商品订单，验证后回调 callback
        YLog.i("ChannelAdapterGooglePlay", "restorePurchases.activity:" + activity + " eleSize:" + elements.size());
        // Always returns true. The real outcome arrives only through callback, after the
        // connection step finishes.
        initBilling(activity, new RestorePurchasesCallback(this, elements, activity, callback));
        return true;
    }

    /**
     * Queries owned in-app purchases and pairs each Element with the first PURCHASED purchase that
     * contains its market id. It verifies every pair with startVerifyLoop, then reports the
     * verified pay infos once pendingCount falls to zero.
     */
    void queryInAppPurchases(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i("ChannelAdapterGooglePlay", "queryPurchases.activity:" + activity + " elementsSize:" + elements.size());
        // With no Elements there is nothing to match, so it reports success without connecting.
        if (elements.size() == 0) {
            callback.onResult(1, null);
            return;
        }
        initBilling(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode result, String errMsg) {
                if (ResultCode.Success == result) {
                    QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                    builder.setProductType(BillingClient.SkuType.INAPP);
                    billingClient.queryPurchasesAsync(builder.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            YLog.i("ChannelAdapterGooglePlay", "queryPurchases.onQueryPurchasesResponse code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                            // A non-OK response and an empty owned list both lead to result 0.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.size() > 0) {//OK
                                YLog.i("ChannelAdapterGooglePlay", "queryPurchase.onQueryPurchasesResponse PurchasesResultSize:" + list.size());
                                Map<ChannelPayInfo, Purchase> purchaseMap = new HashMap<>();
                                List<ChannelPayInfo> payInfoList = new ArrayList<>();
                                // Elements form the outer loop, and the inner loop breaks after
                                // one match. So each Element yields at most one pay info. A single
                                // purchase can still match several Elements that share a market
                                // id.
                                for (int i = 0; i < elements.size(); i++) {
                                    for (Purchase purchase : list) {
                                        Element e = elements.get(i);
                                        YLog.i("ChannelAdapterGooglePlay", "queryPurchases : " + purchase.toString());
                                        List<String> products = purchase.getProducts();
                                        String marketId = e.getAttribute(AttributeKeys.marketId + "GooglePlay");
                                        // Purchases in the PENDING or UNSPECIFIED state are
                                        // skipped, so only completed purchases are verified.
                                        if (!(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && products.contains(marketId))) {
                                            continue;
                                        }
                                        String priceType = e.getAttribute(AttributeKeys.productId);
                                        String price = e.getAttribute(AttributeKeys.price);
                                        // Each matched Element must carry a numeric price
                                        // attribute, because this parseDouble is not inside the
                                        // try block.
                                        double curPrice = Double.parseDouble(price);
                                        String currency = e.getAttribute(AttributeKeys.currency);
                                        String productName = e.getAttribute(AttributeKeys.productName);
                                        String productDesc = e.getAttribute(AttributeKeys.productDesc);
                                        String isRepeated = e.getAttribute(AttributeKeys.repeated);
                                        String coin = e.getAttribute(AttributeKeys.coin);
                                        ChannelPayInfo payInfo = new ChannelPayInfo();
                                        // If the repeated or coin attribute does not parse, the
                                        // error is logged and the pay info keeps its default
                                        // values for those fields.
                                        try {
                                            payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                            payInfo.setCoin(Integer.parseInt(coin));
                                        } catch (Exception e1) {
                                            YLog.i("ChannelAdapterGooglePlay", e1);
                                        }
                                        // orderId 优先取 developerPayload，否则取 Element 上记录的 orderId
                                        String orderId = purchase.getDeveloperPayload();
                                        if (TextUtils.isEmpty(orderId)) {
                                            orderId = e.getAttribute("orderId");
                                        }
                                        payInfo.setOrderId(orderId);
                                        payInfo.setProductId(priceType);
                                        payInfo.setChannelFid(marketId);
                                        payInfo.setPriceDisplay(price);
                                        payInfo.setPaytime(purchase.getPurchaseTime());
                                        payInfo.setProductPrice(curPrice);
                                        payInfo.setCurrency(currency);
                                        payInfo.setProductName(productName);
                                        payInfo.setProductDesc(productDesc);
                                        purchaseMap.put(payInfo, purchase);
                                        break;
                                    }
                                }
                                // Sets the number of verifications the callbacks below must wait
                                // for. For example, three matched purchases give pendingCount 3,
                                // and callback fires only after the third verify result decrements
                                // it to 0.
                                pendingCount = purchaseMap.size();
                                YLog.i("ChannelAdapterGooglePlay", "parsed all purchased product,size:" + pendingCount);
                                if (pendingCount > 0) {
                                    Set<ChannelPayInfo> purchaseDataSet = purchaseMap.keySet();
                                    for (final ChannelPayInfo payInfo : purchaseDataSet) {
                                        final Purchase purchase = purchaseMap.get(payInfo);
                                        final List<ChannelPayInfo> payInfoList2 = payInfoList;
                                        payCallback = new ChannelSDKPayCallback() {
                                            @Override
                                            public void onResult(int paySuccessful, final int responseCode, final String responseString) {
                                                // Decrements before any branch, so a failed
                                                // verification still counts toward completion.
                                                pendingCount--;
                                                if (paySuccessful == 1) {
                                                    payInfoList2.add(payInfo);
                                                }
                                                //Consume
                                                if (payInfo.isRepeated() == SkuType.Consumables.val()) {
                                                    consumePurchase(purchase);
                                                } else {
                                                    acknowledgePurchase(purchase);
                                                }

                                                // 所有订单未验证完成,不回调
                                                if (pendingCount <= 0) {
                                                    YLog.i("ChannelAdapterGooglePlay", "queryPurchase done,size:" + payInfoList2.size());
                                                    callback.onResult(1, payInfoList2);
                                                }
                                            }
                                        };
                                        startVerifyLoop(purchase, payInfo);
                                    }
                                } else {
                                    // Owned purchases exist, but none is PURCHASED and matches an
                                    // Element. This is reported as success with no list.
                                    callback.onResult(1, null);
                                }
                            } else {
                                YLog.i("ChannelAdapterGooglePlay", "queryPurchase error.");
                                callback.onResult(0, null);
                            }
                        }
                    });
                } else {
                    YLog.i("ChannelAdapterGooglePlay", "queryPurchase error2.");
                    callback.onResult(0, null);
                }
            }
        });
    }

    /**
     * Unregisters the purchase broadcast receiver and ends the billing connection. Setting
     * billingClient to null makes the next initBilling build a new client. Any exception, such as
     * unregistering a receiver that was never registered, is logged and not rethrown.
     */
    public void destroy(Activity activity) {
        try {
            if (broadcastReceiver != null) {
                activity.unregisterReceiver(broadcastReceiver);
            }
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }

        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", "destroy exception: " + e.getMessage());
        }
    }

    /**
     * Synchronized, so two threads cannot both start a connection. The first caller starts it and
     * later callers only queue. For example, if pay and requestProductInfo both call before the
     * client is ready, the list holds two callbacks, one startConnection runs, and
     * onBillingSetupFinished answers both with the same result.
     */
    public synchronized void initBilling(final Activity activity, final Yodo1ResultCallback callback) {
        YLog.i("ChannelAdapterGooglePlay", "init called");
        if (billingClient != null && billingClient.isReady()) {
            // This fast path calls back on the caller's thread and synchronously. Queued callbacks
            // are called later on the UI thread.
            callback.onResult(Yodo1ResultCallback.ResultCode.Success, "BillingClient already ready.");
            return;
        }
        initCallbacks.add(callback);
        // A second or later request rides on the connection attempt already in flight.
        if (initCallbacks.size() > 1) {
            YLog.i("ChannelAdapterGooglePlay", "more init request return.");
            return;
        }
        // A client that exists but is not ready is reused and simply reconnected.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesListener)
                    .enablePendingPurchases()
                    .build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                YLog.i("ChannelAdapterGooglePlay", "BillingClientStateListener onBillingServiceDisconnected");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A disconnect fails every waiting request. Clearing the list lets the
                        // next initBilling start a fresh connection.
                        for (Yodo1ResultCallback initCallback : initCallbacks) {
                            if (initCallback != null)
                                initCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, "The BillingClient service disconnected");
                        }
                        initCallbacks.clear();
                    }
                });
            }

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                YLog.i("ChannelAdapterGooglePlay", "BillingClientStateListener onBillingSetupFinished b:" + billingResult);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Yodo1ResultCallback initCallback : initCallbacks) {
                            // Every queued caller gets the same outcome, taken from this one setup
                            // result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (initCallback != null)
                                    initCallback.onResult(Yodo1ResultCallback.ResultCode.Success, "The BillingClient is ready.You can query purchases here");
                            } else {
                                if (initCallback != null)
                                    initCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, "The BillingClient is not ready.");
                            }
                        }
                        initCallbacks.clear();
                    }
                });
            }
        });
    }

    @Override
    public String getChannelVersion(Activity activity) {
        // This value is also sent as channel_version in every verify body built by
        // buildVerifyBody.
        return "1";
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {
        return "channelUserid=" + AttributeKeys.channelUserId;
    }

    /**
     * Only logs the outcome. A failed consume is not reported to any caller.
     */
    private final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String str) {
            YLog.i("ChannelAdapterGooglePlay", "onConsumeResponse billingResult: " + billingResult + ", purchaseToken: " + str);
        }
    };

    /**
     * Only logs the outcome. A failed acknowledge is not reported to any caller.
     */
    private final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            YLog.i("ChannelAdapterGooglePlay", "onAcknowledgePurchaseResponse billingResult: " + billingResult);
        }
    };

    /**
     * Package-private because SubscriptionOrderListener also calls it. Already-acknowledged
     * purchases are skipped. Otherwise it needs a connected billingClient.
     */
    void acknowledgePurchase(Purchase purchase) {
        boolean isAcknowledged = purchase.isAcknowledged();
        YLog.i("ChannelAdapterGooglePlay", "Start acknowledge purchase " + purchase);
        if (!isAcknowledged) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Unlike acknowledgePurchase, it does no state check first. It always sends the consume
     * request for the purchase token.
     */
    private void consumePurchase(Purchase purchase) {
        YLog.i("ChannelAdapterGooglePlay", "Start consume purchase " + purchase);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Receives the purchase results of launchBillingFlow. A matching OK purchase starts
     * verification and is then consumed or acknowledged. ITEM_ALREADY_OWNED without a purchase
     * list counts as success. Every other result reports failure through payCallback with the
     * billing response code.
     */
    private final PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            final int responseCode = billingResult.getResponseCode();
            YLog.i("ChannelAdapterGooglePlay", "onPurchasesUpdated, billingResult: " + billingResult + " purchases:" + purchases);

            if (payInfo == null) {
                if (payCallback != null) {
                    payCallback.onResult(0, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
                return;
            }

            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                YLog.i("ChannelAdapterGooglePlay", "onPurchasesUpdated purchasesSize:" + purchases.size());
                for (Purchase purchase : purchases) {
                    YLog.i("ChannelAdapterGooglePlay", "onPurchasesUpdated Purchase:" + purchase);
                    // Purchases for other products are logged and ignored. Only a purchase that
                    // contains the current pay's channelFid is processed.
                    if (purchase.getProducts().contains(payInfo.getChannelFid())) {
                        // Verification starts before the purchase state is checked, so a PENDING
                        // purchase is still polled and reported through the verify loop.
                        startVerifyLoop(purchase, payInfo);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (payInfo.isRepeated() == SkuType.Consumables.val()) {
                                consumePurchase(purchase);
                            } else {
                                acknowledgePurchase(purchase);
                            }
                            //付费点校验
                            validateInAppPurchase(AttributeKeys.signatureAlgorithm, purchase.getSignature(), purchase.getOriginalJson(),
                                    String.valueOf(payInfo.getProductPrice()), payInfo.getCurrency());
                        } else {
                            YLog.e("ChannelAdapterGooglePlay", "onPurchasesUpdated this pay not be purchased!");
                        }
                    } else {
                        YLog.e("ChannelAdapterGooglePlay", "onPurchasesUpdated receive purchase be Purchased,but not from pay.");
                    }
                }
            } else if (purchases == null && responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The item is already held, so the pay callback gets success with the response
                // code and no verification.
                if (payCallback != null) {
                    payCallback.onResult(1, billingResult.getResponseCode(), "ITEM_ALREADY_OWNED");
                }
            } else {
                if (payCallback != null) {
                    payCallback.onResult(0, billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }
    };

    /**
     * Queries Play for one product type and appends a pay info for each matching Element to
     * payInfos. ProductInfoTask calls this once for SUBS and then for INAPP on the same list, so
     * the final callback sees both types. If products is empty, it returns result 0 with payInfos
     * passed through unchanged.
     */
    private void queryProductDetails(List<QueryProductDetailsParams.Product> products,
                                     final List<Element> elements,
                                     final List<ChannelPayInfo> payInfos,
                                     final ChannelSDKRequestProductCallback callback) {
        if (products.isEmpty()) {
            YLog.i("ChannelAdapterGooglePlay", "不存在订阅型商品或者可购买商品。");
            callback.onResult(0, payInfos);
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        String currency;
                        double price;
                        String priceDisplay;

                        // The productDetailsList parameter hides the field of the same name. That
                        // is why the cache is reached through ChannelAdapterGooglePlay.this.
                        YLog.i("ChannelAdapterGooglePlay", "queryProductDetailsAsync billingResult:" + billingResult + "  ProductDetailsList size:" + productDetailsList.size());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList.size() > 0) {
                            for (int i = 0; i < elements.size(); i++) {
                                Element e = elements.get(i);
                                String marketId = e.getAttribute(AttributeKeys.marketId + "GooglePlay");

                                for (ProductDetails productDetails : productDetailsList) {
                                    // Each Element takes the first ProductDetails with the same
                                    // product id. That detail is cached so pay can find it later.
                                    if (TextUtils.equals(marketId, productDetails.getProductId())) {
                                        ChannelAdapterGooglePlay.this.productDetailsList.add(productDetails);
                                        YLog.i("ChannelAdapterGooglePlay", productDetails.toString());
                                        ChannelPayInfo payInfo = new ChannelPayInfo();
                                        String priceType = e.getAttribute(AttributeKeys.productId);
                                        String isRepeated = e.getAttribute(AttributeKeys.repeated);
                                        String coin = e.getAttribute(AttributeKeys.coin);
                                        try {
                                            payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                            payInfo.setCoin(Integer.parseInt(coin));
                                        } catch (Exception e1) {
                                            YLog.i("ChannelAdapterGooglePlay", e1);
                                        }

                                        payInfo.setChannelFid(productDetails.getProductId());
                                        payInfo.setProductId(priceType);
                                        payInfo.setProductName(productDetails.getTitle());
                                        payInfo.setProductDesc(productDetails.getDescription());

                                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                                        ProductDetails.OneTimePurchaseOfferDetails details = productDetails.getOneTimePurchaseOfferDetails();

                                        // For a subscription, the price comes from the base offer,
                                        // which is the one with an empty offer id, and from that
                                        // offer's first pricing phase.
                                        if (offerDetails != null && TextUtils.equals(BillingClient.ProductType.SUBS, productDetails.getProductType())) {
                                            //保存下价格
                                            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                                                String offerId = offerDetail.getOfferId();
                                                if (TextUtils.isEmpty(offerId)) {
                                                    ProductDetails.PricingPhases pricingPhases = offerDetail.getPricingPhases();
                                                    List<ProductDetails.PricingPhase> phaseList = pricingPhases.getPricingPhaseList();
                                                    for (ProductDetails.PricingPhase phase : phaseList) {
                                                        //取第一阶段价格
                                                        currency = phase == null ? "" : phase.getPriceCurrencyCode();
                                                        priceDisplay = phase == null ? "" : phase.getFormattedPrice();
                                                        // Play reports prices in micros. For example, 990000
                                                        // micros gives 0.99, and a null phase gives 0.
                                                        price = (phase == null ? 0 : phase.getPriceAmountMicros()) / 1000000.0d;
                                                        // For KRW the display text is replaced with "KRW "
                                                        // and the integer amount. For example, 1200000000
                                                        // micros gives price 1200.0 and the text "KRW 1200".
                                                        if (currency.equals("KRW")) {
                                                            priceDisplay = "KRW " + (int) price;
                                                        }
                                                        payInfo.setPriceDisplay(priceDisplay);
                                                        payInfo.setProductPrice(price);
                                                        payInfo.setCurrency(currency);
                                                        break;
                                                    }
                                                    // Stops after the first base offer, so any later
                                                    // offers with an empty id are ignored.
                                                    break;
                                                }
                                            }
                                        } else {
                                            // For one-time products, missing offer details leave
                                            // an empty currency, an empty display text and a price
                                            // of 0.
                                            currency = details == null ? "" : details.getPriceCurrencyCode();
                                            priceDisplay = details == null ? "" : details.getFormattedPrice();
                                            price = (details == null ? 0 : details.getPriceAmountMicros()) / 1000000.0d;
                                            if (currency.equals("KRW")) {
                                                priceDisplay = "KRW " + (int) price;
                                            }
                                            payInfo.setPriceDisplay(priceDisplay);
                                            payInfo.setProductPrice(price);
                                            payInfo.setCurrency(currency);
                                        }
                                        payInfos.add(payInfo);
                                        break;
                                    }
                                }
                            }
                            // Result 1 only means the query succeeded. Elements with no matching
                            // details are simply left out of payInfos.
                            callback.onResult(1, payInfos);
                        } else {
                            callback.onResult(0, payInfos);
                        }
                    }
                });
    }

    /**
     * Linear search over the cache. It returns null until requestProductInfo has loaded that
     * product.
     */
    private ProductDetails findProductDetails(String productId) {
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(productId)) {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Returns the base-offer token for subscriptions and an empty string for in-app products or
     * subscriptions that have no base offer.
     */
    private String getOfferToken(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
        if (offerDetails != null && TextUtils.equals(BillingClient.ProductType.SUBS, productDetails.getProductType())) {
            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                String offerId = offerDetail.getOfferId();
                if (TextUtils.isEmpty(offerId)) {
                    return offerDetail.getOfferToken();
                }
            }
        }
        return "";
    }

    /**
     * Saves payInfo and the callback in fields before connecting. On a successful launch, the
     * purchase result arrives later in purchasesListener and the verify loop. This method itself
     * reports only failures that happen before or during the launch.
     */
    @Override
    public void pay(final Activity activity, final ChannelPayInfo payInfo, Element curEle, String screenCategory, User user,
                    final ChannelSDKPayCallback callback) {
        this.payInfo = payInfo;
        this.payCallback = callback;

        YLog.i("ChannelAdapterGooglePlay", "Start pay, productId: " + payInfo.getProductId() + " marketId:" + payInfo.getChannelFid());

        initBilling(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode result, String errMsg) {
                if (result == ResultCode.Success) {
                    try {
                        ProductDetails productDetails = findProductDetails(payInfo.getChannelFid());
                        // The product must have been loaded by requestProductInfo. Otherwise the
                        // pay fails with code 0.
                        if (productDetails == null) {
                            callback.onResult(0, 0, "product not exist");
                            return;
                        }
                        BillingFlowParams.ProductDetailsParams productDetailsParams =
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setOfferToken(getOfferToken(productDetails))
                                        .setProductDetails(productDetails)
                                        .build();

                        BillingFlowParams billingFlowParams = BillingFlowParams
                                .newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                .build();

                        // The returned BillingResult is only logged here.
                        BillingResult resultCode = billingClient.launchBillingFlow(activity, billingFlowParams);
                        YLog.i("ChannelAdapterGooglePlay", "launchBillingFlow responseCode:" + resultCode.getResponseCode() + " message:" + resultCode.getDebugMessage());

                    } catch (Exception e) {
                        YLog.i("ChannelAdapterGooglePlay", e);
                        callback.onResult(0, 0, e.getMessage());
                    }

                } else {
                    callback.onResult(0, 0, errMsg);
                }
            }
        });
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Builds one body that carries both the subscription field names and the in-app field names,
     * so either endpoint can read it. The sign is the MD5 of "payment" plus the channel id plus a
     * millisecond timestamp for auto-subscriptions, and of "payment" plus the orderId otherwise.
     * For example, orderId A1 is signed as MD5("paymentA1"). A JSON error is logged and the partly
     * filled body is still returned.
     */
    JSONObject buildVerifyBody(Purchase purchase, ChannelPayInfo payInfo) {
        JSONObject body = new JSONObject();
        // 构建验证参数
        JSONObject data = new JSONObject();
        JSONObject extraJson = new JSONObject();
        try {
            String orderNo = payInfo.getOrderId();
            String sign;
            if (payInfo.isRepeated() == SkuType.Auto_Subscription.val()) {
                // The timestamp is recomputed on every call. So each poll of a subscription
                // carries a fresh timestamp and sign.
                long time = currentTime();
                data.put("timestamp", time);
                sign = "payment" + payInfo.getChannelFid() + time;
            } else {
                sign = "payment" + orderNo;
            }
            body.put("sign", YEncodeUtil.MD5Encode(sign));
            data.put("needSyncToServer", false);
            // getChannelVersion does not use its Activity argument, so null is accepted here.
            data.put("channel_version", getChannelVersion(null));
            // Subscriptions Verify
            extraJson.put("productId", payInfo.getChannelFid());
            data.put("subscription_id", payInfo.getChannelFid());
            data.put("token", purchase.getPurchaseToken());
            extraJson.put("purchaseToken", purchase.getPurchaseToken());
            data.put("orderId", orderNo);
            // InAppPurchase Verify
            data.put("orderid", orderNo);
            data.put("channelUserid", AttributeKeys.channelUserId);
            data.put("package_name", purchase.getPackageName());
            extraJson.put("packageName", purchase.getPackageName());
            data.put("channelOrderid", purchase.getOrderId());
            extraJson.put("channelOrderid", purchase.getOrderId());
            data.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            data.put("extra", extraJson);
            body.put("data", data);
        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", e);
        }
        YLog.i("ChannelAdapterGooglePlay", "googleRequest body: " + body);
        return body;
    }

    /**
     * Each call creates its own Timer, but sets the shared static verifying flag. The task runs
     * after 1000 ms and then every 2500 ms, at about 1.0, 3.5, 6.0, 8.5 and 11.0 seconds. The run
     * at about 13.5 seconds exceeds the 13000 ms limit and reports a timeout, so at most five
     * verify requests are posted.
     */
    void startVerifyLoop(Purchase purchase, final ChannelPayInfo payInfo) {
        final long startTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        verifying = true;
        final Purchase finalPurchase = purchase;
        // 延迟1秒，每隔2.5秒，循环一次
        timer.schedule(new VerifyOrderTask(this, startTime, timer, payInfo, finalPurchase), 1000, 2500);
    }

    /**
     * Runs one in-app query now, then runs the same query again each time a purchases-updated
     * broadcast arrives. As a result, callback can be invoked more than once for the same
     * elements.
     */
    @Override
    public boolean inAppPurchasesVerify(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i("ChannelAdapterGooglePlay", "inAppPurchasesVerify.activity:" + activity);
        queryInAppPurchases(activity, elements, callback);
        // This is the Play Store's purchases-updated broadcast action.
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(broadcastReceiver, intentFilter);

        //针对漏单的掉单补偿处理
        broadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.BroadcastListener() {
            @Override
            public void onBroadcastReceived() {
                YLog.i("ChannelAdapterGooglePlay", "inAppPurchasesVerify.receivedBroadcast.activity:" + activity);
                queryInAppPurchases(activity, elements, callback);
            }
        });
        return true;
    }

    /**
     * This must finish before pay, because pay only finds products cached by this lookup. The
     * product query runs on an AsyncTask once the connection succeeds.
     */
    @Override
    public boolean requestProductInfo(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i("ChannelAdapterGooglePlay", "requestProductInfo called.");
        initBilling(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode result, String errMsg) {
                if (result == ResultCode.Success) {
                    try {
                        new ProductInfoTask(elements, callback).execute("");
                    } catch (Exception e) {
                        YLog.i("ChannelAdapterGooglePlay", "requestProductInfo", e);
                        callback.onResult(0, null);
                    }
                } else {
                    callback.onResult(0, null);
                }
            }
        });
        return true;
    }

    /**
     * The number of verifications still outstanding for the current query. It is static and
     * volatile, so queryInAppPurchases, QuerySubscriptionsListener and SubscriptionOrderListener
     * all see the same counter.
     */
    static volatile int pendingCount;

    /**
     * Splits the Elements into subscription and in-app product requests and clears the details
     * cache. It then queries subscriptions first and in-app products second, using one shared
     * payInfos list.
     */
    private class ProductInfoTask extends AsyncTask<String, String, String> {
        List<Element> elements;
        ChannelSDKRequestProductCallback callback;

        public ProductInfoTask(List<Element> elements, final ChannelSDKRequestProductCallback callback) {
            this.elements = elements;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            // With no Elements it reports result 0 from the background thread.
            if (elements == null || elements.size() == 0) {
                callback.onResult(0, null);
                return null;
            }
            YLog.i("ChannelAdapterGooglePlay", "doInBackground elements.size()==" + elements.size());
            String marketId;

            //拉取商品信息   subs，inapp
            List<QueryProductDetailsParams.Product> subscriptionProducts = new ArrayList<>();
            List<QueryProductDetailsParams.Product> inAppProducts = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                marketId = elements.get(i).getAttribute(AttributeKeys.marketId + "GooglePlay");
                // Elements without a GooglePlay market id are left out of both queries.
                if (TextUtils.isEmpty(marketId)) {
                    continue;
                }
                QueryProductDetailsParams.Product.Builder builder =
                        QueryProductDetailsParams.Product.newBuilder().setProductId(marketId);

                String repeated = elements.get(i).getAttribute(AttributeKeys.repeated);
                // The repeated attribute is compared as text with the auto-subscription value.
                // Anything else, including an empty attribute, is queried as an in-app product.
                if (repeated.equals(String.valueOf(SkuType.Auto_Subscription.val()))) {
                    builder.setProductType(BillingClient.ProductType.SUBS);
                    YLog.i("ChannelAdapterGooglePlay", "doInBackground requestProductInfo, Auto_Subscription " + "marketId  " + i + " = " + marketId);
                    subscriptionProducts.add(builder.build());
                } else {
                    builder.setProductType(BillingClient.ProductType.INAPP);
                    YLog.i("ChannelAdapterGooglePlay", "doInBackground requestProductInfo, InAppPurchase marketId  " + i + " = " + marketId);
                    inAppProducts.add(builder.build());
                }
            }
            final List<ChannelPayInfo> payInfos = new ArrayList<>();
            // Clearing here means pay cannot find old details while the new query is still
            // running.
            productDetailsList.clear();

            YLog.i("ChannelAdapterGooglePlay", "是否支持订阅商品：" + billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS));

            //订阅商品
            queryProductDetails(subscriptionProducts, elements, payInfos,
                    new ChannelSDKRequestProductCallback() {
                        @Override
                        public void onResult(int result, List<ChannelPayInfo> payInfos) {
                            //可购买商品
                            queryProductDetails(inAppProducts, elements, payInfos, callback);
                        }
                    });
            return null;
        }
    }

    /**
     * Reads a JSON array of missed orders from shared preferences. Each entry's marketId is
     * preferred over its channelFid. For example, [{"channelFid":"gem_100","orderId":"A1"}] gives
     * one pay info with channelFid gem_100 and orderId A1. A parse error is logged and the entries
     * read so far are returned.
     */
    private List<ChannelPayInfo> loadMissOrders(Activity activity) {
        String missOrderProducts = YSharedPreferences.getString(activity, "MissOrderProductData");
        YLog.i("ChannelAdapterGooglePlay", "获取本地缓存的丢失订单信息:" + missOrderProducts);
        List<ChannelPayInfo> payInfoList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(missOrderProducts)) {
                JSONArray array = new JSONArray(missOrderProducts);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ChannelPayInfo payInfo = new ChannelPayInfo();
                    // 优先读取 marketId，没有则读取 channelFid
                    payInfo.setChannelFid(object.optString("marketId", object.optString("channelFid")));
                    payInfo.setOrderId(object.optString("orderId"));
                    payInfoList.add(payInfo);
                }
            }
            YLog.i("ChannelAdapterGooglePlay", "已经将读取到丢失订单 payInfoList:" + payInfoList.size());
        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", e);
        }
        return payInfoList;
    }

    /**
     * Finds the analytics class by reflection and calls its static-style method on a new instance.
     * Any missing class or method, or any failure in the call, is logged the same way. When a
     * current payInfo exists, its order fields are passed in the ext map.
     */
    private void validateInAppPurchase(String signatureAlgorithm, String signature, String signedData, String amount, String countryCode) {
        YLog.i("ChannelAdapterGooglePlay", "ValidateInAppPurchase will find Yodo1Analytics.");
        try {
            Class<?> clazz = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
            Method method = clazz.getMethod("onValidateInAppPurchase", new Class<?>[]{String.class, String.class, String.class, String.class, String.class, Map.class});
            Map<String, String> ext = new HashMap<>();
            if (payInfo != null) {
                ext.put("orderId", payInfo.getOrderId());
                ext.put("productId", payInfo.getProductId());
                ext.put("currency", payInfo.getCurrency());
                ext.put("productName", payInfo.getProductName());
                ext.put("channelFid", payInfo.getChannelFid());
            }

            // newInstance needs the analytics class to have an accessible no-argument constructor.
            // Otherwise the catch block below handles it.
            method.invoke(clazz.newInstance(), new Object[]{signatureAlgorithm, signature, signedData, amount, countryCode, ext});
        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", "ValidateInAppPurchase Yodo1Analytics was not found");
        }
    }
}
