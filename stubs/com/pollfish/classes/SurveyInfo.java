package com.pollfish.classes;

// Stand-in for Pollfish's SurveyInfo: a received survey.
public class SurveyInfo {
}
