/*
 * Takes the user's auth token and submits a video reward claim for one ad network, then has the
 * fragment reload user data when the server accepts it. If the token reads "expired", it asks the
 * fragment's ApiClient to refresh it and passes itself to ExpiredTokenSuccessListener and
 * ExpiredTokenFailureListener. Those listeners reuse its fragment and network fields to retry the
 * claim or restart the app. Otherwise the claim goes out directly, and handleServerResponse shows
 * a server-busy toast on a null reply, an error flag or unparsable JSON.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnSuccessListener;

import android.widget.Toast;

import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

class RewardClaimCallback implements OnSuccessListener<String> {

    /**
     * Ad network code sent with the claim; the fragment passes 1, 3 or 4.
     */
    final int network;
    final VideoRewardsFragment fragment;

    RewardClaimCallback(VideoRewardsFragment fragment,int network){
        this.fragment = fragment;
        this.network = network;
    }

    /**
     * The token is passed in so the data reload after a successful claim uses the same one. A
     * missing "error" key throws JSONException and shows the same toast as an explicit error.
     */
    private void handleServerResponse(String token, String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("error")) {
                    //show error
                    Toasty.error(
                            fragment.context,
                            fragment.context.getResources().getString(R.string.server_busy_try_later),
                            Toast.LENGTH_SHORT,
                            true
                    ).show();
                } else {
                    fragment.requestServerData(token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toasty.error(
                        fragment.context,
                        fragment.context.getResources().getString(R.string.server_busy_try_later),
                        Toast.LENGTH_SHORT,
                        true
                ).show();
            }
        }
        else
        {
            //show error
            Toasty.error(
                    fragment.context,
                    fragment.context.getResources().getString(R.string.server_busy_try_later),
                    Toast.LENGTH_SHORT,
                    true
            ).show();
        }
    }

    @Override
    public void onSuccess(String token) {
        // Only the exact text "expired" triggers a refresh and a later retry through the
        // expired-token listeners; any other string is sent as the token. A null token would throw
        // here.
        if (token.contentEquals("expired")) {
            fragment.dataManager.refreshToken(
                    new ExpiredTokenSuccessListener(this),
                    new ExpiredTokenFailureListener(this)
            );
        } else {
            new ApiClient.VideoRewardTask(
                    token,
                    result -> handleServerResponse(token,result),
                    fragment.context,
                    network,
                    fragment.spinKitView
            ).execute();
        }
    }
}
