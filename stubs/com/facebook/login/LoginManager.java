package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

// Stand-in for Facebook Login's LoginManager: opens the login screen for a result that
// CallbackManager.onActivityResult hands to the registered callback.
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), 64206); // Facebook Login's request code
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }

    /**
     * Facebook's LoginManager clears the current AccessToken and Profile here; this one does
     * nothing.
     */
    public void logOut() {
        // no session is kept here
    }
}
