package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

// Stand-in for AppLovin's AppLovinInterstitialAd: makes the dialog that shows an interstitial.
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
