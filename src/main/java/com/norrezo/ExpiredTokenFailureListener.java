/*
 * Restarts the app through the hosting MainPage activity when refreshing an expired token fails
 * during a reward claim, so it assumes the fragment's context is a MainPage.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnFailureListener;

class ExpiredTokenFailureListener implements OnFailureListener {

    final RewardClaimCallback rewardCallback;

    ExpiredTokenFailureListener(RewardClaimCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void onFailure(Exception exception) {
        ((MainPage)rewardCallback.fragment.context).restartApp();
    }
}
