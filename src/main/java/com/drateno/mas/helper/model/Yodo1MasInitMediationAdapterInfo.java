package com.drateno.mas.helper.model;

/**
 * What one network needs to start: its advert code (name) and the app id and key the network gave
 * this app.
 */
public class Yodo1MasInitMediationAdapterInfo {
    public String name;
    public String app_id;
    public String app_key;
}
