/*
 * Shows one shop passed in the arguments under "intentData": its title, HTML details, image and
 * commission text. Buttons open the shop's link in a custom tab, send it to a chosen messaging
 * package, or share it through the system chooser. onCreateView inflates the layout once and
 * stores the host activity as context; onActivityCreated then reads the shop, sets the host title
 * and binds the views a single time. Each link is built from the shop id and the current user's
 * firebase_id, and onResume sets the title again whenever the fragment returns.
 */
package com.norrezo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.model.ShopsModel;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.WebviewFallback;

public class ShopDetailFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private View view = null;
    public boolean loaded_frag = false;

    private ShopsModel shop;


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false.
     */
    private boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a custom tab with a white toolbar, the status-bar color as the secondary toolbar, the
     * page title and a share item. CustomTabHelper opens it, with a WebviewFallback passed as the
     * fallback.
     */
    private void openShopUrl(Uri uri) {

        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        builder.setToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        builder.setSecondaryToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorStatusBar));
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();
        builder.setStartAnimations(context, R.anim.push_right_in, R.anim.push_right_out);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();

        CustomTabHelper.openCustomTab(getActivity(), customTabsIntent, uri, new WebviewFallback());

    }

    private void bindShopViews() {

        CardView button_shop = view.findViewById(R.id.button_shop);
        LinearLayout button_whatsapp = view.findViewById(R.id.button_whatsapp);
        LinearLayout button_share = view.findViewById(R.id.button_share);

        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        TextView points = view.findViewById(R.id.points);


        ImageView image = view.findViewById(R.id.image);

        // The buttons act on the shop, so like the texts and the image they wait for one.
        if (shop != null) {
            button_shop.setOnClickListener(this);
            button_whatsapp.setOnClickListener(this);
            button_share.setOnClickListener(this);
            title.setText(shop.getTitle());
            // Html.fromHtml turns the markup in the details into styled text.
            description.setText(Html.fromHtml(shop.getDetails()));
            Picasso.get().load(shop.getImage()).error(R.drawable.placeholder).into(image);
            // Both fields arrive as strings, and a non-numeric value makes parseInt throw
            // NumberFormatException. Type 1 uses the get_x text; every other type uses the percent
            // text, which shows the commission itself.
            if (Integer.parseInt(shop.getCommission_type()) == 1) {
                // Worked example: a commission of "5" gives 5 * 1000 = 5000 in the get_x text.
                // Commissions above 2147483 overflow int when multiplied.
                points.setText(String.format(context.getResources().getString(R.string.get_x), Integer.parseInt(shop.getCommission()) * 1000));
            } else {
                points.setText(String.format(context.getResources().getString(R.string.commision_upto_x_percent), Integer.parseInt(shop.getCommission())));
            }
        }

    }

    /**
     * Sends the text straight to packageName only when that package is installed and has an
     * activity that accepts ACTION_SEND with text/plain. Both failure paths show the same toast:
     * the app name followed by the not-installed message.
     */
    private void shareToWhatsapp(ShopsModel shop) {
        String packageName = "com.whatsapp";
        if (isAppInstalled(packageName, context.getPackageManager())
        ) { //Check if the package exists

            String firebase_id = ApiClient.getUser(context).getFirebase_id();
            // The same format is used in shareShop and in the shop button's click handler, so all
            // three paths build an identical link for a shop.
            String share_link = String.format("http://shop-links.example/s/%s/%s", shop.getId(), firebase_id);
            String shareBody = String.format(getResources().getString(R.string.shop_invite_description), shop.getTitle(), share_link);
            //Create the intent and set the content
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setPackage(packageName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sendIntent.setType("text/plain");
            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(sendIntent);
            } else {
                String appName = "WhatsApp";

                Toast.makeText(context, appName + context.getResources().getString(R.string.sharing_app_not_installed), Toast.LENGTH_LONG).show();
            }
        } else {
            String appName = "WhatsApp";

            Toast.makeText(context, appName + context.getResources().getString(R.string.sharing_app_not_installed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shop != null) {
            ((MainPage) context).showTitle(shop.getTitle());
        }
    }

    /**
     * Wraps ACTION_SEND in a chooser so the user picks the target app. The app name is sent as the
     * subject and the invite text as the body.
     */
    public void shareShop(ShopsModel shop) {
        String firebase_id = ApiClient.getUser(context).getFirebase_id();
        String share_link = String.format("http://shop-links.example/s/%s/%s", shop.getId(), firebase_id);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = String.format(getResources().getString(R.string.shop_invite_description), shop.getTitle(), share_link);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag limits setup to once per fragment instance. onCreateView keeps returning the same view,
        // so a second run would bind listeners and set the title again.
        if (!loaded_frag) {
            loaded_frag = true;
            view = getView();
            // getArguments() must be non-null here, or this line throws. When "intentData" is
            // absent, shop is null: the generic shopping title is shown and bindShopViews sets no
            // content or listeners.
            shop = (ShopsModel) getArguments().getSerializable("intentData");
            if (shop != null) {
                ((MainPage) context).showTitle(shop.getTitle());
            } else {
                String title = context.getResources().getString(R.string.shopping);
                ((MainPage) context).showTitle(title);
            }
            bindShopViews();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shop_detail, container, false);
        }

        // onActivityCreated and every click handler use context, and this is the only place it is assigned.
        context = getActivity();


        return view;
    }


    /**
     * Runs only when shop is non-null, because bindShopViews registers the listeners only in that
     * case. The shop button opens the link itself in the custom tab instead of sharing it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_shop:

                String firebase_id = ApiClient.getUser(context).getFirebase_id();
                String share_link = String.format("http://shop-links.example/s/%s/%s", shop.getId(), firebase_id);
                Uri uri = Uri.parse(share_link);
                openShopUrl(uri);

                break;

            case R.id.button_whatsapp:
                shareToWhatsapp(shop);
                break;
            case R.id.button_share:
                shareShop(shop);
                break;

        }
    }

}
