/*
 * The second step of a restore. It takes the subscription result, replaces a null list with an
 * empty one, and then queries owned in-app purchases. The subscription infos are handed to a
 * ResultListener that receives the in-app result.
 */
package com.drateno.sdk.basic;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

class RestoreSubscriptionsCallback implements ChannelSDKRequestProductCallback {

    final RestorePurchasesCallback parent;
    final List<Element> elements;

    RestoreSubscriptionsCallback(RestorePurchasesCallback parent, List<Element> elements) {
        this.parent = parent;
        this.elements = elements;
    }

    @Override
    public void onResult(int result, List<ChannelPayInfo> subChannels) {
        // The result code is ignored. A failed subscription query still goes on to the in-app
        // query, with an empty list.
        List<ChannelPayInfo> payInfos = subChannels == null ? new ArrayList<ChannelPayInfo>() : subChannels;
        YLog.i("ChannelAdapterGooglePlay", "restorePurchases.querySubscriptions done.size:" + payInfos.size());
        // 订阅商品查询完成后，继续查询消耗型商品订单
        parent.adapter.queryInAppPurchases(parent.activity, elements, new ResultListener(this, payInfos));
    }
}
