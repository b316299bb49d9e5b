package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener: the app passes none.
public interface AppLovinAdVideoPlaybackListener {
}
