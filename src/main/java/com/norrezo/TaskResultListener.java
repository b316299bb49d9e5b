package com.norrezo;

import a1.c.a.b.g.d;
import a1.c.a.b.g.i;

import android.app.Dialog;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.p_2;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import d1.a.a.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to requestAuthToken when the check returns "expired". It repeats the verification using
 * the original callback's dialog, spinner, card, title and level.
 */
class TaskResultListener implements d<p_2> {
    final ServerCheckCallback owner;

    TaskResultListener(ServerCheckCallback callback) {
        owner = callback;
    }

    /**
     * Same outcomes as ServerCheckCallback.handleServerReply: a null reply allows a retry, while
     * an error or unparsable reply dismisses the dialog and finishes the activity.
     */
    private void handleClaimReply(Dialog dialog, i<p_2> task, final SpinKitView spinner,
                                  final CardView btnProceed, String claimResponse) {
        if (claimResponse != null) {
            try {
                JSONObject claimObject = new JSONObject(claimResponse);
                Boolean error = claimObject.getBoolean("error");
                if (!error) {
                    // The token is read from the same task again, so it matches the one used for
                    // verification.
                    p_2 result = task.l();
                    String token = result.c();
                    owner.activity.claimPoints(token, spinner, dialog);
                } else {
                    String sData = claimObject.getString("data");
                    if (sData.contentEquals("out_of_sessions")) {
                        e.c(owner.activity, owner.activity.getResources()
                                .getString(R.string.out_of_sessions), Toast.LENGTH_SHORT, true).show();
                    } else {
                        e.c(owner.activity, owner.activity.getResources()
                                .getString(R.string.try_later), Toast.LENGTH_SHORT, true).show();
                    }
                    dialog.dismiss();
                    owner.activity.finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                owner.activity.finish();
            }
        } else {
            e.c(owner.activity, owner.activity.getResources()
                    .getString(R.string.server_busy_try_later), Toast.LENGTH_SHORT, true).show();
            btnProceed.setEnabled(true);
        }
    }

    @Override
    public void a(i<p_2> task) {
        // The value from task.l().c() becomes the token for the repeated verification.
        p_2 _task = task.l();
        String mToken = _task.c();
        new ApiClient.VerifyGameTask(mToken, thisResponse -> {
            handleClaimReply(owner.dialog, task, owner.spinner, owner.card, thisResponse);
        }, owner.activity, owner.title, owner.level, owner.spinner).execute();
    }
}
