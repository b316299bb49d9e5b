package com.google.firebase.auth;

// Stand-in for Firebase Auth's GoogleAuthProvider: a credential from a Google ID token.
public class GoogleAuthProvider {
    /**
     * accessToken is dropped, so the credential needs the ID token; Firebase also accepts a
     * credential made from the access token alone.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
