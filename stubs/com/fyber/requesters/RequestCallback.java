package com.fyber.requesters;

import android.content.Intent;

// Stand-in for Fyber's RequestCallback.
public interface RequestCallback {
    void onAdAvailable(Intent intent);

    void onRequestError(RequestError requestError);
}
