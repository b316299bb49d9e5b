/*
 * One test of a launch with nobody signed in: SplashPage must store the server's config in Prefs
 * under config_data, finish, and lead to LoginPage.
 */
package com.norrezo;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.utility.Prefs;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    @Test
    public void signedOutLauncherStoresConfigAndOpensLogin() {
        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        settle();
        // The stored text is parsed and compared as a JSON tree, so key order and spacing don't
        // matter. The "{}" default turns a missing value into a failed comparison rather than a
        // parse error.
        assertEquals(ApiServer.get().config(), JsonParser.parseString(Prefs.getString(splash, "config_data", "{}")));
        assertTrue(splash.isFinishing());
        Activity next = follow(splash);
        // The next screen's text form is the assertion message, so a failure names the screen
        // reached.
        assertTrue(String.valueOf(next), next instanceof LoginPage);
    }
}
