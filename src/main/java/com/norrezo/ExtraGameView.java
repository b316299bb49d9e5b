/*
 * Hosts a web game in a WebView, counts the seconds it stays in the foreground and, when the user
 * backs out, turns that count into a reward level and offers a point claim. onResume and onPause
 * start and stop a one-second CountDownTimer that increments elapsedTicks, which carries over
 * across pauses. onBackPressed reads that count through computeReward and shows either the reward
 * dialog or the no-points dialog, or just closes. Pressing proceed in the reward dialog hands off
 * to ServerCheckCallback, which gets a token, verifies the game with the server and calls
 * claimPoints back on this activity. saveUserData then stores the reply and closes, and each
 * dismissal of the reward dialog restarts timing.
 */
package com.norrezo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.model.GamesModel;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.NetworkConfig;
import com.utility.Prefs;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraGameView extends AppCompatActivity {

    /**
     * STARTED between startSession and stopSession or the timer's finish; the field starts as
     * null, which startSession treats like STOPPED.
     */
    private enum TimerState {STARTED, STOPPED}

    /**
     * Created in onCreate; ServerCheckCallback reads it directly to refresh the token.
     */
    ApiClient api;
    private WebView webView;
    private GamesModel game;
    /**
     * The game-session setting in minutes converted to seconds in onCreate, e.g. 2 becomes 120;
     * back must be pressed after more than this many ticks for any reward, and the timer runs five
     * times this long.
     */
    private long sessionLimit;
    /**
     * Reset to the configured base in showRewardDialog before the level bonus is applied, so
     * reopening the dialog does not compound the bonus.
     */
    private float points;
    private TimerState timerState;
    private CountDownTimer timer;
    private ProgressBar progressBar;
    /**
     * Seconds of foreground play, one per timer tick plus one on finish; never reset, so it
     * accumulates over every pause and resume of this activity.
     */
    private long elapsedTicks = 0;

    /**
     * Result of computeReward: level 0 to 5, with eligible true only for levels 1 to 5.
     */
    static public class RewardLevel {
        int level;
        boolean eligible;
        public RewardLevel(int level, boolean eligible) {
            this.level = level;
            this.eligible = eligible;
        }
    }

    /**
     * Maps elapsedTicks to a level in whole minutes, independent of sessionLimit: 60 to 119 ticks
     * is level 1, 120 to 179 level 2 and so on up to level 5 at 300 or more; for example 150 ticks
     * gives level 2. A stored check-in (JSON with a GMT day "time" and a "session" count) only
     * matters when its day is today, and then the level is 0 once session reaches the day limit.
     * Under 60 ticks, or when the check-in cannot be parsed, the result stays level 0, not
     * eligible.
     */
    private RewardLevel computeReward() {
        RewardLevel reward = new RewardLevel(0, false);
        if(ApiClient.getUser(this).getGame_checkin() != null) {
            String checkin = ApiClient.getUser(ExtraGameView.this).getGame_checkin();
            // Parsed before the try block, so a non-numeric setting throws NumberFormatException
            // out of this method instead of being caught below.
            int day_limit = Integer.parseInt(ApiClient.getSettings(ExtraGameView.this).getGame_total_session());
            JSONObject checkin_data = null;
            try {
                checkin_data = new JSONObject(checkin);
                String checkin_time = checkin_data.getString("time");
                int game_session = checkin_data.getInt("session");
                // Today's date as yyyy-MM-dd in GMT, the form the stored "time" is compared with.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
                String cDateTime = sdf.format(new Date());
                // The same-day branch is taken when the stored day is today's GMT day. Any other
                // value goes to the new-day branch.
                if (cDateTime.contentEquals(checkin_time)) {
                    if (game_session < day_limit) { // day limit not reached
                        // With fewer than 60 ticks none of these branches match and the initial
                        // level 0, not eligible, is kept.
                        if (elapsedTicks >= (1 * 60) && elapsedTicks < (2 * 60)) {
                            reward = new RewardLevel(1, true);
                        } else if (elapsedTicks >= (2 * 60) && elapsedTicks < (3 * 60)) {
                            reward = new RewardLevel(2, true);
                        } else if (elapsedTicks >= (3 * 60) && elapsedTicks < (4 * 60)) {
                            reward = new RewardLevel(3, true);
                        } else if (elapsedTicks >= (4 * 60) && elapsedTicks < (5 * 60)) {
                            reward = new RewardLevel(4, true);
                        } else if (elapsedTicks >= (5 * 60)) {
                            reward = new RewardLevel(5, true);
                        }
                    } else { // day limit reached
                        // Today's sessions have reached the day limit, so play time no longer
                        // matters.
                        reward = new RewardLevel(0, false);
                    }
                } else { // start new day
                    if (elapsedTicks < (1 * 60)) {
                        reward = new RewardLevel(0, false);
                    } else if (elapsedTicks >= (1 * 60) && elapsedTicks < (2 * 60)) {
                        reward = new RewardLevel(1, true);
                    } else if (elapsedTicks >= (2 * 60) && elapsedTicks < (3 * 60)) {
                        reward = new RewardLevel(2, true);
                    } else if (elapsedTicks >= (3 * 60) && elapsedTicks < (4 * 60)) {
                        reward = new RewardLevel(3, true);
                    } else if (elapsedTicks >= (4 * 60) && elapsedTicks < (5 * 60)) {
                        reward = new RewardLevel(4, true);
                    } else if (elapsedTicks >= (5 * 60)) {
                        reward = new RewardLevel(5, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No check-in stored: the same minute ladder applies with no day limit.
            if (elapsedTicks < (1 * 60)) {
                reward = new RewardLevel(0, false);
            } else if (elapsedTicks >= (1 * 60) && elapsedTicks < (2 * 60)) {
                reward = new RewardLevel(1, true);
            } else if (elapsedTicks >= (2 * 60) && elapsedTicks < (3 * 60)){
                reward = new RewardLevel(2, true);
            } else if (elapsedTicks >= (3 * 60) && elapsedTicks < (4 * 60)){
                reward = new RewardLevel(3, true);
            } else if (elapsedTicks >= (4 * 60) && elapsedTicks < (5 * 60)){
                reward = new RewardLevel(4, true);
            } else if (elapsedTicks >= (5 * 60)){
                reward = new RewardLevel(5, true);
            }
        }
        return reward;
    }


    /**
     * Starts the asynchronous verification chain; results arrive in ServerCheckCallback, which may
     * call claimPoints or close this activity.
     */
    private void verifyGame(String title, int level, Dialog dialog,
                            SpinKitView spinner, CardView card) {
        api.getToken(ExtraGameView.this, new ServerCheckCallback(
                ExtraGameView.this, dialog, spinner, card, title, level));
    }


    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void onProceedClicked( final CardView card,
                                   final int level,
                                   final Dialog dialog,
                                   final SpinKitView spinner,
                                   View view) {
        // Disabled so repeated taps cannot start parallel verifications; only a null server reply
        // re-enables it.
        card.setEnabled(false);
        String title = game.getTitle();
        verifyGame(title, level, dialog, spinner, card);
    }

    private void onExitClicked(final Dialog dialog, View view) {
        // Dismissing also fires onRewardDialogDismissed, which restarts the timer, alongside
        // finish.
        dialog.dismiss();
        finish();
    }

    /**
     * Runs on every dismissal of the reward dialog, whether by the close icon, exit or the
     * verification callbacks, resuming the timing that showRewardDialog stopped.
     */
    private void onRewardDialogDismissed(DialogInterface dialog) {
        startSession();
    }
    
    /**
     * Closes without any claim; the counted ticks go away with the activity.
     */
    private void onExitWithoutPointsClicked(final Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Stores only the "data" object of the claim response under "user_data" and then closes the
     * game. If parsing fails, nothing is saved, the user is told and the game closes.
     */
    private void saveUserData(String http_data ) {
        try {
            JSONObject data = new JSONObject(http_data);
            JSONObject request_data = data.getJSONObject("data");
            Prefs.putString(ExtraGameView.this, "user_data", request_data.toString());
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            Toasty.error(this, getResources().getString(R.string.try_later), Toast.LENGTH_SHORT, true).show();
            finish();
        }
    }


    /**
     * Pauses timing while the dialog is open and shows points scaled by level: level 1 is the
     * base, levels 2, 3 and 4 add 30, 60 and 90 percent, and any other level adds 120 percent.
     * With a base of 10, level 3 gives 10 + 10*60/100 = 16. The computed value is left in points,
     * and the proceed button passes only the level onward.
     */
    private void showRewardDialog(int level) {
        stopSession();
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_games_more_points);
        TextView description = dialog.findViewById(R.id.description_points_collected);
        float _points = NetworkConfig.getInstance(this).getGamePoints();
        Log.d("Level", ""+level);
        // Reset to the base so the bonus below is taken from the base and not from an earlier
        // dialog's total.
        points = _points;
        if (level == 1) {
            description.setText(String.format(getResources().getString(R.string.description_game_points_transfer),
                    _points));
            points = _points;
        } else if (level == 2) {
            int increment_percentage = 30;
            // Float arithmetic: with a base of 10 this gives 13.0.
            _points = points + (points * increment_percentage) / 100; // add the percentage increment
            description.setText(String.format(getResources().getString(R.string.description_game_points_transfer),
                    _points));

            points = _points; // overwrite default points with newly set points
        } else if (level == 3) {
            int increment_percentage = 60;
            _points = points + (points * increment_percentage) / 100; // add the percentage increment
            description.setText(String.format(getResources().getString(R.string.description_game_points_transfer),
                    _points));

            points = _points; // overwrite default points with newly set points
        } else if (level == 4) {
            int increment_percentage = 90;
            _points = points + (points * increment_percentage) / 100; // add the percentage increment
            description.setText(String.format(getResources().getString(R.string.description_game_points_transfer),
                    _points));

            points = _points; // overwrite default points with newly set points
        } else {
            // Reached by level 5 and by any level outside 1 to 4.
            int increment_percentage = 120;
            _points = points + (points * increment_percentage) / 100; // add the percentage increment
            description.setText(String.format(getResources().getString(R.string.description_game_points_transfer),
                    _points));

            points = _points; // overwrite default points with newly set points
        }

        ImageView buttonDismiss = dialog.findViewById(R.id.button_dismiss);
        final SpinKitView spinner = dialog.findViewById(R.id.spin_kit);
        final CardView button_proceed = dialog.findViewById(R.id.button_proceed);
        final CardView button_exit = dialog.findViewById(R.id.button_exit);

        // Closing with the icon only dismisses, which resumes timing through the dismiss listener.
        buttonDismiss.setOnClickListener(v -> dialog.dismiss());
        button_proceed.setOnClickListener(v -> onProceedClicked(button_proceed, level, dialog, spinner, v));
        button_exit.setOnClickListener(v -> onExitClicked(dialog, v));

        dialog.setOnDismissListener(dialogInterface -> onRewardDialogDismissed(dialogInterface));

        dialog.show();
    }

    /**
     * Shown when back is pressed before more than sessionLimit seconds have counted; the timer is
     * not stopped here, so keep and the close icon simply return to the running game.
     */
    private void showNoPointsDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_games_no_points);
        ImageView btnDismiss = dialog.findViewById(R.id.button_dismiss);
        final CardView btnKeep = dialog.findViewById(R.id.button_keep);
        final CardView btnExit = dialog.findViewById(R.id.button_exit);

        btnDismiss.setOnClickListener(v -> dialog.dismiss());

        btnKeep.setOnClickListener(v -> dialog.dismiss());

        btnExit.setOnClickListener(v -> onExitWithoutPointsClicked(dialog, v));

        dialog.show();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a one-second CountDownTimer whose full length is five times sessionLimit seconds. If
     * some play has already counted but less than that length, only the remainder runs:
     * sessionLimit 120 and 200 ticks give 600 - 200 = 400 seconds. At 0 ticks, or once the full
     * length is reached or passed, a full-length timer runs again, and its ticks keep adding to
     * elapsedTicks.
     */
    private void startTimer() {
        long gameTimeMillis = sessionLimit * 1000 * 5;
        long elapsedTimeMillis = elapsedTicks * 1000;
        if(elapsedTicks > 0 && elapsedTicks < ( sessionLimit*5 ) ) {
            timer = new CountDownTimer(gameTimeMillis - elapsedTimeMillis, 1000){ //adjust the milli seconds here
                @Override
                public void onFinish() {
                    // Finishing also counts one tick; the state becomes STOPPED so a later
                    // startSession skips cancelling.
                    ++elapsedTicks;
                    timerState = TimerState.STOPPED;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    ++elapsedTicks;
                    Log.d("CurrentSession", String.valueOf(elapsedTicks));
                }
            }.start();
        } else {
            timer = new CountDownTimer(gameTimeMillis, 1000){ //adjust the milli seconds here
                @Override
                public void onFinish() {
                    ++elapsedTicks;
                    timerState = TimerState.STOPPED;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    ++elapsedTicks;
                }
            }.start();
        }
    }

    /**
     * The field holds only the latest timer, so a timer still running is cancelled before the new
     * one starts. Callers pair this with stopSession.
     */
    private void startSession() {
        if (timerState == TimerState.STARTED) stopTimer();
        timerState = TimerState.STARTED;
        startTimer();
    }

    private void stopTimer() {
        // Needs startTimer to have run at least once, since timer stays null until then.
        timer.cancel();
    }

    private void stopSession() {
        timerState = TimerState.STOPPED;
        stopTimer();        
    }

    /**
     * Called by the verification callbacks once the server accepts the game; the claim sends the
     * same token and the stored user's firebase id, and its reply goes to saveUserData, which
     * closes the activity.
     */
    final void claimPoints(String token, SpinKitView spinner, Dialog dialog) {
            new ApiClient.ClaimPointsTask(token,
                    ApiClient.getUser(ExtraGameView.this).getFirebase_id(),  thisResponse -> {
                saveUserData(thisResponse);
            }, this, spinner).execute();
    }

    @Override
    public void onBackPressed() {
        // Needs strictly more than sessionLimit seconds; at exactly sessionLimit the no-points
        // dialog is shown. An eligible reward opens the claim dialog, and otherwise the activity
        // closes with no dialog.
        if (elapsedTicks > sessionLimit) {
            RewardLevel reward = computeReward();
            if (reward.eligible)
                showRewardDialog(reward.level);
            else
                finish();
        } else {
            showNoPointsDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity_webview);
        api = new ApiClient(this);

        Intent intent = getIntent();
        // The caller must put a serializable GamesModel under "intentData"; its URL is loaded at
        // the end of this method and its title is sent with verification.
        game = (GamesModel) intent.getSerializableExtra("intentData");
        points = NetworkConfig.getInstance(this).getGamePoints();
        // The setting is a minutes count held as a string; parseInt throws if it is not numeric.
        int time = Integer.parseInt(ApiClient.getSettings(this).getGame_session());
        sessionLimit = time * 60;
        webView = findViewById(R.id.baseweb_webview);
        progressBar = findViewById(R.id.progress_loading);

        webView.setWebViewClient(new GameWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webView.setSoundEffectsEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUserAgentString(WebSettings.getDefaultUserAgent(ExtraGameView.this));
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies and mixed-content mode are set only on API 21 and above, where
            // these calls exist.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded from file URLs may not read other file URLs or other origins, while
        // setAllowFileAccess below still allows file access in general.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebContentsDebuggingEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setAllowFileAccess(true);
        webView.setHapticFeedbackEnabled(false);

        webView.loadUrl(game.getUrl());
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes but still passes the item to super, whose return value is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView and stopping the session together keep background time from being
        // counted.
        webView.onPause();
        stopSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Also runs on first launch after onCreate, so timing begins as soon as the activity is
        // shown.
        startSession();
    }

    /**
     * Shows the loading bar during each page load and keeps navigation on the game host inside the
     * WebView.
     */
    private class GameWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // links outside the game host are handed to another app
            if (!request.getUrl().toString().startsWith("https://www.gamezop.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                // resolveActivity returns null when no installed app can open the link, and a
                // warning toast is shown instead.
                if (intent.resolveActivity(getPackageManager())!= null) {
                    view.getContext().startActivity(intent);
                } else {
                    Toasty.warning(ExtraGameView.this, getResources()
                            .getString(R.string.no_app_to_handle_request), Toast.LENGTH_SHORT).show();
                }
                // True in both cases, so the WebView never loads the outside link itself.
                return true;
            }

            Log.d("URL", String.valueOf(request.getUrl()));
            // False lets the WebView load game-host URLs in place.
            return false;
        }
    }

}
