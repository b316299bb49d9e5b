/*
 * Finishes a social reward claim after an expired token was refreshed. The new token from the
 * completed task posts the owner's rewardType, and the reply is handled as in VideoRewardListener.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.widget.Toast;

import com.google.firebase.auth.GetTokenResult;
import com.utility.ApiClient;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

class VideoRewardRetryListener implements OnCompleteListener<GetTokenResult> {
    final VideoRewardListener owner;

    VideoRewardRetryListener(VideoRewardListener owner)
    {
        this.owner = owner;
    }

    /**
     * A false "error" field reloads user data with the refreshed token; a null reply, a true flag
     * or a JSON parsing failure shows "Try Later".
     */
    private void handleRewardRetry( Task<GetTokenResult> task, String response )
    {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                boolean error = objects.getBoolean("error");

                if (error) {
                    Toasty.error(owner.fragment.context,"Try Later",Toast.LENGTH_SHORT,true).show();
                }
                else {
                    owner.fragment.refreshUserData(task.getResult().getToken(), owner.fragment.offersLoader);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Toasty.error(owner.fragment.context,"Try Later",Toast.LENGTH_SHORT,true).show();
            }
        }
        else {
            Toasty.error(owner.fragment.context,"Try Later",Toast.LENGTH_SHORT,true).show();
        }
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        // getResult throws when the refresh task did not succeed, so the claim is sent only after
        // a successful refresh.
        new ApiClient.RewardTask(task.getResult().getToken(), response -> handleRewardRetry( task, response ), owner.fragment.context, owner.rewardType, owner.fragment.offersLoader).execute();
    }
}
