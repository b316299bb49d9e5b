package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAdService: a load succeeds at once.
public class AppLovinAdService {
    AppLovinAdService() {
    }

    /**
     * The listener runs before loadNextAd returns, where AppLovin calls back later, after a
     * network load.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.adReceived(new AppLovinAd() {
        });
    }
}
