package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

// Stand-in for Fyber's OfferWallRequester: the offer wall is available at once, as an Intent that
// no screen answers.
public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester closeOnRedirect(boolean closeOnRedirect) {
        return this;
    }

    public void request(Context context) {
        callback.onAdAvailable(new Intent("com.fyber.OFFER_WALL"));
    }
}
