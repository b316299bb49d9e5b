package com.vungle.warren;

import android.content.Context;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

// Stand-in for Vungle's Vungle: init and loads succeed at once; a played ad is watched to its end
// with its call-to-action tapped.
public class Vungle {
    private static boolean initialized;
    private static final Set<String> loaded = new LinkedHashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        loaded.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * Plays even a placement that was never loaded; Vungle reports onError for an ad that is not
     * loaded.
     */
    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, true);
    }

    public static Collection<String> getValidPlacements() {
        return loaded;
    }
}
