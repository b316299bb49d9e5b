/*
 * Robolectric tests of the main screen's timed features: the home video card's cooldown, the
 * native and web game screens with their play timers, reward dialogs and daily cap, the games
 * list, a failed session refresh during a game, and a survey wall. idle, tab and play drive the
 * main looper's clock, so minutes of play take no real time. Each test starts MainPage for its own
 * uid. Where a case needs server state, the test edits the record or catalogue through
 * ApiServer.get() before the app reads it.
 */
package com.norrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.RefusedUser;
import com.google.gson.JsonArray;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.Prefs;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SlipsTest extends AppHarness {

    /**
     * idleMainLooper moves the main looper's clock forward by the given seconds and runs what
     * falls due in that span; settle then follows.
     */
    static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle();
    }

    // Opens a tab of the bottom navigation.
    static MainPage tab(MainPage main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle(1);
        return main;
    }

    // Taps the first arcade game and plays it in GameView for the given seconds, then comes back.
    static ActivityController<GameView> play(MainPage main, int seconds) {
        ((RecyclerView) main.findViewById(R.id.listView_arcade)).getChildAt(0).performClick();
        // Robolectric records the intent MainPage started but does not launch it, so GameView is
        // built from that intent here; getNextStartedActivity also takes the intent off the queue.
        ActivityController<GameView> game = Robolectric.buildActivity(GameView.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        idle(5);
        // Five seconds pass with the game in front, then the given seconds pass while it is
        // paused. The controller is returned so callers can pause or resume again.
        game.pause();
        idle(seconds);
        game.resume();
        settle();
        return game;
    }

    @Test
    public void homeVideoCardCoolsDownAfterClaim() {
        MainPage main = startMain("v1");
        View cooldown = main.findViewById(R.id.progressLayout_chartboost);
        // The cooldown layer is hidden before the claim and must show once the claim dialog's
        // proceed button is tapped.
        assertEquals(View.GONE, cooldown.getVisibility());
        main.findViewById(R.id.layout_chartboost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_proceed).performClick();
        settle();
        assertEquals(View.VISIBLE, cooldown.getVisibility());
    }

    @Test
    public void gamePlayedPastTheDaysCapIsRefused() {
        MainPage main = startMain("g1");
        // The date is today's in UTC, the form the server's today() gives, so game_validate sees 5
        // sessions on the current day and compares them with the configured game_total_session. A
        // date in another zone could name a different day near midnight.
        ApiServer.get().user("g1").addProperty("game_checkin",
                "{\"time\":\"" + LocalDate.now(ZoneOffset.UTC) + "\",\"session\":5}");
        main.findViewById(R.id.button_reload).performClick(); // the app reads the user again
        idle(1);
        // Seventy seconds of play lead to a validation the server refuses, so the screen must show
        // the limit toast and finish.
        GameView game = play(tab(main, R.id.item_games), 70).get();
        assertEquals("Daily Game Play Limit Reached", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());

        // The same launch intent is pointed at ExtraGameView to check that the web screen also
        // closes on back after seventy seconds under the cap.
        Intent extra = new Intent(game.getIntent()).setClass(main, ExtraGameView.class);
        ExtraGameView web = Robolectric.buildActivity(ExtraGameView.class, extra).setup().get();
        idle(70);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    // GameView: keep playing closes its dialog, a return to a dialog opens no page behind it, and a
    // screen left before its page opened opens none.
    @Test
    public void gameScreenOpensNoPageBehindItsDialogsOrAfterLeaving() {
        MainPage main = tab(startMain("d1"), R.id.item_games);
        ActivityController<GameView> game = play(main, 30);
        ShadowActivity shadow = Shadows.shadowOf(game.get());
        while (shadow.getNextStartedActivity() != null) ;
        Dialog noPoints = ShadowDialog.getLatestDialog();
        // After thirty seconds of play the latest dialog is the no-points one, and keep playing
        // must close it.
        noPoints.findViewById(R.id.button_keep).performClick();
        assertFalse(noPoints.isShowing());
        shadow.getNextStartedActivity(); // the page again
        game.pause();
        // Forty more seconds in the background bring up the next dialog, held as morePoints.
        idle(40);
        game.resume();
        Dialog morePoints = ShadowDialog.getLatestDialog();
        // A pause and resume while that dialog shows, then six seconds, must start no page and
        // leave the same dialog showing as the latest.
        game.pause().resume();
        idle(6);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(morePoints.isShowing());
        assertEquals(morePoints, ShadowDialog.getLatestDialog());

        ((RecyclerView) main.findViewById(R.id.listView_arcade)).getChildAt(0).performClick();
        // A second game screen is torn down right after setup; six seconds later nothing new may
        // be recorded on the first screen's shadow.
        Robolectric.buildActivity(GameView.class, Shadows.shadowOf(main).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        idle(6);
        assertNull(shadow.getNextStartedActivity());
    }

    // ExtraGameView: a pause and resume under the reward dialog leaves one timer counting after it closes.
    @Test
    public void webGameCountsOnceAfterItsRewardDialog() {
        MainPage main = tab(startMain("w1"), R.id.item_games);
        ((RecyclerView) main.findViewById(R.id.listView_arcade)).getChildAt(0).performClick();
        Intent extra = new Intent(Shadows.shadowOf(main).getNextStartedActivity()).setClass(main, ExtraGameView.class);
        ActivityController<ExtraGameView> web = Robolectric.buildActivity(ExtraGameView.class, extra).setup();
        idle(70);
        web.get().onBackPressed();
        Dialog reward = ShadowDialog.getLatestDialog();
        // The pause and resume happen while the reward dialog is still open, before it is
        // dismissed.
        web.pause().resume();
        reward.findViewById(R.id.button_dismiss).performClick();
        idle(30); // 100 seconds in all: still level 1
        web.get().onBackPressed();
        // The second back press opens the collect dialog, and its text is compared whole.
        assertEquals("You earned 10.0 points in this game. Collect them now?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.description_points_collected)).getText().toString());
    }

    @Test
    public void categoryOfTwoGamesShowsTwo() {
        JsonArray games = ApiServer.get().catalogue().getAsJsonArray("games");
        // Index 3 is removed before index 2. Removing 2 first would move the old entry at 3 down
        // to 2, so remove(3) would hit a different entry. Both removals come before MainPage is
        // started.
        games.remove(3);
        games.remove(2);
        MainPage main = tab(startMain("c1"), R.id.item_games);
        assertEquals(Arrays.asList("Arcade 1", "Arcade 2"), texts(main.findViewById(R.id.listView_arcade)));
    }

    @Test
    public void failedRefreshDuringGameCheckinRelaunchesTheApp() throws Exception {
        GameView game = play(tab(startMain("r1"), R.id.item_games), 70).get();
        // The stored session expires at epoch second 1, long past, and its token "r1:1" is one the
        // server's uid() also treats as expired. The proceed tap must therefore refresh first, and
        // RefusedUser.refuse makes that refresh fail for r1.
        Prefs.putString(game, "session_data", "{\"token\":\"r1:1\",\"expirationTimestamp\":1}"); // expired
        RefusedUser.refuse("r1");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_proceed).performClick();
        settle();
        Intent next = Shadows.shadowOf(game).getNextStartedActivity();
        // The failed refresh must start SplashPage and finish the game screen.
        assertEquals(SplashPage.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void eighthSurveyOpensItsWall() {
        MainPage main = tab(startMain("s1"), R.id.item_surveys);
        main.findViewById(R.id.layout_survey_8).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // The data string is also the assertion message, so a failure prints the URI; the check
        // requires the user's uid s1 as the sid parameter.
        assertTrue(next.getDataString(), next.getDataString().startsWith("https://surveys.example/sayso?sid=s1"));
    }
}
