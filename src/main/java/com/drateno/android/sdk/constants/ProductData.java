package com.drateno.android.sdk.constants;

import java.io.Serializable;

/** The product the game sells, by its id in the catalogue (drateno_products.xml). */
public class ProductData implements Serializable {
    private final String productId;

    public ProductData(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductData{productId=" + productId + "}";
    }
}
