/*
 * Handles Play's owned-subscription query result. For each Element it takes the first PURCHASED
 * purchase that contains the Element's GooglePlay market id and builds a pay info from the
 * Element's attributes. It then posts a verify body to the subscriptions-info endpoint. Each post
 * increments the adapter's pendingCount. SubscriptionOrderListener decrements it, adds verified
 * infos to the shared matched list, and reports through notifyQueryResult once the count reaches
 * zero.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

class QuerySubscriptionsListener implements PurchasesResponseListener {
    final ChannelAdapterGooglePlay adapter;
    final List<Element> elements;
    final Activity activity;
    final ChannelSDKRequestProductCallback callback;
    QuerySubscriptionsListener(ChannelAdapterGooglePlay adapter, List<Element> elements, Activity activity, ChannelSDKRequestProductCallback callback) {
        this.adapter = adapter;
        this.elements = elements;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        YLog.i("ChannelAdapterGooglePlay", "querySubscription.onQueryPurchasesResponse code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
        try {
            // A non-OK response or an empty purchase list reports result 0 with no list.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.size() > 0) {
                YLog.i("ChannelAdapterGooglePlay", "querySubscription.onQueryPurchasesResponse PurchasesResultSize:" + list.size());
                // Resets the shared counter before any request is posted in this pass.
                ChannelAdapterGooglePlay.pendingCount = 0;
                List<ChannelPayInfo> matched = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    Element e = elements.get(i);
                    String marketId = e.getAttribute(AttributeKeys.marketId + "GooglePlay");
                    for (Purchase purchase : list) {
                        // Pending purchases and purchases for other products are skipped.
                        if (!(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(marketId))) {
                            continue;
                        }
                        String price = e.getAttribute(AttributeKeys.price);
                        // Each matched Element must carry a numeric price attribute. Otherwise
                        // parseDouble throws, and the outer catch reports result 0.
                        double curPrice = Double.parseDouble(price);
                        String currency = e.getAttribute(AttributeKeys.currency);
                        String productName = e.getAttribute(AttributeKeys.productName);
                        String productDesc = e.getAttribute(AttributeKeys.productDesc);
                        String isRepeated = e.getAttribute(AttributeKeys.repeated);
                        String coin = e.getAttribute(AttributeKeys.coin);
                        String productId = e.getAttribute(AttributeKeys.productId);
                        YLog.i("ChannelAdapterGooglePlay", "querySubscription.onQueryPurchasesResponse purchase:" + purchase);
                        ChannelPayInfo payInfo = new ChannelPayInfo();
                        try {
                            payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                            payInfo.setCoin(Integer.parseInt(coin));
                        } catch (Exception e1) {
                            YLog.i("ChannelAdapterGooglePlay", e1);
                        }
                        payInfo.setProductId(productId);
                        payInfo.setChannelFid(marketId);
                        payInfo.setAutoRenewing(purchase.isAutoRenewing());
                        // The developer payload is used as the orderId when present. Otherwise the
                        // orderId that queryMissOrder stored on the Element is used.
                        String orderId = purchase.getDeveloperPayload();
                        if (TextUtils.isEmpty(orderId)) {
                            orderId = e.getAttribute("orderId");
                        }
                        payInfo.setOrderId(orderId);
                        payInfo.setProductDesc(productDesc);
                        payInfo.setPriceDisplay(price);
                        payInfo.setProductPrice(curPrice);
                        payInfo.setCurrency(currency);
                        payInfo.setProductName(productName);
                        JSONObject body = adapter.buildVerifyBody(purchase, payInfo);
                        String netQueryPayResultUrl = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
                        // Incremented before the post, so a fast response cannot drive the count
                        // to zero while later posts are still being sent.
                        ChannelAdapterGooglePlay.pendingCount++;
                        Yodo1HttpManage.getInstance().post(netQueryPayResultUrl, body, new SubscriptionOrderListener(this, payInfo, matched, purchase));
                        // Only one purchase per Element is verified.
                        break;
                    }
                }
            } else {
                callback.onResult(0, null);
            }
        } catch (Exception e) {
            // Any exception in matching or building the requests ends the query with result 0.
            callback.onResult(0, null);
        }
    }
}
