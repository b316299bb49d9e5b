/*
 * Receives the id token for a referral-code submission. The literal "expired" starts a token
 * refresh with retry and failure listeners; any other value submits the code at once.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.Dialog;

import com.github.ybq.android.spinkit.SpinKitView;

class EnterCodeListener implements OnSuccessListener<String> {

    final HomeFragment fragment;
    /**
     * The code as typed, kept here so the retry listener can resubmit it after a refresh.
     */
    final String code;
    final SpinKitView spinner;
    final Dialog dialog;

    EnterCodeListener( HomeFragment fragment, String code, SpinKitView spinner, Dialog dialog )
    {
        this.fragment = fragment;
        this.code = code;
        this.spinner = spinner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String token) {
            if (token.contentEquals("expired")) {
                fragment.apiClient.refreshToken( new EnterCodeRetryListener( this ), new EnterCodeFailureListener( this ) );
            } else {
                fragment.submitReferralCode(token, code, spinner, dialog);
            }
    }

}
