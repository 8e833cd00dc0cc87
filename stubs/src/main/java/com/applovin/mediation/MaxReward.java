package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's reward (an ad service, not served here): the one reward a rewarded
 * ad grants; nothing here reads its label or amount.
 */
public class MaxReward {
}
