/*
 * Completes the refresh of an expired token started by CheckinCallback and reruns the check-in
 * with the new token. onComplete reads the token from the task and starts ApiClient.ValidateTask
 * with the title, level, dialog and spinner held by the wrapped CheckinCallback. handleResponse
 * treats the reply the same way CheckinCallback does. An error reply shows a toast, dismisses the
 * dialog and closes the game, a success submits the check-in, and no reply re-enables the proceed
 * button.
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

class ResponseCallback implements OnCompleteListener<GetTokenResult> {
    /**
     * Source of the game screen and dialog widgets; this class keeps no state of its own.
     */
    final CheckinCallback checkinCallback;

    ResponseCallback(CheckinCallback checkinCallback) {
        this.checkinCallback = checkinCallback;
    }

    @Override
    public void onComplete(Task<GetTokenResult> task) {
        String firebaseToken = task.getResult().getToken();
        ApiClient.ValidateTask validateTask = new ApiClient.ValidateTask(firebaseToken, response -> handleResponse(checkinCallback.dialog, task, checkinCallback.spinner, checkinCallback.button, response), checkinCallback.gameView, checkinCallback.title, checkinCallback.level, checkinCallback.spinner);
        validateTask.execute();
    }

    private void handleResponse(Dialog dialog, Task<GetTokenResult> task, SpinKitView spinKitView, CardView buttonProceed, String response) {
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response);
                boolean error = result.getBoolean("error");
                if (error) {
                    if (result.getString("data").contentEquals("out_of_sessions")) {
                        Toasty.error(checkinCallback.gameView, checkinCallback.gameView.getResources().getString(R.string.out_of_sessions), Toast.LENGTH_SHORT, true).show();
                    } else {
                        Toasty.error(checkinCallback.gameView, checkinCallback.gameView.getResources().getString(R.string.try_later), Toast.LENGTH_SHORT, true).show();
                    }
                    dialog.dismiss();
                    checkinCallback.gameView.finish();
                } else {
                    // The token is read again from the completed task rather than passed along,
                    // giving the same value that was validated above.
                    String firebaseToken = task.getResult().getToken();
                    checkinCallback.gameView.submitCheckin(firebaseToken, spinKitView, dialog);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                checkinCallback.gameView.finish();
            }
        } else {
            Toasty.error(checkinCallback.gameView, checkinCallback.gameView.getResources().getString(R.string.server_busy_try_later), Toast.LENGTH_SHORT, true).show();
            // Re-enabling lets the user press proceed again, which starts a fresh token request.
            buttonProceed.setEnabled(true);
        }
    }

}
