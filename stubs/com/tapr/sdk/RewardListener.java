package com.tapr.sdk;

// Stand-in for TapResearch's RewardListener.
public interface RewardListener {
    void onDidReceiveReward(TRReward reward);
}
