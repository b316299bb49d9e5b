package com.facebook;

// Stand-in for Facebook Login's AccessToken: its token names the account as a query string.
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
