/*
 * First step of a balance reload. A token of "expired" starts a refresh whose retry and failure
 * listeners share this object's fields; any other token fetches the balance straight away.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnSuccessListener;

import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;

/** Access the fetched id token. */
class TokenSuccessListener implements OnSuccessListener<String> {

    final HomeFragment fragment;
    final SpinKitView spinner;
    /**
     * The reload button, passed on to the balance fetch together with the spinner.
     */
    final ImageView icon;

    TokenSuccessListener( HomeFragment fragment, SpinKitView spinner, ImageView icon )
    {
        this.fragment = fragment;
        this.spinner = spinner;
        this.icon = icon;
    }

    @Override
    public void onSuccess(String token) {
            if (token.contentEquals("expired")) {
                fragment.apiClient.refreshToken( new TokenRetryListener( this ), new TokenFailureListener( this ) );
            } else {
                fragment.fetchBalance(token, spinner, icon);
            }
    }

}
