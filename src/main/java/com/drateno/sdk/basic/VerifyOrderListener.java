/*
 * Handles each poll response from VerifyOrderTask. The static verifying flag lets only the first
 * response through; the rest are dropped. For auto-subscriptions, any parsed response stops the
 * timer: error_code 0 reports success, and anything else reports code 203. For other products, a
 * non-zero error_code returns early without cancelling the timer. Status 1 or 3 to 9 reports
 * success, and other statuses leave the timer running. A response that is not JSON cancels the
 * timer and reports code 3.
 */
package com.drateno.sdk.basic;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.sdk.adapter.constants.SkuType;

import org.json.JSONObject;

class VerifyOrderListener extends Yodo1RequestListener {
    final VerifyOrderTask task;
    VerifyOrderListener(VerifyOrderTask task) {
        this.task = task;
    }

    @Override
    public void onYodo1RequestComplete(Yodo1SDKResponse response) {
        // Stops responses from reporting after a timeout or after an earlier response has already
        // been handled.
        if (!ChannelAdapterGooglePlay.verifying) {
            return;
        }
        ChannelAdapterGooglePlay.verifying = false;
        YLog.i("ChannelAdapterGooglePlay", "verifyOrder onYodo1RequestComplete, ErrorCode: " + response.getErrorCode() + ", ResponseString: " + response.getResponseString());
        try {
            // This JSON of product id, purchase data and signature is the string passed to
            // payCallback on success.
            JSONObject body = new JSONObject();
            body.put("productId", task.payInfo.getChannelFid());
            body.put("purchaseData", task.purchase.getOriginalJson());
            body.put("signature", task.purchase.getSignature());
            JSONObject jObject = new JSONObject(response.getResponseString());
            // A missing error_code becomes -1, which counts as a failure.
            int errorCode = jObject.optInt("error_code", -1);
            if (task.payInfo.isRepeated() == SkuType.Auto_Subscription.val()) {
                YLog.i("ChannelAdapterGooglePlay", "Google,verifyOrder Auto_Subscription errorCode:" + errorCode);
                task.timer.cancel();
                // If another path has already reported, it stops here after cancelling the timer.
                if (task.adapter.payCallback == null) return;
                if (errorCode == 0) {
                    // 自动订阅，验证成功，返回JSON字符串
                    task.adapter.payCallback.onResult(1, errorCode, body.toString());
                } else {
                    // 验证失败
                    task.adapter.payCallback.onResult(0, 203, "orderVerify error.errorCode:" + errorCode);
                }
                task.adapter.payCallback = null;
            } else {
                // 后台返回0,或者错误码
                int needSyncToServer = jObject.optInt("status");
                YLog.i("ChannelAdapterGooglePlay", "Google,verifyOrder netQueryPayResult needSyncToServer:" + needSyncToServer);
                if (errorCode != 0) {
                    YLog.i("ChannelAdapterGooglePlay", "Google,verifyOrder 订单状态超时 continue loop.");
                    return;
                }
                // Status values 0, 2 and anything outside 1 to 9 report nothing and leave the
                // timer running.
                switch (needSyncToServer) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        task.timer.cancel();
                        if (task.adapter.payCallback != null) {
                            task.adapter.payCallback.onResult(1, 0, body.toString());
                            task.adapter.payCallback = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) { // 后台报错
            YLog.i("ChannelAdapterGooglePlay", e);
            task.timer.cancel();
            if (task.adapter.payCallback != null) {
                task.adapter.payCallback.onResult(0, 3, e.getMessage());
                task.adapter.payCallback = null;
            }
        }
    }
}
