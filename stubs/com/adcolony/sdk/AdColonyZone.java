package com.adcolony.sdk;

// Stand-in for AdColony's AdColonyZone: a zone whose request went unfilled (never, here).
public class AdColonyZone {
    AdColonyZone() {
    }
}
