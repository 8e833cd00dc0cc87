/*
 * A mutable holder that passes one product's store fields, plus order details such as the order
 * id, payment time and expiry, between a pay adapter and its callbacks. coin, paytime,
 * priceDisplay, productDesc, autoRenewing and expiresTime have setters but no getters here.
 */
package com.drateno.sdk.adapter.entity;

/** One product as a store channel sells it (price, ids, kind) and its order. */
public class ChannelPayInfo {
    private String channelFid;
    private String currency;
    private String orderId;
    private String productId;
    private String productName;
    private double productPrice;
    /**
     * Holds the product kind as an int matching SkuType.val(): 1 for a consumable, 2 for an
     * auto-renewing subscription.
     */
    private int isRepeated;
    private boolean autoRenewing;
    private int coin;
    private long paytime;
    private String priceDisplay;
    private String productDesc;
    private long expiresTime;

    public String getChannelFid() {
        return channelFid;
    }

    public void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Returns that int kind rather than a boolean, so compare it with SkuType values.
     */
    public int isRepeated() {
        return isRepeated;
    }

    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * The setter name has a lower-case e, and callers must spell it exactly so.
     */
    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
