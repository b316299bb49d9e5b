/*
 * Shows the profile screen with the user's name, email and picture, and a set of action rows. Each
 * time onCreateView runs it sets the back-enabled title, inflating the layout only the first time.
 * The first onActivityCreated then binds the stored user data and registers the fragment as the
 * click listener of six rows. onClick dispatches on the view id: the intro guide, the FAQ
 * fragment, web pages in a custom tab, the store page, or a restart of the app for logout.
 */
package com.norrezo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.WebviewFallback;

import androidx.core.content.ContextCompat;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

    private View rootView = null;
    /**
     * Ensures bindProfile and its listener registration run once per fragment instance.
     */
    public boolean initialized = false;

    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!this.initialized) {
            this.initialized = true;

            rootView = getView();
            // Relies on onCreateView having already set context.
            bindProfile();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        }

        context = getActivity();

        // Set on every onCreateView, outside the one-time block, so coming back to this fragment
        // restores the header.
        String title = context.getResources().getString(R.string.profile);
        ((MainPage)context).showTitleWithBack(title);

        return rootView;
    }

    private void bindProfile() {
        TextView name = rootView.findViewById(R.id.name);
        TextView email = rootView.findViewById(R.id.email);
        ImageView image = rootView.findViewById(R.id.image);
        rootView.findViewById(R.id.layout_guide).setOnClickListener(this);
        rootView.findViewById(R.id.layout_faq).setOnClickListener(this);
        rootView.findViewById(R.id.layout_privacy).setOnClickListener(this);
        rootView.findViewById(R.id.layout_tos).setOnClickListener(this);
        rootView.findViewById(R.id.layout_rate_app).setOnClickListener(this);
        rootView.findViewById(R.id.layout_logout).setOnClickListener(this);

        // The email is set only when present; otherwise the layout's own text stays.
        if (ApiClient.getUser(context).getEmail() != null){
            email.setText(ApiClient.getUser(context).getEmail());
        }
        name.setText(ApiClient.getUser(context).getName());
        // The placeholder drawable is shown when the picture cannot be loaded.
        Picasso.get().load(ApiClient.getUser(context).getProfile_pic()).error(R.drawable.placeholder).into(image);

    }

    @Override
    public void onClick(View v) {

        // Only the six rows registered in bindProfile reach this listener; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.layout_guide:
                Intent i = new Intent(context, IntroActivity.class);
                startActivity(i);
                break;
            case R.id.layout_faq:
                ((MainPage)context).showFragment(new FaqFragment(), null);
                break;
            case R.id.layout_privacy:
                openWebPage(Uri.parse("http://app-site.example/privacy.html"));
                break;
            case R.id.layout_tos:
                openWebPage(Uri.parse("http://app-site.example/terms.html"));
                break;
            case R.id.layout_rate_app:
                // The market_url pattern is filled with this app's package name, so the store
                // opens on this app's page.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getResources().getString(R.string.market_url), context.getPackageName())));
                startActivity(rateIntent);
                break;
            case R.id.layout_logout:
                ((MainPage)context).restartApp();
                break;
        }
    }

    // Opens the page in a custom tab, with a fallback when none is available
    private void openWebPage(Uri uri) {

        // The tab gets a white toolbar, a secondary toolbar in the status bar colour, the page
        // title, a share item, and slide animations on entry and exit.
        androidx.browser.customtabs.CustomTabsIntent.Builder customTabsIntent = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        customTabsIntent.setToolbarColor(ContextCompat.getColor(context, R.color.white));
        customTabsIntent.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorStatusBar));
        customTabsIntent.setShowTitle(true);
        customTabsIntent.addDefaultShareMenuItem();
        customTabsIntent.setStartAnimations(context, R.anim.push_right_in, R.anim.push_right_out);
        customTabsIntent.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        androidx.browser.customtabs.CustomTabsIntent customTabsIntent1 = customTabsIntent.build();
        // Needs an attached activity, since getActivity supplies the one that launches the tab.
        CustomTabHelper.openCustomTab(getActivity(), customTabsIntent1, uri, new WebviewFallback());
    }
}
