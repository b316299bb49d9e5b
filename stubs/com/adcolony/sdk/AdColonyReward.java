package com.adcolony.sdk;

// Stand-in for AdColony's AdColonyReward: a rewarded view.
public class AdColonyReward {
    AdColonyReward() {
    }
}
