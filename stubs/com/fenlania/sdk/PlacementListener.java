package com.fenlania.sdk;

// Stand-in for TapResearch's PlacementListener.
public interface PlacementListener {
    void onPlacementReady(TRPlacement placement);
}
