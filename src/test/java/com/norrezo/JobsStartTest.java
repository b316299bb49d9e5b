/*
 * Drives the app's start (splash, intro), MainPage, Home and an auction detail under Robolectric
 * against the local ApiServer, checking both what the views show and what the server stored for
 * the user. The static helpers build the splash, click and then settle so pending replies are
 * handled, read text views, reach the connectivity service and the next started intent, and lay
 * out a horizontal list so that its rows have views. Each test changes the server's config or user
 * records before starting an activity, because the activities read those values when they are
 * created. Network state and the default time zone are changed through shadows and set back within
 * the same test, before the next screen relies on them.
 */
package com.norrezo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.Prefs;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The start (splash, intro, main page), Home and an auction, played as a user would. */
@RunWith(RobolectricTestRunner.class)
public class JobsStartTest extends AppHarness {

    /**
     * setup() runs create, start and resume. The later settle lets the start-up requests finish,
     * so callers see the finished splash, and follow(a) can then reach whatever the splash
     * started.
     */
    static Activity splash() {
        Activity a = Robolectric.buildActivity(SplashPage.class).setup().get();
        settle();
        return a;
    }

    /**
     * Clicks and then settles, so that an assertion after a tap sees the state left by the click's
     * server replies and not the state before them.
     */
    static void tap(View v) {
        v.performClick();
        settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * This is the application's service rather than an activity's, so a network set through its
     * shadow also holds for activities built afterwards.
     */
    static ConnectivityManager net() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start. A
     * second call gives the start after it, or null if there is none.
     */
    static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /**
     * The class of the fragment now held in nav_host_fragment. This is how the tests tell which
     * screen a button reached.
     */
    static Class<?> top(MainPage m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getClass();
    }

    /**
     * Takes the first fragment in the manager as Home, so it depends on Home being added before
     * any other fragment.
     */
    static View home(MainPage m) {
        return m.getSupportFragmentManager().getFragments().get(0).getView();
    }

    // The item view of a horizontal list's row, laid out wide enough to hold every row.
    static View row(RecyclerView rv, int i) {
        // A width of 20000 gives every row of a horizontal list room on screen, for example all 8
        // offers. findViewHolderForAdapterPosition only returns holders for rows that are laid
        // out, so with a narrow width a later row would give null here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 20000, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    // A new user is registered with the device's push token and sees the five-slide intro once; Next pages, Done and Skip open MainPage.
    @Test
    public void splashRegistersNewUserThenIntroOnceThenMain() {
        // The sign-in comes before the splash so that registration sends this identity and display
        // name to the server.
        signIn("ann", "Ann");
        Activity s = splash();
        assertEquals("Ann", ApiServer.get().user("ann").get("name").getAsString());
        String fcm = ApiServer.get().user("ann").get("fcm").getAsString(); // the device's token, made at the app's start
        assertFalse(fcm.isEmpty());
        // The token saved in prefs under "gcmid" must be the same one that registration sent to
        // the server.
        assertEquals(Prefs.getString(s, "gcmid", ""), fcm);
        assertEquals("ann", ApiClient.getUser(s).getFirebase_id());
        assertNotNull(ApiClient.getSettings(s));
        Activity intro = follow(s);
        assertTrue(intro instanceof IntroActivity);
        // The splash finishes itself after it starts the intro, so Back cannot return to it.
        assertTrue(s.isFinishing());

        ViewPager pager = intro.findViewById(R.id.view_pager);
        View done = intro.findViewById(R.id.button_done);
        // There is one dot per pager page, five in all.
        assertEquals(5, ((android.view.ViewGroup) intro.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals(5, pager.getAdapter().getCount());
        // Pages 1 to 4: on each tap the label is still "Next" and the pager advances by one. After
        // the fourth tap the current item is 4, the last index, and the same button now reads
        // "Done".
        for (int page = 1; page < 5; page++) {
            assertEquals("Next", ((TextView) done).getText().toString());
            tap(done);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("Done", ((TextView) done).getText().toString());
        tap(done);
        assertTrue(follow(intro) instanceof MainPage);
        assertTrue(intro.isFinishing());

        // A second splash for the same user goes straight to MainPage, so the intro is shown only
        // once. The intro is then built on its own to check that Skip also leads to MainPage.
        assertTrue(follow(splash()) instanceof MainPage);
        Activity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        tap(again.findViewById(R.id.button_skip));
        assertTrue(follow(again) instanceof MainPage);
    }

    // Server down: the snackbar's retry loads the config first. A suspended account gets the alert and
    // stays. Offline shows the internet view until "try again".
    @Test
    public void splashRetriesServerDownStopsSuspendedAndRetriesOffline() {
        signIn("bob", "Bob");
        // With the server stopped, the splash's config request fails, so no settings are stored.
        ApiServer.get().stop();
        Activity s = splash();
        assertNull(ApiClient.getSettings(s));
        // The server is started again on the same PORT before retrying. The snackbar's action is
        // found through the window's decor view, because the snackbar is not in the activity's
        // content layout.
        ApiServer.start(PORT);
        tap(s.getWindow().getDecorView().findViewById(R.id.snackbar_action));
        assertNotNull(ApiClient.getSettings(s));
        assertTrue(follow(s) instanceof IntroActivity);

        // Starting MainPage once marks the intro as seen, so the later splashes in this test lead
        // to MainPage or stay put.
        startMain("bob");
        // A status of 0 makes the splash show the suspended alert instead of moving on.
        ApiServer.get().user("bob").addProperty("status", 0);
        s = splash();
        assertEquals("ACCOUNT SUSPENDED", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(started(s));
        assertFalse(s.isFinishing());

        // The status is set back to 1 so that the offline part below fails only because of the
        // network.
        ApiServer.get().user("bob").addProperty("status", 1);
        // The current network is kept here so it can be restored after the offline checks.
        NetworkInfo on = net().getActiveNetworkInfo();
        Shadows.shadowOf(net()).setActiveNetworkInfo(null);
        s = splash();
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_internet).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.layout_splash).getVisibility());
        // The first "try again" happens while still offline, so nothing is started.
        tap(s.findViewById(R.id.button_try));
        assertNull(started(s));
        Shadows.shadowOf(net()).setActiveNetworkInfo(on);
        // With the network back, "try again" hides the internet view and carries on to MainPage.
        tap(s.findViewById(R.id.button_try));
        assertEquals(View.GONE, s.findViewById(R.id.layout_internet).getVisibility());
        assertTrue(follow(s) instanceof MainPage);
    }

    // Four pages (three without auctions) in step with the bottom navigation; the welcome bonus once; the
    // update snackbar above version 15; the push token stored and sent; offline, the dialog restarts the screen.
    @Test
    public void mainPageKeepsPagesInStepCreditsBonusOnceAndSendsToken() {
        // An app_version of "16" makes the update snackbar appear; "15" further down does not.
        ApiServer.get().config().addProperty("app_version", "16");
        MainPage m = startMain("cat");
        assertEquals(4, m.viewPager.getAdapter().getCount());
        // With auctions on, games is page 2 and surveys page 3. Selecting a tab moves the pager,
        // and moving the pager selects the tab.
        tap(m.bottomNavigation.findViewById(R.id.item_games));
        assertEquals(2, m.viewPager.getCurrentItem());
        m.viewPager.setCurrentItem(3);
        assertEquals(R.id.item_surveys, m.bottomNavigation.getSelectedItemId());
        assertTrue(texts(m.getWindow().getDecorView()).contains("A new version is available"));
        // The welcome bonus credits 100 points on the first start.
        assertEquals(100, points("cat"));
        String token = Prefs.getString(m, "gcmid", "");
        assertFalse(token.isEmpty());

        ApiServer.get().config().addProperty("app_version", "15");
        ApiServer.get().config().addProperty("auction_status", "false");
        // A second start leaves the points at 100, so the bonus is credited only once. The push
        // token on the server still equals the stored one.
        m = startMain("cat");
        assertEquals(100, points("cat"));
        assertEquals("100", text(m.findViewById(R.id.toolbar), R.id.points));
        assertEquals(token, ApiServer.get().user("cat").get("fcm").getAsString());
        assertFalse(texts(m.getWindow().getDecorView()).contains("A new version is available"));
        assertEquals(3, m.viewPager.getAdapter().getCount());
        assertFalse(m.bottomNavigation.getMenu().findItem(R.id.item_auctions).isVisible());
        tap(m.bottomNavigation.findViewById(R.id.item_games));
        // With auction_status "false", the auctions page and its menu item are removed, so every
        // later page shifts down by one: games from 2 to 1 and surveys from 3 to 2.
        assertEquals(1, m.viewPager.getCurrentItem());
        m.viewPager.setCurrentItem(2);
        assertEquals(R.id.item_surveys, m.bottomNavigation.getSelectedItemId());

        NetworkInfo on = net().getActiveNetworkInfo();
        Shadows.shadowOf(net()).setActiveNetworkInfo(null);
        // Offline, MainPage does not build its pager and shows the no-internet dialog instead.
        m = Robolectric.buildActivity(MainPage.class).setup().get();
        assertNull(m.viewPager);
        Shadows.shadowOf(net()).setActiveNetworkInfo(on);
        // Pressing try in the dialog after the network is back finishes this MainPage and starts a
        // new one, and that new one builds its pager.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_try).performClick();
        assertTrue(m.isFinishing());
        assertNotNull(((MainPage) follow(m)).viewPager);
    }

    /**
     * The view ids of Home's sections, in the same order as the config switch names turned off at
     * the end of the Home test.
     */
    static final int[] SECTIONS = {R.id.layout_auctions, R.id.layout_offers, R.id.button_games, R.id.layout_videos,
            R.id.layout_surveys, R.id.button_shops, R.id.layout_social, R.id.button_qureka};

    // Rows and sections by their switches; reload; the enter-code dialog's checks and a good code; a social
    // follow credited after its link opened; each offer type; the buttons reaching their screens.
    @Test
    public void homeShowsRowsReloadsTakesCodesFollowsOffersAndOpensScreens() {
        // The "ref" user is started first so that it has a wallet_id, which is used as the
        // referral code later.
        startMain("ref");
        String refCode = ApiServer.get().user("ref").get("wallet_id").getAsString();
        MainPage m = startMain("dan");
        View home = home(m);
        RecyclerView offers = home.findViewById(R.id.listView_offers);
        // The server's catalogue yields two auction rows and eight offer rows on Home.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.listView_auctions)).getAdapter().getItemCount());
        assertEquals(8, offers.getAdapter().getItemCount());
        for (int id : SECTIONS) assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());

        tap(home.findViewById(R.id.button_enter_code));
        Dialog code = ShadowDialog.getLatestDialog();
        EditText field = code.findViewById(R.id.referral_code);
        View proceed = code.findViewById(R.id.button_proceed);
        tap(proceed); // right after the start: the welcome bonus's push gave the points that a code asks for
        // An empty field is refused on the field itself, with no request sent.
        assertEquals("Please enter a referral code", field.getError().toString());
        // Reload schedules delayed work. Idling the main looper for one second and then settling
        // lets it run, after which the bottom points show 100.
        tap(home.findViewById(R.id.button_reload));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals("100", text(home, R.id.bottom_points));
        field.setText(ApiClient.getUser(m).getWallet_id());
        tap(proceed);
        // The user's own wallet_id is refused on the field itself.
        assertEquals("You cannot use your own code", field.getError().toString());
        // An unknown code reaches the server and is refused with a toast.
        field.setText("NOSUCH99");
        tap(proceed);
        assertEquals("Invalid referral code", ShadowToast.getTextOfLatestToast());
        // A valid code adds 50 to the 100 from the bonus, giving 150. It closes the dialog, hides
        // the enter-code button and records the referrer's code as "parent".
        field.setText(refCode);
        tap(proceed);
        assertTrue(ShadowToast.showedToast("Invite bonus added to your balance"));
        assertFalse(code.isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.button_enter_code).getVisibility());
        assertEquals(150, points("dan"));
        assertEquals(refCode, ApiServer.get().user("dan").get("parent").getAsString());

        // The follow link opens first. The credit of 20 (150 to 170) arrives only after the 30
        // seconds are idled, and the layout is then disabled so that the follow cannot be credited
        // twice.
        tap(home.findViewById(R.id.layout_fb));
        assertEquals("https://example.com/facebook", started(m).getData().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        settle();
        assertEquals(170, points("dan"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.icon_status_fb).getVisibility());
        assertFalse(home.findViewById(R.id.layout_fb).isEnabled());

        // Rows are zero-based, so row 4 is "Offer 5" and row 6 is "Offer 7". Each even row checks
        // a different way of opening an offer: an intent action, no not-ready toast, a link with
        // the uid appended, or a dialog whose proceed button opens the link.
        tap(row(offers, 0));
        assertEquals("com.fyber.OFFER_WALL", started(m).getAction());
        tap(row(offers, 2));
        assertNotEquals("This offer is not ready yet, try again later", ShadowToast.getTextOfLatestToast());
        tap(row(offers, 4));
        assertEquals("https://example.com/offer/5?uid=dan", started(m).getData().toString());
        tap(row(offers, 6));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Offer 7", text(offer.getWindow().getDecorView(), R.id.title));
        tap(offer.findViewById(R.id.button_proceed));
        assertEquals("https://example.com/offer/7?uid=dan", started(m).getData().toString());

        // (the other buttons' screens are opened by their own jobs' tests)
        tap(home.findViewById(R.id.layout_rewards_history_bottom));
        assertEquals(RewardsHistoryFragment.class, top(m));
        tap(home.findViewById(R.id.button_qureka));
        assertEquals("https://example.com/quiz", started(m).getData().toString());
        // Pairs of a Home button id and the pager page it must select, read two at a time.
        int[] pages = {R.id.button_more_auctions, 1, R.id.button_games, 2, R.id.button_more_surveys, 3};
        for (int i = 0; i < pages.length; i += 2) {
            tap(home.findViewById(pages[i]));
            assertEquals(pages[i + 1], m.viewPager.getCurrentItem());
        }

        // Turns off every Home section switch. A fresh MainPage reads the config at its start, so
        // all sections are then gone.
        for (String sw : new String[]{"auction", "offers", "game", "videos", "surveys", "shops", "social", "qureka"})
            ApiServer.get().config().addProperty(sw + "_status", "false");
        home = home(startMain("dan"));
        for (int id : SECTIONS) assertEquals(View.GONE, home.findViewById(id).getVisibility());
    }

    // The first auction's detail: countdown, tickets, top bidders; a bid that takes the price and the last points;
    // then, the bid's push having told the app the balance, the earn-points dialog and its four ways out;
    // how-it-works, invite.
    @Test
    public void auctionDetailShowsAuctionAndBidsWithEnoughPoints() {
        // A welcome bonus of 10 equals one bid at 10 points, so after one bid the balance is
        // exactly 0.
        ApiServer.get().config().addProperty("welcome_bonus", "10"); // one bid's worth
        MainPage m = startMain("eve");
        TimeZone zone = TimeZone.getDefault();
        // Moving the phone to GMT+05:00 must not change the remaining time: the countdown must
        // still start with 6d 23h, so the server's times are read as GMT.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00")); // the server's times are GMT wherever the phone is
        tap(row(m.findViewById(R.id.listView_auctions), 0));
        View d = m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
        assertEquals("500", text(d, R.id.amount));
        assertEquals("10 points per bid", text(d, R.id.price));
        assertTrue(text(d, R.id.date).matches("6d 23h \\d\\dm \\d\\ds"));
        TimeZone.setDefault(zone);
        assertEquals("My bids: 0", text(d, R.id.my_tickets));
        assertEquals(View.VISIBLE, d.findViewById(R.id.no_bids_layout).getVisibility());

        // The bid spends the last 10 points: the server and the toolbar show 0, the ticket count
        // becomes 1 and the single bidder replaces the no-bids view.
        tap(d.findViewById(R.id.button_bid));
        assertTrue(ShadowToast.showedToast("Done!"));
        assertEquals(0, points("eve"));
        assertEquals("0", text(m.findViewById(R.id.toolbar), R.id.points));
        assertEquals("My bids: 1", text(d, R.id.my_tickets));
        assertEquals(View.GONE, d.findViewById(R.id.no_bids_layout).getVisibility());
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.dynamic_listview)).getAdapter().getItemCount());

        // Two parallel arrays: each earn-points button and the fragment class it must open.
        int[] ways = {R.id.button_video, R.id.button_offers, R.id.button_survey, R.id.button_games};
        Class<?>[] screens = {VideoRewardsFragment.class, OffersFragment.class, SurveysFragment.class, GamesFragment.class};
        for (int i = 0; i < ways.length; i++) {
            // The first pass taps Bid with 0 points, which gives the "Not enough points" dialog;
            // the other passes open the earn-points dialog. Each button closes its dialog and
            // opens its screen, and Back returns to the detail for the next pass.
            tap(d.findViewById(i == 0 ? R.id.button_bid : R.id.button_earn_points));
            Dialog earn = ShadowDialog.getLatestDialog();
            assertEquals(i == 0 ? "Not enough points" : "Earn more points with videos, offers, surveys and games.",
                    text(earn.getWindow().getDecorView(), R.id.title));
            tap(earn.findViewById(ways[i]));
            assertFalse(earn.isShowing());
            assertEquals(screens[i], top(m));
            m.onBackPressed();
            settle();
        }
        // Still 1, so the refused bid added no ticket.
        assertEquals("My bids: 1", text(d, R.id.my_tickets));
        tap(d.findViewById(R.id.button_how_it_works));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_proceed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(d.findViewById(R.id.button_refer));
        assertEquals(InviteFragment.class, top(m));
    }
}
