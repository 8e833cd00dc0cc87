/*
 * Public-field holder for app identity, country, test flags and nested network and init
 * configuration.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasInitData {
    public String app_id;
    public String app_name;
    public String bundle_id;
    public String app_key;
    public String country;
    public Integer test_device;
    public Integer test_mode;
    public Yodo1MasNetworkConfig ad_network_config;
    public Yodo1MasInitConfig init_config;
}
