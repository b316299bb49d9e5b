package com.inbrain.sdk.callback;

// Stand-in for InBrain's StartSurveysCallback.
public interface StartSurveysCallback {
    void onSuccess();

    void onFail(String message);
}
