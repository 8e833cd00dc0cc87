/*
 * Holds the three privacy flags as tri-state Boolean fields, where null means the game never set
 * them, plus the user's age, all in one process-wide instance. askOnce first copies a stored
 * dialog answer into any flag that is still unset. It then either runs next at once, or shows a
 * dialog whose confirm button stores the age and consent, overwrites both flags and only then runs
 * next. The boolean getters fold an unset flag into false, while the string getters report it as
 * "Unset".
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.mas.R;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.utils.Yodo1MasSPUtils;

/**
 * The user's privacy state (GDPR consent, COPPA age restriction, CCPA do-not-sell, age) and the
 * user privacy dialog that asks for the age and the consent. A value the game has not set is
 * unset, which the networks read as false.
 */
public class Yodo1MasPrivacy {
    private static final String KEY_USER_AGE = "DRATENO_USER_AGE";
    private static final String KEY_USER_CONSENT = "DRATENO_USER_CONSENT";
    /** Users under this age are age restricted (COPPA). */
    private static final int COPPA_AGE = 13;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation keeps that to a single instance across threads.
     */
    private static final class HelperHolder {
        static final Yodo1MasPrivacy instance = new Yodo1MasPrivacy();
    }

    public static Yodo1MasPrivacy getInstance() {
        return HelperHolder.instance;
    }

    /**
     * Null until setGDPR runs or apply fills it from a stored or fresh dialog answer.
     */
    private Boolean gdprUserConsent;
    private Boolean coppaAgeRestricted;
    private Boolean ccpaDoNotSell;
    /**
     * Stays 0 until a stored or answered age is applied; there is no public setter.
     */
    private int userAge;

    /**
     * A value set here before askOnce survives a stored answer applied at start, but a confirmed
     * dialog overwrites it.
     */
    void setGDPR(boolean consent) {
        gdprUserConsent = consent;
    }

    void setCOPPA(boolean ageRestricted) {
        coppaAgeRestricted = ageRestricted;
    }

    void setCCPA(boolean doNotSell) {
        ccpaDoNotSell = doNotSell;
    }

    boolean isGDPRUserConsent() {
        // Boolean.TRUE.equals avoids unboxing a null field, so an unset flag reads as false
        // instead of throwing.
        return Boolean.TRUE.equals(gdprUserConsent);
    }

    boolean isCOPPAAgeRestricted() {
        return Boolean.TRUE.equals(coppaAgeRestricted);
    }

    boolean isCCPADoNotSell() {
        return Boolean.TRUE.equals(ccpaDoNotSell);
    }

    int getUserAge() {
        return userAge;
    }

    public String getGDPRUserConsentString() {
        // Example: null gives "Unset", Boolean.TRUE gives "true".
        return gdprUserConsent == null ? "Unset" : String.valueOf(gdprUserConsent);
    }

    public String getCOPPAAgeRestrictedString() {
        return coppaAgeRestricted == null ? "Unset" : String.valueOf(coppaAgeRestricted);
    }

    public String getCCPADoNotSellString() {
        return ccpaDoNotSell == null ? "Unset" : String.valueOf(ccpaDoNotSell);
    }

    /**
     * With the build config's privacy dialog on, asks the user once (the answer is kept, and given
     * again at later starts to the values the game has not set), then runs next.
     */
    void askOnce(Activity activity, Yodo1MasAdBuildConfig config, Runnable next) {
        // A KEY_USER_AGE entry in this file marks a dialog already answered on some earlier run.
        SharedPreferences sp = activity.getSharedPreferences(Yodo1MasSPUtils.SP_NAME, Context.MODE_PRIVATE);
        if (sp.contains(KEY_USER_AGE)) {
            // answered=false, so the stored age and consent only fill flags the game left null; a
            // missing consent entry reads as false.
            apply(sp.getInt(KEY_USER_AGE, 0), sp.getBoolean(KEY_USER_CONSENT, false), false);
        }
        // Three cases skip the dialog: no config, dialog switched off, or an answer already
        // stored. In each of them next runs synchronously on this call.
        if (config == null || !config.isEnableUserPrivacyDialog() || sp.contains(KEY_USER_AGE)) {
            next.run();
            return;
        }
        // Without a colour config, a default-built one supplies the dialog's starting colours.
        Yodo1MasUserPrivacyConfig colors = config.getUserPrivacyConfig() != null
                ? config.getUserPrivacyConfig() : new Yodo1MasUserPrivacyConfig.Builder().build();
        View view = LayoutInflater.from(activity).inflate(R.layout.drateno_mas_privacy_dialog, null);
        TextView title = view.findViewById(R.id.drateno_mas_privacy_title);
        title.setBackgroundColor(colors.getTitleBackgroundColor());
        title.setTextColor(colors.getTitleTextColor());
        view.findViewById(R.id.drateno_mas_privacy_content).setBackgroundColor(colors.getContentBackgroundColor());
        ((TextView) view.findViewById(R.id.drateno_mas_privacy_message)).setTextColor(colors.getContentTextColor());
        EditText age = view.findViewById(R.id.drateno_mas_privacy_age);
        age.setTextColor(colors.getContentTextColor());
        CheckBox consent = view.findViewById(R.id.drateno_mas_privacy_consent);
        consent.setTextColor(colors.getContentTextColor());
        // link hides either text when its URL is null or empty.
        link(view.findViewById(R.id.drateno_mas_privacy_agreement), config.getUserAgreementUrl());
        link(view.findViewById(R.id.drateno_mas_privacy_policy), config.getPrivacyPolicyUrl());
        Button confirm = view.findViewById(R.id.drateno_mas_privacy_confirm);
        confirm.setBackgroundColor(colors.getButtonBackgroundColor());
        confirm.setTextColor(colors.getButtonTextColor());

        // Not cancelable, so back or outside taps cannot close it. Confirm is the only path here
        // that dismisses it and runs next.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
        confirm.setOnClickListener(v -> {
            String text = age.getText().toString().trim();
            // Accepts one to three digits after trimming, e.g. "7", "45" or "120", and rejects "",
            // "-3", "1000" and "12a". This also guarantees that parseInt below cannot throw.
            if (!text.matches("\\d{1,3}")) {
                age.setError(activity.getString(R.string.drateno_mas_privacy_age_error));
                return;
            }
            // Stored before the flags change, so a later start finds KEY_USER_AGE and skips the
            // dialog.
            sp.edit().putInt(KEY_USER_AGE, Integer.parseInt(text)).putBoolean(KEY_USER_CONSENT, consent.isChecked()).apply();
            // answered=true replaces even game-set flags. Example: "12" sets COPPA restricted,
            // "13" does not.
            apply(Integer.parseInt(text), consent.isChecked(), true);
            dialog.dismiss();
            next.run();
        });
    }

    private void apply(int age, boolean consent, boolean answered) {
        userAge = age;
        // age < 13: 12 gives true and 13 gives false; a stored age of 0 also counts as restricted.
        if (answered || coppaAgeRestricted == null) coppaAgeRestricted = age < COPPA_AGE;
        if (answered || gdprUserConsent == null) gdprUserConsent = consent;
    }

    private static void link(TextView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        // Tapping opens the URL with a generic ACTION_VIEW intent started from the view's own
        // context.
        view.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
