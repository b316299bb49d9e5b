package com.norrezo;

import a1.c.a.b.g.d;
import a1.c.a.b.g.i;

import com.google.firebase.auth.p_2;
import com.utility.ApiClient;

import d1.a.a.e;

import org.json.JSONException;
import org.json.JSONObject;

class VideoRewardRetryListener implements d<p_2> {
    final VideoRewardListener owner;

    VideoRewardRetryListener(VideoRewardListener owner)
    {
        this.owner = owner;
    }

    private void handleRewardRetry( i<p_2> task, String response )
    {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                boolean error = objects.getBoolean("error");

                if (error) {
                    e.c(owner.fragment.context,"Try Later",0,true).show();
                }
                else {
                    owner.fragment.refreshUserData(task.l().c(), owner.fragment.offersLoader);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                e.c(owner.fragment.context,"Try Later",0,true).show();
            }
        }
        else {
            e.c(owner.fragment.context,"Try Later",0,true).show();
        }
    }

    @Override
    public void a(i<p_2> task) {
        new ApiClient.RewardTask(task.l().c(), s -> handleRewardRetry( task, s ), owner.fragment.context, owner.rewardType, owner.fragment.offersLoader).execute();
    }
}
