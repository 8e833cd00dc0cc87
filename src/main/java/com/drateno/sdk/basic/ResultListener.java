/*
 * The last step of a restore. It merges the subscriptions found earlier with the in-app purchases
 * just received and gives the merged list, with this step's result code, to the callback the first
 * step holds.
 */
package com.drateno.sdk.basic;

import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;
import java.util.List;

/** Hands the restored subscriptions and in-app purchases together to the restore's caller. */
class ResultListener implements ChannelSDKRequestProductCallback {
    final RestoreSubscriptionsCallback parent;
    final List<ChannelPayInfo> subscriptions;

    ResultListener(RestoreSubscriptionsCallback parent, List<ChannelPayInfo> subscriptions) {
        this.parent = parent;
        this.subscriptions = subscriptions;
    }

    @Override
    public void onResult(int result, List<ChannelPayInfo> inAppPurchases) {
        // A new list is built, so the stored subscriptions are left as they were. A null purchase
        // list leaves only the subscriptions.
        List<ChannelPayInfo> all = new ArrayList<>(subscriptions);
        if (inAppPurchases != null) all.addAll(inAppPurchases);
        parent.parent.callback.onResult(result, all);
    }
}
