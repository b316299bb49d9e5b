package com.norrezo;

import a1.c.a.b.g.e;

class ExpiredTokenFailureListener implements e {

    final RewardClaimCallback rewardCallback;

    ExpiredTokenFailureListener(RewardClaimCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void onFailure(Exception exception) {
        ((MainPage)rewardCallback.fragment.context).restartApp();
    }
}
