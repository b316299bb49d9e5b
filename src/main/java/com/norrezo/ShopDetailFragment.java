package com.norrezo;

import a1.b.b;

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

/**
 * Shows one shop, read from the arguments under "intentData", with buttons to open its link, share
 * it to WhatsApp, or share it through a chooser. The hosting context must be a MainPage, because
 * the page title is set through a cast.
 */
public class ShopDetailFragment extends Fragment implements View.OnClickListener {

    private Context context;

    private View view = null;
    public boolean loaded_frag = false;

    private ShopsModel shop;


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the return means the package is present.
     */
    private boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openShopUrl(Uri uri) {

        q.c.b.d.a builder = new q.c.b.d.a();
        builder.j(q.h.e.a.d(context, R.color.white));
        builder.d(q.h.e.a.d(context, R.color.colorStatusBar));
        builder.h(true);
        builder.a();
        builder.i(context, R.anim.push_right_in, R.anim.push_right_out);
        builder.c(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        q.c.b.d customTabsIntent = builder.b();

        a1.b.a.a(m(), customTabsIntent, uri, new b());

    }

    private void bindShopViews() {

        CardView button_shop = view.findViewById(R.id.button_shop);
        LinearLayout button_whatsapp = view.findViewById(R.id.button_whatsapp);
        LinearLayout button_share = view.findViewById(R.id.button_share);

        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        TextView points = view.findViewById(R.id.points);


        ImageView image = view.findViewById(R.id.image);

        // Listeners are attached even when no shop was passed. Only the texts and the image depend
        // on shop.
        button_shop.setOnClickListener(this);
        button_whatsapp.setOnClickListener(this);
        button_share.setOnClickListener(this);

        if (shop != null) {
            title.setText(shop.getTitle());
            description.setText(Html.fromHtml(shop.getDetails()));
            Picasso.get().load(shop.getImage()).error(R.drawable.placeholder).into(image);
            // Both fields arrive as strings, and a non-numeric value makes parseInt throw
            // NumberFormatException. Type 1 uses the get_x text; every other type uses the percent
            // text.
            if (Integer.parseInt(shop.getCommission_type()) == 1) {
                // The shown number is the commission times 1000, e.g. a commission of "5" shows
                // 5000.
                points.setText(String.format(context.getResources().getString(R.string.get_x), Integer.parseInt(shop.getCommission()) * 1000));
            } else {
                points.setText(String.format(context.getResources().getString(R.string.commision_upto_x_percent), Integer.parseInt(shop.getCommission()) * 1000));
            }
        }

    }

    private void shareToWhatsapp(ShopsModel shop) {
        String packageName = "com.whatsapp";
        if (isAppInstalled(packageName, context.getPackageManager())
        ) { //Check if the package exists

            String firebase_id = ApiClient.getUser(context).getFirebase_id();
            // The link carries the shop id and the user's Firebase id as path segments. shareShop
            // and onClick build the same format, and all three must stay in step.
            String share_link = String.format("http://shop-links.example/s/%s/%s", shop.getId(), firebase_id);
            String shareBody = String.format(G().getString(R.string.shop_invite_description), shop.getTitle(), share_link);
            //Create the intent and set the content
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Restricting the intent to this package makes resolveActivity below check WhatsApp
            // itself, not any app that accepts plain text.
            sendIntent.setPackage(packageName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sendIntent.setType("text/plain");
            // Being installed is not enough: the app must also accept ACTION_SEND with text/plain.
            // Both failures show the same toast.
            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                w1(sendIntent);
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
    public void D0() {
        super.D0();
        if (shop != null) {
            ((MainPage) context).setPageTitle(shop.getTitle());
        }
    }

    /**
     * This intent has no target package, so the chooser lets the user pick any app that handles
     * plain text.
     */
    public void shareShop(ShopsModel shop) {
        String firebase_id = ApiClient.getUser(context).getFirebase_id();
        String share_link = String.format("http://shop-links.example/s/%s/%s", shop.getId(), firebase_id);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String shareBody = String.format(G().getString(R.string.shop_invite_description), shop.getTitle(), share_link);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, G().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        w1(Intent.createChooser(sendIntent, G().getString(R.string.share_via)));
    }

    @Override
    public void H0(View view, Bundle savedInstanceState) {
        super.H0(view, savedInstanceState);
    }

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);
        // The flag limits setup to once per fragment instance. m0 keeps returning the same view,
        // so a second run would bind listeners and set the title again.
        if (!loaded_frag) {
            loaded_frag = true;
            view = O();
            // A null shop is allowed: the generic shopping title is used, and the views keep their
            // layout defaults.
            shop = (ShopsModel) r().getSerializable("intentData");
            if (shop != null) {
                ((MainPage) context).setPageTitle(shop.getTitle());
            } else {
                String title = context.getResources().getString(R.string.shopping);
                ((MainPage) context).setPageTitle(title);
            }
            bindShopViews();

        }
    }

    @Override
    public View m0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.i0(savedInstanceState);


        // The view is inflated only once and returned again on later calls, so bound data and
        // listeners survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shop_detail, container, false);
        }

        // c0 and every click handler use context, and this is the only place it is assigned.
        context = m();


        return view;
    }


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
