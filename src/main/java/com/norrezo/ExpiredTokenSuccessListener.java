/*
 * Retries a video reward claim once a refreshed token arrives, then reloads the user's data if the
 * server accepts it. onComplete sends the claim through ApiClient.VideoRewardTask, using the
 * network code and spinner from the shared RewardClaimCallback. parseResponse then handles the
 * reply: a null body, a true error flag or unparsable JSON shows a server-busy toast. Otherwise
 * the fragment requests fresh server data with the same refreshed token.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.widget.Toast;

import com.google.firebase.auth.GetTokenResult;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

class ExpiredTokenSuccessListener implements OnCompleteListener<GetTokenResult> {

    final RewardClaimCallback rewardCallback;

    ExpiredTokenSuccessListener(RewardClaimCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }
    /**
     * The task is passed in so the same refreshed token can be reused for the follow-up data
     * request. A reply without an "error" key makes getBoolean throw JSONException, which also
     * ends in the toast.
     */
    private void parseResponse(Task<GetTokenResult> task, String response){
        if (response!=null)
        {
            try {
                JSONObject jsonObject= new JSONObject(response);
                if (jsonObject.getBoolean("error"))
                {
                    //show error
                    Toasty.error(rewardCallback.fragment.context,rewardCallback.fragment.context.getResources().getString(R.string.server_busy_try_later),Toast.LENGTH_SHORT,true).show();
                }
                else
                {
                    rewardCallback.fragment.requestServerData(task.getResult().getToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toasty.error(rewardCallback.fragment.context,rewardCallback.fragment.context.getResources().getString(R.string.server_busy_try_later),Toast.LENGTH_SHORT,true).show();
            }
        }
        else
        {
            //show error
            Toasty.error(rewardCallback.fragment.context,rewardCallback.fragment.context.getResources().getString(R.string.server_busy_try_later),Toast.LENGTH_SHORT,true).show();
        }
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        // task.getResult() is read directly, so this path relies on the refresh task having
        // completed successfully.
        new ApiClient.VideoRewardTask(
                task.getResult().getToken(),
                response -> parseResponse(task,response),
                rewardCallback.fragment.context,
                rewardCallback.network,
                rewardCallback.fragment.spinKitView
        ).execute();
    }
}
