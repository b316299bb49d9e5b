package com.google.firebase.auth;

// Stand-in for Firebase Auth's GetTokenResult: an ID token and its expiry (epoch seconds); Gson stores it.
public class GetTokenResult {
    private String token;
    private long expirationTimestamp;

    GetTokenResult(String token, long expirationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getToken() {
        return token;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
