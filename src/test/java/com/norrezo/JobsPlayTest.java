/*
 * Robolectric tests that play the app's earning screens from end to end. They cover the game lists
 * and the ad shown before a game opens, the timed GameView and ExtraGameView with their no-points
 * and points dialogs, the survey walls, and reward redeeming with its field checks. Tests set
 * server config or user fields before startMain, move through the app with clicks, and compare the
 * points on the server with the app's own user. The helpers here find fragments, dialogs and
 * started intents so that each test can step through the screens in order.
 */
package com.norrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.model.GamesModel;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Games, both game screens, surveys and rewards, played through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class JobsPlayTest extends AppHarness {

    // The view of the app's fragment of the given type, after a tap on the bottom bar's item.
    static View page(MainPage main, int navItem, Class<?> type) {
        // The tap replaces the nav host's fragment, and settle lets it load its lists from the
        // server.
        main.findViewById(navItem).performClick();
        settle();
        // Searches every fragment the manager holds and returns the view of the first one of the
        // given type, or null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        return null;
    }

    // The screen that MainPage.showFragment put up.
    static Fragment shown(MainPage main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    static void tap(Dialog d, int id) {
        click(d.getWindow().getDecorView(), id);
    }

    static Dialog dialog() {
        // The most recent dialog Robolectric saw, so read it before the next dialog opens.
        return ShadowDialog.getLatestDialog();
    }

    // Taps a game on the games screen and returns the screen that it asked for.
    static Intent tapGame(MainPage main, View games, int list, int position) {
        RecyclerView row = games.findViewById(list);
        // position is a child index among the laid-out rows; it equals the adapter position only
        // while the list starts at its first row.
        row.getChildAt(position).performClick();
        settle();
        // Gives null if the tap started nothing, and reading the intent also removes it from the
        // shadow's queue.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void gamesShowSixRowsAdThenGameAndMore() {
        // Set on the server before startMain, so the app reads ad network 2 when it loads its
        // settings.
        ApiServer.get().config().addProperty("game_ad_network", "2");
        MainPage main = startMain("g6");
        View games = page(main, R.id.item_games, GamesFragment.class);
        List<String> seen = texts(games);
        // Each of the six category rows shows its first game.
        for (String t : new String[]{"Arcade 1", "Action 1", "Puzzle 1", "Strategy 1", "Sports 1", "Adventure 1"})
            assertTrue(t, seen.contains(t));
        // network 2 shows AdColony or AppLovin at random: tap until both have shown, each time the game opens
        Set<String> ads = new HashSet<>();
        // At most 40 taps; the loop stops as soon as both ad messages have been logged.
        for (int i = 0; i < 40 && ads.size() < 2; i++) {
            // Clearing the log first means only this tap's ad messages are read.
            ShadowLog.clear();
            Intent game = tapGame(main, games, R.id.listView_action, 1);
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GameAd"))
                if (l.msg.startsWith("Showing")) ads.add(l.msg);
            assertEquals(GameView.class.getName(), game.getComponent().getClassName());
            // Position 1 of the action row is its second game, passed as the serializable
            // intentData extra.
            assertEquals("Action 2", ((GamesModel) game.getSerializableExtra("intentData")).getTitle());
        }
        assertEquals(Set.of("Showing Adcolony Ad", "Showing Applovin Ad"), ads);
        click(games, R.id.button_more_puzzle);
        assertTrue(shown(main) instanceof GameCategoryFragment);
        // More opens the category screen, with the category's name as its intentData argument.
        assertEquals("puzzle & logic", shown(main).getArguments().getString("intentData"));
    }

    @Test
    public void gameViewNoPointsThenPointsClaimed() {
        MainPage main = startMain("g7");
        View games = page(main, R.id.item_games, GamesFragment.class);
        // first game: back after 20 s gives the no-points dialog; leave closes the game
        ActivityController<GameView> c = play(main, games);
        // Pausing and advancing the looper 20 s stands for time spent on the game's page; the
        // dialog after resume depends on that time.
        c.pause();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        c.resume();
        // After 20 s only the no-points dialog, with its keep-playing button, appears.
        assertNotNull(dialog().findViewById(R.id.button_keep));
        tap(dialog(), R.id.button_exit);
        assertTrue(c.get().isFinishing());
        // second game: keep playing, back after 150 s in all gives level 2: 10 + 30% points
        int before = points("g7");
        c = play(main, games);
        c.pause();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        c.resume();
        // Keep playing lets the clock run on: 20 s plus 130 s makes 150 s in all.
        tap(dialog(), R.id.button_keep);
        c.pause();
        ShadowLooper.idleMainLooper(130, TimeUnit.SECONDS);
        c.resume();
        TextView told = dialog().findViewById(R.id.description_points_collected);
        // Level 2 is worth the 10-point base plus 30%: 10 + 3 = 13, shown as 13.0.
        assertTrue(told.getText().toString(), told.getText().toString().contains("13.0"));
        tap(dialog(), R.id.button_proceed);
        assertEquals(before + 13, points("g7"));
        // The app's cached user must match the server, so the claim updated both.
        assertEquals(before + 13, ApiClient.getUser(c.get()).getPoints());
        assertTrue(c.get().isFinishing());
    }

    // Taps the first arcade game, builds its GameView and waits until it opened the game's page.
    private static ActivityController<GameView> play(MainPage main, View games) {
        ActivityController<GameView> c = Robolectric.buildActivity(GameView.class,
                tapGame(main, games, R.id.listView_arcade, 0)).setup();
        // Five seconds of looper time let GameView start the game's page.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent page = Shadows.shadowOf(c.get()).getNextStartedActivity();
        // The page address is the first arcade game's.
        assertEquals("https://example.com/games/arcade-1", page.getData().toString());
        return c;
    }

    @Test
    public void extraGameViewNoPointsThenRewardClaimed() {
        // game_network 1 sends games to ExtraGameView instead of GameView.
        ApiServer.get().config().addProperty("game_network", "1");
        MainPage main = startMain("g8");
        View games = page(main, R.id.item_games, GamesFragment.class);
        // Position 2 of the strategy row.
        Intent open = tapGame(main, games, R.id.listView_strategy, 2);
        assertEquals(ExtraGameView.class.getName(), open.getComponent().getClassName());
        int before = points("g8");
        ActivityController<ExtraGameView> c = Robolectric.buildActivity(ExtraGameView.class, open).setup();
        // Unlike GameView, this screen needs no pause and resume: back opens the dialog after the
        // looper has advanced.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        c.get().onBackPressed();
        tap(dialog(), R.id.button_keep);
        // Keep playing leaves the screen open.
        assertFalse(c.get().isFinishing());
        // Another 130 s makes 150 s, the same level as in GameView.
        ShadowLooper.idleMainLooper(130, TimeUnit.SECONDS);
        c.get().onBackPressed();
        TextView told = dialog().findViewById(R.id.description_points_collected);
        assertTrue(told.getText().toString(), told.getText().toString().contains("13.0"));
        tap(dialog(), R.id.button_proceed);
        assertEquals(before + 13, points("g8"));
        assertEquals(before + 13, ApiClient.getUser(c.get()).getPoints());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void surveyWallsOpenOrSayNotReadyAndOfflineDialog() {
        MainPage main = startMain("s9");
        View surveys = page(main, R.id.item_surveys, SurveysFragment.class);
        // the SDK walls (1, 3, 5, 7) show without a "no survey" message, the web walls open their page
        int toasts = ShadowToast.shownToastCount();
        // null marks an SDK wall that starts no activity; each other entry is the prefix its
        // started page must have, built with the user id.
        String[] pages = {null, "https://example.com/survey?uid=s9&subid=yuno", null,
                "https://surveys.example/adscend?sub1=s9", null,
                "https://surveys.example/wannads?apiKey=YOUR_WANNADS_API_KEY&userId=s9", null};
        int[] walls = {R.id.layout_survey_1, R.id.layout_survey_2, R.id.layout_survey_3, R.id.layout_survey_4,
                R.id.layout_survey_5, R.id.layout_survey_6, R.id.layout_survey_7};
        for (int i = 0; i < walls.length; i++) {
            click(surveys, walls[i]);
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            if (pages[i] == null) assertNull(next);
            else assertTrue(next.getDataString(), next.getDataString().startsWith(pages[i]));
        }
        // No wall showed a toast, so every wall was ready.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Clearing this MainPage field makes the first wall report that no survey is available.
        main.offerWallReady = false;
        click(surveys, R.id.layout_survey_1);
        assertEquals(main.getString(R.string.survey_no), ShadowToast.getTextOfLatestToast());
        // With no active network, a web wall shows the no-internet toast and a dialog with a
        // try-again button.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(surveys, R.id.layout_survey_4);
        assertEquals(main.getString(R.string.no_nternet), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog().findViewById(R.id.button_try));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void rewardsRedeemEachTypeWithChecksAndTooFewPoints() throws Exception {
        MainPage main = startMain("r10");
        // The points are set on the server, and the reload below makes the app fetch them.
        ApiServer.get().user("r10").addProperty("points", 400);
        click(main.getWindow().getDecorView(), R.id.button_reload);
        // One second of looper time plus settle lets the reload's call and its updates finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        click(main.getWindow().getDecorView(), R.id.layout_rewards_bottom);
        RecyclerView list = shown(main).getView().findViewById(R.id.dynamic_listview);
        assertEquals(8, list.getAdapter().getItemCount());
        // position of a 100-point item of each type, a mistake, then a good entry
        int[] items = {0, 2, 4, 6};
        // Each bad entry breaks one check: an empty address, an unfinished email, five digits
        // where the good entry has ten, and a one-digit game id; the last two share the
        // invalid-number message.
        String[][] bad = {{"", null}, {"me@", null}, {"12345", null}, {"player", "7"}};
        String[][] good = {{"me@example.com", null}, {"pay@example.com", null}, {"0123456789", null}, {"player", "77"}};
        int[] errors = {R.string.enter_details, R.string.invalid_email, R.string.invalid_mobile_number, R.string.invalid_mobile_number};
        for (int i = 0; i < 4; i++) {
            list.getChildAt(items[i]).performClick();
            Dialog redeem = dialog();
            EditText field = fill(redeem, bad[i]);
            tap(redeem, R.id.button_proceed);
            // The error sits on the field that fill returned, which is the game id for the fourth
            // type and the address for the others.
            assertEquals(main.getString(errors[i]), field.getError().toString());
            fill(redeem, good[i]);
            tap(redeem, R.id.button_proceed);
            assertFalse(redeem.isShowing());
            // Each good entry closes the dialog and costs 100 points, so 400 becomes 300, 200, 100
            // and then 0.
            assertEquals(300 - 100 * i, points("r10"));
        }
        // each recorded with the method of its type (newest first), the token being fresh
        String redeemed = ScreensTest.call("r10", "rewards_history");
        // The history lists redeems newest first, so the methods appear as 4, 3, 2, 1.
        assertTrue(redeemed, redeemed.matches(".*\"method\":\"4\".*\"method\":\"3\".*\"method\":\"2\".*\"method\":\"1\".*"));
        // 100 points against the 0 that the app holds now (the redeems' pushes told it): the earn-points dialog
        list.getChildAt(0).performClick();
        assertEquals(main.getString(R.string.insufficient_points),
                ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // That dialog offers a way to the games.
        assertNotNull(dialog().findViewById(R.id.button_games));
    }

    // Types the address (and game id) into the redeem dialog; returns the field that the check marks.
    private static EditText fill(Dialog redeem, String[] entry) {
        EditText address = redeem.findViewById(R.id.payment_address);
        address.setText(entry[0]);
        // Types without a game id leave the address as the field whose error is checked.
        if (entry[1] == null) return address;
        EditText gameId = redeem.findViewById(R.id.game_id);
        // The game id is the field checked for types that have one.
        gameId.setText(entry[1]);
        return gameId;
    }
}
