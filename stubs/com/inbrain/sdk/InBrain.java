package com.inbrain.sdk;

import android.content.Context;

import com.inbrain.sdk.callback.StartSurveysCallback;

// Stand-in for InBrain's InBrain: surveys start once it is set up, and open nothing.
public class InBrain {
    private static final InBrain instance = new InBrain();
    private boolean initialized;

    public static InBrain getInstance() {
        return instance;
    }

    public void setInBrain(Context context, String clientId, String clientSecret, boolean isS2S, String userId) {
        initialized = true;
    }

    public void showSurveys(Context context, StartSurveysCallback callback) {
        if (initialized)
            callback.onSuccess();
        else
            callback.onFail("InBrain is not set up");
    }
}
