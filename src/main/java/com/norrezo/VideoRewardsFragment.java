/*
 * Shows three rewarded-video offers with a per-network cooldown, plays the chosen ad, and claims
 * the reward on the server. onCreateView sets context and dataManager first. onActivityCreated
 * then reads the cooldown interval, preloads the ads, starts the user-data fetch and draws the
 * rows, and later methods depend on rootView, context and spinKitView being set in that order.
 * Each network has an int code (1, 3 or 4) that indexes countdowns and picks its layouts. A
 * completed ad calls claimReward, and RewardClaimCallback then reloads user data, which redraws
 * each network's Watch or countdown state.
 */
package com.norrezo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.GetTokenResult;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.Prefs;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the AdColony and AppLovin reward listener, so their reward events arrive
 * on its own methods below.
 */
public class VideoRewardsFragment extends Fragment implements View.OnClickListener,AdColonyRewardListener,
        AppLovinAdRewardListener{
    /**
     * Most recently filled AdColony ad, stored by onRequestFilled. It stays null until a fill
     * arrives.
     */
    private AdColonyInterstitial adColonyAd;
    /**
     * Built in initAdColony, which onActivityCreated reaches before onResume passes this listener
     * to requestInterstitial.
     */
    private AdColonyInterstitialListener adColonyListener;
    private AppLovinIncentivizedInterstitial appLovinInterstitial;
    /**
     * Host activity set in onCreateView; the code casts it to MainPage for showTitle and
     * restartApp.
     */
    Context context;
    private View rootView=null;
    /**
     * Created in onCreateView and package-visible so RewardClaimCallback can fetch and refresh
     * tokens through it.
     */
    ApiClient dataManager;
    /**
     * Loading spinner handed to the ApiClient tasks and hidden at the end of updatePoints.
     */
    SpinKitView spinKitView;
    /**
     * Cooldown length from the video interval setting. It decides when a Watch button is enabled,
     * how long a countdown runs, and the progress percentage.
     */
    private int checkIntervalMinutes;
    /**
     * Makes onActivityCreated set up the views and ads only once per instance, even when the kept
     * rootView is shown again.
     */
    public boolean viewInitialized=false;
    /**
     * Indexed directly by the network code, so size 5 lets code 4 fit.
     */
    private final CountDownTimer[] countdowns=new CountDownTimer[5];

    @Override
    public void onClick(View v){
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Requests a new AdColony ad whenever none is held or the held one has expired, so
        // returning to this screen refills it.
        if ((adColonyAd == null || adColonyAd.isExpired())){
                AdColony.requestInterstitial(context.getResources().getString(R.string.api_ad_colony_zone_id),adColonyListener);
        }
    }

    /**
     * Registers this fragment, whose onClick is empty, on the three rows; the working clicks are
     * set on the card buttons by enableWatchButton and showCountdown. Then it draws points and
     * cooldowns.
     */
    private void setupViews() {
        LinearLayout buttonAdcolony=rootView.findViewById(R.id.layout_adcolony);
        LinearLayout buttonVungle=rootView.findViewById(R.id.layout_vungle);
        LinearLayout buttonAppLovin=rootView.findViewById(R.id.layout_applovin);
        buttonAdcolony.setOnClickListener(this);
        buttonVungle.setOnClickListener(this);
        buttonAppLovin.setOnClickListener(this);
        updatePoints();
    }

    /**
     * Decides for one network whether the cooldown since timeStamp has passed. The current time is
     * formatted in GMT and parsed back with the same pattern, so both values share a time zone and
     * whole-second precision. Example: with an interval of 30, a check-in at 10:00:00 and the time
     * now 10:20:30, the gap is 20 minutes and the countdown shows. From 10:30:00 on, the button is
     * enabled instead. A missing timestamp parses to 0, giving a huge gap and an enabled button.
     */
    private void updateVideoState(long timeStamp,int network) {
        // Cancels the previous timer so a redraw after a claim doesn't leave two timers updating
        // the same views.
        if (countdowns[network]!=null)
            countdowns[network].cancel();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        String currentTimeString = simpleDateFormat.format(new Date());
        long currentTime=parseTimestamp(currentTimeString);
        // Because of abs, a check-in in the future counts the same as one equally far in the past.
        long difference = Math.abs(currentTime - timeStamp);
        // toMinutes truncates, so 29 minutes 59 seconds still counts as 29 and keeps the
        // countdown.
        long timeDifference= TimeUnit.MILLISECONDS.toMinutes(difference);
        if (timeDifference>=checkIntervalMinutes){
            enableWatchButton(network);
        }
        else
        {
            showCountdown(network,timeStamp);
        }
    }

    /**
     * Writes the reward amount on all three rows, then sets each network's state from its stored
     * check-in time and hides the spinner. Integer.parseInt throws if the video reward setting is
     * not a number.
     */
    private void updatePoints() {
        TextView adcolonyPoints=rootView.findViewById(R.id.points_adcolony);
        TextView vunglePoints=rootView.findViewById(R.id.points_vungle);
        TextView applovinPoints=rootView.findViewById(R.id.points_applovin);
        adcolonyPoints.setText(String.format(context.getResources().getString(R.string.get_x),Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));
        vunglePoints.setText(String.format(context.getResources().getString(R.string.get_x),Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));
        applovinPoints.setText(String.format(context.getResources().getString(R.string.get_x),Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));

        // Each network code reads the check-in field with the same number: 1 for AdColony, 3 for
        // Vungle, 4 for AppLovin.
        long adcolonyTimeStamp=parseTimestamp(ApiClient.getUser(context).getVideo_checkin_1());
        updateVideoState(adcolonyTimeStamp,1);

        long vungleTimeStamp=parseTimestamp(ApiClient.getUser(context).getVideo_checkin_3());
        updateVideoState(vungleTimeStamp,3);

        long applovinTimeStamp=parseTimestamp(ApiClient.getUser(context).getVideo_checkin_4());
        updateVideoState(applovinTimeStamp,4);

        spinKitView.setVisibility(View.GONE);
    }

    /**
     * Starts loading all three ads, then fetches a token for the user-data request. An "expired"
     * token is refreshed first, and a failed refresh restarts the app through MainPage.
     */
    private void loadUserData() {
        initAdColony();
        loadVungleAd();
        initAppLovin();
        dataManager.getToken(context, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                if (token.contentEquals("expired")){
                    dataManager.refreshToken(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> task) {
                            // The refreshed token is read straight from the completed task.
                            requestServerData(task.getResult().getToken());
                        }
                    }, new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            ((MainPage)context).restartApp();
                        }
                    });
                }
                else {
                    requestServerData(token);
                }
            }
        });
    }

    /**
     * Fetches the user's record using the token and the user's stored Firebase id, and
     * parseUserData handles the reply. It is package-visible because both reward listeners call it
     * after a successful claim.
     */
    final void requestServerData(String token){
        new ApiClient.UserDataTask(
                token,
                ApiClient.getUser(context).getFirebase_id(),
                result -> parseUserData(result),
                context,
                spinKitView
        ).execute();
    }

    /**
     * A null reply or a JSON error stores nothing and doesn't redraw, so the rows keep their
     * previous state.
     */
    private void parseUserData(String data) {
        if (data!=null)
        {
            try {
                JSONObject jsonObject=new JSONObject(data);
                JSONObject jsonObjectData=jsonObject.getJSONObject("data");
                // The server's data object is saved under user_data before updatePoints redraws
                // the rows.
                Prefs.putString(context,"user_data",jsonObjectData.toString());
                updatePoints();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Watch handlers only open the confirmation dialog; the network code travels through it to
     * onProceedClick.
     */
    private void onAdColonyWatchClick(View view) {
        showWatchDialog(1);
    }

    private void onVungleWatchClick(View view) {
        showWatchDialog(3);
    }

    private void onAppLovinWatchClick(View view) {
        showWatchDialog(4);
    }

    /**
     * Used while the network is still in its cooldown, in place of the Watch handler.
     */
    private void onAdColonyNotReadyClick(View view) {
        Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT,true).show();
    }

    private void onVungleNotReadyClick(View view) {
        Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT,true).show();
    }

    private void onAppLovinNotReadyClick(View view) {
        Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT,true).show();
    }

    /**
     * Starts the ad for the chosen network and closes the dialog. Any other code leaves the dialog
     * open and does nothing.
     */
    private void onProceedClick(int network, Dialog dialog, View view) {
        if (network==1){
        showAdColonyAd();
        dialog.dismiss();
        }
        else if (network==3){
        playVungleAd();
        dialog.dismiss();
        }
        else if (network==4){
        showAppLovinAd();
        dialog.dismiss();
        }
    }

    /**
     * Only makes the AdColony reward listener and the interstitial listener; the actual requests
     * come from onResume and onExpiring. onExpiring re-requests with the same listener so a fresh
     * ad replaces the expiring one, and onRequestFilled stores the ad for showAdColonyAd.
     */
    private void initAdColony() {
        AdColony.setRewardListener(this);
        adColonyListener=new AdColonyInterstitialListener() {
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                AdColony.requestInterstitial(context.getResources().getString(R.string.api_ad_colony_zone_id),adColonyListener);
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                adColonyAd=ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d("Adcolony","onRequestNotFilled");
            }
        };
    }

    /**
     * Creates the AppLovin rewarded ad and starts preloading it. showAppLovinAd and
     * userRewardVerified preload again later.
     */
    private void initAppLovin() {
        appLovinInterstitial = AppLovinIncentivizedInterstitial.create(context);
        appLovinInterstitial.preload(null);
    }

    /**
     * Loads the Vungle placement only if the SDK is already initialized; otherwise it only logs,
     * and playVungleAd later shows the not-ready toast.
     */
    private void loadVungleAd() {
        if (Vungle.isInitialized())
            Vungle.loadAd(context.getResources().getString(R.string.vungle_placement_id), new LoadAdCallback() {
                @Override
                public void onAdLoad(String id) {
                    Log.d("VungleSDK", "Vungle ad loaded for Placement ID: "+ id);
                }

                @Override
                public void onError(String id, VungleException e) {
                    Log.d("VungleSDK", "Vungle ad loaded error for Placement ID: "+ id+" Error: "+e.getMessage());
                }
            });
        else
            Log.d("VungleSDK", "Vungle Not Initialized");
    }

    /**
     *
     * @param network Pass 1 for adcolony, 3 for vungle, any other value for applovin
     */
    private void enableWatchButton(int network){
        // Hides the progress layout, restores the Watch now label and icon, and points the card's
        // click at the dialog for this network.
        if (network==1) {
            CardView button = rootView.findViewById(R.id.button_video_adcolony);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_adcolony);
            progressLayout.setVisibility(View.GONE);
            TextView cta=rootView.findViewById(R.id.cta_adcolony);
            ImageView icon=rootView.findViewById(R.id.icon_adcolony);
            cta.setText(context.getResources().getString(R.string.watch_now));
            icon.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onAdColonyWatchClick(v));
        }
        else if (network==3){
            CardView button = rootView.findViewById(R.id.button_video_vungle);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_vungle);
            progressLayout.setVisibility(View.GONE);
            TextView cta=rootView.findViewById(R.id.cta_vungle);
            ImageView icon=rootView.findViewById(R.id.icon_vungle);
            cta.setText(context.getResources().getString(R.string.watch_now));
            icon.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onVungleWatchClick(v));
        }
        else {
            CardView button = rootView.findViewById(R.id.button_video_applovin);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_applovin);
            progressLayout.setVisibility(View.GONE);
            TextView cta=rootView.findViewById(R.id.cta_applovin);
            ImageView icon=rootView.findViewById(R.id.icon_applovin);
            cta.setText(context.getResources().getString(R.string.watch_now));
            icon.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onAppLovinWatchClick(v));
        }
    }

    /**
     * Starts the timer first, then shows the progress layout and makes a tap only show the
     * not-ready toast. The timer's ticks fill in the label and the bar.
     */
    private void showCountdown(int network, long timestamp) {
        startCountdownTimer(network,timestamp);
        if (network==1) {
            CardView button = rootView.findViewById(R.id.button_video_adcolony);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_adcolony);
            progressLayout.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onAdColonyNotReadyClick(v));
        }
        else if (network==3){
            CardView button = rootView.findViewById(R.id.button_video_vungle);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_vungle);
            progressLayout.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onVungleNotReadyClick(v));
        }
        else {
            CardView button = rootView.findViewById(R.id.button_video_applovin);
            RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_applovin);
            progressLayout.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onAppLovinNotReadyClick(v));
        }
    }

    private void showAdColonyAd(){
        // An ad is shown only while one is held and unexpired. Otherwise a toast appears and
        // nothing is requested here, since onResume and onExpiring do the requesting.
        if ((adColonyAd!=null && !adColonyAd.isExpired()))
        {
            adColonyAd.show();
        }
        else
        {
            Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a one-second timer for the rest of the cooldown and stores it in the network's slot
     * so updateVideoState and onDestroy can cancel it. When it finishes, the Watch button comes
     * back through enableWatchButton. A remaining time of 0 makes a timer that finishes almost at
     * once.
     */
    private void startCountdownTimer(final int network, long timeStamp){
        long millis = remainingCooldownMillis(timeStamp);
        countdowns[network]=new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Share of the cooldown already passed, in percent. Example: an interval of 30 is
                // 1800 s, and with 600 s left that gives (1800 - 600) / 1800 * 100 = 66.7, rounded
                // to 67.
                float progress = ((checkIntervalMinutes*60) - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)) / (float)(checkIntervalMinutes*60) * 100;
                if (network==1){
                    RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_adcolony);
                    TextView countDownTextView=rootView.findViewById(R.id.time_left_adcolony);
                    ImageView icon=rootView.findViewById(R.id.icon_adcolony);
                    TextView cta=rootView.findViewById(R.id.cta_adcolony);
                    ProgressBar progressBar=rootView.findViewById(R.id.progressbar_adcolony);
                    progressBar.setProgress(Math.round(progress));
                    progressBar.setSecondaryProgress(100);
                    progressBar.setMax(100);
                    // The small label shows the total seconds left, while the cta shows minutes
                    // and leftover seconds. For 754000 ms that is 754, then 12 and 34.
                    countDownTextView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    icon.setVisibility(View.GONE);
                    cta.setText(String.format(context.getResources().getString(R.string.timer_format_video),TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    progressLayout.setVisibility(View.VISIBLE);
                }
                else if (network==3){
                    RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_vungle);
                    TextView countDownTextView=rootView.findViewById(R.id.time_left_vungle);
                    ImageView icon=rootView.findViewById(R.id.icon_vungle);
                    TextView cta=rootView.findViewById(R.id.cta_vungle);
                    ProgressBar progressBar=rootView.findViewById(R.id.progressbar_vungle);
                    progressBar.setProgress(Math.round(progress));
                    progressBar.setSecondaryProgress(100);
                    progressBar.setMax(100);
                    countDownTextView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    icon.setVisibility(View.GONE);
                    cta.setText(String.format(context.getResources().getString(R.string.timer_format_video),TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    progressLayout.setVisibility(View.VISIBLE);
                }
                else if (network==4){
                    RelativeLayout progressLayout = rootView.findViewById(R.id.progressLayout_applovin);
                    TextView countDownTextView=rootView.findViewById(R.id.time_left_applovin);
                    ImageView icon=rootView.findViewById(R.id.icon_applovin);
                    TextView cta=rootView.findViewById(R.id.cta_applovin);
                    ProgressBar progressBar=rootView.findViewById(R.id.progressbar_applovin);
                    progressBar.setProgress(Math.round(progress));
                    progressBar.setSecondaryProgress(100);
                    progressBar.setMax(100);
                    countDownTextView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                    icon.setVisibility(View.GONE);
                    cta.setText(String.format(context.getResources().getString(R.string.timer_format_video),TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFinish() {
                //timer finished
                enableWatchButton(network);
            }
        }.start();
    }

    /**
     * Shows the ad only when AppLovin reports one ready, with this fragment as the reward
     * listener. Otherwise it toasts and starts a new preload so a later tap can succeed.
     */
    private void showAppLovinAd() {
        if(appLovinInterstitial.isAdReadyToDisplay())
            appLovinInterstitial.show( context, this, null, null,null);
        else
        {
            Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT).show();
            appLovinInterstitial.preload(null);
        }
    }

    /**
     * Builds a title-less dialog on a transparent background that shows the reward amount. Close
     * only dismisses it, while proceed passes the network code to onProceedClick.
     */
    private void showWatchDialog(int network) {
        final Dialog dialog=new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_watch_video);
        TextView dialogPoints=dialog.findViewById(R.id.points);
        dialogPoints.setText(String.format(context.getResources().getString(R.string.get_x),Integer.parseInt(ApiClient.getSettings(context).getVideo_reward())));
        ImageView close=dialog.findViewById(R.id.button_dismiss);
        LinearLayout proceed=dialog.findViewById(R.id.button_proceed);
        close.setOnClickListener(v -> dialog.dismiss());
        proceed.setOnClickListener(v -> onProceedClick(network, dialog, v));
        dialog.show();
    }

    /**
     * Plays the Vungle placement when the SDK says it can. Only a view reported as completed
     * claims the reward for network 3; skipped or failed plays give nothing.
     */
    private void playVungleAd() {
        if (Vungle.canPlayAd(context.getResources().getString(R.string.vungle_placement_id))) {
            Vungle.playAd(context.getResources().getString(R.string.vungle_placement_id), null , new PlayAdCallback() {
                @Override
                public void onAdStart(String id) {
                }

                @Override
                public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                    if (completed)
                    {
                        //give reward
                        claimReward(3);
                    }
                }

                @Override
                public void onError(String id, VungleException e) {
                    Log.d("Vungle", e.getMessage());
                }
            });
        } else {
            Toasty.info(context,context.getResources().getString(R.string.video_not_ready),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a token and lets RewardClaimCallback send the claim for this network. That callback
     * handles an expired token and reloads user data on success.
     */
    private void claimReward(int network) {
            dataManager.getToken(context, new RewardClaimCallback(this, network));
    }

    /**
     * Milliseconds left in the cooldown, never below 0. Example: with an interval of 30 and a
     * check-in 20 minutes ago, 1800000 - 1200000 = 600000. The product
     * checkIntervalMinutes*60*1000 is int arithmetic, so it overflows above about 35791 minutes.
     */
    private long remainingCooldownMillis(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        long timeDiff = currentTimeMillis -timeStamp;
        //difference between your timestamp and current time
        long diff = (checkIntervalMinutes*60*1000) -timeDiff;
//        difference between the cooldown time and your time difference;
        return diff > 0 ? diff : 0;
    }

    /**
     * Parses a GMT "yyyy-MM-dd HH:mm:ss" string into epoch milliseconds. A null or unparsable
     * string returns 0, which reads as a very old check-in and so enables the button.
     */
    private long parseTimestamp(String timestamp){
        if (timestamp!=null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
            Date d = null;
            try {
                d = simpleDateFormat.parse(timestamp);
                Log.d("Dates", d.toString());
                return d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the cooldown first because updatePoints needs it, and finds the spinner before the
        // ads and data load. loadUserData only starts the async fetch, while setupViews draws at
        // once from whatever ApiClient.getUser currently returns.
        if (!viewInitialized) {
            viewInitialized = true;
            rootView = getView();
            // parseInt throws if the interval setting is not a number.
            checkIntervalMinutes = Integer.parseInt(ApiClient.getSettings(context).getVideo_interval());
            TextView title=rootView.findViewById(R.id.header_title);
            TextView errorView = rootView.findViewById(R.id.errorView);
            spinKitView = rootView.findViewById(R.id.spin_kit);
            title.setText(context.getResources().getString(R.string.title_fragmet_videos));
            loadUserData();
            setupViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every running timer so none keeps ticking into the views after the fragment is
        // destroyed.
        for (CountDownTimer countdown : countdowns)
            if (countdown!=null)
                countdown.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the first inflated view, so coming back reuses the same layout, and
        // viewInitialized then skips a second setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        }
        // context must be set here, before onActivityCreated and the ad setup use it.
        context=getActivity();
        String title=context.getResources().getString(R.string.videos);
        dataManager=new ApiClient(context);
        ((MainPage)context).showTitle(title);
        return rootView;
    }

    @Override
    public void onReward(AdColonyReward reward) {
        // AdColony's reward event claims the reward for network 1.
        claimReward(1);
    }

    /**
     * Failed validation, over-quota, rejected and declined outcomes do nothing, so no claim is
     * made for them.
     */
    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
        // Preloads the next AppLovin ad before claiming the reward for network 4.
        appLovinInterstitial.preload(null);
        claimReward(4);
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
