package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stand-in for Firebase Auth's FirebaseUser: the account signed in through a credential.
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String photo;

    FirebaseUser(String uid, String displayName, String email, String photo) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photo = photo;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo == null ? null : Uri.parse(photo);
    }

    // The token is "<uid>:<expiry in epoch seconds>" and lasts an hour.
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored, so every call makes a new token; Firebase reuses a cached
        // unexpired token unless a refresh is forced.
        long expiry = System.currentTimeMillis() / 1000 + 3600;
        return Tasks.forResult(new GetTokenResult(uid + ":" + expiry, expiry));
    }
}
