package com.applovin.sdk;

import android.content.Context;

// Stand-in for AppLovin's AppLovinSdk: nothing to set up; its ad service fills every load.
public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
