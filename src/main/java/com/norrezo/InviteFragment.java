/*
 * Builds the invite screen from locally stored data, with no fetch needed to show it. The user's
 * code comes from ApiClient.getUser and the bonus figure from ApiClient.getSettings. The share
 * button sends a plain-text invite through the system chooser. The referrals button starts
 * ApiClient.ReferralsTask, whose response string reaches showReferrals. On success that response
 * is parsed with Gson and handed whole to ReferralsFragment through MainPage.showFragment, so the
 * list itself is drawn there.
 */
package com.norrezo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.model.ReferralsResponse;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's own referral code with the invite bonus, shares an invite text carrying the
 * code, and loads the user's referrals into ReferralsFragment.
 */
public class InviteFragment extends Fragment {
    private View rootView = null;
    private Context context;
    private TextView errorView;
    private SpinKitView loadingView;
    private String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ((MainPage) context).showTitle(context.getResources().getString(R.string.screen_invite));

        // Views are bound once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_invite, container, false);
            errorView = rootView.findViewById(R.id.errorView);
            loadingView = rootView.findViewById(R.id.spin_kit);
            // The invite code is the stored user's wallet id. It is read once and kept in code so
            // shareCode sends the same text that is shown.
            code = ApiClient.getUser(context).getWallet_id();
            ((TextView) rootView.findViewById(R.id.invite_code)).setText(code);
            ((TextView) rootView.findViewById(R.id.description)).setText(String.format(context.getResources().getString(R.string.invite_bonus_x), ApiClient.getSettings(context).getRef_bonus()));
            rootView.findViewById(R.id.button_share).setOnClickListener(v -> shareCode());
            // Each tap starts a new fetch, and nothing stops repeated taps from starting several.
            rootView.findViewById(R.id.button_referrals).setOnClickListener(v -> loadReferrals());
        }
        return rootView;
    }

    private void shareCode() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // invite_share_text takes two arguments in order: the app name, then the code.
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getResources().getString(R.string.invite_share_text), context.getResources().getString(R.string.app_name), code));
        startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_via)));
    }

    private void loadReferrals() {
        // Hides any earlier message before retrying, so a failure followed by a success leaves no
        // stale text.
        errorView.setVisibility(View.GONE);
        new ApiClient.ReferralsTask(ApiClient.getUser(context).getFirebase_id(), this::showReferrals, context, loadingView).execute();
    }

    private void showReferrals(String response) {
        try {
            // Unlike the list screens, an empty referral list still opens ReferralsFragment. Only
            // a null or flagged response, or a missing "error" key, which throws JSONException,
            // shows the message here.
            if (response != null && !new JSONObject(response).getBoolean("error")) {
                Bundle bundle = new Bundle();
                // The whole parsed response goes into the Bundle under "intentData".
                // ReferralsResponse must therefore be Serializable, and ReferralsFragment reads
                // this key.
                bundle.putSerializable("intentData", new Gson().fromJson(response, ReferralsResponse.class));
                ((MainPage) context).showFragment(new ReferralsFragment(), bundle);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The no_items pattern is filled with the referrals label, since this screen has no list
        // title of its own.
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), context.getResources().getString(R.string.referrals)));
        errorView.setVisibility(View.VISIBLE);
    }
}
