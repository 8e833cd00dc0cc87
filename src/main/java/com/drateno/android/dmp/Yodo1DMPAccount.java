package com.drateno.android.dmp;

/**
 * A player's account as the analytics adapters hear of it.
 */
public interface Yodo1DMPAccount {
    String getAccountId();

    String getAccountType();

    int getLevel();
}
