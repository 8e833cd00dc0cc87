/*
 * Closes the exit confirmation shown after a refusal and reopens the policy-change agreement, so
 * this path never ends the consent flow.
 */
package com.drateno.android.sdk.helper;

import android.view.View;

import com.drateno.android.sdk.view.CommonDialog;

class ExitConfirmListener implements View.OnClickListener {

    final RefuseClickListener refuseListener;
    final CommonDialog confirmDialog;

    ExitConfirmListener(RefuseClickListener refuseListener, CommonDialog confirmDialog) {
        this.refuseListener = refuseListener;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        confirmDialog.dismiss();
        // Every argument is read from the refusing listener's fields, so the reopened agreement
        // carries the same age, versions, URLs and callback as the refused one.
        refuseListener.uiHelper.showPolicyChangeAgreement(refuseListener.context, refuseListener.age, refuseListener.childAgeLimit,
                refuseListener.termsUrl, refuseListener.termsVersion, refuseListener.privacyUrl, refuseListener.privacyVersion,
                refuseListener.childPrivacyUrl, refuseListener.childPrivacyVersion, refuseListener.callback);
    }
}
