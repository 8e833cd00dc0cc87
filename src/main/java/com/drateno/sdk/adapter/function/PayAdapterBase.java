/*
 * The contract each store channel implements for payments. It has flags for whether orders need
 * querying or verifying. It has queries for missed orders, subscriptions, restores, verification
 * and product details, which report through ChannelSDKRequestProductCallback. It has pay itself,
 * which reports through ChannelSDKPayCallback.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import org.w3c.dom.Element;

import java.util.List;

/** Pays through a store channel. Product lists are the catalogue's product elements. */
public abstract class PayAdapterBase {
    public abstract boolean needQueryOrder(Activity activity);

    public abstract boolean needVerifyOrder(Activity activity);

    /**
     * Unlike the other queries, this one is given no catalogue elements to match against.
     */
    public abstract boolean queryMissOrder(Activity activity, ChannelSDKRequestProductCallback callback);

    public abstract boolean querySubscriptions(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback);

    public abstract boolean restorePurchases(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback);

    public abstract boolean inAppPurchasesVerify(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback);

    public abstract boolean requestProductInfo(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback);

    public abstract String getChannelVersion(Activity activity);

    /**
     * Builds an order's extra data from the product and the channel user.
     */
    public abstract String createOrderExtra(ChannelPayInfo payInfo, User user);

    /** Pays for one product; the callback gets status 1 when paid, else 0. */
    public abstract void pay(Activity activity, ChannelPayInfo payInfo, Element product, String screenCategory, User user, ChannelSDKPayCallback callback);
}
