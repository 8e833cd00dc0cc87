package com.drateno.sdk.basic;

/** The account adapter the Google Play channel names; nothing creates it (no job signs in through the store). */
public class AccountBasicAdapter {
}
