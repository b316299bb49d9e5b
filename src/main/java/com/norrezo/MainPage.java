/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar tied to a ViewPager of tab
 * fragments, and a container where detail fragments are stacked on a back stack. On creation it
 * loads the stored user and settings through ApiClient and, when online, builds the tabs,
 * registers a points-update receiver and starts the ad and survey SDKs, push token upload and the
 * welcome-bonus claim. Toolbar mode (logo with tabs, or title with back arrow and tabs hidden) is
 * switched by the show* methods and restored by navigateBack when the last stacked fragment is
 * popped. Exit, rating, feedback and no-internet dialogs are built here, and an expired session
 * token is refreshed or, on failure, leads to a full sign-out and relaunch.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.applovin.sdk.AppLovinSdk;
import com.fyber.Fyber;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.model.ConfigModel;
import com.model.UserModel;
import com.squareup.picasso.Picasso;
import com.tapr.sdk.TapResearch;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.NetworkConfig;
import com.utility.Prefs;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import theoremreach.com.theoremreach.TheoremReachRewardListener;
import theoremreach.com.theoremreach.TheoremReachSurveyAvailableListener;

/**
 * Activity that also receives survey callbacks from the TheoremReach and Pollfish SDKs, which
 * register it as their listener in the init methods below.
 */
public class MainPage extends AppCompatActivity implements TheoremReachRewardListener, TheoremReachSurveyAvailableListener, PollfishReceivedSurveyListener {



    /**
     * Read once in onCreate from ApiClient; the Fyber, TheoremReach and Ayet setup and the
     * welcome-bonus check take the Firebase id and bonus status from this snapshot, while other
     * methods re-read the user from ApiClient.
     */
    private UserModel userModel;

    private Context context;
    private com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient;

    public BottomNavigationView bottomNavigation;


    public ViewPager viewPager;





    /**
     * Starts true but is overwritten in initMainScreen before the tabs are built; it decides
     * whether the auctions tab exists and so shifts every later page index by one.
     */
    public boolean auctionEnabled  = true;
    /**
     * Set to true by onPollfishSurveyReceived; nothing in this class resets it.
     */
    public boolean offerWallReady =  false;



    /**
     * Receives the in-app broadcasts sent by broadcastMessage; registered in initMainScreen and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String type = intent.getExtras().getString("type");
            String userpoints = intent.getExtras().getString("userpoints");
            String coins = intent.getExtras().getString("coins");
            String message = intent.getExtras().getString("message");


            // Only "credit" and "debit" are acted on; any other type is ignored without a toast or
            // points update.
            switch(type){
                case "credit":
                case "debit":

                    // The new total is stored before the refresh, because refreshPointsDisplay
                    // reads points back through ApiClient.getUser rather than from this intent.
                    ApiClient.saveUserValue("points", userpoints, MainPage.this.context);

                    refreshPointsDisplay();

                    Toast toast =  es.dmoral.toasty.Toasty.info(context, message, Toast.LENGTH_SHORT, true);
                    toast.show();

                    break;

            }
        }
    };









    /**
     * Sets the GDPR framework as required and passes a consent value before AdColony.configure, so
     * the options apply from the start; the app and zone ids come from string resources.
     */
    private void initAdColony(){
        // GDPR consent options
        com.adcolony.sdk.AdColonyAppOptions appOptions = new com.adcolony.sdk.AdColonyAppOptions();
        appOptions.setPrivacyFrameworkRequired("GDPR", true);
        appOptions.setPrivacyConsentString("GDPR", "1");

        com.adcolony.sdk.AdColony.configure(this, appOptions, getResources().getString(R.string.api_ad_colony_app_id), getResources().getString(R.string.api_ad_colony_zone_id));

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();


        // The toolbar's up arrow, which showTitle and showTitleWithBack enable, goes through the
        // same back-stack logic as the system back button.
        if (id == android.R.id.home) {

            navigateBack();

            return  true;

        }else{

            return super.onOptionsItemSelected(item);

        }
    }

    /**
     * A getBackStackEntryCount() of exactly 1 restores the logo toolbar before popBackStack() runs. Larger values leave the
     * toolbar as is, and 0 does nothing. Exceptions from popBackStack() are ignored.
     */
    public void navigateBack(){
       FragmentManager fm = getSupportFragmentManager();
        if(fm.getBackStackEntryCount() == 1){
            showLogoToolbar();
            try {
                fm.popBackStack();
            } catch (Exception e) {
            }

        }else if(fm.getBackStackEntryCount() > 1){

            try {
                fm.popBackStack();
            } catch (Exception e) {
            }
        }
    }



    /**
     * When offline, the no-internet dialog is shown instead and no transaction is made. The Bundle
     * is passed to setArguments() before the fragment is placed.
     */
    public void showFragment(Fragment fragment, Bundle data) {

        // The fragment's toString() becomes the back-stack entry name; getBackStackEntryCount in
        // navigateBack counts these entries to decide when the logo toolbar returns.
        if(session.isNetworkAvailable()){
            String backStateName =  fragment.toString();


            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment.setArguments(data);
            // The four animations cover enter, exit, pop-enter and pop-exit, so popping a fragment
            // slides it back the same way.
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down,   R.anim.slide_up, R.anim.slide_down);
            ft.replace(R.id.nav_host_fragment, fragment);
            ft.addToBackStack(backStateName);
            ft.commit();

        }else{
            showNoInternetDialog(context);
        }


    }




    /**
     * Shows the points of the user stored by ApiClient, so callers must save a new value there
     * first, as the receiver and bonus paths rely on.
     */
    public void refreshPointsDisplay() {

        Toolbar toolbar =  findViewById(R.id.toolbar);

        TextView points = toolbar.findViewById(R.id.points);

        points.setText(String.valueOf(ApiClient.getUser(this).getPoints()));
    }

    /**
     * Maps menu items to pager pages, which depend on auctionEnabled: with auctions the pages are
     * home 0, auctions 1, games 2, surveys 3; without them games moves to 1 and surveys to 2.
     */
    private boolean onNavigationItemSelected(@NonNull MenuItem item) {


        switch (item.getItemId()) {


            case R.id.item_home:
                viewPager.setCurrentItem(0);
                return true;


            case R.id.item_auctions:
                viewPager.setCurrentItem(1);
                return true;


            case R.id.item_games:
                if(auctionEnabled){
                    viewPager.setCurrentItem(2);
                }else{
                    viewPager.setCurrentItem(1);
                }
                return true;


            case R.id.item_surveys:
                if(auctionEnabled){
                    viewPager.setCurrentItem(3);
                }else{
                    viewPager.setCurrentItem(2);
                }
                return true;
        }

        // Unknown item ids still return true, so any tapped item is shown as selected.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Order matters: the root check runs before navigateBack changes the result of getBackStackEntryCount(). If
        // the two calls were swapped, going back from a single shown fragment would also show the
        // exit dialog.
        showExitDialogIfRoot();
        navigateBack();

    }

    /**
     * Created and initialized in onCreate before anything else reads it; used for network checks
     * and for the session token requests.
     */
    private ApiClient session;

    /**
     * setupToolbar runs right after setContentView because it needs the toolbar views; the main
     * screen is built only when online, otherwise only the no-internet dialog appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        setupToolbar();




        context           =  this;
        FirebaseAnalytics.getInstance(this);

        session           = new ApiClient(context);
        session.initialize();
        userModel    =  ApiClient.getUser(context);


        if(session.isNetworkAvailable() ){
            initMainScreen();
        }else{
            showNoInternetDialog(context);

        }




    }


    @Override
    protected void onDestroy() {
        // The receiver is registered only inside initMainScreen, which is skipped when offline,
        // and unregistering a receiver that was never registered throws IllegalArgumentException;
        // the try block absorbs that case.
        try{
            unregisterReceiver(messageReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initAppLovin() {

        AppLovinSdk.initializeSdk(this);
    }

    private void initTapResearch() {
        // The Firebase id becomes the TapResearch user identifier.
        String fid = ApiClient.getUser(this).getFirebase_id();

        TapResearch.getInstance().setUniqueUserIdentifier(fid);

    }


    @Override
    protected void onPause() {


        // Paired with TheoremReach onResume in onResume so the SDK follows the activity lifecycle.
        theoremreach.com.theoremreach.TheoremReach.getInstance().onPause();

        super.onPause();
    }

    @Override
    public void onPollfishSurveyReceived(com.pollfish.classes.SurveyInfo surveyInfo) {
        // Only a flag is set; no survey is shown from here.
        offerWallReady  = true;
    }

    @Override
    public void theoremreachSurveyAvailable(boolean surveyAvailable) {

    }

    @Override
    public void onReward(int quantity) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * The sign-in client is rebuilt on every start with an ID-token request and email scope;
     * signOutGoogle uses this field, so it must be set before restartApp runs.
     */
    @Override
    protected void onStart() {

        GoogleSignInOptions.Builder gsoa = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoa.requestIdToken(getString(R.string.access_token));
        gsoa.requestEmail();
        // Build a GoogleSignInClient with the options specified above.
        googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(MainPage.this, gsoa.build());

        super.onStart();
    }


    /**
     * Called from onResume, so Fyber is started again on every resume with the stored user's
     * Firebase id and the security token from resources.
     */
    private void initFyber() {

        Fyber fyber = Fyber.with( getResources().getString(R.string.fyber_app_id), this);

        fyber.withUserId(userModel.getFirebase_id());
        fyber.withSecurityToken(getResources().getString(R.string.fyber_security));

        fyber.start();
    }


    /**
     * Also run on each resume; the request UUID is the Firebase id, and release and reward modes
     * are switched on before PollFish.initWith receives the builder.
     */
    private void initPollfish() {
        String fid = ApiClient.getUser(this).getFirebase_id();
        com.pollfish.main.PollFish.ParamsBuilder params = new com.pollfish.main.PollFish.ParamsBuilder(getResources().getString(R.string.pollfish_api_key));
        params.requestUUID(fid);
        params.releaseMode(true);
        params.rewardMode(true);

        params.build();

        com.pollfish.main.PollFish.initWith(this, params);
    }

    private void initTheoremReach() {
        String fid = userModel.getFirebase_id();
        // This activity is passed as the context and, below, registered as both the reward and the
        // survey-availability listener.
        theoremreach.com.theoremreach.TheoremReach.initWithApiKeyAndUserIdAndActivityContext(getResources().getString(R.string.theorem_reach_api_key), fid, this);

        theoremreach.com.theoremreach.TheoremReach.getInstance().setTheoremReachRewardListener(this);

        theoremreach.com.theoremreach.TheoremReach.getInstance().setTheoremReachSurveyAvailableListener(this);

        String app_name = getResources().getString(R.string.app_name);

        // title and colours of the survey screen
        theoremreach.com.theoremreach.TheoremReach.getInstance().setNavigationBarText(app_name);

        // Black bar with white text for the survey screen's navigation bar.
        theoremreach.com.theoremreach.TheoremReach.getInstance().setNavigationBarColor("#000000");

        theoremreach.com.theoremreach.TheoremReach.getInstance().setNavigationBarTextColor("#FFFFFF");

    }
    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (O); on older versions nothing is created.
        // Creating a channel again with the same id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create channel to show notifications.

            String channelId  = getString(R.string.default_notification_channel_id);

            String channelName = getString(R.string.default_notification_channel_name);

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT));

        }
    }

    /**
     * Sends the broadcast that messageReceiver handles; setPackage limits delivery to this app,
     * matching the non-exported registration on API 33 and up. All values travel as strings, e.g.
     * type "credit", userpoints "120".
     */
    public static void broadcastMessage(Context context, String type, String message, String userpoints, String coins) {
        Intent broadcast = new Intent("com.norrezo.DISPLAY_MESSAGE");
        broadcast.setPackage(context.getPackageName());
        broadcast.putExtra("message", message);
        broadcast.putExtra("type", type);
        broadcast.putExtra("userpoints", userpoints);
        broadcast.putExtra("coins", coins);
        context.sendBroadcast(broadcast);
    }

    /**
     * Restores the root look: logo shown, title hidden, tabs and pager visible, up arrow off and
     * profile image clickable; navigateBack calls this when the last stacked fragment is popped.
     */
    public void showLogoToolbar() {

        Toolbar toolbar =  findViewById(R.id.toolbar);

        TextView titlebar = toolbar.findViewById(R.id.titlebar);

        ImageView applogo = toolbar.findViewById(R.id.app_logo);

        ImageView image  = toolbar.findViewById(R.id.image);

        titlebar.setVisibility(View.GONE);

        applogo.setVisibility(View.VISIBLE);

        setNavigationHidden(false);

        if ( getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        image.setEnabled(true);

        image.setOnClickListener(this::onLogoToolbarImageClick);

    }

    private void onLogoToolbarImageClick(View view) {
        showFragment(new EditProfileFragment(), null);
    }

    // true hides the bottom navigation and the pager
    public void setNavigationHidden(boolean hide) {
        setBottomNavigationHidden(hide);
        setViewPagerHidden(hide);
    }

    public void setBottomNavigationHidden(boolean hide) {
        if (bottomNavigation != null ) {
            if (hide)
                bottomNavigation.setVisibility(View.GONE);
            else
                bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    public void setViewPagerHidden(boolean hide) {
        if (viewPager != null ) {
            if (hide)
                viewPager.setVisibility(View.GONE);
            else
                viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detail mode: loads the profile picture, shows the title, hides logo, tabs and pager, and
     * turns on the back-arrow indicator; the profile image still opens EditProfileFragment.
     */
    public void showTitle(String toolbarTitle) {

        Toolbar toolbar =  findViewById(R.id.toolbar);


        TextView titlebar = toolbar.findViewById(R.id.titlebar);

        ImageView applogo = toolbar.findViewById(R.id.app_logo);

        ImageView image  = toolbar.findViewById(R.id.image);

        String profile_pic = ApiClient.getUser(this).getProfile_pic();
        Picasso.get().load(profile_pic).into(image);


        titlebar.setText(toolbarTitle);

        titlebar.setVisibility(View.VISIBLE);

        applogo.setVisibility(View.GONE);


        setNavigationHidden(true);

        if ( getSupportActionBar() != null)
         {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }

        image.setEnabled(true);

        image.setOnClickListener(this::onTitleImageClick);

    }

    /**
     * Same as showTitle except the profile image is disabled, so tapping it does nothing on this
     * screen.
     */
    public void showTitleWithBack(String toolbarTitle) {

        Toolbar toolbar =  findViewById(R.id.toolbar);


        TextView titlebar = toolbar.findViewById(R.id.titlebar);

        ImageView applogo = toolbar.findViewById(R.id.app_logo);

        ImageView image  = toolbar.findViewById(R.id.image);

        String profile_pic = ApiClient.getUser(this).getProfile_pic();
        Picasso.get().load(profile_pic).into(image);


        titlebar.setText(toolbarTitle);

        titlebar.setVisibility(View.VISIBLE);

        applogo.setVisibility(View.GONE);


        setNavigationHidden(true);

        if ( getSupportActionBar() != null)
          {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        }

        image.setEnabled(false);

    }


    public void showNoInternetDialog(Context ctxt) {
        // The dialog cannot be cancelled with back or an outside tap, so the retry button is the
        // only way out of it.
        Dialog dialog = new Dialog(ctxt, R.style.PauseDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.nointernet);

        dialog.setCancelable(false);

        CardView bTryInternet =  (CardView) dialog.findViewById(R.id.button_try);

        bTryInternet.setOnClickListener(this::restartActivity);


        dialog.show();
        // The window is sized to match the parent after show(), so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Restarts this activity with its original intent and no animation;
     * overridePendingTransition(0,0) around finish() suppresses both the closing and opening
     * transitions, and onCreate then rechecks the network.
     */
    private void restartActivity(View view){
        Intent intent = getIntent();
        overridePendingTransition(0,0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0,0);
        startActivity(intent);
    }

    //show exit dialog if root
    public void showExitDialogIfRoot() {

        // Only at the root with an empty back stack, e.g. count 0 shows the dialog while count 1
        // does not.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) showExitDialog();

    }

    /**
     * Exit dialog: the exit button finishes the activity, proceed opens the rating dialog and the
     * dismiss icon only closes it.
     */
    public void showExitDialog() {

        Dialog dialog = new Dialog(this, R.style.PauseDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_exit);

        // The "user_rated" preference is set by markRatedAndOpenStore, so after a rating that led
        // to the store the rating section stays hidden.
        boolean user_rated = Prefs.getBoolean(this, "user_rated", false);

        LinearLayout layout_rating = dialog.findViewById(R.id.layout_rating);


        if(user_rated)
            layout_rating.setVisibility(View.GONE);
        else
            layout_rating.setVisibility(View.VISIBLE);

        ImageView dismiss = (ImageView) dialog.findViewById(R.id.button_dismiss);

        CardView proceed  =  (CardView) dialog.findViewById(R.id.button_proceed);

        CardView bexit =  (CardView) dialog.findViewById(R.id.button_exit);

        bexit.setOnClickListener(v -> onExitConfirmed(dialog, v));

        proceed.setOnClickListener(v -> onProceedClicked(dialog, v));


        dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    private void onExitConfirmed(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * The rating dialog is shown before this one is dismissed, so the screen never flashes empty
     * between them.
     */
    private void onProceedClicked(Dialog dialog, View v) {
        showRatingDialog();
        dialog.dismiss();
    }

    public void showFeedbackDialog() {

        Dialog dialog = new Dialog(this, R.style.PauseDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_feedback);

        ImageView dismiss = (ImageView) dialog.findViewById(R.id.button_dismiss);

        CardView proceed  =  (CardView) dialog.findViewById(R.id.button_proceed);

        proceed.setOnClickListener(v -> sendFeedbackAndDismiss(dialog, v));

        dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Rating dialog whose proceed button routes by the star value in handleRatingSubmit.
     */
    public void showRatingDialog() {

        Dialog dialog = new Dialog(this, R.style.PauseDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_rating);

        ImageView dismiss = (ImageView) dialog.findViewById(R.id.button_dismiss);

        RatingBar ratingBar  =  dialog.findViewById(R.id.rating_bar);

        CardView proceed  =  (CardView) dialog.findViewById(R.id.button_proceed);


        proceed.setOnClickListener(v -> handleRatingSubmit(ratingBar, dialog, v));


        dismiss.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    private void handleRatingSubmit(RatingBar ratingBar, Dialog dialog, View v) {

        float rating =  ratingBar.getRating();


        // Strictly above 3 goes to the store: 4 or 5 stars (or 3.5 if the bar allows halves) mark
        // the user as rated, while 3 or fewer open the feedback dialog and leave the flag unset.
        if(rating > 3f){

            markRatedAndOpenStore();
            dialog.dismiss();

        }else{

            showFeedbackDialog();
            dialog.dismiss();
        }

    }

    private void sendFeedbackAndDismiss(Dialog dialog, View v) {
        sendSupportEmail();
        dialog.dismiss();
    }

    /**
     * Opens a chooser for a mailto intent addressed to the support email resource.
     */
    public void sendSupportEmail() {

        String fid = ApiClient.getUser(context).getFirebase_id();

        Intent emailIntent =
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                        getResources().getString(R.string.support_email), null));

        // The Firebase id is inserted into the subject format string so feedback can be matched to
        // the user.
        String subject = String.format(getResources().getString(R.string.feedback_subject), fid);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        String extraText = String.format(getResources().getString(R.string.email_extra_text));

        emailIntent.putExtra(Intent.EXTRA_TEXT, extraText);

        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_email_client)));
    }

    public void markRatedAndOpenStore() {

        // The flag is stored before the store opens, so the exit dialog hides its rating section
        // from now on even if the store cannot be reached.
        Prefs.putBoolean(this, "user_rated", true);

        openAppStore();


    }

    /**
     * The store link is the app_url from the server settings stored by ApiClient.
     */
    private void openAppStore() {

        ConfigModel config = ApiClient.getSettings(context);

        Uri uri = Uri.parse(config.getApp_url());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_app_to_handle_request), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void initVungle() {

        String app_id = getResources().getString(R.string.vungle_app_id);
        // Initialization completes asynchronously; the callbacks only log success, errors and
        // auto-cached placements.
        Vungle.init(app_id, getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.d("VungleSDK: ", "Success");
            }

            @Override
            public void onError(VungleException exception) {
                Log.d("VungleSDK: ", exception.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Log.d("VungleSDK: ", "Auto Cache Ad Available " + placementId);
            }
        });

        // Logged straight after init is requested, so it may not yet reflect placements that
        // arrive in the callbacks.
        Log.d("VungleSDK: ", Vungle.getValidPlacements().toString());

    }

    /**
     * Runs before context and session are set in onCreate, so it uses this directly; it starts the
     * toolbar in logo mode with the title set but hidden and the profile image opening
     * EditProfileFragment.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titlebar = toolbar.findViewById(R.id.titlebar);

        ImageView applogo = toolbar.findViewById(R.id.app_logo);

        ImageView image  = toolbar.findViewById(R.id.image);

        String profile_pic = ApiClient.getUser(this).getProfile_pic();
        Picasso.get().load(profile_pic).into(image);

        String title = getResources().getString(R.string.app_name);
        titlebar.setText(title);

        titlebar.setVisibility(View.GONE);

        applogo.setVisibility(View.VISIBLE);

        image.setEnabled(true);

        image.setOnClickListener(this::onProfileClick);
    }

    private void onProfileClick(View view) {

        showFragment(new EditProfileFragment(), null);

    }

    /**
     * Must run after auctionEnabled is read from settings, since menu visibility, the pager
     * adapter and both index mappings depend on it.
     */
    private void setupBottomNavigation() {

        bottomNavigation = findViewById(R.id.bottom_navigation);

        viewPager        = findViewById(R.id.viewpager);

        // A null tint list leaves the item icons in their own drawable colours.
        bottomNavigation.setItemIconTintList(null);

        Menu menu = bottomNavigation.getMenu();

        menu.findItem(R.id.item_home).setIcon(R.drawable.menu_item_home);

        // With auctions off the item is only hidden, not removed, so its id stays valid in the
        // menu.
        if(auctionEnabled){
            menu.findItem(R.id.item_auctions).setIcon(R.drawable.menu_item_auction);
            menu.findItem(R.id.item_auctions).setVisible(true);
        }else{
            menu.findItem(R.id.item_auctions).setVisible(false);
        }

        menu.findItem(R.id.item_games).setIcon(R.drawable.menu_item_invite);

        menu.findItem(R.id.item_surveys).setIcon(R.drawable.menu_item_profile);

        bottomNavigation.setOnNavigationItemSelectedListener(item -> onNavigationItemSelected(item));

        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d("position", String.valueOf(position));

                        // Reverse of onNavigationItemSelected, keeping the selected tab in step
                        // when the user swipes; e.g. with auctions off, page 1 selects the games
                        // item.
                        switch (position) {
                            case 0:
                                bottomNavigation.setSelectedItemId(R.id.item_home);
                                break;
                            case 1:
                                if (auctionEnabled) bottomNavigation.setSelectedItemId(R.id.item_auctions);
                                else bottomNavigation.setSelectedItemId(R.id.item_games);
                                break;
                            case 2:
                                if (auctionEnabled) bottomNavigation.setSelectedItemId(R.id.item_games);
                                else bottomNavigation.setSelectedItemId(R.id.item_surveys);
                                break;
                            // Page 3 exists only with auctions on, so without them there is
                            // nothing to select here.
                            case 3:
                                if (auctionEnabled) bottomNavigation.setSelectedItemId(R.id.item_surveys);
                                break;
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {


                    }
                }
        );

        setupViewPagerAdapter(viewPager);


    }


    /**
     * Pages are added in tab order; skipping the auctions fragment is what shifts games and
     * surveys down by one index.
     */
    private void setupViewPagerAdapter(ViewPager viewPager){

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());

        adapter.addFragment(new HomeFragment());
        if(auctionEnabled) adapter.addFragment(new AuctionsFragment());
        adapter.addFragment(new GamesFragment());
        adapter.addFragment(new SurveysFragment());

        viewPager.setAdapter(adapter);

    }

    /**
     * Holds the pager fragments in the order they were added; getCount and getItem read that list
     * directly, so positions match insertion order.
     */
    public static class PageAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return  mFragmentList.get(position);
        }

        void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }


    /**
     * Order matters: the auction flag must be read before setupBottomNavigation, and the receiver
     * is registered before SDKs and network tasks start so later point updates reach the toolbar.
     */
    private void initMainScreen(){

        // Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes" or null all
        // turn auctions off.
        auctionEnabled = Boolean.parseBoolean(ApiClient.getSettings(this).getAuction_status());

        IntentFilter messageFilter = new IntentFilter("com.norrezo.DISPLAY_MESSAGE");
        // From API 33 (TIRAMISU) a receiver registered at runtime must declare whether it is
        // exported; it is kept non-exported because the only sender is broadcastMessage inside
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, messageFilter);
        }


        setupBottomNavigation();
        refreshPointsDisplay();

        initSdks();

        showUpdateSnackbar();

        fetchAndSendPushToken();

        checkAuthAndClaimBonus();

    }

    /**
     * Shows an update prompt that stays until dismissed, with an install action that opens the
     * store link.
     */
    private void showUpdateSnackbar(){

        ConfigModel config = ApiClient.getSettings(context);

        // Integer.parseInt throws NumberFormatException for a non-numeric app_version, such as an
        // empty string.
        int server_version = Integer.parseInt(config.getApp_version());

        // Compared with the fixed value 15: a server version of "16" shows the snackbar, while
        // "15" or lower shows nothing.
        if(server_version > 15){

            Snackbar snackbar = Snackbar
                    .make(((Activity) context).findViewById(android.R.id.content), context.getResources().getString(R.string.update_available), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(context.getResources().getString(R.string.install), this::onUpdateClicked);
            snackbar.show();
        }
    }

    private void onUpdateClicked(View view) {

        openAppStore();
    }

    private void initInBrainSdk() {
        String fid = ApiClient.getUser(this).getFirebase_id();
        String qid = "YOUR_INBRAIN_CLIENT_ID";
        String sid = "YOUR_INBRAIN_CLIENT_SECRET";
        // The user's Firebase id is passed as the inBrain user identifier together with the client
        // id and secret strings.
        com.inbrain.sdk.InBrain.getInstance().setInBrain(this, qid, sid, true, fid);
    }

    private void initAyetSdk() {
        String fid = userModel.getFirebase_id();
        // Ayet is initialized with the Application rather than the activity, plus the user's
        // Firebase id.
        com.ayetstudios.publishersdk.AyetSdk.init(getApplication(), fid);
    }

    /**
     * One-time setup from initMainScreen; Fyber and Pollfish are not started here but on every
     * onResume, and TheoremReach resumes there too.
     */
    private void initSdks() {

        createNotificationChannel();

        subscribeToCountryTopic();

            initVungle();

            initAdColony();

            initAppLovin();

            initAyetSdk();

            initTheoremReach();

            initTapResearch();

            initInBrainSdk();

    }

    /**
     * The session token is requested asynchronously; the bonus claim runs only once a usable token
     * is known.
     */
    private void checkAuthAndClaimBonus(){

        session.getToken(context, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {

                // "expired" is the value checked for a stale token: it triggers a refresh first,
                // and any other string is used as the token directly.
                if(token.contentEquals("expired")){

                    session.refreshToken(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.GetTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<com.google.firebase.auth.GetTokenResult> task) {
                            // task.getResult() throws if the refresh task failed, so this callback
                            // relies on a completed refresh result.
                            claimWelcomeBonus(task.getResult().getToken());
                        }
                    }, new com.google.android.gms.tasks.OnFailureListener(){

                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed refresh clears preferences, signs out all providers and
                            // relaunches the app.
                            restartApp();
                        }
                    });

                }else{

                    claimWelcomeBonus(token);
                }
            }
        });

    }

    /**
     * Sends the claim only when the stored status is not 1 and NetworkConfig is enabled; the
     * response is JSON with an "error" flag and a "data" message.
     */
    private void claimWelcomeBonus(String token) {

        if (userModel.getWelcome_bonus_status() != 1 && NetworkConfig.getInstance(context).isEnabled()) {

                new ApiClient.WelcomeBonusTask(token, userModel.getFirebase_id(), context, response-> {
                    if (response != null) {
                        try {
                            // Example: {"error":false,"data":"ok"} refreshes the points display,
                            // "data":"claimed" only logs, and "error":true logs the raw response;
                            // JSON parse errors are printed and ignored.
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            if (!error) {
                                String message = jObj.getString("data");
                                if (message.contentEquals("ok"))
                                    refreshPointsDisplay();
                                else if (message.contentEquals("claimed"))
                                    Log.d("WB", "welcome bonus already claimed");
                            } else {
                                Log.d("WB", response);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();

        }else{

            Log.d("MainPage", "Welcome Bonus Already Credited");

        }
    }

    private void fetchAndSendPushToken(){

        // The instance id token and the session token are requested independently. Neither waits
        // for the other.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onInstanceIdResult);

        session.getToken(this, token ->{

            sendPushTokenToServer(token);
        });

    }


    /**
     * Full reset: preferences cleared, then Firebase, Facebook and Google sign-out, then the
     * launcher intent is started with CLEAR_TOP and this activity finishes.
     */
    public void restartApp(){

        Prefs.clear(this);
        signOutAll();
        Intent intent = this.getPackageManager()
                .getLaunchIntentForPackage( this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    private void signOutAll(){

        FirebaseAuth.getInstance().signOut();
        com.facebook.login.LoginManager.getInstance().logOut();
        signOutGoogle();

    }

    private void signOutGoogle() {

        // The completion listener is bound to this activity and does nothing; the call is not
        // awaited before the relaunch in restartApp.
        googleSignInClient.signOut().addOnCompleteListener(this, task ->{
        });

    }

    /**
     * A failed lookup is logged and leaves the stored "gcmid" unchanged.
     */
    private void onInstanceIdResult(Task task) {
        if (!task.isSuccessful()) {
            Log.w("MainPage", "getInstanceId failed", task.getException());
            return;
        }
        // Get new Instance ID token
        String token = ((InstanceIdResult) task.getResult()).getToken();
        // Saved under "gcmid" in Prefs; nothing else in this class reads it back.
        Prefs.putString(this, "gcmid", token);
    }

    private void sendPushTokenToServer(String token) {

        // Same expired-token handling as the welcome bonus: refresh first, then send with the
        // fresh token, and restart the app if the refresh fails.
        if(token.contentEquals("expired")){

            session.refreshToken(task -> onAuthTokenReceived(task),
                    error -> handleAuthFailure(error));

        }else{

            new ApiClient.TokenTask(token, this, context).execute();
        }
    }

    private void onAuthTokenReceived(Task task) {
        new ApiClient.TokenTask(((com.google.firebase.auth.GetTokenResult) task.getResult()).getToken(), this, context).execute();
    }

    private void handleAuthFailure(Exception e) {
        restartApp();
    }

    private void subscribeToCountryTopic(){

        // Falls back to "XX" when no country was stored.
        String country = Prefs.getString(this,"device_country", "XX");


        // Spaces are removed because topic names do not allow them, e.g. "United States" becomes
        // "UnitedStates".
        FirebaseMessaging.getInstance().subscribeToTopic( country.replace(" ", ""));

    }


    /**
     * Returns true without inflating a menu, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void onTitleImageClick(View view) {

        showFragment(new EditProfileFragment(), null);

    }


    /**
     * userModel is set in onCreate before the first resume; TheoremReach is resumed and Fyber and
     * Pollfish are initialized again on every resume, even when the main screen was not built
     * because the device was offline.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(userModel != null){

            theoremreach.com.theoremreach.TheoremReach.getInstance().onResume(this);

            initFyber();

            initPollfish();
        }
    }


}
