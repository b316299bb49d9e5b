/*
 * Shows a Uri inside the app by starting WebviewActivity with the Uri as the intent's data.
 */
package com.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The custom tab's fallback: opens the Uri in the app's own WebviewActivity. */
public class WebviewFallback {

    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        // The Uri travels as the intent's data, which is where the started activity finds the page
        // to load.
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
