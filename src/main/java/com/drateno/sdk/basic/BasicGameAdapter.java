package com.drateno.sdk.basic;

/** The basic game adapter the Google Play channel names; nothing creates it (no job uses it). */
public class BasicGameAdapter {
}
