/*
 * Runs the app's start screen: it shows the splash layout when the network is up, or a no-internet
 * layout with a try button when it is not. With a connection it loads the server config and stores
 * it, then checks the Firebase user. With no signed-in user, or when the ID token fetch fails, it
 * opens the login screen. With a user, it caches the token result, loads the user record and opens
 * the intro or main screen, sending unverified accounts through a verify request first. Request
 * and parse failures show a snackbar whose retry restarts the chain.
 */
package com.norrezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPage extends AppCompatActivity {
    /**
     * Holds this activity; showError casts it back to Activity to find the content view.
     */
    Context context;
    private ApiClient apiClient;
    private FrameLayout splashLayout;
    private RelativeLayout internetLayout;
    private ImageView coinImage;
    private FirebaseAuth auth;
    /**
     * Read only once, in onCreate, to seed the stored device country.
     */
    CountryCodePicker countryPicker;

    /**
     * Loads the bounce animation from resources and plays it on the coin logo.
     */
    private void startCoinAnimation() {

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setRepeatMode(Animation.REVERSE);
        // Plays each bounce over 500 ms; repeat mode Animation.REVERSE makes each repeat run
        // backwards instead of jumping to the start.
        myAnim.setDuration(Long.parseLong("500"));
        coinImage.startAnimation(myAnim);
    }

    /**
     * Repeats the network check; if still offline, the no-internet layout stays shown.
     */
    private void onTryButtonClick(View v) {
        updateInternetView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.splash_activity);

        // Created before updateInternetView runs, since that method asks it whether the network is
        // available.
        apiClient = new ApiClient(context);

        auth = FirebaseAuth.getInstance();

        ImageView dogImage = (ImageView) findViewById(R.id.logo_dog);
        coinImage = (ImageView) findViewById(R.id.logo_coin);
        splashLayout = (FrameLayout) findViewById(R.id.layout_splash);
        internetLayout = (RelativeLayout) findViewById(R.id.layout_internet);

        CardView tryButton = (CardView) this.findViewById(R.id.button_try);
        tryButton.setOnClickListener(this::onTryButtonClick);

        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.running_dog)
                .into(dogImage);

        // Needs coinImage, which is assigned above.
        startCoinAnimation();

        countryPicker = (CountryCodePicker) findViewById(R.id.countryPicker);
        // Stores the picker's default country only when none is stored yet, so a country picked on
        // the login screen is kept.
        if (Prefs.getString(context, "device_country", "").isEmpty())
            Prefs.putString(context, "device_country", countryPicker.getSelectedCountryNameCode());

        // Starts the chain: network check, then config, then login check.
        updateInternetView();
    }

    /**
     * Reached only after the config has been stored.
     */
    private void checkLogin() {
        FirebaseUser user = this.auth.getCurrentUser();
        if (user != null) {
            this.requestSession(user);
        } else {
            Log.d("Firebase", "Login Required");
            goToLogin();
        }

    }

    private void goToLogin() {
        Intent i = new Intent(context, LoginPage.class);
        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from login does not return
        // here.
        finish();
    }

    private void goToMain() {

        // The key defaults to true when absent, so a fresh install goes to IntroActivity; this
        // class never writes it.
        if (Prefs.getBoolean(this, "first_run", true)) {
            Intent i = new Intent(context, IntroActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(context, MainPage.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void requestSession(FirebaseUser user) {
        // The success callback caches the session; the failure callback sends the user to login.
        this.apiClient.fetchIdToken(user, task -> cacheSession(user, task), e -> onAuthFailure(e));
    }

    private void cacheSession(FirebaseUser user, Task task) {
        // The result is serialized with Gson and stored as JSON under session_data, then passed on
        // so the user data request uses the same token.
        GetTokenResult result = (GetTokenResult) task.getResult();
        Gson gs = new Gson();
        String json = gs.toJson(result);
        Prefs.putString(this.context, "session_data", json);

        loadUserData(user, result);
    }

    private void onAuthFailure(Exception e) {
        // Any token failure leads to login; the exception itself is not logged.
        goToLogin();
    }

    public void loadConfig() {
        // Shared entry point for the first load and for snackbar retries.
        new ApiClient.ConfigTask(response -> onConfigLoaded(response), this).execute();
    }


    private void onConfigLoaded(String response) {
        // A null response is reported as no internet, while a response without a "data" object
        // throws JSONException and reports the failed message.
        if (response != null) {

            try {
                JSONObject jObj = new JSONObject(response);

                Prefs.putString(this, "config_data", jObj.getJSONObject("data").toString());
                checkLogin();
            } catch (JSONException e) {
                e.printStackTrace();
                showError(getResources().getString(R.string.text_failed));
            }
        } else showError(getResources().getString(R.string.no_nternet));
    }

    public void loadUserData(FirebaseUser fUser, GetTokenResult fToken) {
        new ApiClient.UserDataTask(fUser, fToken, response -> onUserDataLoaded(fUser, fToken, response), this, ApiClient.getRequestOptions(this)).execute();

    }

    private void onUserDataLoaded(FirebaseUser fUser, GetTokenResult fToken, String response) {
        // Two status levels are read: the outer status is the request result, and data.status is
        // the account state. For example, {"status":1,"data":{"status":0}} shows the suspended
        // alert and stays on the splash.
        if (response != null) {
            try {
                JSONObject jobject = new JSONObject(response);
                int status = jobject.getInt("status");
                if (status == 1) {
                    JSONObject data = jobject.getJSONObject("data");
                    if (data.getInt("status") == 1) {
                        Prefs.putString(this.context, "user_data", data.toString());
                        goToMain();
                    } else {
                        ApiClient.showAlert("ACCOUNT SUSPENDED", context);
                    }
                } else if (status == 2) {
                    // Account not yet verified on the server
                    verifyAccount(fUser, fToken);
                } else {
                    showError(getResources().getString(R.string.text_failed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError(getResources().getString(R.string.text_failed));
            }
        } else {
            showError(getResources().getString(R.string.text_failed));
        }

    }

    private void updateInternetView() {
        // loadConfig is called before the layouts swap; when offline nothing is requested until
        // the try button is pressed.
        if (this.apiClient.isNetworkAvailable()) {
            loadConfig();
            internetLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            splashLayout.setVisibility(View.GONE);
            internetLayout.setVisibility(View.VISIBLE);
        }

    }

    private void verifyAccount(FirebaseUser fUser, GetTokenResult fToken) {
        // Sends the raw token string together with the Firebase user.
        new ApiClient.VerifyAccountTask(fToken.getToken(), fUser, response -> onAccountVerified(fUser, fToken, response), this, ApiClient.getRequestOptions(this)).execute();
    }

    /**
     * Status 1 reloads the user data, which returns here again through verifyAccount if the server
     * still reports status 2.
     */
    private void onAccountVerified(FirebaseUser fUser, GetTokenResult fToken, String response) {
        if (response != null) {

            try {
                JSONObject jObj = new JSONObject(response);
                int status = jObj.getInt("status");
                if (status == 1) {
                    loadUserData(fUser, fToken);
                } else if (status == 2) {
                    showError(getResources().getString(R.string.text_failed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError(getResources().getString(R.string.text_failed));
            }
        } else showError(getResources().getString(R.string.text_failed));
    }

    private void showError(String error) {
        // Anchors the snackbar to the activity's content view, then restyles it with a white
        // background and primary-colored text.
        Snackbar snackbar = Snackbar.make(((Activity) this.context).findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.WHITE);
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this.context, R.color.material_color_primary));
        // Retry starts again at config loading: the config may be the call that failed.
        snackbar.setAction(getResources().getString(R.string.text_retry), (v) -> this.onSnackbarRetry(v)).show();
    }

    /**
     * The clicked view is not used; the retry always restarts at config loading.
     */
    private void onSnackbarRetry(View view) {
        loadConfig();
    }
}
