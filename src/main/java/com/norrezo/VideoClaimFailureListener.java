package com.norrezo;

import a1.c.a.b.g.e;

class VideoClaimFailureListener implements e {
    final VideoClaimListener owner;

    VideoClaimFailureListener(VideoClaimListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onFailure(Exception e) {
        ((MainPage)owner.fragment.context).restartApp();
    }
}
