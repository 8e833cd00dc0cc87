/*
 * Public-field record of a network placement's code, price, price type and extra parameters.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkPlacement {
    public String network_code;
    public double price;
    public String price_type;
    public String extra_params;
}
