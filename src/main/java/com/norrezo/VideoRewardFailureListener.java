/*
 * Restarts the app through the hosting MainPage when refreshing an expired token fails before a
 * social reward claim.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnFailureListener;

class VideoRewardFailureListener implements OnFailureListener {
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
