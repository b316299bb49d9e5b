package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAdSize.
public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
