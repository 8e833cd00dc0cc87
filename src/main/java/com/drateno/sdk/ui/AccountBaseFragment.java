package com.drateno.sdk.ui;

import android.app.Activity;
import android.app.Fragment;

/** A page of the account screen. */
public abstract class AccountBaseFragment extends Fragment {
    protected Yodo1AccountActivity activity;
    protected Yodo1AccountActivity accountActivity;

    public void setAccountActivity(Yodo1AccountActivity activity) {
        this.activity = activity;
        this.accountActivity = activity;
    }

    /** Back was pressed while this page shows. */
    public abstract void handleBack(Activity activity);
}
