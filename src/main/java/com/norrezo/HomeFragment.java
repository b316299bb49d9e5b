/*
 * Drives the home screen. On first view creation it reads server settings and the cached user to
 * show or hide sections, loads auctions and offers into horizontal lists, and starts video
 * cooldown timers. Reward actions (videos, social visits, referral codes, balance reload) all
 * follow one chain: get an id token, refresh it through a listener when it reads "expired", run an
 * ApiClient task, then store the returned user data and recompute video and social state. The
 * context and rootView fields are set once in onViewCreated and are read by nearly every method
 * and by the listener classes. onDestroy cancels the timers held in cooldownTimers.
 */
package com.norrezo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.OfferWallRequester;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.model.AuctionsModel;
import com.model.AuctionsResponse;
import com.model.OffersModel;
import com.model.OffersResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.Prefs;
import com.utility.WebviewFallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the AppLovin reward listener, so a verified video reward arrives in
 * userRewardVerified.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AppLovinAdRewardListener {

    /**
     * Host activity, which many handlers cast to MainPage. It is assigned in onViewCreated, so it
     * stays null before that.
     */
    Context context;

    /* ------------------------------- SCROLL VIEW INITIALIZATION ------------------------------- */
    private NestedScrollView scrollView;
    /**
     * Inflated once in onCreateView and returned again on later calls, so the fragment keeps a
     * single view hierarchy when its view is recreated.
     */
    private View rootView = null;
    /* ------------------------------- SPIN KIT INITIALIZATION ------------------------------- */
    SpinKitView offersLoader;
    private SpinKitView auctionLoader;
    /* ------------------------------- RECYCLERVIEW INITIALIZATION ------------------------------- */
    private RecyclerView auctionsList;
    private RecyclerView offersList;
    /* ------------------------------- RELATIVE LAYOUT INITIALIZATION ------------------------------- */
    private RelativeLayout auctionsLayout;
    private RelativeLayout offersLayout;
    /* ------------------------------- CARDVIEW INITIALIZATION ------------------------------- */
    private CardView socialCard;
    /* ------------------------------- API CLIENT INITIALIZATION ------------------------------- */
    ApiClient apiClient;
    /* ------------------------------- APPLOVIN INITIALIZATION ------------------------------- */
    private AppLovinIncentivizedInterstitial incentivizedAd;
    /* ------------------------------- OTHER INITIALIZATION ------------------------------- */
    private int videoIntervalMinutes;
    /**
     * Set on the first onViewCreated. Because rootView is reused, later calls return early, and
     * the listeners and lists set up the first time stay in place.
     */
    private boolean initialized = false;
    /**
     * Indexed by video method number. Only 2 and 4 are used, so any method passed in must be below
     * 5.
     */
    private final CountDownTimer[] cooldownTimers = new CountDownTimer[5];
    /* ------------------------------- FYBER INITIALIZATION ------------------------------- */
    private Intent pendingIntent = null;
    /**
     * Offer wall callback. An available offer wall intent is kept in pendingIntent and launched at
     * once; a request error clears it.
     */
    private final com.fyber.requesters.RequestCallback fyberListener = new com.fyber.requesters.RequestCallback() {
        @Override
        public void onRequestError(RequestError requestError) {
            pendingIntent = null;
        }

        @Override
        public void onAdAvailable( Intent intent) {
            pendingIntent = intent;
            startActivity( pendingIntent );
        }
    };

    /**
     * Runs when an offer of type 1 is tapped. Any exception while creating or sending the request
     * shows a not-available toast instead.
     */
    private void startFyberRequest() {
        try {
            final OfferWallRequester offerWallRequester = OfferWallRequester.create( fyberListener );
            offerWallRequester.closeOnRedirect(true);
            offerWallRequester.request( context );
        } catch (Exception e) {
            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.not_available), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Passes 1 to AuctionsTask and routes the reply to showAuctions; auctionLoader is handed to
     * the task.
     */
    public void loadAuctions() {
        new ApiClient.AuctionsTask(1, response -> showAuctions(response), context,auctionLoader).execute();
    }

    private void loadOffers() {
        new ApiClient.OffersTask(response -> showOffers(response), context, offersLoader).execute();
    }

    /**
     * Reloads both video ads and re-evaluates both cooldowns from the cached user's check-in
     * times. It runs on first view creation and after each user-data refresh.
     */
    private void refreshVideoAds() {
        loadVungleAd();
        preloadIncentivizedAd();
        // Method 2 is timed from video_checkin_3 and method 4 from video_checkin_4. A null
        // timestamp parses to 0, which counts as a claim long ago, so the card shows as ready.
        checkVideoCooldown(parseDateMillis(ApiClient.getUser(context).getVideo_checkin_3()), 2);
        checkVideoCooldown(parseDateMillis(ApiClient.getUser(context).getVideo_checkin_4()), 4);

    }

    /**
     * Reads the four social check-in timestamps of the cached user. Each claimed row is disabled,
     * shows its done icon and adds one to done.
     */
    private void updateSocialSection() {
        TextView socialPoints = rootView.findViewById(R.id.social_points);

        // OVERRIDING POINTS
        socialPoints.setText(String.format(context.getResources().getString(R.string.get_social_points), ApiClient.getSettings(context).getSocial_reward()));



        LinearLayout layoutfb = rootView.findViewById(R.id.layout_fb);
        LinearLayout layouttwitter = rootView.findViewById(R.id.layout_twitter);
        LinearLayout layoutinsta = rootView.findViewById(R.id.layout_instagram);
        LinearLayout layoutyoutube = rootView.findViewById(R.id.layout_youtube);

        /* ------------------------------- ICON DONE INITIALIZATION ------------------------------- */
        ImageView iconfb = rootView.findViewById(R.id.icon_status_fb);
        ImageView icontwitter = rootView.findViewById(R.id.icon_status_tw);
        ImageView iconinsta = rootView.findViewById(R.id.icon_status_insta);
        ImageView iconyoutube = rootView.findViewById(R.id.icon_status_yt);

        layoutfb.setOnClickListener(this);
        layouttwitter.setOnClickListener(this);
        layoutinsta.setOnClickListener(this);
        layoutyoutube.setOnClickListener(this);

        // Counts claimed social rows; 4 means every row has been claimed.
        int done = 0;

        // The all-zero timestamp marks an unclaimed row; any other value marks the row as claimed.
        if (!ApiClient.getUser(context).getSocial_checkin_1().contentEquals("0000-00-00 00:00:00")) {
            done = done + 1;
            // Disabling the row stops further clicks, so a claimed reward cannot be started again
            // from here.
            layoutfb.setEnabled(false);
            iconfb.setVisibility(View.VISIBLE);
        }
        else {
            layoutfb.setEnabled(true);
            iconfb.setVisibility(View.GONE);
        }

        if (!ApiClient.getUser(context).getSocial_checkin_2().contentEquals("0000-00-00 00:00:00")) {
            done = done + 1;
            layouttwitter.setEnabled(false);
            icontwitter.setVisibility(View.VISIBLE);
        }
        else {
            layouttwitter.setEnabled(true);
            icontwitter.setVisibility(View.GONE);
        }
        if (!ApiClient.getUser(context).getSocial_checkin_3().contentEquals("0000-00-00 00:00:00")) {
            done = done + 1;
            layoutinsta.setEnabled(false);
            iconinsta.setVisibility(View.VISIBLE);
        }
        else {
            layoutinsta.setEnabled(true);
            iconinsta.setVisibility(View.GONE);
        }

        if (!ApiClient.getUser(context).getSocial_checkin_4().contentEquals("0000-00-00 00:00:00")) {
            done = done + 1;
            layoutyoutube.setEnabled(false);
            iconyoutube.setVisibility(View.VISIBLE);
        }
        else {
            layoutyoutube.setEnabled(true);
            iconyoutube.setVisibility(View.GONE);
        }

        // IF ALL SOCIAL_CARD CHECKED THEN HIDE SOCIAL_CARD
        if (done > 3){
            // Reached only when done is 4. This method never makes the card visible again, so with
            // fewer claims its visibility is left to onViewCreated.
            socialCard.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the URL in a Custom Tab with a white toolbar, title, share item and slide animations,
     * and hands a WebviewFallback to CustomTabHelper along with the intent.
     */
    private void openCustomTab(Uri data) {
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();

        builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        builder.setSecondaryToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorStatusBar));
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();

        builder.setStartAnimations(context, R.anim.push_right_in, R.anim.push_right_out);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();


        CustomTabHelper.openCustomTab(getActivity()
                , customTabsIntent
                , data
                , new WebviewFallback());
    }

    /**
     * Opens an offer URL in another app, first with flags for a separate, history-free document
     * task. If no activity accepts that intent, it retries a plain ACTION_VIEW intent, but only
     * when the package manager resolves a handler; otherwise it shows a toast.
     */
    private void openUri( String uri ) {
        Uri parsed_uri = Uri.parse( uri);
        Intent intent = new Intent( Intent.ACTION_VIEW, parsed_uri);
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity( intent );
        } catch (ActivityNotFoundException e) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(parsed_uri);
            if (intent.resolveActivity( context.getPackageManager()) != null){
                startActivity( intent );
            } else {
                es.dmoral.toasty.Toasty.error( context, context.getResources().getString(R.string.no_app_to_handle_request), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Social reward claim for types 6 to 9; the token chain and RewardTask run in
     * VideoRewardListener.
     */
    private void claimSocialReward(int type) {
        apiClient.getToken(context, new VideoRewardListener(this, type));
    }

    /**
     * Swaps the reload icon for a spinner, then after one second fetches a fresh balance. The
     * spinner and icon are passed down the token chain to BalanceTask.
     */
    private void reloadBalance() {
        ImageView button_reload = rootView.findViewById(R.id.button_reload);
        TextView bottompoints = rootView.findViewById(R.id.bottom_points);
        SpinKitView balance_progress = rootView.findViewById(R.id.spin_kit_balance);
        button_reload.setVisibility(View.GONE);
        balance_progress.setVisibility(View.VISIBLE);

        // The no-argument Handler binds to the calling thread's looper, here the main thread that
        // handled the click.
        new Handler().postDelayed(() -> {
            this.refreshPoints(balance_progress, button_reload, bottompoints);
        }, 1000);
    }

    /**
     * Creates a new incentivized ad on each call and preloads it with no load listener;
     * showIncentivizedAd and userRewardVerified use this field.
     */
    private void preloadIncentivizedAd() {
        incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
        incentivizedAd.preload(null);
    }

    /**
     * Requests the Vungle placement only when the SDK reports that it is initialized; load success
     * and load errors are only logged.
     */
    private void loadVungleAd() {
        if (Vungle.isInitialized()) {
            Vungle.loadAd(context.getResources().getString(R.string.vungle_placement_id), new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    Log.d("VungleSDK", "Vungle ad loaded for Placement ID: " + placementId);
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    Log.d("VungleSDK", "Vungle ad loaded error for Placement ID: " + placementId + " Error: " + exception.getMessage());
                }
            });
        }
        else {
            Log.d("VungleSDK", "Vungle Not Initialized" );
        }

    }

    /**
     * Shows the preloaded AppLovin ad with this fragment as reward listener. When nothing is
     * ready, it shows a toast and starts another preload so that a later tap can succeed.
     */
    private void showIncentivizedAd() {
        if (incentivizedAd.isAdReadyToDisplay()) {
            incentivizedAd.show(context, this, null, null, null);
        }
        else {
            es.dmoral.toasty.Toasty.info(context,"Video 4 Not Available", Toast.LENGTH_SHORT).show();
            incentivizedAd.preload(null);
        }
    }

    /**
     * Makes a video card ready: it hides the card's progress overlay and makes a tap open the
     * watch-video dialog. Method 2 uses the *_chartboost views; any other method uses the
     * *_applovin views.
     */
    private void showVideoReadyState(int method) {
        if (method == 2) {
            CardView layout = rootView.findViewById(R.id.layout_chartboost);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_chartboost);
            progressLayout.setVisibility(View.GONE);
            layout.setOnClickListener(v -> onVideo2Clicked(v));
        } else {
            CardView layout = rootView.findViewById(R.id.layout_applovin);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_applovin);
            progressLayout.setVisibility(View.GONE);
            layout.setOnClickListener(v -> onVideo4Clicked(v));
        }
    }

    /**
     * Starts the countdown first, then shows the overlay and makes taps show a not-ready toast.
     * The timer's onFinish later switches the card back through showVideoReadyState.
     */
    private void showVideoCooldown(int method, long lastClaim) {
        startCooldownTimer(method, lastClaim);
        if (method == 2) {
            CardView layout = rootView.findViewById(R.id.layout_chartboost);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_chartboost);
            progressLayout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(v -> onChartboostUnavailable(v));
        } else {
            CardView layout = rootView.findViewById(R.id.layout_applovin);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_applovin);
            progressLayout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(v -> onApplovinUnavailable(v));
        }
    }

    /**
     * Confirmation dialog shown before a video. It displays the video reward from settings, and
     * Proceed passes method on to onWatchVideoProceed.
     */
    private void showWatchVideoDialog(int method) {
        Dialog dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_watch_video);

        TextView contentPoints = dialog.findViewById(R.id.points);

        // Integer.parseInt throws NumberFormatException if the video_reward setting is not a whole
        // number.
        contentPoints.setText(String.format(context.getResources().getString(R.string.get_x),
                Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));

        ImageView buttonDismiss = dialog.findViewById(R.id.button_dismiss);
        LinearLayout buttonProceed = dialog.findViewById(R.id.button_proceed);

        buttonDismiss.setOnClickListener(v -> {
            dialog.dismiss();
        });

        buttonProceed.setOnClickListener(v -> onWatchVideoProceed(method, dialog, v));

        dialog.show();
    }

    /**
     * Called from EnterCodeListener and EnterCodeRetryListener once a usable token exists. The
     * user's firebase id and country are sent with the code, and the reply goes to
     * handleReferralResponse together with the same token, which is reused for the follow-up data
     * refresh.
     */
    final void submitReferralCode(String token, String enteredCode, SpinKitView buttonLoader, Dialog dialog) {
        new ApiClient.ReferralTask(token,
                enteredCode,
                ApiClient.getUser(context).getFirebase_id(),
                ApiClient.getUser(context).getCountry(),
                response -> handleReferralResponse(dialog, token, response),
                buttonLoader, getActivity()).execute();
    }

    /**
     * Plays the Vungle placement if it is loaded. Only a completed view claims reward type 3; a
     * skipped or failed play claims nothing.
     */
    private void playVungleAd() {
        if (Vungle.canPlayAd(context.getResources().getString(R.string.vungle_placement_id))) {
            Vungle.playAd(context.getResources().getString(R.string.vungle_placement_id), null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    if (completed) {
                        claimVideoRewardDirect(3);
                    }
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    Log.d("Vungle", exception.getMessage());
                }
            });
        }
        else {
            es.dmoral.toasty.Toasty.info(context, context.getResources().getString(R.string.video_not_ready), Toast.LENGTH_SHORT).show();
        }
    }

    // SHOW INVITE DIALOG
    private void showEnterCodeDialog() {
        // Builds the referral dialog. The bonus and minimum-coin texts come from settings
        // (parseInt throws on non-numeric values), and Proceed runs validateReferralCode.
        Dialog dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_enter_code);

        ImageView buttonDismiss = dialog.findViewById(R.id.button_dismiss);
        SpinKitView buttonLoader = dialog.findViewById(R.id.spin_kit);
        EditText enteredCode = dialog.findViewById(R.id.referral_code);
        TextView contentInviteBonus = dialog.findViewById(R.id.points);
        TextView contentNote = dialog.findViewById(R.id.note);

        // OVERRIDING POINTS
        contentInviteBonus.setText(String.format(context.getResources().getString(R.string.get_x),
                                    Integer.parseInt(ApiClient.getSettings(context).getRef_bonus())));
        // OVERRIDING NOTE
        contentNote.setText(String.format(context.getResources().getString(R.string.minimum_coins_required_for_invite_bonus),
                                    Integer.parseInt(ApiClient.getSettings(context).getMinimum_points())));

        FrameLayout buttonProceed = dialog.findViewById(R.id.button_proceed);

        // Input is upper-cased as it is typed, so the self-referral check compares an upper-case
        // code with the wallet id.
        enteredCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        buttonProceed.setOnClickListener(v -> validateReferralCode(enteredCode, buttonLoader, dialog, v));
        buttonDismiss.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Dialog for an offer of type 4, showing title, HTML description, points and icon. Proceed
     * opens the offer URL and closes the dialog.
     */
    private void showCompleteOfferDialog(OffersModel offer) {
        Dialog dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_complete_offer);
        TextView title = dialog.findViewById(R.id.title);
        ImageView icon = dialog.findViewById(R.id.icon);
        TextView description = dialog.findViewById(R.id.description);
        TextView contentPoints = dialog.findViewById(R.id.points);

        title.setText(offer.getTitle());
        description.setText(Html.fromHtml(offer.getDescription()));

        contentPoints.setText(String.format(context.getResources().getString(R.string.get_x), offer.getOffer_points()));

        Picasso.get()
                .load(offer.getOffer_icon())
                .placeholder(R.drawable.placeholder)
                .into(icon);

        ImageView buttonDismiss = dialog.findViewById(R.id.button_dismiss);
        CardView buttonProceed = dialog.findViewById(R.id.button_proceed);

        buttonDismiss.setOnClickListener(v -> {
            dialog.dismiss();
        });

        buttonProceed.setOnClickListener(v -> openOfferUrl(offer, dialog, v));

        dialog.show();
    }
    /**
     * Opens the social page for types 6 to 9 and claims its reward 30,000 ms later, whatever the
     * user did in the tab. Any other type opens nothing but still schedules the claim.
     */
    private void openSocialLink(int type) {
        switch (type) {
            case 6:
                openCustomTab(Uri.parse(ApiClient.getSettings(context).getFacebook_url()));
                break;
            case 7:
                openCustomTab(Uri.parse(ApiClient.getSettings(context).getTwitter_url()));
                break;
            case 8:
                openCustomTab(Uri.parse(ApiClient.getSettings(context).getInstagram_url()));
                break;
            case 9:
                openCustomTab(Uri.parse(ApiClient.getSettings(context).getYoutube_url()));
                break;
        }

        new Handler().postDelayed(() -> {claimAfterSocialVisit(type);}, 30000);
    }

    /**
     * Video reward claim; VideoClaimListener handles the token chain and the RewardTask with type
     * 3 or 4.
     */
    private void claimVideoRewardDirect(int type) {
        apiClient.getToken(context, new VideoClaimListener(this, type));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time as GMT into epoch millis. Null or unparsable input
     * yields 0, which callers treat as a very old claim.
     */
    private long parseDateMillis(String date) {

        long millis = 0;
        if (date != null){
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Stored times are read as GMT. Parsing them in the device zone would shift every
            // cooldown by the zone offset.
            sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
            Date dates;
            try {
                dates = sdf.parse(date);
                Log.d("Dates", dates.toString());
                millis = dates.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * Replaces the timer slot for method with a one-second countdown of the remaining cooldown.
     * checkVideoCooldown cancels the old timer first; otherwise the old one would keep ticking
     * against the same views.
     */
    private void startCooldownTimer(int method, long lastClaim) {
        cooldownTimers[method] = new CountDownTimer(remainingCooldownMillis(lastClaim), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is elapsed seconds over total seconds. With a 30-minute interval (1800
                // s) and 1080 s left, 720 s have elapsed, which gives 40 %.
                float totalIntervalSeconds = videoIntervalMinutes * 60;
                float timeElapsed = totalIntervalSeconds - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                float percentageProgress = (timeElapsed/totalIntervalSeconds) * 100;

                if (method == 2) {
                    RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_chartboost);
                    TextView timeLeft = rootView.findViewById(R.id.time_left_chartboost);
                    ProgressBar progressbar = rootView.findViewById(R.id.progressbar_chartboost);
                    progressbar.setProgress(Math.round(percentageProgress));
                    progressbar.setSecondaryProgress(100);
                    progressbar.setMax(100);
                    // The label shows whole seconds left, for example 1080, not minutes.
                    timeLeft.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    progressLayout.setVisibility(View.VISIBLE);
                } else if (method == 4) {
                    RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_applovin);
                    TextView timeLeft = rootView.findViewById(R.id.time_left_applovin);
                    ProgressBar progressbar = rootView.findViewById(R.id.progressbar_applovin);
                    progressbar.setProgress(Math.round(percentageProgress));
                    progressbar.setSecondaryProgress(100);
                    progressbar.setMax(100);
                    timeLeft.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the card becomes tappable again without a server round
                // trip.
                showVideoReadyState(method);
            }
        }.start();
    }

    /**
     * Milliseconds still to wait: the interval minus the time since lastClaim, floored at 0. With
     * a 30-minute interval and a claim 12 minutes ago, 1,800,000 − 720,000 = 1,080,000 ms.
     */
    private long remainingCooldownMillis(long lastClaim) {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        long timeElapsed = currentTime - lastClaim;
        // The product is computed in int before it is widened, so intervals above 35,791 minutes
        // would overflow.
        long timeToWait = (videoIntervalMinutes * 60) * 1000;
        long remaining = timeToWait - timeElapsed;
        if (remaining > 0){
            return remaining;
        } else {
            return 0;
        }
    }

    /**
     * Decides for one method whether its card is ready. It cancels any running timer in that slot,
     * measures whole minutes since lastClaim, and then either shows the card as ready or starts a
     * cooldown.
     */
    private void checkVideoCooldown(long lastClaim, int method) {
        long timeElapsed;
        if (cooldownTimers[method] != null) {
            cooldownTimers[method].cancel();
        }

        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        // Formatting now in GMT and parsing it back gives the current epoch millis cut to whole
        // seconds, on the same basis as lastClaim.
        String gmtTime = sdf.format(new Date());

        timeElapsed = parseDateMillis(gmtTime) - lastClaim;
        // Long division floors to whole minutes, and abs treats a claim stamp later than now like
        // an earlier one. With a 30-minute interval, 29 min 59 s gives 29, so the cooldown still
        // runs.
        if ((Math.abs(timeElapsed)/ (60 * 1000)) >= videoIntervalMinutes) {
            showVideoReadyState(method);
        }
        else{
            showVideoCooldown(method, lastClaim);
        }
    }

    /**
     * Shows a sub-page through MainPage.showFragment with no arguments. It does nothing when the
     * fragment is detached or hosted by another activity.
     */
    private void openPageFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof MainPage) {
            ((MainPage) getActivity()).showFragment(fragment, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick calls, which look up views in rootView.
        for (CountDownTimer timer : cooldownTimers) {
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (initialized) {
            return;
        }
        initialized = true;

        // context and rootView must be set before anything else here, because every loader, dialog
        // and listener reads them.
        context = getActivity();
        rootView = getView();
        // One ApiClient per fragment; the listener classes reach it as fragment.apiClient to
        // refresh tokens.
        apiClient = new ApiClient( context );

        // Cooldown length in minutes, used by every timer computation. parseInt throws if the
        // video_interval setting is not numeric.
        videoIntervalMinutes = Integer.parseInt(ApiClient.getSettings(context).getVideo_interval());
        scrollView = rootView.findViewById(R.id.nestedScrollView);
        scrollView.setNestedScrollingEnabled(true);

        auctionLoader = rootView.findViewById(R.id.spin_kit_auction);
        offersLoader = rootView.findViewById(R.id.spin_kit_offers);

        auctionsList = rootView.findViewById(R.id.listView_auctions);
        offersList = rootView.findViewById(R.id.listView_offers);
        auctionsLayout = rootView.findViewById(R.id.layout_auctions);
        offersLayout = rootView.findViewById(R.id.layout_offers);



        LinearLayout videoslayout = rootView.findViewById(R.id.layout_videos);
        LinearLayout surveyslayout = rootView.findViewById(R.id.layout_surveys);
        FrameLayout button_shops = rootView.findViewById(R.id.button_shops);
        FrameLayout button_games = rootView.findViewById(R.id.button_games);
        FrameLayout button_qureka = rootView.findViewById(R.id.button_qureka);

        socialCard = rootView.findViewById(R.id.layout_social);
        ImageView button_reload = rootView.findViewById(R.id.button_reload);

        TextView contentVideoChartboost = rootView.findViewById(R.id.points_chartboost);
        TextView contentVideoApplovin = rootView.findViewById(R.id.points_applovin);

        TextView bottompoints = rootView.findViewById(R.id.bottom_points);

        // OVERRIDING POINTS
        contentVideoApplovin.setText(String.format(context.getResources().getString(R.string.get_x), Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));
        contentVideoChartboost.setText(String.format(context.getResources().getString(R.string.get_x), Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));
        // Initial balance from the cached user; reloadBalance and handleBalanceResponse update it
        // later.
        bottompoints.setText(String.valueOf(ApiClient.getUser(context).getPoints()));



        rootView.findViewById(R.id.button_more_auctions).setOnClickListener(this);
        rootView.findViewById(R.id.button_more_offers).setOnClickListener(this);



        rootView.findViewById(R.id.button_more_videos).setOnClickListener(this);
        rootView.findViewById(R.id.button_more_surveys).setOnClickListener(this);

        rootView.findViewById(R.id.layout_mywinnings).setOnClickListener(this);
        rootView.findViewById(R.id.layout_history).setOnClickListener(this);
        rootView.findViewById(R.id.layout_rewards_history).setOnClickListener(this);
        rootView.findViewById(R.id.button_invite).setOnClickListener(this);
        rootView.findViewById(R.id.button_daily).setOnClickListener(this);
        rootView.findViewById(R.id.button_enter_code).setOnClickListener(this);

        rootView.findViewById(R.id.layout_survey_1).setOnClickListener(this);
        rootView.findViewById(R.id.layout_survey_2).setOnClickListener(this);

        rootView.findViewById(R.id.layout_rewards_bottom).setOnClickListener(this);
        rootView.findViewById(R.id.layout_rewards_history_bottom).setOnClickListener(this);

        button_shops.setOnClickListener(this);
        button_games.setOnClickListener(this);
        button_qureka.setOnClickListener(this);
        button_reload.setOnClickListener(this);

        // The enter-code button appears only when the minimum-points feature is on and the user
        // has no parent. parseBoolean returns true only for "true" in any letter case, so a null
        // or any other setting keeps the button hidden.
        if (Boolean.parseBoolean(ApiClient.getSettings(context).getMinimum_points_status()) && ApiClient.getUser(context).getParent().isEmpty()) // MINIMUM POINTS AND ALLOW CODE ENTER
        {
            TextView enterCodePoints = rootView.findViewById(R.id.points);
            enterCodePoints.setText(String.format("+%s", ApiClient.getSettings(context).getRef_bonus()));
            View button_enter_code = rootView.findViewById(R.id.button_enter_code);
            button_enter_code.setVisibility(View.VISIBLE);
        }

        // Each feature flag below shows or hides a section by the same parseBoolean rule. Auctions
        // and offers are fetched only when their sections are enabled.
        if (Boolean.parseBoolean(ApiClient.getSettings(context).getAuction_status())) {
            auctionsLayout.setVisibility(View.VISIBLE);
            loadAuctions();
        } else {
            auctionsLayout.setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(ApiClient.getSettings(context).getOffers_status())) {
            offersLayout.setVisibility(View.VISIBLE);
            loadOffers();
        } else {
            offersLayout.setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(ApiClient.getSettings(context).getGame_status())) {
            button_games.setVisibility(View.VISIBLE);
        } else {
            button_games.setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(ApiClient.getSettings(context).getVideos_status())) {
            videoslayout.setVisibility(View.VISIBLE);
        } else {
            videoslayout.setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(ApiClient.getSettings(context).getSurveys_status())) {
            surveyslayout.setVisibility(View.VISIBLE);
        } else {
            surveyslayout.setVisibility(View.GONE);
        }

        if ( Boolean.parseBoolean(ApiClient.getSettings(context).getShops_status()) ) {
            button_shops.setVisibility( View.VISIBLE );
        } else {
            button_shops.setVisibility( View.GONE );
        }

        // updateSocialSection runs only when the social card is enabled, and it can still hide the
        // card once all four rows are claimed.
        if (Boolean.parseBoolean(ApiClient.getSettings(context).getSocial_status())) {
            socialCard.setVisibility(View.VISIBLE);
            updateSocialSection();
        } else {
            socialCard.setVisibility(View.GONE);
        }

        if (Boolean.parseBoolean(ApiClient.getSettings(context).getQureka_status())) {
            button_qureka.setVisibility(View.VISIBLE);
        } else {
            button_qureka.setVisibility(View.GONE);
        }

        // Runs last and always, even when the videos section is hidden, so ads load and timers
        // start regardless.
        refreshVideoAds();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        return rootView;
    }

    /**
     * Routes taps on every view this fragment registered. Tab switches go through
     * MainPage.viewPager; sub-pages go through openPageFragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_more_auctions:
                ((MainPage) context).viewPager.setCurrentItem(1);
                break;
            case R.id.button_more_offers:
                openPageFragment(new OffersFragment());
                break;
            case R.id.button_more_videos:
                openPageFragment(new VideoRewardsFragment());
                break;
            case R.id.button_more_surveys:
                // With the auction tab present, the survey tab is at index 3; without it, at index
                // 2.
                if (((MainPage) context).auctionEnabled){
                    ((MainPage) context).viewPager.setCurrentItem(3);
                }
                else {
                    ((MainPage) context).viewPager.setCurrentItem(2);
                }
                break;
            case R.id.layout_mywinnings:
                openPageFragment(new MyWinningsFragment());
                break;
            case R.id.layout_history:
                openPageFragment(new HistoryFragment());
                break;
            case R.id.layout_rewards_history:
            case R.id.layout_rewards_history_bottom:
                openPageFragment(new RewardsHistoryFragment());
                break;
            case R.id.button_invite:
                openPageFragment(new InviteFragment());
                break;
            case R.id.button_daily:
                openPageFragment(new DailyRewardFragment());
                break;
            case R.id.button_enter_code:
                showEnterCodeDialog();
                break;
            case R.id.button_games:
                // The games tab index shifts the same way: 2 with auctions, 1 without.
                if (((MainPage) context).auctionEnabled){
                    ((MainPage) context).viewPager.setCurrentItem(2);
                }
                else {
                    ((MainPage) context).viewPager.setCurrentItem(1);
                }
                break;
            case R.id.button_shops:
                openPageFragment(new ShopsFragment());
                break;
            case R.id.button_qureka:
                openCustomTab(Uri.parse(ApiClient.getSettings(context).getQureka_url()));
                break;
            case R.id.layout_rewards_bottom:
                openPageFragment(new RewardsFragment());
                break;
            case R.id.layout_fb:
                openSocialLink(6);
                break;
            case R.id.layout_twitter:
                openSocialLink(7);
                break;
            case R.id.layout_instagram:
                openSocialLink(8);
                break;
            case R.id.layout_youtube:
                openSocialLink(9);
                break;
            case R.id.button_reload:
                reloadBalance();
                break;
            case R.id.layout_survey_1:
                // Survey 1 opens only when MainPage reports the offer wall ready; otherwise a
                // no-survey toast is shown.
                if (((MainPage)context).offerWallReady){
                    com.pollfish.main.PollFish.show();
                }
                else {
                    es.dmoral.toasty.Toasty.info(context, getResources().getString(R.string.survey_no), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_survey_2:
                if (theoremreach.com.theoremreach.TheoremReach.getInstance().isSurveyAvailable()) {
                    theoremreach.com.theoremreach.TheoremReach.getInstance().showRewardCenter();
                } else {
                    es.dmoral.toasty.Toasty.info(context, getResources().getString(R.string.survey_no), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Preloads the next ad before claiming, so a repeat watch does not wait for a fresh load;
     * reward type 4 is sent to the server.
     */
    @Override
    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
        incentivizedAd.preload(null);
        claimVideoRewardDirect(4);
    }

    /**
     * Declined views, over-quota, rejected rewards and failed validations are ignored, and no
     * reward is claimed.
     */
    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {

    }


    @Override
    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {

    }

    /**
     * Reloads the user record after a successful reward or referral; the reply goes to
     * handleUserDataResponse.
     */
    final void refreshUserData(String token, SpinKitView progress) {
        new ApiClient.UserDataTask(token, ApiClient.getUser(context).getFirebase_id(), response -> handleUserDataResponse(response), context, progress).execute();
    }

    /**
     * Saves the data object under "user_data" in Prefs, then recomputes video cooldowns and social
     * rows. A null reply, or JSON without an object under "data", changes nothing.
     */
    private void handleUserDataResponse(String response) {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                JSONObject data = objects.getJSONObject("data");
                Prefs.putString(context, "user_data", data.toString());
                refreshVideoAds();
                updateSocialSection();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step of a balance reload, reached from TokenSuccessListener or TokenRetryListener. The
     * spinner and reload icon are passed on to BalanceTask.
     */
    final void fetchBalance(String token, SpinKitView progress, ImageView button_reload) {
        new ApiClient.BalanceTask(token, ApiClient.getUser(context).getFirebase_id(), response -> handleBalanceResponse(response), context, progress, button_reload).execute();
    }

    /**
     * Same storage and refresh as handleUserDataResponse, plus an update of the bottom balance
     * label.
     */
    private void handleBalanceResponse(String response) {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                JSONObject data = objects.getJSONObject("data");
                Prefs.putString(context, "user_data", data.toString());
                // refreshPoints wrote the label before this reply came: show the balance just fetched
                ((TextView) rootView.findViewById(R.id.bottom_points)).setText(String.valueOf(ApiClient.getUser(context).getPoints()));
                refreshVideoAds();
                updateSocialSection();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Interprets the referral reply. If error is true, it shows the server message (or a fixed
     * text for invalid_referral) and leaves the dialog open. Otherwise the dialog closes and the
     * button hides, and only "ok" and "duplicate_device" also reload user data.
     */
    private void handleReferralResponse(Dialog dialog, String token, String response) {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                boolean error = objects.getBoolean("error");
                String message = objects.getString("data");
                if (error) {
                    if (message.contentEquals("invalid_referral")) {
                        es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.invite_id), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Unknown error codes are shown upper-cased, as they arrived.
                        es.dmoral.toasty.Toasty.error(context, message.toUpperCase(), Toast.LENGTH_SHORT).show();
                    }
                } else if (message.contentEquals("ok")){
                    dialog.dismiss();
                    View buttonEnterCode = rootView.findViewById(R.id.button_enter_code);
                    buttonEnterCode.setVisibility(View.GONE);
                    es.dmoral.toasty.Toasty.success(context, context.getResources().getString(R.string.invite_bonus_claimed), Toast.LENGTH_SHORT).show();
                    // REFRESH USER DATA
                    refreshUserData(token, offersLoader);
                }
                else if (message.contentEquals("duplicate_device")) {
                    dialog.dismiss();
                    View buttonEnterCode = rootView.findViewById(R.id.button_enter_code);
                    buttonEnterCode.setVisibility(View.GONE);
                    es.dmoral.toasty.Toasty.success(context, context.getResources().getString(R.string.only_one_account_per_device), Toast.LENGTH_SHORT).show();
                    // REFRESH USER DATA
                    refreshUserData(token, offersLoader);
                }
                else {
                    // Any other success message is treated as already claimed, and no refresh
                    // follows.
                    dialog.dismiss();
                    View buttonEnterCode = rootView.findViewById(R.id.button_enter_code);
                    buttonEnterCode.setVisibility(View.GONE);
                    es.dmoral.toasty.Toasty.info(context, context.getResources().getString(R.string.already_claimed), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON with "error" and "data" keys keeps the dialog open and
                // shows a generic message.
                es.dmoral.toasty.Toasty.error(context, "Server Error", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            es.dmoral.toasty.Toasty.error(context, "Server Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every literal %s in the offer URL is replaced by the user's firebase id before opening. The
     * dialog closes right after the launch attempt.
     */
    private void openOfferUrl(OffersModel offer, Dialog dialog, View v) {
        String uri = offer.getOffer_url();
        String firebaseID = ApiClient.getUser(context).getFirebase_id();
        uri = uri.replace("%s", firebaseID);
        openUri( uri );
        dialog.dismiss();
    }

    /**
     * Checks run in order: balance first, then an empty code, then the user's own wallet id. Only
     * a code that passes all three starts the token chain. With a minimum of 100 and a balance of
     * 80, only the insufficient-points warning shows.
     */
    private void validateReferralCode(EditText enteredCode, SpinKitView buttonLoader, Dialog dialog, View v) {
        String code = enteredCode.getText().toString();
        int minimumPoints = Integer.parseInt(ApiClient.getSettings(context).getMinimum_points());

        if (ApiClient.getUser(context).getPoints() >= minimumPoints) {
            if (code.isEmpty()) {
                enteredCode.setError(context.getResources().getString(R.string.enter_referral_code));
            }
            else if (code.contentEquals(ApiClient.getUser(context).getWallet_id())) {
                enteredCode.setError(context.getResources().getString(R.string.you_cannot_refer_self));
            }
            else {
                // EnterCodeListener carries the code, spinner and dialog through a possible token
                // refresh to submitReferralCode.
                apiClient.getToken(context, new EnterCodeListener(this, code, buttonLoader, dialog));
            }
        } else {
            es.dmoral.toasty.Toasty.warning(context, getResources().getString(R.string.insufficient_points), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the auction list from the reply. A null reply, a true error flag, an empty data array
     * or any exception hides the whole auction section.
     */
    private void showAuctions(String response) {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                boolean error = objects.getBoolean("error");
                if (error) {
                    auctionsLayout.setVisibility(View.GONE);
                } else {
                    Gson gson = new Gson();
                    AuctionsResponse reponseData = gson.fromJson(response, AuctionsResponse.class);

                    ArrayList<AuctionsModel> dataArray = reponseData.getData();
                    if (!dataArray.isEmpty()) {
                        AuctionsAdapter auctionsAdapter = new AuctionsAdapter(context, dataArray);

                        // Layout/grid manager for the recyclerview
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                        auctionsList.setLayoutManager(mLayoutManager);
                        auctionsList.setHasFixedSize(true);
                        auctionsList.setItemViewCacheSize(1);
                        // setHasStableIds must run before setAdapter, because RecyclerView rejects
                        // the change once the adapter has observers; the ids come from getItemId.
                        auctionsAdapter.setHasStableIds(true);

                        //prevent blinking when data updates
                        auctionsList.setItemAnimator(null);

                        auctionsList.setAdapter(auctionsAdapter);
                        auctionsAdapter.notifyDataSetChanged();
                    } else {
                        auctionsLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                auctionsLayout.setVisibility(View.GONE);
            }
        } else {
            auctionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as showAuctions for offers, except that a null Gson result leaves the section
     * unchanged.
     */
    private void showOffers(String response) {
        if (response != null) {
            try {
                JSONObject objects = new JSONObject(response);
                boolean error = objects.getBoolean("error");
                if (error) {
                    offersLayout.setVisibility(View.GONE);
                } else {
                    Gson gson = new Gson();
                    OffersResponse reponseData = gson.fromJson(response, OffersResponse.class);

                    if (reponseData != null) {
                        ArrayList<OffersModel> dataArray = reponseData.getData();

                        if (!dataArray.isEmpty()) {
                            OffersAdapter adapter = new OffersAdapter(context, dataArray);

                            offersList.setHasFixedSize(true);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                            offersList.setLayoutManager(mLayoutManager);

                            offersList.setItemViewCacheSize(1);
                            adapter.setHasStableIds(true);

                            //prevent blinking when data updates
                            offersList.setItemAnimator(null);

                            offersList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            offersLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                offersLayout.setVisibility(View.GONE);
            }
        } else {
            offersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the token chain for the balance fetch and meanwhile writes the cached points into the
     * label; the fresh value arrives later in handleBalanceResponse.
     */
    private void refreshPoints(SpinKitView progress, ImageView button_reload, TextView bottompoints) {
        apiClient.getToken(context, new TokenSuccessListener(this, progress, button_reload));
        bottompoints.setText(String.valueOf(ApiClient.getUser(context).getPoints()));
    }

    private void onVideo2Clicked(View v){
        showWatchVideoDialog(2);
    }

    private void onVideo4Clicked(View v){
        showWatchVideoDialog(4);
    }



    private void onChartboostUnavailable(View v) {
        es.dmoral.toasty.Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT,true).show();
    }

    private void onApplovinUnavailable(View v) {
        es.dmoral.toasty.Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT,true).show();
    }

    /**
     * Method 2 plays the Vungle placement and method 4 the AppLovin ad, and the dialog closes in
     * both cases. Any other method leaves the dialog open.
     */
    private void onWatchVideoProceed(int method, Dialog dialog, View v) {
        if (method == 2) {
            playVungleAd();
            dialog.dismiss();
        } else if (method == 4) {
            showIncentivizedAd();
            dialog.dismiss();
        }
    }

    /**
     * Runs from the 30-second delay scheduled in openSocialLink.
     */
    private void claimAfterSocialVisit( int type ) {
        claimSocialReward(type);
    }

    /**
     * Horizontal auction cards showing image, title, closing date, bids out of size and a
     * percentage bar. Tapping a card opens AuctionDetailFragment with the model stored under the
     * serializable key "intentData".
     */
    public class AuctionsAdapter extends RecyclerView.Adapter<AuctionsAdapter.AuctionViewHolder> {
        /**
         * Shadows HomeFragment.context inside this adapter; openAuctionDetail reaches the outer
         * field explicitly.
         */
        Context context;
        ArrayList<AuctionsModel> auctions;

        AuctionsAdapter(Context context, ArrayList<AuctionsModel> auctions) {
            this.context = context;
            this.auctions = auctions;
        }

        @Override
        public int getItemCount() {
            return auctions.size();
        }

        /**
         * Reformats a "yyyy-MM-dd HH:mm:ss" date as "dd MMM yyyy", both in the default time zone.
         * It returns null when parsing fails, which leaves the date label empty.
         */
        private String formatAuctionDate(String date) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd MMM yyyy", Locale.ENGLISH);

            String outputDate = null;
            try {
                outputDate = formatter.format(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return outputDate;
        }

        @Override
        public long getItemId(int position) {
            return auctions.get(position).getId();
        }

        @Override
        public void onBindViewHolder(AuctionViewHolder holder, int position) {
            AuctionsModel item = auctions.get(position);

            Picasso.get()
                    .load(item.getAuction_image())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.image);

            holder.title.setText(item.getAuction_title());
            holder.date.setText(formatAuctionDate(item.getAuction_closing_date()));
            String bids_by_total = String.format(context.getResources().getString(R.string.bids_by_total), item.getAuction_bids(), item.getAuction_size());
            holder.bids.setText(Html.fromHtml(bids_by_total));

            // Both counts arrive as strings, and parseFloat throws if either is not numeric. For
            // example, 45 bids with a size of 60 give 75 %, shown on the bar and in the percentage
            // text.
            float bidsValue = Float.parseFloat(item.getAuction_bids());
            float sizeValue = Float.parseFloat(item.getAuction_size());
            float progress = (bidsValue / sizeValue) * 100;

            holder.progressBar.setProgress(Math.round(progress));
            holder.progressBar.setSecondaryProgress(100);
            holder.progressBar.setMax(100);

            holder.percentage.setText(String.format(context.getResources().getString(R.string.bids_percentage), Math.round(progress)));
        }


        @Override
        public AuctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auctions_home, parent, false);
            return new AuctionViewHolder(view);
        }

        class AuctionViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout progressLayout;
            TextView percentage;
            ProgressBar progressBar;
            ImageView image;
            TextView title;
            TextView price;
            TextView date;
            TextView bids;

            AuctionViewHolder(View view) {
                super(view);
                progressLayout = view.findViewById(R.id.progressLayout);
                percentage = view.findViewById(R.id.percentage);
                progressBar = view.findViewById(R.id.progressbar);

                image = view.findViewById(R.id.image);
                title = view.findViewById(R.id.title);

                date = view.findViewById(R.id.date);
                bids = view.findViewById(R.id.bids);

                price = view.findViewById(R.id.price);

                view.setOnClickListener(v -> openAuctionDetail(v));
            }

            private void openAuctionDetail(View v){
                AuctionsModel auction = auctions.get(getAdapterPosition());
                Bundle bundle = new Bundle();
                bundle.putSerializable("intentData", auction);
                ((MainPage) HomeFragment.this.context).showFragment(new AuctionDetailFragment(), bundle);
            }
        }
    }

    /**
     * Horizontal offer cards; the type of the tapped offer selects which offer wall, URL or dialog
     * opens.
     */
    public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {
        ArrayList<OffersModel> offers;

        /**
         * The context argument is not stored; the bindings below use HomeFragment's context field.
         */
        OffersAdapter(Context context, ArrayList<OffersModel> offers) {
            this.offers = offers;
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        @Override
        public long getItemId(int position) {
            return offers.get(position).getId();
        }

        @Override
        public void onBindViewHolder(OfferViewHolder holder, int position) {
            OffersModel item = offers.get(position);

            holder.title.setText(item.getTitle());
            holder.points.setText(String.format(context.getResources().getString(R.string.get_x), item.getOffer_points()));

            Picasso.get()
                    .load(item.getOffer_icon())
                    .error(R.drawable.placeholder)
                    .into(holder.icon);
        }

        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offers_home, parent, false);
            return new OfferViewHolder(view);
        }

        class OfferViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView points;

            OfferViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                title = view.findViewById(R.id.title);
                points = view.findViewById(R.id.points);
                view.setOnClickListener(v -> handleOfferClick(v));
            }

            /**
             * Type 1 requests the Fyber offer wall. Type 2 shows the Ayet offer wall if that SDK
             * is initialized. Type 3 opens the URL in a Custom Tab with %s replaced by the
             * firebase id. Type 4 opens the confirmation dialog. Other types do nothing.
             */
            private void handleOfferClick(View v){
                OffersModel item = offers.get(getAdapterPosition());

                if (item.getOffer_type() == 1) {
                    startFyberRequest();
                }
                else if (item.getOffer_type() == 2) {
                    if (com.ayetstudios.publishersdk.AyetSdk.isInitialized()) {
                        com.ayetstudios.publishersdk.AyetSdk.showOfferwall(HomeFragment.this.getActivity().getApplication(), "default_offerwall");
                    }
                    else {
                        es.dmoral.toasty.Toasty.warning(context, context.getResources().getString(R.string.offer_not_ready), Toast.LENGTH_SHORT, true).show();
                    }
                }
                else if (item.getOffer_type() == 3) {
                    String uri = item.getOffer_url();
                    String firebaseID = ApiClient.getUser(context).getFirebase_id();
                    uri = uri.replace("%s", firebaseID);
                    openCustomTab(Uri.parse(uri));
                }
                else if (item.getOffer_type() == 4) {
                    showCompleteOfferDialog(item);
                }
            }
        }
    }
}
