/*
 * Handles the refreshed token after an "expired" reply and runs the game verification again with
 * it. Its reply handling has the same outcomes as ServerCheckCallback's, except that the token for
 * claimPoints is read again from the completed task.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.Dialog;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.GetTokenResult;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to refreshToken when the check returns "expired". It repeats the verification using
 * the original callback's dialog, spinner, card, title and level.
 */
class TaskResultListener implements OnCompleteListener<GetTokenResult> {
    /**
     * Source of the activity, dialog, spinner, card, title and level used for the retry.
     */
    final ServerCheckCallback owner;

    TaskResultListener(ServerCheckCallback callback) {
        owner = callback;
    }

    /**
     * For a null reply, shows the busy message and enables the proceed button again. For error
     * false, claims with the refreshed token. For error true, shows a message chosen by "data",
     * then dismisses the dialog and closes the activity. For unparsable JSON, dismisses and closes
     * with no message.
     */
    private void handleClaimReply(Dialog dialog, Task<GetTokenResult> task, final SpinKitView spinner,
                                  final CardView btnProceed, String claimResponse) {
        if (claimResponse != null) {
            try {
                JSONObject claimObject = new JSONObject(claimResponse);
                Boolean error = claimObject.getBoolean("error");
                if (!error) {
                    String token = task.getResult().getToken();
                    owner.activity.claimPoints(token, spinner, dialog);
                } else {
                    String sData = claimObject.getString("data");
                    if (sData.contentEquals("out_of_sessions")) {
                        Toasty.error(owner.activity, owner.activity.getResources()
                                .getString(R.string.out_of_sessions), Toast.LENGTH_SHORT, true).show();
                    } else {
                        Toasty.error(owner.activity, owner.activity.getResources()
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
            Toasty.error(owner.activity, owner.activity.getResources()
                    .getString(R.string.server_busy_try_later), Toast.LENGTH_SHORT, true).show();
            btnProceed.setEnabled(true);
        }
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        // The value from task.getResult().getToken() becomes the token for the repeated verification.
        String token = task.getResult().getToken();
        // Repeats with the original title and level, so the server sees the level chosen when the
        // dialog opened, not a newer tick count.
        new ApiClient.VerifyGameTask(token, thisResponse -> {
            handleClaimReply(owner.dialog, task, owner.spinner, owner.card, thisResponse);
        }, owner.activity, owner.title, owner.level, owner.spinner).execute();
    }
}
