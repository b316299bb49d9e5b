/*
 * Seeds GoogleSignIn.lastAccount with an account built from an id, a name and an exp field, so
 * that sign-in code under test finds an earlier account on the device.
 */
package com.google.android.gms.auth.api.signin;

// For the tests: a Google account signed in on this device earlier, whose cached ID token is past its hour.
public class StaleAccount {
    public static void cache(String id, String name) {
        GoogleSignIn.lastAccount = new GoogleSignInAccount("id=" + id + "&name=" + name + "&exp=1");
    }
}
