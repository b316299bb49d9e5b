package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginResult;

// Stand-in for Facebook's CallbackManager: hands the login screen's result (extras "id", "name",
// "email", "photo") to the callback that LoginManager registered.
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    // LoginManager.registerCallback lands here.
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 64206 || loginCallback == null) // 64206: Facebook Login's request code
            return false;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            Uri.Builder token = new Uri.Builder();
            for (String key : new String[]{"id", "name", "email", "photo"})
                if (data.getStringExtra(key) != null)
                    token.appendQueryParameter(key, data.getStringExtra(key));
            loginCallback.onSuccess(new LoginResult(new AccessToken(token.build().getEncodedQuery())));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
