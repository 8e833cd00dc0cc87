/*
 * A TimerTask scheduled by startVerifyLoop. Each run posts a freshly built verify body to the
 * server, and VerifyOrderListener handles the reply. Auto-subscriptions go to the
 * subscription-sync endpoint and all other products to the order-info endpoint. Once more than
 * 13000 ms have passed since the loop started, it cancels the timer, reports failure code 3 if no
 * result has been delivered yet, and clears the verifying flag.
 */
package com.drateno.sdk.basic;

import com.android.billingclient.api.Purchase;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

class VerifyOrderTask extends TimerTask {
    final ChannelAdapterGooglePlay adapter;
    final long startTime;
    final Timer timer;
    final ChannelPayInfo payInfo;
    final Purchase purchase;
    VerifyOrderTask(ChannelAdapterGooglePlay adapter, long startTime, Timer timer, ChannelPayInfo payInfo, Purchase purchase) {
        this.adapter = adapter;
        this.startTime = startTime;
        this.timer = timer;
        this.payInfo = payInfo;
        this.purchase = purchase;
    }

    public void run() {
        // For example, with ticks every 2500 ms after a 1000 ms delay, the tick at about 13.5
        // seconds is the first to exceed the limit.
        if (System.currentTimeMillis() - startTime > 13000) {// 超过13秒未查询到结果，停止查询
            YLog.i("ChannelAdapterGooglePlay", "verifyOrder loop time out, stop loop ...");
            timer.cancel();
            if (adapter.payCallback != null) {
                adapter.payCallback.onResult(0, 3, "verifyOrder loop time out, stop loop ...");
                adapter.payCallback = null;
            }
            ChannelAdapterGooglePlay.verifying = false;
            return;
        }
        String netQueryPayResultUrl;
        String orderInfoUrl = Yodo1OPSBuilder.getInstance().syncOrderInfo();
        if (payInfo.isRepeated() == SkuType.Auto_Subscription.val()) {
            netQueryPayResultUrl = Yodo1OPSBuilder.getInstance().syncOrderSubscriptions();
        } else {
            netQueryPayResultUrl = orderInfoUrl;
        }
        // The body is rebuilt on each run, so subscription polls carry a new timestamp and sign
        // each time.
        JSONObject body = adapter.buildVerifyBody(purchase, payInfo);
        Yodo1HttpManage.getInstance().post(netQueryPayResultUrl, body, new VerifyOrderListener(this));
    }
}
