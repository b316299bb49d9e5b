package com.google.firebase.iid;

// Stand-in for Firebase Instance ID's InstanceIdResult: the instance's token.
public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
