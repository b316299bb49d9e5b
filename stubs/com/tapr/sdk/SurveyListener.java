package com.tapr.sdk;

// Stand-in for TapResearch's SurveyListener: the app passes none.
public interface SurveyListener {
}
