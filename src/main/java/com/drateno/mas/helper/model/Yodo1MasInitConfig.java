package com.drateno.mas.helper.model;

import java.util.List;

/**
 * The networks to start, with their app ids, and the Amazon app id the MAX network registers.
 */
public class Yodo1MasInitConfig {
    public List<Yodo1MasInitMediationAdapterInfo> mediation_list;
    public Yodo1MasInitMediationAdapterInfo amazon;
}
