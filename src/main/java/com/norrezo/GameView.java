/*
 * Runs a timed play session for a game page opened in a browser tab and turns the time played into
 * a reward check-in. A resume with no session running schedules the page to open after five
 * seconds, and opening it starts a CountDownTimer that counts seconds into elapsedSeconds. When
 * the user returns during a running session, getCurrentSession maps the seconds and the stored
 * daily check-in to a level and a yes or no. A dialog then offers either the points for that level
 * or a return to the game. Accepting the points runs the check-in through CheckinCallback back
 * into submitCheckin, which stores the returned user data and closes the screen.
 */
package com.norrezo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.model.GamesModel;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.NetworkConfig;
import com.utility.Prefs;
import com.utility.WebviewFallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GameView extends AppCompatActivity {

    /**
     * Shared with CheckinCallback, which uses it to refresh an expired token.
     */
    ApiClient apiClient;
    /**
     * Last amount shown in the points dialog; set in onCreate and overwritten by showPointsDialog.
     */
    private float points;
    /**
     * Seconds counted by timer ticks; nothing resets it, so a resumed session keeps adding to the
     * same count.
     */
    private long elapsedSeconds = 0;
    /**
     * Session length in seconds, from the game session setting times 60; the timer runs for five
     * of these.
     */
    private long sessionLength;
    private CountDownTimer timer;
    /**
     * STARTED only between startSession and stopSession or the timer's finish; onResume uses it to
     * choose between judging the session and loading the game.
     */
    private PlayState state = PlayState.STOPPED;
    private GamesModel gameModel;
    // The points or no-points dialog last shown; while it is up, a resume leaves the game closed.
    private Dialog shownDialog;
    // Holds the delayed opening of the game page, so that leaving the screen can drop it.
    private final Handler handler = new Handler();

    // The level grows by one for each full minute played, up to 5.
    private SessionInfo getCurrentSession() {
        // (0, false) stays the result when no branch below replaces it, as when the day's session
        // cap is reached or the check-in JSON fails to parse.
        SessionInfo sessionInfo = new SessionInfo(0, false);
        if (ApiClient.getUser(this).getGame_checkin() != null) {
            String checkin = ApiClient.getUser(this).getGame_checkin();
            // maxSessions is the daily cap from settings, compared below with the day's count
            // stored under "session".
            int maxSessions = Integer.parseInt(ApiClient.getSettings(this).getGame_total_session());
            try {
                JSONObject json = new JSONObject(checkin);
                String date = json.getString("time");
                int existingSession = json.getInt("session");
                // The stored "time" is the GMT day of the last sessions, so the cap below applies
                // when that day is today.
                SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                timeSdf.setTimeZone(TimeZone.getTimeZone("gmt"));
                String currentDate = timeSdf.format(new Date());
                if (currentDate.contentEquals(date)) {
                    if (existingSession < maxSessions) {
                        // Example: 150 elapsed seconds fall in the second band and give level 2;
                        // 300 or more always give level 5.
                        if (elapsedSeconds >= 60 && elapsedSeconds < 120) {
                            sessionInfo = new SessionInfo(1, true);
                        } else if (elapsedSeconds >= 120 && elapsedSeconds < 180) {
                            sessionInfo = new SessionInfo(2, true);
                        } else if (elapsedSeconds >= 180 && elapsedSeconds < 240) {
                            sessionInfo = new SessionInfo(3, true);
                        } else if (elapsedSeconds >= 240 && elapsedSeconds < 300) {
                            sessionInfo = new SessionInfo(4, true);
                        } else if (elapsedSeconds >= 300) {
                            sessionInfo = new SessionInfo(5, true);
                        }
                    } else {
                        sessionInfo = new SessionInfo(0, false);
                    }
                } else {
                    // When the stored day differs, play is allowed at any level, including 0
                    // under a minute.
                    if (elapsedSeconds < 60) {
                        sessionInfo = new SessionInfo(0, true);
                    } else if (elapsedSeconds >= 60 && elapsedSeconds < 120) {
                        sessionInfo = new SessionInfo(1, true);
                    } else if (elapsedSeconds >= 120 && elapsedSeconds < 180) {
                        sessionInfo = new SessionInfo(2, true);
                    } else if (elapsedSeconds >= 180 && elapsedSeconds < 240) {
                        sessionInfo = new SessionInfo(3, true);
                    } else if (elapsedSeconds >= 240 && elapsedSeconds < 300) {
                        sessionInfo = new SessionInfo(4, true);
                    } else if (elapsedSeconds >= 300) {
                        sessionInfo = new SessionInfo(5, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored check-in every duration is allowed, including level 0 under a minute.
            Log.d("CurrentSession", String.valueOf(elapsedSeconds));
            if (elapsedSeconds < 60) {
                sessionInfo = new SessionInfo(0, true);
            } else if (elapsedSeconds >= 60 && elapsedSeconds < 120) {
                sessionInfo = new SessionInfo(1, true);
            } else if (elapsedSeconds >= 120 && elapsedSeconds < 180) {
                sessionInfo = new SessionInfo(2, true);
            } else if (elapsedSeconds >= 180 && elapsedSeconds < 240) {
                sessionInfo = new SessionInfo(3, true);
            } else if (elapsedSeconds >= 240 && elapsedSeconds < 300) {
                sessionInfo = new SessionInfo(4, true);
            } else if (elapsedSeconds >= 300) {
                sessionInfo = new SessionInfo(5, true);
            }
        }
        return sessionInfo;
    }

    private void requestCheckin(String gameName, int level, Dialog dialog, SpinKitView spinKitView, CardView buttonProceed) {
        // The token arrives in CheckinCallback.onSuccess, which starts validation for this title
        // and level.
        apiClient.getToken(this, new CheckinCallback(this, dialog, spinKitView, buttonProceed, gameName, level));
    }

    private void proceedWithGame(CardView buttonProceed, int level, Dialog dialog, SpinKitView spinKitView, View v) {
        // Disabled so repeated taps cannot start more check-ins while one is in flight; only a
        // validation with no reply enables it again.
        buttonProceed.setEnabled(false);
        requestCheckin(gameModel.getTitle(), level, dialog, spinKitView, buttonProceed);
    }

    private void onExitClicked(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void onKeepClicked(Dialog dialog, View v) {
        dialog.dismiss();
        // The timer restarts from elapsedSeconds, so keeping on playing extends the same session
        // rather than starting a new one.
        startSession();
        openUrl(Uri.parse(gameModel.getUrl()));
    }

    private void onLeaveClicked(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private void startAndOpenUrl() {
        // The state becomes STARTED before the tab opens, so the next onResume judges the session
        // instead of loading the game again.
        startSession();
        openUrl(Uri.parse(gameModel.getUrl()));
    }

    private void saveUserData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Only the "data" object is stored; a reply without it is told and ends the game.
            Prefs.putString(this, "user_data", obj.getJSONObject("data").toString());
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            es.dmoral.toasty.Toasty.error(this, getResources().getString(R.string.try_later), Toast.LENGTH_SHORT, true).show();
            finish();
        }
    }

    private void showPointsDialog(int level) {
        // The timer is stopped first so the seconds shown and checked stay fixed while the dialog
        // is up.
        stopSession();
        Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_games_more_points);
        TextView pointsCollected = dialog.findViewById(R.id.description_points_collected);
        Log.d("Level", level+"");
        float pointsRate = NetworkConfig.getInstance(this).getGamePoints();
        // Level 1 keeps the base rate and each higher level adds 30 percent of it; with a rate of
        // 10, level 3 gives 10 + 600 / 100 = 16.
        points = pointsRate;
        if (level == 1) {
            pointsCollected.setText(String.format(getResources().getString(R.string.description_game_points_transfer), points));
        } else if (level == 2) {
            points = pointsRate + ((30 * pointsRate) / 100);
            pointsCollected.setText(String.format(getResources().getString(R.string.description_game_points_transfer), points));
        } else if (level == 3) {
            points = pointsRate + ((60 * pointsRate) / 100);
            pointsCollected.setText(String.format(getResources().getString(R.string.description_game_points_transfer), points));
        } else if (level == 4) {
            points = pointsRate + ((90 * pointsRate) / 100);
            pointsCollected.setText(String.format(getResources().getString(R.string.description_game_points_transfer), points));
        } else {
            points = pointsRate + ((120 * pointsRate) / 100);
            pointsCollected.setText(String.format(getResources().getString(R.string.description_game_points_transfer), points));
        }
        ImageView buttonDismiss = dialog.findViewById(R.id.button_dismiss);
        SpinKitView spinKitView = dialog.findViewById(R.id.spin_kit);
        CardView buttonProceed = dialog.findViewById(R.id.button_proceed);
        CardView buttonExit = dialog.findViewById(R.id.button_exit);
        buttonDismiss.setVisibility(View.GONE);
        // Proceeding starts the check-in for this level; the dialog stays up until that chain
        // dismisses it or the screen closes.
        buttonProceed.setOnClickListener((View v) -> proceedWithGame(buttonProceed, level, dialog, spinKitView, v));
        buttonExit.setOnClickListener((View v) -> onExitClicked(dialog, v));
        // Not cancelable, so the user must pick a button; back is also ignored by onBackPressed.
        dialog.setCancelable(false);
        dialog.show();
        shownDialog = dialog;
    }

    private void showNoPointsDialog() {
        stopSession();
        Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_games_no_points);
        ImageView buttonDismiss = dialog.findViewById(R.id.button_dismiss);
        CardView buttonKeep = dialog.findViewById(R.id.button_keep);
        CardView buttonLeave = dialog.findViewById(R.id.button_exit);
        buttonDismiss.setVisibility(View.GONE);
        buttonKeep.setOnClickListener((View v) -> onKeepClicked(dialog, v));
        buttonLeave.setOnClickListener((View v) -> onLeaveClicked(dialog, v));
        dialog.setCancelable(false);
        dialog.show();
        shownDialog = dialog;
    }

    // Counts played seconds; a resumed session continues from the seconds already played.
    private void startTimer() {
        // The timer lasts five session lengths; e.g. a sessionLength of 120 gives 600000 ms, and
        // after 90 elapsed seconds a restart counts down 510000 ms.
        long time = sessionLength * 1000L * 5;
        long startTime = elapsedSeconds * 1000L;
        // When nothing has been played yet, or the played time already reaches the full duration,
        // the timer runs the full length again.
        if (elapsedSeconds > 0L && elapsedSeconds < sessionLength * 5) {
            timer = new CountDownTimer(time - startTime, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    elapsedSeconds++;
                    Log.d("CurrentSession", String.valueOf(elapsedSeconds));
                }

                @Override
                public void onFinish() {
                    // onFinish adds one more second and marks the session STOPPED, so a later
                    // onResume loads the game again instead of showing a dialog.
                    elapsedSeconds++;
                    state = PlayState.STOPPED;
                }
            }.start();
        } else {
            timer = new CountDownTimer(time, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    elapsedSeconds++;
                }

                @Override
                public void onFinish() {
                    elapsedSeconds++;
                    state = PlayState.STOPPED;
                }
            }.start();
        }
    }

    private void loadGameData() {
        gameModel = (GamesModel) getIntent().getSerializableExtra("intentData");
        handler.postDelayed(this::startAndOpenUrl, 5000L);
    }

    private void startSession() {
        state = PlayState.STARTED;
        startTimer();
    }

    private void cancelTimer() {
        // timer is null until the first session starts, as when onDestroy runs before any page has
        // opened.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void stopSession() {
        state = PlayState.STOPPED;
        cancelTimer();
    }

    final void submitCheckin(String firebaseToken, SpinKitView spinKitView, Dialog dialog) {
        // The check-in result goes to saveUserData, which stores the returned user data and closes
        // the screen.
        ApiClient.SubmitTask task = new ApiClient.SubmitTask(firebaseToken, ApiClient.getUser(this).getFirebase_id(), result -> saveUserData(result), this, spinKitView);
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_game);
        apiClient = new ApiClient(this);
        // The initial points use the base rate; showPointsDialog recomputes them for each level.
        points = NetworkConfig.getInstance(this).getGamePoints();
        // The setting is parsed as a whole number and multiplied by 60, e.g. "2" gives 120.
        sessionLength = Integer.parseInt(ApiClient.getSettings(this).getGame_session()) * 60;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no ticks run after the screen is gone.
        stopSession();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A page not yet opened is scheduled again by onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the return from the browser tab the session is judged: more than sessionLength
        // seconds earns points at the current level, and anything less only offers to keep
        // playing.
        if (state == PlayState.STARTED) {
            // Both calls here read the same elapsedSeconds, since the timer's ticks arrive on the
            // main thread and cannot interleave with this method.
            if (getCurrentSession().allowed) {
                if (elapsedSeconds > sessionLength) {
                    // SessionInfo.level runs 0 to 5 and is not a point amount.
                    showPointsDialog(getCurrentSession().level);
                } else {
                    showNoPointsDialog();
                }
            } else {
                es.dmoral.toasty.Toasty.warning(this, "Daily Game Play Limit Reached", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (shownDialog == null || !shownDialog.isShowing()) {
            // A resume while STOPPED, with no dialog up, loads the game and schedules the page to
            // open again.
            loadGameData();
        }
    }

    public void openUrl(Uri uri) {
        try {
            // Opens the page in a Custom Tab through CustomTabHelper with WebviewFallback. If
            // building or opening throws, a plain ACTION_VIEW intent is tried, and a toast appears
            // when no app can handle it.
            androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
            builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
            builder.setSecondaryToolbarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorStatusBar));
            builder.setShowTitle(true);
            builder.addDefaultShareMenuItem();
            builder.setStartAnimations(this, R.anim.push_right_in, R.anim.push_right_out);
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            CustomTabHelper.openCustomTab(this, builder.build(), uri, new WebviewFallback());
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_app_to_handle_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back does nothing, so the screen closes only through the dialogs, the home menu item, a
     * refused session or the check-in chain.
     */
    @Override
    public void onBackPressed() {

    }

    private enum PlayState {
        STARTED, STOPPED
    }

    /**
     * Result of getCurrentSession: a level of 0 to 5 from the minutes played, and whether a points
     * or keep-playing dialog may be shown at all.
     */
    public static class SessionInfo {
        int level;
        boolean allowed;

        public SessionInfo(int level, boolean allowed) {
            this.level = level;
            this.allowed = allowed;
        }
    }

}
