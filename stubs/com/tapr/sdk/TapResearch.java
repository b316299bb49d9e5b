package com.tapr.sdk;

import android.app.Application;

// Stand-in for TapResearch's TapResearch: a placement is ready once it is
// configured; its survey wall opens nothing.
public class TapResearch {
    private static final TapResearch instance = new TapResearch();
    private boolean configured;

    public static void configure(String apiToken, Application application) {
        instance.configured = true;
    }

    public static TapResearch getInstance() {
        return instance;
    }

    public void setUniqueUserIdentifier(String userIdentifier) {
    }

    public void initPlacement(String placementIdentifier, PlacementListener listener) {
        listener.onPlacementReady(new TRPlacement(configured ? 0 : -1)); // -1: not ready
    }

    /**
     * The listener is dropped, so no reward ever arrives; TapResearch calls it for completed
     * surveys.
     */
    public void setRewardListener(RewardListener listener) {
    }
}
