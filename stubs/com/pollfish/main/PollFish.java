package com.pollfish.main;

import android.app.Activity;

import com.pollfish.classes.SurveyInfo;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;

// Stand-in for Pollfish's PollFish: a survey is received at once by an activity that listens;
// showing it opens nothing.
public class PollFish {
    public static void initWith(Activity activity, ParamsBuilder params) {
        if (activity instanceof PollfishReceivedSurveyListener)
            ((PollfishReceivedSurveyListener) activity).onPollfishSurveyReceived(new SurveyInfo());
    }

    public static void show() {
    }

    public static class ParamsBuilder {
        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder requestUUID(String requestUUID) {
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder rewardMode(boolean rewardMode) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
