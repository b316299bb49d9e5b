package com.google.firebase.auth;

// Stand-in for Firebase Auth's AuthCredential: carries the Google or Facebook token, which names the account.
public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
