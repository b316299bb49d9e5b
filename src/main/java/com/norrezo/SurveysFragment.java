/*
 * Shows eight survey-provider tiles. When one is tapped and the network is up, it either opens a
 * provider SDK's survey wall or builds a per-user URL and opens it in a Custom Tab. onCreateView
 * inflates the layout once and caches it in rootView, and onActivityCreated wires the header and
 * tile listeners once, guarded by headerInitialized. onResume asks TapResearch for a placement,
 * which its callback stores for tile 5, and registers this fragment as the reward listener;
 * onPause removes it. The context set in onCreateView is used by every later method, and the casts
 * in onClick require it to be a MainPage.
 */
package com.norrezo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.tapr.sdk.RewardListener;
import com.tapr.sdk.TRPlacement;
import com.tapr.sdk.TRReward;
import com.tapr.sdk.TapResearch;
import com.model.ConfigModel;
import com.model.UserModel;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.WebviewFallback;

import java.util.Date;

import androidx.core.content.ContextCompat;

public class SurveysFragment extends Fragment implements View.OnClickListener, RewardListener {
    private Context context;
    private View rootView = null;
    /**
     * Set once the header and tile listeners are wired, so a repeated onActivityCreated on the
     * cached view skips that work.
     */
    public boolean headerInitialized=false;
    /**
     * Latest TapResearch placement from the initPlacement callback; it is null until a callback
     * arrives or when the callback reported code -1, and tile 5 checks it before showing the wall.
     */
    private TRPlacement placement;
    private SpinKitView spinKitView;

    /**
     * Registered in onResume and cleared in onPause; the reward passed in is not used here.
     */
    @Override
    public void onDidReceiveReward(TRReward trReward) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // The placement is requested again on every resume; until the callback runs, placement
        // keeps whatever value it had before.
        TapResearch.getInstance().initPlacement(context.getResources().getString(R.string.tap_research_placement_identifier),
                trPlacement -> updatePlacement(trPlacement));
        TapResearch.getInstance().setRewardListener(this);

    }
    /**
     * A placement code of -1 marks a failed init and clears placement, so tile 5 shows the
     * no-survey toast instead of a wall from an earlier placement.
     */
    private void updatePlacement(TRPlacement trPlacement) {
        // update the instance
        if (trPlacement.getPlacementCode() != -1) {
            // got an inited placement!
            placement = trPlacement;
        } else {
            // failure
            placement = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so this fragment is the reward listener only
        // while it is resumed.
        TapResearch.getInstance().setRewardListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because onCreateView reuses rootView, listeners set here stay attached across view
        // recreation, and the flag keeps them from being set twice.
        if(!headerInitialized){
            headerInitialized=true;
            rootView=getView();
            TextView headerTitle=rootView.findViewById(R.id.header_title);
            TextView errorView=rootView.findViewById(R.id.errorView);
            this.spinKitView=rootView.findViewById(R.id.spin_kit);
            headerTitle.setText(context.getResources().getString(R.string.title_fragmet_surveys));
            setupSurveyLayouts();
        }

    }
    /**
     * All eight tiles share this fragment as their click listener, and onClick tells them apart by
     * view id; the loading spinner is hidden once wiring is done.
     */
    private void setupSurveyLayouts(){
        LinearLayout layoutSurvey1=rootView.findViewById(R.id.layout_survey_1);
        LinearLayout layoutSurvey2=rootView.findViewById(R.id.layout_survey_2);
        LinearLayout layoutSurvey3=rootView.findViewById(R.id.layout_survey_3);
        LinearLayout layoutSurvey4=rootView.findViewById(R.id.layout_survey_4);
        LinearLayout layoutSurvey5=rootView.findViewById(R.id.layout_survey_5);
        LinearLayout layoutSurvey6=rootView.findViewById(R.id.layout_survey_6);
        LinearLayout layoutSurvey7=rootView.findViewById(R.id.layout_survey_7);
        LinearLayout layoutSurvey8=rootView.findViewById(R.id.layout_survey_8);

        layoutSurvey1.setOnClickListener(this);
        layoutSurvey2.setOnClickListener(this);
        layoutSurvey3.setOnClickListener(this);
        layoutSurvey4.setOnClickListener(this);
        layoutSurvey5.setOnClickListener(this);
        layoutSurvey6.setOnClickListener(this);
        layoutSurvey7.setOnClickListener(this);
        layoutSurvey8.setOnClickListener(this);
        spinKitView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflate fragment_surveys.xml only once and reuse it
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_surveys, container, false);
        }
        // The activity is captured on each view creation and serves every later method for
        // resources, toasts and the MainPage casts.
        context=getActivity();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The stored user's Firebase id is read on every tap and fills the user slot of each
        // provider URL below.
        String firebaseUserId= ApiClient.getUser(context).getFirebase_id();
        ApiClient client=new ApiClient(context);
        // With no network, no provider opens; the else branch shows an error toast and asks the
        // host activity for its no-internet dialog.
        if (client.isNetworkAvailable()) {
            if(view.getId()==R.id.layout_survey_1){
                // Pollfish is shown only when MainPage's offerWallReady flag is true; otherwise
                // the user gets the no-survey toast.
                if(((MainPage)context).offerWallReady){
                    com.pollfish.main.PollFish.show();
                }else{
                    es.dmoral.toasty.Toasty.info(context,getResources().getString(R.string.survey_no), Toast.LENGTH_SHORT).show();
                }

            }else if(view.getId()==R.id.layout_survey_4){
                //{1}- user_id
                String adscendmediaUrl=String.format(context.getResources().getString(R.string.adscendmedia_survey_url),firebaseUserId);
                // The resource string is a format pattern, and the Firebase id filled in above
                // makes the link specific to this user.
                Uri uri = Uri.parse(adscendmediaUrl);
                openSurveyUrl(uri);
            }else if(view.getId()==R.id.layout_survey_3){
                // The reward center opens only when TheoremReach reports a survey; otherwise the
                // same no-survey toast is shown.
                if (theoremreach.com.theoremreach.TheoremReach.getInstance().isSurveyAvailable()) {
                    theoremreach.com.theoremreach.TheoremReach.getInstance().showRewardCenter();
                }else{
                    es.dmoral.toasty.Toasty.info(context,getResources().getString(R.string.survey_no), Toast.LENGTH_SHORT).show();
                }

            }else if(view.getId()==R.id.layout_survey_6){
                //{0}- Wannads Api key
                //{1}- user_id
                String wannadsUrl=String.format(context.getResources().getString(R.string.wannads_url),getResources().getString(R.string.wannads_apikey),firebaseUserId);
                Uri uri = Uri.parse(wannadsUrl);
                openSurveyUrl(uri);
            }else if(view.getId()==R.id.layout_survey_2){
                // subid joins a fixed prefix, the current epoch milliseconds and the Firebase id;
                // for example, time 123 and id abc give yuno123abc, so each tap produces a new
                // value.
                Date date = new Date();
                long time = date.getTime();
                String subid="yuno"+time+firebaseUserId;
                UserModel user=ApiClient.getUser(context);
                String country= user.getCountry();
                // Unlike the other URL tiles, this pattern comes from the stored ConfigModel
                // settings rather than a string resource, and it receives the user id, subid and
                // stored country in that order.
                ConfigModel settings=ApiClient.getSettings(context);

                //{0}-user_id
                //{1}-subid
                //{2}-country
                String yunoUrl=String.format(settings.getYuno_url(),firebaseUserId,subid,country);
                Uri uri = Uri.parse(yunoUrl);
                openSurveyUrl(uri);
            }else if(view.getId()==R.id.layout_survey_5){
                // placement is null when the last init failed or none has completed yet, which
                // includes the moments right after a resume.
                if(placement!= null){
                    placement.showSurveyWall(null);
                }else{
                    es.dmoral.toasty.Toasty.info(context,getResources().getString(R.string.survey_no), Toast.LENGTH_SHORT).show();
                }
            }else if(view.getId()==R.id.layout_survey_8){
                Date date = new Date();
                long time = date.getTime();
                // saysoId is the Firebase id followed by the current milliseconds; for example,
                // abc and 123 give abc123. It and the plain id fill the sayso_url pattern in that
                // order.
                String saysoId=firebaseUserId+time;
                String saysoUrl=String.format(context.getResources().getString(R.string.sayso_url),saysoId,firebaseUserId);
                Uri uri = Uri.parse(saysoUrl);
                openSurveyUrl(uri);
            }else if(view.getId()==R.id.layout_survey_7){
                // InBrain reports failure through onFail, which shows the shared no-survey toast;
                // a successful start needs no further action here.
                com.inbrain.sdk.InBrain.getInstance().showSurveys(context, new com.inbrain.sdk.callback.StartSurveysCallback() {
                    @Override
                    public void onFail(String s) {
                        es.dmoral.toasty.Toasty.info(context,getResources().getString(R.string.survey_no), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

        }else{
            // This is the offline path for every tile: no SDK call or URL is built before this
            // message.
            es.dmoral.toasty.Toasty.error(context,getResources().getString(R.string.no_nternet), Toast.LENGTH_SHORT).show();
            ((MainPage)context).showNoInternetDialog(context);
        }

    }
    /**
     * Builds a Custom Tab with the app's toolbar colours, title, share item and slide animations,
     * then passes it to CustomTabHelper with a WebviewFallback as its fallback. getActivity() is
     * used there, so the fragment must still be attached when a tile is tapped.
     */
    private void openSurveyUrl(Uri uri) {
        androidx.browser.customtabs.CustomTabsIntent.Builder builder=new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context,R.color.white));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context,R.color.colorStatusBar));
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();
        builder.setStartAnimations(context, R.anim.push_right_in,R.anim.push_right_out);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        androidx.browser.customtabs.CustomTabsIntent custom = builder.build();
        CustomTabHelper.openCustomTab(getActivity(),custom,uri,new WebviewFallback());
    }
}
