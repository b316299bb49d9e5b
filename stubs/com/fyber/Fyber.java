package com.fyber;

import android.app.Activity;

// Stand-in for Fyber's Fyber: its settings change nothing here.
public class Fyber {
    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber withUserId(String userId) {
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
    }
}
