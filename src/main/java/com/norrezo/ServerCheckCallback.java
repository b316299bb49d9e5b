/*
 * Receives the result of the token request started by ExtraGameView.verifyGame and drives server
 * verification of a played game. A value of "expired" triggers a token refresh handled by
 * TaskResultListener, and any other value is used as the token for a verify request carrying the
 * game title and reward level. A successful verification calls back into the activity's
 * claimPoints, while a refused one shows a message, dismisses the reward dialog and closes the
 * activity.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnSuccessListener;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what the reward dialog passed in so TaskResultListener can repeat the verification with
 * the same values after a refresh.
 */
class ServerCheckCallback implements OnSuccessListener<String> {
    final ExtraGameView activity;
    final Dialog dialog;
    final SpinKitView spinner;
    final CardView card;
    final String title;
    final int level;

    ServerCheckCallback(ExtraGameView gameView, Dialog dialog, SpinKitView spinner, CardView card, String title, int level) {
        activity = gameView;
        this.dialog = dialog;
        this.spinner = spinner;
        this.card = card;
        this.title = title;
        this.level = level;
    }

    /**
     * A null reply counts as a busy server: the user is told and the proceed button is enabled
     * again for another try, with the dialog left open. A JSON reply with error false goes on to
     * claimPoints using the token this check used. With error true, a message chosen by "data" is
     * shown and the activity closes. Unparsable JSON closes the activity with no message.
     */
    private void handleServerReply(Dialog dialog, String token, final SpinKitView spinner,
                                   final CardView btnProceed, String response) {
        if (response != null) {
            try {
                JSONObject game_response = new JSONObject(response);
                Boolean error = game_response.getBoolean("error");
                if (!error) {
                    activity.claimPoints(token, spinner, dialog);
                } else {
                    String sData = game_response.getString("data");
                    if (sData.contentEquals("out_of_sessions")) {
                        Toasty.error(activity, activity.getResources()
                                .getString(R.string.out_of_sessions), Toast.LENGTH_SHORT, true).show();
                    } else {
                        Toasty.error(activity, activity.getResources()
                                .getString(R.string.try_later), Toast.LENGTH_SHORT, true).show();
                    }
                    dialog.dismiss();
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                activity.finish();
            }
        } else {
            Toasty.error(activity, activity.getResources()
                    .getString(R.string.server_busy_try_later), Toast.LENGTH_SHORT, true).show();
            btnProceed.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(String data) {
        if (data.contentEquals("expired")) {
            activity.api.refreshToken(new TaskResultListener(this),
                new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // If the refresh fails, the app's launch activity is started with
                        // CLEAR_TOP and this activity closes.
                        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName())
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        activity.finish();
                    }
                });
        } else {
            new ApiClient.VerifyGameTask(data, thisResponse -> {
                handleServerReply(dialog, data, spinner, card, thisResponse);
            }, activity, title, level, spinner).execute();
        }
    }

}
