package com.norrezo;

import a1.c.a.b.g.e;

class VideoRewardFailureListener implements e {
    final VideoRewardListener owner;

    VideoRewardFailureListener(VideoRewardListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onFailure(Exception e) {
        ((MainPage)owner.fragment.context).restartApp();
    }
}
