package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen's Intent, silent sign-in, and sign-out.
public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    // The account signed in last, with a fresh ID token; without one the user must sign in (status 4).
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastAccount == null)
            return Tasks.forException(new ApiException(new Status(4)));
        Uri last = Uri.parse("?" + GoogleSignIn.lastAccount.getIdToken());
        Uri.Builder account = new Uri.Builder();
        for (String key : last.getQueryParameterNames())
            if (!key.equals("exp"))
                account.appendQueryParameter(key, last.getQueryParameter(key));
        return Tasks.forResult(GoogleSignIn.signedIn(account));
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
