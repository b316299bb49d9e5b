/*
 * Claims an ad-view reward for the fragment. It gets the id token, refreshes it first if the token
 * reads "expired", and then posts a RewardTask with rewardType. A reply whose error flag is false
 * reloads the user data; a null reply, a true flag or unparsable JSON shows "Try Later".
 */
package com.norrezo;

import com.google.android.gms.tasks.OnSuccessListener;

import android.widget.Toast;

import com.utility.ApiClient;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

class VideoClaimListener implements OnSuccessListener<String> {

    final HomeFragment fragment;
    /**
     * Reward type sent to the server; HomeFragment passes 3 after a completed Vungle ad and 4
     * after a verified AppLovin reward.
     */
    final int rewardType;

    VideoClaimListener( HomeFragment fragment, int rewardType )
    {
        this.fragment = fragment;
        this.rewardType = rewardType;
    }

    private void handleClaimResponse( String token, String response )
    {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                boolean error = objects.getBoolean("error");

                if (error) {
                    Toasty.error(fragment.context,"Try Later",Toast.LENGTH_SHORT,true).show();
                }
                else {
                    // The same token that made the claim is reused to reload user data, which
                    // recomputes the video cooldowns.
                    fragment.refreshUserData(token, fragment.offersLoader);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Toasty.error(fragment.context,"Try Later",Toast.LENGTH_SHORT,true).show();
            }
        }
        else {
            Toasty.error(fragment.context,"Try Later",Toast.LENGTH_SHORT,true).show();
        }
    }

    @Override
    public void onSuccess(String token) {
            if (token.contentEquals("expired")) {
                fragment.apiClient.refreshToken( new VideoClaimRetryListener( this ), new VideoClaimFailureListener( this ) );
            } else {
                new ApiClient.RewardTask(token, response -> handleClaimResponse( token, response ), fragment.context, rewardType, fragment.offersLoader).execute();
            }
    }

}
