/*
 * Restarts the app through the hosting MainPage when refreshing an expired token fails during
 * referral code entry.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnFailureListener;

class EnterCodeFailureListener implements OnFailureListener {
    final EnterCodeListener owner;

    EnterCodeFailureListener(EnterCodeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        ((MainPage)owner.fragment.context).restartApp();
    }
}
