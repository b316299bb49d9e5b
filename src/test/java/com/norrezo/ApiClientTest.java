/*
 * Checks ApiClient against the local API server under Robolectric. A stored session token is
 * handed back until its expiry. A rewards call reports to its listener and hides its spinner
 * whether or not the server answers. The email check is covered. CustomTabHelper falls back to
 * WebviewActivity, whose page must get the location permission before it grants geolocation.
 */
package com.norrezo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.Prefs;
import com.utility.WebviewActivity;
import com.utility.WebviewFallback;
import com.norrezo.winfreebies.freecashapp.R;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends AppHarness {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This works only if getToken calls the listener before it returns; a later callback leaves
     * got[0] null, and that null is what the assertions see.
     */
    private String token() {
        String[] got = new String[1];
        new ApiClient(context).getToken(context, t -> got[0] = t);
        return got[0];
    }

    @Test
    public void storedTokenIsHandedUntilItsExpiry() {
        signIn("u1", "One");
        // getResult reads the task's value at once, so the signed-in user's token task must
        // already be complete here.
        GetTokenResult result = FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).getResult();
        // The token is stored as Gson JSON under session_data, and the result of getToken depends
        // on that key here.
        Prefs.putString(context, "session_data", new Gson().toJson(result));
        assertEquals(result.getToken(), token());

        JsonObject past = new Gson().toJsonTree(result).getAsJsonObject();
        // expirationTimestamp is in seconds, so now divided by 1000, minus 1, lies one second in
        // the past: at 1,700,000,000,500 ms it becomes 1,699,999,999.
        past.addProperty("expirationTimestamp", System.currentTimeMillis() / 1000 - 1);
        Prefs.putString(context, "session_data", past.toString());
        // A past expiry makes getToken hand back the literal text expired instead of a token.
        assertEquals("expired", token());
    }

    @Test
    public void replyReachesListenerAndNullWhenServerIsDown() {
        SpinKitView spinner = new SpinKitView(context);
        String[] reply = {"none"};
        // The spinner shows as soon as the task starts, and execute returns while the call is
        // still running.
        new ApiClient.GetRewardsTask(r -> reply[0] = r, context, spinner).execute();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        settle();
        // The listener gets the raw reply text, and its data member must equal the server's
        // rewards catalogue entry.
        assertEquals(ApiServer.get().catalogue().get("rewards"), JsonParser.parseString(reply[0]).getAsJsonObject().get("data"));
        assertEquals(View.GONE, spinner.getVisibility());

        // With the server stopped, the call fails, and the listener receives null instead of a
        // reply.
        ApiServer.get().stop();
        // Shown again so that the GONE check below proves the failed call hid it.
        spinner.setVisibility(View.VISIBLE);
        new ApiClient.GetRewardsTask(r -> reply[0] = r, context, spinner).execute();
        settle();
        assertNull(reply[0]);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void isValidEmail() {
        assertTrue(ApiClient.isValidEmail("someone@example.com"));
        assertFalse(ApiClient.isValidEmail("someone@"));
    }

    @Test
    public void withoutBrowserTheUriOpensInWebviewActivity() {
        // setup takes the activity through create, start and resume, as a launched app would be.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("https://offers.example/wall?uid=u1");
        // Robolectric's package manager resolves no activity for a VIEW of this address, so the
        // fallback runs.
        CustomTabHelper.openCustomTab(host, new CustomTabsIntent.Builder().build(), uri, new WebviewFallback());
        // follow builds the WebviewActivity from the intent that the fallback started.
        Activity web = follow(host);
        assertTrue(String.valueOf(web), web instanceof WebviewActivity);
        assertEquals(uri, web.getIntent().getData());
        // The shadow records the last loadUrl, which proves the page itself was loaded, not only
        // passed along.
        assertEquals(uri.toString(), Shadows.shadowOf((WebView) web.findViewById(R.id.webview_content)).getLastLoadedUrl());

        // a page's location request: asked of the user first, and answered only once the app holds the permission
        WebChromeClient chrome = Shadows.shadowOf((WebView) web.findViewById(R.id.webview_content)).getWebChromeClient();
        boolean[] allowed = new boolean[1];
        // Before the permission is held, the callback answers false, and the activity asks the
        // user for fine location.
        chrome.onGeolocationPermissionsShowPrompt("https://offers.example", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, Shadows.shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        // Granting on the application's shadow changes what later permission checks read, so the
        // second prompt is allowed.
        Shadows.shadowOf(web.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://offers.example", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }
}
