package com.norrezo;

import a1.c.a.b.g.d;
import a1.c.a.b.g.i;

import android.widget.Toast;

import com.google.firebase.auth.p_2;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import d1.a.a.e;

import org.json.JSONException;
import org.json.JSONObject;

class ExpiredTokenSuccessListener implements d<p_2> {

    final RewardClaimCallback rewardCallback;

    ExpiredTokenSuccessListener(RewardClaimCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }
    private void parseResponse(i<p_2> task, String response){
        if (response!=null)
        {
            try {
                JSONObject jsonObject= new JSONObject(response);
                if (jsonObject.getBoolean("error"))
                {
                    //show error
                    e.c(rewardCallback.fragment.context,rewardCallback.fragment.context.getResources().getString(R.string.server_busy_try_later),Toast.LENGTH_SHORT,true).show();
                }
                else
                {
                    rewardCallback.fragment.requestServerData(task.l().c());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                e.c(rewardCallback.fragment.context,rewardCallback.fragment.context.getResources().getString(R.string.server_busy_try_later),Toast.LENGTH_SHORT,true).show();
            }
        }
        else
        {
            //show error
            e.c(rewardCallback.fragment.context,rewardCallback.fragment.context.getResources().getString(R.string.server_busy_try_later),Toast.LENGTH_SHORT,true).show();
        }
    }

    @Override
    public void a(i<p_2> task) {
        new ApiClient.VideoRewardTask(
                task.l().c(),
                response -> parseResponse(task,response),
                rewardCallback.fragment.context,
                rewardCallback.network,
                rewardCallback.fragment.spinKitView
        ).execute();
    }
}
