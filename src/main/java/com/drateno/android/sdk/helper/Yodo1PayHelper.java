package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.basic.AttributeKeys;

import org.w3c.dom.Element;

/** Pays for the cashier's product through the channel of the chosen pay type. */
public class Yodo1PayHelper {
    private static final Yodo1PayHelper instance = new Yodo1PayHelper();

    public static Yodo1PayHelper getInstance() {
        return instance;
    }

    /** The channel code of a pay type: the game's store channel, or Alipay / Wechat. */
    public String getChannelCode(PayType payType) {
        switch (payType) {
            case ALIPAY:
                return "Alipay";
            case WECHAT:
                return "Wechat";
            default:
                return Yodo1Builder.getInstance().getChannelCode();
        }
    }

    /** Starts the payment; its outcome reaches purchased. Throws when the channel cannot pay. */
    public void startPay(Activity activity, PayType payType, final ProductData productData) throws ReflectiveOperationException {
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter(getChannelCode(payType));
        ChannelPayInfo payInfo = new ChannelPayInfo();
        payInfo.setProductId(productData.getProductId());
        Element product = null;
        for (Element element : Yodo1ProductFactory.getInstance().getAllProduct()) {
            if (productData.getProductId().equals(element.getAttribute(AttributeKeys.productId))) {
                product = element;
                payInfo.setChannelFid(element.getAttribute(AttributeKeys.marketId + channel.getChannelCode()));
            }
        }
        channel.getPayAdapter().pay(activity, payInfo, product, "cashier", new User(),
                (status, code, data) -> purchased(status == 1 ? 1 : 0, productData, data));
    }

    /** The outcome of a payment: 1 paid, 2 cancelled by the player, 0 failed or unpaid. */
    public void purchased(int code, ProductData productData, String msg) {
        YLog.i("[Yodo1PayHelper]", "purchased, code:" + code + " product:" + productData + " msg:" + msg);
    }
}
