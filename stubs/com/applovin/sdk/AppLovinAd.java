package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAd: a loaded ad.
public interface AppLovinAd {
}
