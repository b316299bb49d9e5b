package com.tapr.sdk;

// Stand-in for TapResearch's TRPlacement.
public class TRPlacement {
    private final int placementCode;

    TRPlacement(int placementCode) {
        this.placementCode = placementCode;
    }

    public int getPlacementCode() {
        return placementCode;
    }

    public void showSurveyWall(SurveyListener listener) {
    }
}
