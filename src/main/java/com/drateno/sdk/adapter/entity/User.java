package com.drateno.sdk.adapter.entity;

/** The channel's signed-in player; the Google Play channel pays without one. */
public class User {
}
