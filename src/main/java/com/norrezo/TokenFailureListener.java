/*
 * Restarts the app through the hosting MainPage when refreshing an expired token fails during a
 * balance reload.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnFailureListener;

//** Handle failure */
class TokenFailureListener implements OnFailureListener {
    final TokenSuccessListener owner;

    TokenFailureListener(TokenSuccessListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        ((MainPage)owner.fragment.context).restartApp();
    }
}
