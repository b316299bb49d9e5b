/*
 * Signs a user in with Google or Facebook, hands the provider's token to Firebase Auth, and
 * replaces itself with SplashPage on success. A click on a login card starts the provider flow.
 * Google's picker result comes back through onActivityResult under request code 0. Facebook's
 * result reaches its registered callback only because onActivityResult also forwards every result
 * to the shared callbackManager. Both paths end in signInWithCredential, whose completion handler
 * either opens SplashPage or shows the error in a toast, while the chosen country code is kept in
 * Prefs under "device_country".
 */
package com.norrezo;

import com.google.android.gms.tasks.Task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.hbb20.CountryCodePicker;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.Prefs;

import java.util.Arrays;

public class LoginPage extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Shared by the Google and Facebook paths; it is set in onCreate before any click can reach a
     * sign-in method.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Created once in onCreate and used on every onActivityResult, so it must exist before any
     * activity result arrives.
     */
    private CallbackManager callbackManager;
    private CountryCodePicker countryCodePicker;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        context = this;

        firebaseAuth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.create();

        CardView buttonGoogleLogin = findViewById(R.id.button_login_google);
        CardView buttonFacebookLogin = findViewById(R.id.button_login_facebook);

        TextView buttonTerms = findViewById(R.id.terms);
        TextView buttonPrivacy = findViewById(R.id.privacy);

        countryCodePicker = findViewById(R.id.ccp);

        buttonGoogleLogin.setOnClickListener(this);
        buttonFacebookLogin.setOnClickListener(this);
        buttonTerms.setOnClickListener(this);
        buttonPrivacy.setOnClickListener(this);

        // Stores the picker's initial selection so the preference has a value even if the user
        // never touches the picker, since the listener below fires only on a change.
        Prefs.putString(context, "device_country", countryCodePicker.getSelectedCountryNameCode());

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                saveDeviceCountry();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the clicked view's id; a view with any other id falls through and nothing
        // happens.
        switch (view.getId()) {
            case R.id.button_login_google:

                loginWithGoogle();

                break;
            case R.id.button_login_facebook:

                loginWithFacebook();

                break;
            case R.id.terms:

                openLinkInChrome("http://app-site.example/terms.html");

                break;
            case R.id.privacy:

                openLinkInChrome("http://app-site.example/privacy.html");

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    private void loginWithFacebook()
    {
        // Clearing the current Facebook login first means this attempt yields a new access token
        // rather than reusing a cached one.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

        // The callback is registered after the login request is launched; this still works because
        // the result only arrives later, when onActivityResult passes it to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                firebaseAuthWithFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // On a Facebook error the message is shown and logged, and Firebase is never
                // called; a cancel does nothing and leaves the user on this page.
                ApiClient.showMessage(error.getLocalizedMessage(),context);

                Log.w("ACTIVITY_LOGIN", "signInResult:failed code=" + error.getLocalizedMessage());
            }
        });
    }

    private void loginWithGoogle()
    {
        // Requesting an ID token with the client id from resources is what gives
        // firebaseAuthWithGoogle a token from acct.getIdToken(); requestEmail adds the email to
        // the account.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.access_token))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        GoogleSignInAccount lastSignedAccount = GoogleSignIn.getLastSignedInAccount(this);
        // A Google account that is already signed in skips the account picker: its ID token, which
        // may have expired since, is refreshed silently and goes to Firebase. If that fails, the
        // picker shows.
        if(lastSignedAccount != null)
            googleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
                if (task.isSuccessful())
                    firebaseAuthWithGoogle(task.getResult());
                else
                    startActivityForResult(googleSignInClient.getSignInIntent(), 0);
            });
        else
            startActivityForResult(googleSignInClient.getSignInIntent(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 0 is the request code both startActivityForResult calls in loginWithGoogle use, so only
        // Google picker results are parsed here.
        if (requestCode == 0)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            onGoogleSignInResult(task);
        }

        // Runs for every result, Google's included; the Facebook callback registered in
        // loginWithFacebook depends on this forwarding.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onGoogleSignInResult(Task<GoogleSignInAccount> task)
    {
        try {
            // getResult with ApiException.class rethrows a failed or cancelled picker as an
            // ApiException, whose status code is logged below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        }
        catch (ApiException exception)
        {
            ApiClient.showMessage(exception.getMessage(),context);

            Log.w("ACTIVITY_LOGIN", "signInResult:failed code=" + exception.getStatusCode());
        }
    }

    private void firebaseAuthWithFacebook(AccessToken token)
    {
        // The Facebook access token string becomes a Firebase credential; the listener is tied to
        // this activity, so it is dropped if the activity stops before sign-in completes.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> handleFacebookSignInComplete(task));
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct)
    {
        // Only the ID token is passed, so the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> handleGoogleSignInComplete(task));
    }

    /**
     * Success opens SplashPage; failure logs the exception and shows its message as an error
     * toast, leaving the user on this page to retry.
     */
    private void handleFacebookSignInComplete(Task task)
    {
        if (task.isSuccessful())
        {
            Log.d("ACTIVITY_LOGIN", "signInWithCredential:success");
            openSplashPage();
        }
        else
        {
            Log.w("ACTIVITY_LOGIN", "signInWithCredential:failure", task.getException());
            es.dmoral.toasty.Toasty.error(context, task.getException().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same outcome as the Facebook handler: success opens SplashPage and failure shows the error
     * and keeps this page open.
     */
    private void handleGoogleSignInComplete(Task task)
    {
        if (task.isSuccessful())
        {
            Log.d("ACTIVITY_LOGIN", "signInWithCredential:success");
            openSplashPage();
        } else {
            // If sign in fails, display a message to the user.
            Log.w("ACTIVITY_LOGIN", "signInWithCredential:failure", task.getException());
            es.dmoral.toasty.Toasty.error(context, task.getException().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Writes under the same key as onCreate, so picking another country overwrites the earlier
     * code; for example, a change from one country to another leaves only the second code stored.
     */
    private void saveDeviceCountry() {
        Prefs.putString(context, "device_country", countryCodePicker.getSelectedCountryNameCode());
    }

    private void openSplashPage()
    {
        // finish removes the login page from the back stack, so pressing back on SplashPage does
        // not return here.
        startActivity(new Intent(context,SplashPage.class));
        finish();
    }

    private void openLinkInChrome(String link) {
        try {
            // Restricting the intent to the Chrome package makes startActivity throw
            // ActivityNotFoundException when Chrome is absent, which triggers the fallback below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome is not installed; fall back to any app that can open the link
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(link));

            // A null resolveActivity means no installed app can view the link, so an error toast
            // is shown instead of calling startActivity, which would throw.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                es.dmoral.toasty.Toasty.error(context, getResources().getString(R.string.no_app_to_handle_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
