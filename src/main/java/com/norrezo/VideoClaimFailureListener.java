/*
 * Restarts the app through the hosting MainPage when refreshing an expired token fails before a
 * video reward claim.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnFailureListener;

class VideoClaimFailureListener implements OnFailureListener {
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
