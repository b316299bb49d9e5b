/*
 * Opens a Uri in a custom tab when some installed activity can view it, and otherwise passes it to
 * a WebviewFallback, which shows it inside the app.
 */
package com.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/** Opens a Uri in a custom tab when a browser can take it, else hands it to the fallback. */
public class CustomTabHelper {

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, WebviewFallback fallback) {
        // Flags 0 asks for any activity that handles a VIEW of this Uri; when none resolves, the
        // custom tab is never launched.
        if (activity.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, uri), 0) != null) {
            customTabsIntent.launchUrl(activity, uri);
        } else {
            fallback.openUri(activity, uri);
        }
    }
}
