/*
 * Robolectric tests of signing in through the login screen with Google and Facebook, and of
 * logging out. The provider screens are never shown. Each tap's started-for-result intent is taken
 * from the activity's shadow and answered with receiveResult: a canceled or empty result for a
 * failure, an account Intent for a success. Each success is then followed screen by screen through
 * SplashPage to MainPage, and the user's server record is read back through ApiServer.
 */
package com.norrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.StaleAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.hbb20.CountryCodePicker;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.Prefs;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHarness {

    private static Intent account(String id, String name) {
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", id + "@example.com");
    }

    @Test
    public void googleSignInReachesTheAppAndLogoutSignsOutAndRelaunches() {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        // Signing out first makes the tap start the account picker, which
        // getNextStartedActivityForResult needs; a cached account gets in without a picker, as the
        // stale-account test shows.
        GoogleSignIn.getClient(login, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut(); // an earlier test's account
        Prefs.putBoolean(login, "first_run", false);
        ShadowActivity shadow = Shadows.shadowOf(login);

        login.findViewById(R.id.button_login_google).performClick();
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", asked.getAction());
        shadow.receiveResult(asked, Activity.RESULT_CANCELED, null);
        settle();
        // 12501 is Google Sign-In's status code for a canceled sign-in, and the toast begins with
        // it; no Firebase user may exist afterwards.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("12501"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("DE"); // picked on the login screen
        login.findViewById(R.id.button_login_google).performClick();
        // The second tap is answered with success and an account that has a photo, so registration
        // carries a picture.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, account("g1", "Gina").putExtra("photo", "http://127.0.0.1:8089/g1.png"));
        settle();
        assertEquals("g1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // follow is handed the screen that started the next one, and each result is checked by
        // type, so Login, Splash and Main are asserted in order.
        Activity splash = follow(login);
        assertTrue(splash instanceof SplashPage);
        MainPage main = (MainPage) follow(splash);
        // The name and country are read from the server's own record, which shows the registration
        // sent what the account and the picker held.
        assertEquals("Gina", ApiServer.get().user("g1").get("name").getAsString());
        assertEquals("DE", ApiServer.get().user("g1").get("country").getAsString());

        // The logout layout is reached by tapping the toolbar's image first.
        main.findViewById(R.id.toolbar).findViewById(R.id.image).performClick();
        settle();
        main.findViewById(R.id.layout_logout).performClick();
        settle();
        // Logout must undo every layer: the Firebase user, Google's last signed-in account and the
        // user stored in Prefs, and it finishes MainPage.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        assertNull(Prefs.getString(main, "user_data", null));
        assertTrue(main.isFinishing());
        // With nobody signed in, the relaunch passes through SplashPage and stops at LoginPage.
        Activity relaunched = follow(main);
        assertTrue(relaunched instanceof SplashPage);
        assertTrue(follow(relaunched) instanceof LoginPage);
    }

    // A Google account signed in earlier, whose cached ID token has expired since: the tap refreshes it and gets in.
    @Test
    public void googleAccountSignedInEarlierGetsInWithAFreshToken() {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        Prefs.putBoolean(login, "first_run", false);
        StaleAccount.cache("e1", "Eve");
        login.findViewById(R.id.button_login_google).performClick();
        // Only settle follows the tap and no result is fed back, so the uid check passes only if
        // the app got in without a picker.
        settle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("e1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(follow(login) instanceof SplashPage); // no picker
    }

    @Test
    public void facebookSignInReachesTheAppAndAFailedOneShowsItsMessage() {
        LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
        Prefs.putBoolean(login, "first_run", false);
        ShadowActivity shadow = Shadows.shadowOf(login);

        login.findViewById(R.id.button_login_facebook).performClick();
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The request code the login was started with is pinned to 64206.
        assertEquals(64206, asked.requestCode);
        // An OK result with an empty Intent carries no account, which must end in the failure
        // toast with nobody signed in.
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        login.findViewById(R.id.button_login_facebook).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, account("f1", "Finn"));
        settle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals("f1", user.getUid());
        assertEquals("Finn", user.getDisplayName());
        // A successful login finishes the login page, and follow then leads on to SplashPage.
        assertTrue(login.isFinishing());
        Activity splash = follow(login);
        assertTrue(splash instanceof SplashPage);
        assertTrue(follow(splash) instanceof MainPage); // an account without a picture gets in too
    }
}
