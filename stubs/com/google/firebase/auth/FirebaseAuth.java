package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stand-in for Firebase Auth's FirebaseAuth: signs in, in this process, the account that a credential carries.
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /**
     * Held in memory only, so each new process starts signed out; Firebase Auth keeps the
     * signed-in user across app restarts.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // the credential's token is a query string of the account: id, name, email, photo, and for a
        // Google ID token "exp", past which Firebase refuses it
        Uri account = Uri.parse("?" + credential.token);
        String exp = account.getQueryParameter("exp");
        if (exp != null && Long.parseLong(exp) <= System.currentTimeMillis() / 1000)
            return Tasks.forException(new Exception("The Google ID token has expired"));
        currentUser = new FirebaseUser(account.getQueryParameter("id"), account.getQueryParameter("name"),
                account.getQueryParameter("email"), account.getQueryParameter("photo"));
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
