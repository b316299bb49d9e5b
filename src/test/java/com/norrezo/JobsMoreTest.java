/*
 * Robolectric tests that walk MainPage and WebviewActivity. They cover the video cards with their
 * cooldowns and claims, the seven-day check-in, the profile screen and the pages it opens, and the
 * back stack that ends at the exit and rating dialogs. They also cover how WebviewActivity handles
 * other schemes and a missing network. Each test edits the server's user record through ApiServer
 * before the screen reads it, acts through clicks, and checks both the screen and the points that
 * the server holds.
 */
package com.norrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.WebviewActivity;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Videos, daily check-in, profile, back and exit, web view. */
@RunWith(RobolectricTestRunner.class)
public class JobsMoreTest extends AppHarness {

    /**
     * Formats in GMT so that a time written here reads back as the same instant whatever the
     * device's zone is; Locale.ENGLISH keeps the digits ASCII.
     */
    static String gmt(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static View shown(MainPage main) {
        // The nav host's fragment changes with each navigation, so callers fetch this view after
        // the click that shows the screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    static boolean visible(View root, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void videoCardsAreReadyOrCoolingAndAClaimStartsTheCooldown() {
        MainPage main = startMain("v1");
        JsonObject u = ApiServer.get().user("v1");
        // One minute ago puts this card in the middle of its cooldown; it is the card asserted as
        // cooling below.
        u.addProperty("video_checkin_3", gmt(System.currentTimeMillis() - 60_000));
        // Twenty minutes ago is past the cooldown, so this card shows no progress layout and is
        // ready again.
        u.addProperty("video_checkin_4", gmt(System.currentTimeMillis() - 20 * 60_000));
        int before = points("v1");
        click(main.getWindow().getDecorView(), R.id.button_more_videos);
        View v = shown(main);
        assertFalse(visible(v, R.id.progressLayout_adcolony));
        assertEquals("Watch now", ((TextView) v.findViewById(R.id.cta_adcolony)).getText().toString());
        assertTrue(visible(v, R.id.progressLayout_vungle));
        // The countdown starts with 13: because one minute of a cooldown longer than 14 minutes
        // has passed.
        assertTrue(((TextView) v.findViewById(R.id.cta_vungle)).getText().toString().startsWith("13:"));
        assertFalse(visible(v, R.id.progressLayout_applovin));

        click(v, R.id.button_video_vungle);
        // A cooling card refuses the claim with a toast and credits nothing.
        assertEquals("The video is not ready yet", ShadowToast.getTextOfLatestToast());
        click(v, R.id.button_video_adcolony);
        // The claim goes through a confirmation dialog, and proceeding credits 5 points on the
        // server.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_proceed);
        assertEquals(before + 5, points("v1"));
        assertTrue(visible(v, R.id.progressLayout_adcolony));
        // A fresh claim restarts the countdown at just under 15 minutes, so it reads 14:.
        assertTrue(((TextView) v.findViewById(R.id.cta_adcolony)).getText().toString().startsWith("14:"));

        // Advancing the looper 15 minutes runs both countdowns out, which bounds the cooldown at
        // 15 minutes.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertFalse(visible(v, R.id.progressLayout_adcolony));
        assertFalse(visible(v, R.id.progressLayout_vungle));
    }

    static String status(RecyclerView list, int day) {
        // Days count from 1 and adapter positions from 0, so day d is at position d - 1.
        return ((TextView) list.findViewHolderForAdapterPosition(day - 1).itemView.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void dailyCheckInCreditsTodayOnceAndSaysCollected() {
        MainPage main = startMain("d1");
        // A registration two days ago makes today the third day: day 2 is missed, day 3 can be
        // collected and day 4 is still to come.
        ApiServer.get().user("d1").addProperty("registration_date", gmt(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));
        int before = points("d1");
        click(main.getWindow().getDecorView(), R.id.button_daily);
        RecyclerView list = shown(main).findViewById(R.id.dynamic_listview);
        // Seven cells, one per day.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Missed", status(list, 2));
        assertEquals("Collect", status(list, 3));
        assertEquals("Coming soon", status(list, 4));

        int toasts = ShadowToast.shownToastCount();
        // Position 3 is day 4, a future day, and the tap does nothing, not even show a toast.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Position 2 is today; collecting it credits 10 points and shows Done!.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertTrue(ShadowToast.showedToast("Done!"));
        assertEquals(before + 10, points("d1"));
        assertEquals("Collected", status(list, 3));
        // A second tap is refused with a toast, and the points stay at before + 10.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        assertEquals("You already collected this bonus", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 10, points("d1"));
        // scrolled, the missed day's cell is recycled for today: no missed overlay on it
        RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(1);
        // Rebinding the holder that showed missed day 2 with today's position checks that binding
        // clears the missed overlay instead of keeping the old cell's state.
        list.getAdapter().bindViewHolder(cell, 2);
        assertFalse(visible(cell.itemView, R.id.layout_missed));
    }

    @Test
    public void profileShowsTheUserAndOpensGuideLegalPagesAndStore() {
        MainPage main = startMain("p1");
        click(main.findViewById(R.id.toolbar), R.id.image);
        View p = shown(main);
        // The name and email are the ones that signIn built for p1.
        assertTrue(texts(p).contains("User p1"));
        assertTrue(texts(p).contains("p1@example.com"));
        // the user's photo is loaded; its address answers 404 here, so the placeholder comes back as the
        // load's error image
        ImageView photo = p.findViewById(R.id.image);
        // Waits up to 50 rounds of 300 ms of looper time, each followed by a settle, for the image
        // load to set a drawable.
        for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            settle();
        }
        // getCreatedFromResId names the resource the drawable came from, which proves it is the
        // placeholder.
        assertEquals(R.drawable.placeholder, Shadows.shadowOf(photo.getDrawable()).getCreatedFromResId());

        click(p, R.id.layout_guide);
        // Each link only queues an intent, and getNextStartedActivity also removes it, so every
        // check reads the intent from the click just before it.
        assertEquals(IntroActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(p, R.id.layout_privacy);
        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The legal pages open in WebviewActivity, with the page address as the intent's data.
        assertEquals("http://app-site.example/privacy.html", web.getDataString());
        click(p, R.id.layout_tos);
        assertEquals("http://app-site.example/terms.html", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        click(p, R.id.layout_rate_app);
        // The rate link opens the market details page for this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    static View exitDialog(MainPage main) {
        // Back on the home screen with an empty back stack brings up the exit dialog, which is
        // read as the latest dialog.
        main.onBackPressed();
        settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void rate(float stars) {
        // Acts on whichever dialog opened last, so call it right after the dialog with the rating
        // bar appears.
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.rating_bar)).setRating(stars);
        click(d.getWindow().getDecorView(), R.id.button_proceed);
    }

    @Test
    public void backWalksTheShownScreensThenTheExitDialogRatesAndExits() {
        MainPage main = startMain("b1");
        click(main.findViewById(R.id.toolbar), R.id.image);
        click(shown(main), R.id.layout_faq);
        // Profile and FAQ each add one back-stack entry.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        settle();
        // The title bar follows the screen back to Profile.
        assertEquals("Profile", ((TextView) main.findViewById(R.id.titlebar)).getText().toString());
        main.onBackPressed();
        settle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // With the stack empty, the home screen's logo and bottom bar show again, and no exit
        // dialog has opened yet.
        assertTrue(visible(main.getWindow().getDecorView(), R.id.app_logo) && visible(main.getWindow().getDecorView(), R.id.bottom_navigation));
        assertNull(ShadowDialog.getLatestDialog());

        View exit = exitDialog(main);
        assertTrue(visible(exit, R.id.layout_rating));
        // Proceeding from the exit dialog's rating layout opens the rating dialog.
        click(exit, R.id.button_proceed);
        rate(3);
        // Three stars lead to a further dialog whose proceed sends a mail through a chooser, so
        // the mail intent is the chooser's EXTRA_INTENT.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button_proceed);
        Intent mail = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // getSchemeSpecificPart drops the mailto scheme and leaves the support address alone.
        assertEquals("support@app-site.example", mail.getData().getSchemeSpecificPart());

        click(exitDialog(main), R.id.button_proceed);
        // Four stars open the app's page directly instead of the feedback mail.
        rate(4);
        assertEquals("https://example.com/app", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        exit = exitDialog(main);
        // Once the user has rated, the exit dialog no longer shows the rating layout.
        assertFalse(visible(exit, R.id.layout_rating));
        click(exit, R.id.button_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void webViewClosesOnOtherLinksAndTellsWhenOffline() {
        Context app = RuntimeEnvironment.getApplication();
        Intent other = new Intent(app, WebviewActivity.class).setData(Uri.parse("mailto:a@app-site.example"));
        // A mailto Uri is not shown; WebviewActivity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WebviewActivity.class, other).setup().get().isFinishing());

        // A null active network makes the activity find no connection when it starts.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent page = new Intent(app, WebviewActivity.class).setData(Uri.parse("https://example.com/app"));
        WebviewActivity w = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please check your internet connection", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The dialog's positive button closes the activity.
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(w.isFinishing());
    }
}
