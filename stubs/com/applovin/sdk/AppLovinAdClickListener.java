package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAdClickListener: the app passes none.
public interface AppLovinAdClickListener {
}
