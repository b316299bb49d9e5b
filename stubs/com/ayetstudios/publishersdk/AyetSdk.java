package com.ayetstudios.publishersdk;

import android.app.Application;

// Stand-in for AyeT Studios' AyetSdk: ready once initialised; the offer wall opens nothing.
public class AyetSdk {
    private static boolean initialized;

    public static void init(Application application, String userId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void showOfferwall(Application application, String adSlot) {
    }
}
