package com.drateno.sdk.basic;

/** The attribute names of a catalogue product element (drateno_products.xml). */
public final class AttributeKeys {
    /** Followed by the channel code: the product's id in that store, e.g. fidGooglePlay. */
    public static final String marketId = "fid";
    public static final String productId = "productId";
    public static final String productName = "productName";
    public static final String productDesc = "productDesc";
    public static final String price = "productPrice";
    public static final String currency = "currency";
    /** The product's kind (SkuType value). */
    public static final String repeated = "isRepeated";
    public static final String coin = "coin";
    public static final String channelUserId = "channelUserId";
    /** The algorithm of the store's purchase signature. */
    public static final String signatureAlgorithm = "SHA1withRSA";

    private AttributeKeys() {
    }
}
