/*
 * Opens the list and detail screens through MainPage's own buttons and bottom navigation, after
 * preparing the ApiServer either by editing its user, catalogue and config objects directly or
 * through call(), which posts form requests to its endpoints as a given user. The helpers find the
 * fragment of a class that MainPage holds, lay out its dynamic_listview so that its rows have
 * views, tap rows, and check the no_items error view. Each test registers its users and prepares
 * the data before the screen loads, because the lists are filled from the server when they are
 * shown.
 */
package com.norrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norrezo.winfreebies.freecashapp.R;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The list and detail screens, opened as the app opens them, listing the user's data from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppHarness {

    /** Plays a job on the server as uid: fields are name, value pairs. */
    static String call(String uid, String path, String... fields) throws Exception {
        // The token is the uid and an expiry one hour ahead in epoch seconds; at 1700000000
        // seconds it is "u1:1700003600". The field values are URL-encoded, but the field names are
        // not.
        StringBuilder body = new StringBuilder("firebase_id=" + uid + "&token=" + uid + ":" + (System.currentTimeMillis() / 1000 + 3600));
        for (int i = 0; i < fields.length; i += 2)
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        // setDoOutput makes this a request with a body, posted to the local server on PORT.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any reply that carries "error":true fails the test, with the path and the reply in the
        // message.
        assertFalse(path + ": " + reply, reply.contains("\"error\":true"));
        return reply;
    }

    /** Registers uid (with a photo: the toolbar loads it) and starts the app as that user. */
    static MainPage open(String uid) throws Exception {
        join(uid, "User " + uid);
        return startMain(uid);
    }

    static void join(String uid, String name) throws Exception {
        // The profile picture is served by the same local server, so the toolbar's image load also
        // stays local.
        call(uid, "register", "name", name, "device", uid, "profile_pic", "http://127.0.0.1:" + PORT + "/" + uid + ".png");
    }

    static void give(String uid, int points) {
        // Replaces the user's balance on the server instead of adding to it.
        ApiServer.get().user(uid).addProperty("points", points);
    }

    /** Clicks the view with the given id wherever MainPage shows it and waits for the replies. */
    static void click(MainPage main, int id) {
        main.findViewById(id).performClick();
        settle();
    }

    /** The fragment of the given class that MainPage holds. */
    static <T extends Fragment> T shown(MainPage main, Class<T> screen) {
        // Returns the first held fragment of that class, and fails with the class name if there is
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (screen.isInstance(f)) return screen.cast(f);
        throw new AssertionError(screen.getSimpleName() + " not shown");
    }

    /** The screen's list, laid out, after checking it shows at least min rows. */
    static RecyclerView list(MainPage main, Class<? extends Fragment> screen, int min) {
        RecyclerView r = shown(main, screen).getView().findViewById(R.id.dynamic_listview);
        // The list is laid out at 1080 by 1920, so only the rows that fit get view holders for
        // tap().
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        assertNotNull(screen.getSimpleName(), r.getAdapter());
        assertTrue(screen.getSimpleName(), r.getAdapter().getItemCount() >= min);
        return r;
    }

    static void tap(RecyclerView list, int row) {
        // Fails with a null if the row was not laid out by list().
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    /** The screen shows the no_items text with the given title instead of a list. */
    static void empty(MainPage main, Class<? extends Fragment> screen, String title) {
        TextView error = shown(main, screen).getView().findViewById(R.id.errorView);
        // The expected text is no_items formatted with the screen's title, for example "arcade"
        // for a game category.
        assertEquals(screen.getSimpleName(), main.getString(R.string.no_items, title), error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void auctionsOpenTheDetailAndItsBids() throws Exception {
        // A second user bids on auction 1 first, so its bids list has two bidders once u1 has also
        // bid.
        join("u2", "Second");
        give("u2", 100);
        call("u2", "bid", "auction_id", "1");
        MainPage main = open("u1");
        give("u1", 100);
        call("u1", "bid", "auction_id", "1");
        // Auctions is reached through the bottom navigation and not through Home.
        main.bottomNavigation.setSelectedItemId(R.id.item_auctions);
        settle();
        RecyclerView auctions = list(main, AuctionsFragment.class, 2);
        assertTrue(texts(auctions).contains("500 Points"));
        tap(auctions, 0);
        shown(main, AuctionDetailFragment.class);
        click(main, R.id.button_view_all);
        List<String> bids = texts(list(main, AllBidsFragment.class, 2));
        assertTrue(bids.toString(), bids.contains("Second") && bids.contains("User u1"));
        // an auction without bids
        main.onBackPressed();
        main.onBackPressed();
        settle();
        tap(auctions, 1);
        click(main, R.id.button_view_all);
        empty(main, AllBidsFragment.class, main.getString(R.string.screen_all_bids));
    }

    @Test
    public void detailScreensOpenedWithoutTheirItemStayUp() throws Exception {
        MainPage main = open("u1");
        // The detail screens are given an empty Bundle, with no item. Their buttons must be
        // clickable without crashing or leaving the screen.
        main.showFragment(new AuctionDetailFragment(), new Bundle());
        settle();
        for (int id : new int[]{R.id.button_bid, R.id.button_view_all}) click(main, id);
        shown(main, AuctionDetailFragment.class);
        main.showFragment(new ShopDetailFragment(), new Bundle());
        settle();
        for (int id : new int[]{R.id.button_shop, R.id.button_whatsapp, R.id.button_share}) click(main, id);
        shown(main, ShopDetailFragment.class);
    }

    @Test
    public void historyRedemptionsAndWinningsListTheUsersJobs() throws Exception {
        MainPage main = open("u1");
        give("u1", 1000);
        call("u1", "bid", "auction_id", "1");
        call("u1", "bid", "auction_id", "2");
        // Two redemptions of 100 points each, added to the two bids, give the history its four
        // entries.
        call("u1", "redeem", "id", "1", "points", "100", "type", "1", "method", "email", "address", "a@example.com");
        call("u1", "redeem", "id", "3", "points", "100", "type", "2", "method", "paypal", "address", "b@example.com");
        // Moving every auction's closing date into the past makes them ended, so the winnings
        // screen can list them.
        for (JsonElement a : ApiServer.get().catalogue().getAsJsonArray("auctions"))
            a.getAsJsonObject().addProperty("auction_closing_date", "2000-01-01 00:00:00");
        click(main, R.id.layout_history);
        List<String> history = texts(list(main, HistoryFragment.class, 4));
        assertTrue(history.toString(), history.contains("Bid: 1000 Points") && history.contains("Redeem: PayPal"));
        click(main, R.id.layout_rewards_history);
        List<String> redeemed = texts(list(main, RewardsHistoryFragment.class, 2));
        assertTrue(redeemed.toString(), redeemed.contains("PayPal") && redeemed.contains("pending"));
        click(main, R.id.layout_mywinnings);
        List<String> won = texts(list(main, MyWinningsFragment.class, 2));
        assertTrue(won.toString(), won.contains(main.getString(R.string.winning_auction_x, "2")));
    }

    @Test
    public void offersDoTheirTypesAction() throws Exception {
        MainPage main = open("u1");
        click(main, R.id.button_more_offers);
        RecyclerView offers = list(main, OffersFragment.class, 8);
        // Offer row 4 opens its link at once with the uid appended; row 6 shows a dialog first.
        tap(offers, 4);
        Intent tab = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("https://example.com/offer/5?uid=u1", tab.getData().toString());
        tap(offers, 6);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Offer 7"));
    }

    @Test
    public void offerLinksWithPercentEscapesOpen() throws Exception {
        // The link holds a %2F escape as well as the %s placeholder. Only %s must be replaced by
        // the uid, and the escape must reach the opened link unchanged.
        String link = "https://example.com/go?to=%2Fpage&uid=";
        for (int i : new int[]{4, 6})
            ApiServer.get().catalogue().getAsJsonArray("offers").get(i).getAsJsonObject().addProperty("offer_url", link + "%s");
        MainPage main = open("u1");
        RecyclerView home = main.findViewById(R.id.listView_offers);
        // The same wide layout as JobsStartTest.row, so that rows 4 and 6 of Home's horizontal
        // list have views.
        home.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 20000, 800);
        // The link is checked both from Home's list and from the full offers screen.
        openBoth(main, home, link + "u1");
        click(main, R.id.button_more_offers);
        openBoth(main, list(main, OffersFragment.class, 8), link + "u1");
    }

    // Offer 5 opens its link at once, offer 7 from its dialog.
    private static void openBoth(MainPage main, RecyclerView offers, String link) {
        tap(offers, 4);
        assertEquals(link, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        tap(offers, 6);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_proceed);
        assertEquals(link, Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shopsOpenTheShop() throws Exception {
        MainPage main = open("u1");
        // Row 1 of the shops list must open a detail that shows that shop's name and its cashback
        // text.
        click(main, R.id.button_shops);
        tap(list(main, ShopsFragment.class, 2), 1);
        List<String> shop = texts(shown(main, ShopDetailFragment.class).getView());
        assertTrue(shop.toString(), shop.contains("Sample Store") && shop.contains("Up to 5% back"));
    }

    @Test
    public void gameCategoryOpensTheGame() throws Exception {
        MainPage main = open("u1");
        // The arcade category is reached from the games tab. Its row 1 starts GameView with the
        // row's GamesModel passed as "intentData".
        main.bottomNavigation.setSelectedItemId(R.id.item_games);
        settle();
        click(main, R.id.button_more_arcade);
        tap(list(main, GameCategoryFragment.class, 2), 1);
        Intent game = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GameView.class.getName(), game.getComponent().getClassName());
        assertEquals("Arcade 2", ((com.model.GamesModel) game.getSerializableExtra("intentData")).getTitle());
    }

    @Test
    public void faqListsTheQuestions() throws Exception {
        MainPage main = open("u1");
        // The toolbar's image leads to the screen that holds the FAQ entry.
        main.findViewById(R.id.toolbar).findViewById(R.id.image).performClick();
        settle();
        click(main, R.id.layout_faq);
        assertTrue(texts(list(main, FaqFragment.class, 3)).contains("How do I redeem?"));
    }

    @Test
    public void inviteSharesTheCodeAndListsReferrals() throws Exception {
        MainPage main = open("u1");
        String code = ApiServer.get().user("u1").get("wallet_id").getAsString();
        // Two users enter u1's code, so u1's referrals list has two friends.
        for (String uid : new String[]{"u2", "u3"}) {
            join(uid, "Friend " + uid);
            call(uid, "referral", "code", code);
        }
        click(main, R.id.button_invite);
        InviteFragment invite = shown(main, InviteFragment.class);
        assertTrue(texts(invite.getView()).contains(code));
        click(main, R.id.button_share);
        // Share wraps a SEND intent in a chooser, and that SEND intent's text carries the code.
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        click(main, R.id.button_referrals);
        List<String> friends = texts(list(main, ReferralsFragment.class, 2));
        assertTrue(friends.toString(), friends.contains("Friend u2") && friends.contains("Friend u3"));
    }

    @Test
    public void emptyListsShowNoItems() throws Exception {
        // Empty catalogue arrays, and no welcome bonus, leave every screen with nothing to list,
        // including the history.
        for (String name : new String[]{"auctions", "offers", "shops", "faq", "games"})
            ApiServer.get().catalogue().add(name, new JsonArray());
        ApiServer.get().config().addProperty("welcome_bonus_status", "false");
        MainPage main = open("u1");
        empty(main, AuctionsFragment.class, main.getString(R.string.screen_auctions));
        click(main, R.id.layout_history);
        empty(main, HistoryFragment.class, main.getString(R.string.screen_history));
        click(main, R.id.layout_rewards_history);
        empty(main, RewardsHistoryFragment.class, main.getString(R.string.screen_rewards_history));
        click(main, R.id.layout_mywinnings);
        empty(main, MyWinningsFragment.class, main.getString(R.string.screen_my_winnings));
        click(main, R.id.button_more_offers);
        empty(main, OffersFragment.class, main.getString(R.string.screen_offers));
        click(main, R.id.button_shops);
        empty(main, ShopsFragment.class, main.getString(R.string.shopping));
        click(main, R.id.button_invite);
        // The referrals list is checked on InviteFragment, with the "referrals" title.
        click(main, R.id.button_referrals);
        empty(main, InviteFragment.class, main.getString(R.string.referrals));
        main.bottomNavigation.setSelectedItemId(R.id.item_games);
        click(main, R.id.button_more_arcade);
        empty(main, GameCategoryFragment.class, "arcade");
        main.findViewById(R.id.toolbar).findViewById(R.id.image).performClick();
        settle();
        click(main, R.id.layout_faq);
        empty(main, FaqFragment.class, main.getString(R.string.screen_faq));
    }
}
