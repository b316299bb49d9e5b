package com.tapr.sdk;

// Stand-in for TapResearch's TRReward: a reward for a completed survey (none, here).
public class TRReward {
    TRReward() {
    }
}
