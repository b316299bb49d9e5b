package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stand-in for Google Sign-In's GoogleSignIn: the account comes back in the sign-in screen's result
// extras "id", "name", "email", "photo"; its ID token is them as a query string, with "exp", the end of
// the hour that the token lasts (epoch seconds).
public class GoogleSignIn {
    /**
     * Kept in memory only, so a new process starts with no last account; Google Sign-In keeps the
     * last account across app restarts.
     */
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null)
            return Tasks.forException(new ApiException(new Status(12501))); // sign-in cancelled
        Uri.Builder token = new Uri.Builder();
        for (String key : new String[]{"id", "name", "email", "photo"})
            if (data.getStringExtra(key) != null)
                token.appendQueryParameter(key, data.getStringExtra(key));
        return Tasks.forResult(signedIn(token));
    }

    static GoogleSignInAccount signedIn(Uri.Builder account) {
        String exp = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        lastAccount = new GoogleSignInAccount(account.appendQueryParameter("exp", exp).build().getEncodedQuery());
        return lastAccount;
    }
}
