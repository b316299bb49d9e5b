package com.vungle.warren;

// Stand-in for Vungle's AdConfig: the app passes none.
public class AdConfig {
}
