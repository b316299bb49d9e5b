package com.norrezo;

import a1.c.a.b.g.f;

import com.utility.ApiClient;

import d1.a.a.e;

import org.json.JSONException;
import org.json.JSONObject;

class VideoClaimListener implements f<String> {

    final HomeFragment fragment;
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
                    e.c(fragment.context,"Try Later",0,true).show();
                }
                else {
                    fragment.refreshUserData(token, fragment.offersLoader);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                e.c(fragment.context,"Try Later",0,true).show();
            }
        }
        else {
            e.c(fragment.context,"Try Later",0,true).show();
        }
    }

    @Override
    public void onSuccess(String token) {
            if (token.contentEquals("expired")) {
                fragment.apiClient.refreshToken( new VideoClaimRetryListener( this ), new VideoClaimFailureListener( this ) );
            } else {
                new ApiClient.RewardTask(token, s -> handleClaimResponse( token, s ), fragment.context, rewardType, fragment.offersLoader).execute();
            }
    }

}
