/*
 * Base class for the Robolectric tests. Before each test it restarts the local API server on PORT,
 * sets up Picasso's content provider and signs out. settle drives the main looper while
 * ApiClient's worker threads finish. The other helpers sign in, follow started activities to their
 * screens, click and read the visible text, so that each test can walk the app as a user would.
 */
package com.norrezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.squareup.picasso.PicassoProvider;
import com.utility.Prefs;

import apiserver.ApiServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What the tests and the start share: the server stand-in, Android's start of the app, waiting for replies. */
public abstract class AppHarness {
    /**
     * The signed-in user's photo address uses this port, so it must be the port the server listens
     * on.
     */
    static final int PORT = 8089;

    @Before
    public void startServer() {
        // reset runs before every test, so each test starts from the server's reset state,
        // whatever the test before it changed.
        ApiServer.start(PORT).reset();
        // Picasso initialises through this content provider, which Robolectric does not start by
        // itself; the authority is the app package followed by Picasso's package name.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrezo.winfreebies.freecashapp.com.squareup.picasso");
        // Signing out gives every test a signed-out start.
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs the main looper until the server's replies have arrived and nothing is left to do. */
    static void settle() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // A first idle runs the work already queued, which may itself start API calls.
        looper.idle();
        // The loop ends after 5 quiet checks in a row, about 50 ms with no queued work and no call
        // running, or after 400 checks, about 4 s, whichever comes first; any busy check idles the
        // looper again and restarts the count.
        for (int quiet = 0, i = 0; quiet < 5 && i < 400; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (looper.isIdle() && !calling()) quiet++;
            else { looper.idle(); quiet = 0; }
        }
    }

    // An ApiClient call is under way while one of its worker threads is not parked waiting for work.
    private static boolean calling() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("api-call") && t.getState() != Thread.State.TIMED_WAITING) return true;
        return false;
    }

    /** Signs the account in as the sign-in stand-in would after its screen answered. */
    static void signIn(String uid, String name) {
        // The credential is a form-encoded string: the email is built from the uid, and the photo
        // address points at uid.png on the local server's PORT, with @, colon and slash
        // percent-encoded.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "id=" + uid + "&name=" + name + "&email=" + uid + "%40example.com"
                        + "&photo=http%3A%2F%2Flocalhost%3A" + PORT + "%2F" + uid + ".png", null));
    }

    /** The activity that the given one started, created and resumed, or null. */
    static Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // An intent with no component, such as a VIEW of a web address, names no class to build,
        // so it also gives null.
        if (next == null || next.getComponent() == null) return null;
        try {
            // The started intent is handed to the new activity, so it sees the data and extras it
            // was started with.
            Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // settle lets the new screen's API replies arrive before the screen is returned.
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs the user in, starts the app at its launcher and follows it to MainPage. */
    static MainPage startMain(String uid) {
        signIn(uid, "User " + uid);
        Prefs.putBoolean(RuntimeEnvironment.getApplication(), "first_run", false);
        Activity a = Robolectric.buildActivity(SplashPage.class).setup().get();
        settle();
        while (a != null && !(a instanceof MainPage)) a = follow(a);
        return (MainPage) a;
    }

    /** The user's points as the server holds them. */
    static int points(String uid) {
        // Reads the server's record, not the app's cached user, so it shows what a claim or redeem
        // actually credited.
        return ApiServer.get().user(uid).get("points").getAsInt();
    }

    /** Clicks the view with the given id under root and waits for what the click set off. */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** The texts that a person sees on the screen, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) return;
        // The text is trimmed, and blank texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0)
            out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
