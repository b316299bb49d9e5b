package a1.b;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.utility.WebviewActivity;

/** The custom tab's fallback: opens the Uri in the app's own WebviewActivity. */
public class b {

    public void openUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
