/*
 * Handles the refuse button of the policy-change agreement dialog. It keeps every argument of that
 * dialog in final fields, closes the dialog, and shows a non-cancelable confirmation. That
 * confirmation's positive button, an ExitConfirmListener, reads these fields back to rebuild the
 * agreement. Refusing therefore never invokes the consent callback; the user is sent back to the
 * agreement.
 */
package com.drateno.android.sdk.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.view.CommonDialog;

class RefuseClickListener implements View.OnClickListener {

    /**
     * Package-visible, like the fields below, so ExitConfirmListener can read them; this
     * instance's showPolicyChangeAgreement reopens the agreement.
     */
    final UiHelper uiHelper;
    /**
     * The agreement dialog being refused; it is dismissed before the confirmation is created.
     */
    final Dialog dialog;
    final Context context;
    final int age;
    final int childAgeLimit;
    final String termsUrl;
    final String termsVersion;
    final String privacyUrl;
    final String privacyVersion;
    final String childPrivacyUrl;
    final String childPrivacyVersion;
    final Yodo1UserContentCallback callback;

    RefuseClickListener(UiHelper uiHelper, Dialog dialog, Context context, int age, int childAgeLimit,
                        String termsUrl, String termsVersion, String privacyUrl, String privacyVersion,
                        String childPrivacyUrl, String childPrivacyVersion, Yodo1UserContentCallback callback) {
        this.uiHelper = uiHelper;
        this.dialog = dialog;
        this.context = context;
        this.age = age;
        this.childAgeLimit = childAgeLimit;
        this.termsUrl = termsUrl;
        this.termsVersion = termsVersion;
        this.privacyUrl = privacyUrl;
        this.privacyVersion = privacyVersion;
        this.childPrivacyUrl = childPrivacyUrl;
        this.childPrivacyVersion = childPrivacyVersion;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final CommonDialog sureDialog = new CommonDialog(context);
        sureDialog.setMessage(RR.string(context, "drateno_string_privacyneed"));
        // Back presses and outside taps cannot close the confirmation, so the positive button is
        // the way out that is wired here.
        sureDialog.setCancelable(false);
        // The same sureDialog is passed in so the listener can dismiss it before reopening the
        // agreement.
        sureDialog.setPositiveButton(RR.string(context, "drateno_string_exit_yes"), new ExitConfirmListener(this, sureDialog));
        sureDialog.show();
    }
}
