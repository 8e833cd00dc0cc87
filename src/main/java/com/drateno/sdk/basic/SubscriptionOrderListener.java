/*
 * Handles the server reply for one subscription verification. Each reply, success or failure,
 * decrements the adapter's shared pendingCount. Infos the server confirms are added to the matched
 * list. The last reply to arrive sends matched to the caller through notifyQueryResult.
 */
package com.drateno.sdk.basic;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

import org.json.JSONObject;

class SubscriptionOrderListener extends HttpYodo1Listener {
    final QuerySubscriptionsListener listener;
    final ChannelPayInfo payInfo;
    final List<ChannelPayInfo> matched;
    final Purchase purchase;
    SubscriptionOrderListener(QuerySubscriptionsListener listener, ChannelPayInfo payInfo, List<ChannelPayInfo> matched, Purchase purchase) {
        this.listener = listener;
        this.payInfo = payInfo;
        this.matched = matched;
        this.purchase = purchase;
    }

    @Override
    public void onFailure(int resstate, String response) {
        // A failed request leaves this subscription out of matched, but still counts toward
        // completion.
        ChannelAdapterGooglePlay.pendingCount--;
        YLog.i("ChannelAdapterGooglePlay", "获取商品订单失败，response: " + response);
        if (ChannelAdapterGooglePlay.pendingCount <= 0) {
            YLog.i("ChannelAdapterGooglePlay", "queryPurchasesAsyncD done");
            listener.adapter.notifyQueryResult(listener.activity, listener.callback, matched);
        }
    }

    @Override
    public void onSuccess(int resstate, String msg, JSONObject obj) {
        ChannelAdapterGooglePlay.pendingCount--;
        try {
            YLog.i("ChannelAdapterGooglePlay", "restoreSubsPurchases onSucceed, object==" + obj.toString());
            String errCode = obj.optString("error_code");
            // 验证成功
            if (!TextUtils.isEmpty(errCode) && errCode.equals("0")) {
                long paytime = obj.optLong("startTimestamp");
                long expiresTime = obj.optLong("endTimestamp");
                payInfo.setPaytime(paytime);
                payInfo.setexpiresTime(expiresTime);
                matched.add(payInfo);
            }
        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", e);
        }
        // Acknowledges after every successful HTTP reply, even when error_code shows the
        // verification failed.
        listener.adapter.acknowledgePurchase(purchase);
        // 所有订单未验证完成,不回调
        if (ChannelAdapterGooglePlay.pendingCount <= 0) {
            YLog.i("ChannelAdapterGooglePlay", "queryPurchasesAsyncD done");
            listener.adapter.notifyQueryResult(listener.activity, listener.callback, matched);
        }
    }
}
