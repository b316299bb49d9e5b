/*
 * Opens the http or https URL carried in the launching Intent's data in a full-screen WebView, and
 * finishes at once when the data is missing or uses another scheme. onCreate checks connectivity
 * first. When online, it enables JavaScript, DOM storage and zoom, then loads the page; when
 * offline, it shows a dialog whose OK button finishes the activity. A page's location request is
 * granted only if fine location permission is already held; otherwise permission is requested with
 * code 101, and the result restarts the activity on grant or finishes it on denial.
 */
package com.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.norrezo.winfreebies.freecashapp.R;

public class WebviewActivity extends AppCompatActivity {
    protected WebView webView;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    /**
     * Counts the device as online only when an active network exists and is both connected and
     * available; a null active network means offline.
     */
    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() &&
                networkInfo.isAvailable();

    }
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {

        // On API levels 21 through 25 the override configuration is dropped and the base
        // configuration kept; every other level passes it to the superclass.
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP && sdk <= Build.VERSION_CODES.N_MR1) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fallback_webview);
        setupToolbar();
        // webView is looked up before the network check, so onDestroy has a view to destroy on
        // both the online and offline paths.
        this.webView = findViewById(R.id.webview_content);
        if (isNetworkAvailable()) {
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setAllowFileAccess(false);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setDisplayZoomControls(false);
            this.webView.requestFocus(View.FOCUS_DOWN);
            // The geolocation database is stored in the app's private files directory.
            String mapDatabasePath = this.getApplication().getFilesDir().getPath();
            this.webView.getSettings().setGeolocationDatabasePath(mapDatabasePath);
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WebviewActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Code 101 links this request to the handling in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        } else {
                            ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        }
                        // Without the permission the page gets no location; a grant restarts the
                        // activity, and the reloaded page asks again.
                        callback.invoke(origin, false, false);
                    } else {
                        // The final false means the grant applies to this request only and is not
                        // kept for the origin.
                        callback.invoke(origin, true, false);
                    }
                }
            });
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load every link itself, so navigation stays
                    // inside this activity.
                    return false;
                }
            });
            Uri appLinkData = getIntent().getData();

            // Anything other than an http or https URI, including an Intent with no data, closes
            // the activity without loading a page.
            if (isWebUrl(appLinkData)) {
                this.webView.loadUrl(appLinkData.toString());
            } else {
                finish();
            }
        }else{
            try {
                // The dialog is the only UI on the offline path, and its OK button finishes the
                // activity, so the user cannot stay on a blank page.
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("Please check your internet connection");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                    // Close the activity
                    closeOnDialogOk(dialog, which);

                });
                alertDialog.show();
            }catch (Exception e){

            }


        }

    }


    private void closeOnDialogOk(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * The scheme is compared without regard to case, so HTTPS links pass; a URI with no scheme
     * matches neither string and returns false.
     */
    private static boolean isWebUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return true;
    }

    /**
     * The toolbar shows the app logo with the title text hidden, and its close button finishes the
     * activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titlebar=toolbar.findViewById(R.id.titlebar);
        ImageView appLogo=toolbar.findViewById(R.id.app_logo);
        LinearLayout btnClose=toolbar.findViewById(R.id.button_close);
        titlebar.setText(getResources().getString(R.string.app_name));
        titlebar.setVisibility(View.GONE);
        btnClose.setOnClickListener(v -> onCloseButtonClicked(v));
        appLogo.setVisibility(View.VISIBLE);
    }
    private void onCloseButtonClicked(View v) {
        finish();
    }
    /**
     * Relaunching with the same Intent loads the same URL again, now with location permission
     * held; the zero transitions and the no-animation flag hide the swap.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the superclass so that it does not outlive the activity.
        this.webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the activity, just as a refusal does.
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    restartActivity();
                } else {
                    finish();
                }
            }
        }
    }
}
