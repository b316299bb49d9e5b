/*
 * Receives the token obtained for a game check-in and drives the check-in request that follows. An
 * "expired" token is refreshed through ResponseCallback, which repeats the validation with the new
 * token; any other value is validated directly with ApiClient.ValidateTask. A successful
 * validation hands the token to GameView.submitCheckin. An error reply dismisses the points dialog
 * and closes the game, and a missing reply re-enables the proceed button so the user can retry.
 * The fields carry the dialog widgets, title and level across these asynchronous steps.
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

class CheckinCallback implements OnSuccessListener<String> {
    final GameView gameView;
    final Dialog dialog;
    final SpinKitView spinner;
    final CardView button;
    final String title;
    final int level;

    CheckinCallback(GameView gameView, Dialog dialog, SpinKitView spinKitView, CardView buttonProceed, String gameName, int level) {
        this.gameView = gameView;
        this.dialog = dialog;
        this.spinner = spinKitView;
        this.button = buttonProceed;
        this.title = gameName;
        this.level = level;
    }

    @Override
    public void onSuccess(String result) {
        if (result.contentEquals("expired")) {
            // When the refresh fails, the app's launch screen is started again with CLEAR_TOP and
            // this game screen is closed.
            gameView.apiClient.refreshToken(new ResponseCallback(this), error -> {
                gameView.startActivity(gameView.getPackageManager().getLaunchIntentForPackage(gameView.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                gameView.finish();
            });
        } else {
            ApiClient.ValidateTask task = new ApiClient.ValidateTask(result, response -> handleCheckinResponse(dialog, result, spinner, button, response), gameView, title, level, spinner);
            task.execute();
        }
    }

    /**
     * The spinner passed here is the one from the points dialog. A null response means no reply
     * came, and only then is the button enabled again after GameView.proceedWithGame disabled it.
     */
    private void handleCheckinResponse(Dialog dialog, String firebaseToken, SpinKitView spinKitView, CardView buttonProceed, String response) {
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response);
                boolean error = result.getBoolean("error");
                if (error) {
                    if (result.getString("data").contentEquals("out_of_sessions")) {
                        Toasty.error(gameView, gameView.getResources().getString(R.string.out_of_sessions), Toast.LENGTH_SHORT, true).show();
                    } else {
                        Toasty.error(gameView, gameView.getResources().getString(R.string.try_later), Toast.LENGTH_SHORT, true).show();
                    }
                    dialog.dismiss();
                    gameView.finish();
                } else {
                    gameView.submitCheckin(firebaseToken, spinKitView, dialog);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                gameView.finish();
            }
        } else {
            Toasty.error(gameView, gameView.getResources().getString(R.string.server_busy_try_later), Toast.LENGTH_SHORT, true).show();
            buttonProceed.setEnabled(true);
        }
    }

}
