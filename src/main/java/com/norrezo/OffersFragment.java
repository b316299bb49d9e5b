/*
 * Shows the server's offer list as rows and decides what a tapped row does from its numeric offer
 * type. onCreateView inflates the shared list layout once and starts an OffersTask. The task's
 * reply text comes back on the main thread to showOffers, which either parses it with Gson into an
 * adapter or shows the no-items text. Each row's click calls openOffer. That opens one of two SDK
 * offer walls, a custom tab on the offer link, or a dialog that opens the same link with a view
 * intent. offerUrl fills the stored user's firebase id into the link.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayetstudios.publishersdk.AyetSdk;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.model.OffersModel;
import com.model.OffersResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.CustomTabHelper;
import com.utility.WebviewFallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every offer; a tap does what HomeFragment's offer row does for the offer's type.
 */
public class OffersFragment extends Fragment {
    /**
     * Outlives view recreation, so the view is inflated and the list fetched only once per
     * fragment instance; the null check in onCreateView depends on it starting null.
     */
    private View rootView = null;
    private Context context;
    private RecyclerView recyclerView;
    private TextView errorView;
    private SpinKitView loadingView;
    private String pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the context and is cast to MainPage, so this fragment only
        // works inside that activity.
        context = getActivity();
        // Kept because showOffers also puts it into the empty-list message.
        pageTitle = context.getResources().getString(R.string.screen_offers);
        ((MainPage) context).showTitle(pageTitle);

        // Views are bound and the list loaded once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_list, container, false);
            recyclerView = rootView.findViewById(R.id.dynamic_listview);
            errorView = rootView.findViewById(R.id.errorView);
            loadingView = rootView.findViewById(R.id.spin_kit);
            // The task receives the spinner, shows it while the request runs, and hides it just
            // before showOffers is called on the main thread.
            new ApiClient.OffersTask(this::showOffers, context, loadingView).execute();
        }
        return rootView;
    }

    /**
     * The adapter is installed only when the reply is non-null, its "error" flag is false and its
     * data list has at least one item. Every other outcome ends in the error text, for example a
     * reply with error false and an empty data array.
     */
    private void showOffers(String response) {
        try {
            // getBoolean throws JSONException when "error" is missing or not a boolean; the catch
            // then falls through to the error text.
            if (response != null && !new JSONObject(response).getBoolean("error")) {
                OffersResponse data = new Gson().fromJson(response, OffersResponse.class);
                if (!data.getData().isEmpty()) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new OffersAdapter(data.getData()));
                    // Returning here is what keeps the error text below from appearing on success.
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // no_items is a format string whose placeholder takes the page title.
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), pageTitle));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the parsed list as given and never changes it, so the row count stays fixed for the
     * adapter's life.
     */
    class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<OffersModel> items;

        OffersAdapter(ArrayList<OffersModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous ViewHolder is enough because onBindViewHolder looks up the row's views
            // on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_row, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OffersModel item = items.get(position);
            ImageView image = holder.itemView.findViewById(R.id.image);
            // The shared row layout's image is made visible on every bind because every row on
            // this screen has an icon.
            image.setVisibility(View.VISIBLE);
            // If the icon fails to load, the placeholder drawable is shown instead.
            Picasso.get().load(item.getOffer_icon()).error(R.drawable.placeholder).into(image);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.points)).setText(String.format(context.getResources().getString(R.string.get_x), item.getOffer_points()));
            // The lambda captures this position's item, and a recycled row gets a new listener on
            // each bind, so a tap always opens the row currently shown.
            holder.itemView.setOnClickListener(v -> openOffer(item));
        }
    }

    // Type 1 Fyber's offer wall, 2 AyeT's offer wall, 3 the offer link in a custom tab, 4 the
    // complete-offer dialog.
    private void openOffer(OffersModel offer) {
        // A type value other than 1 to 4 makes the tap do nothing.
        if (offer.getOffer_type() == 1) {
            try {
                // Only onAdAvailable acts, by starting the intent it is given. Any exception
                // thrown while the request is built or sent is caught below and shows a
                // not-available toast.
                OfferWallRequester.create(new RequestCallback() {
                    @Override
                    public void onRequestError(RequestError requestError) {
                    }

                    @Override
                    public void onAdAvailable(Intent intent) {
                        startActivity(intent);
                    }
                }).closeOnRedirect(true).request(context);
            } catch (Exception e) {
                Toasty.error(context, context.getResources().getString(R.string.not_available), Toast.LENGTH_SHORT, true).show();
            }
        } else if (offer.getOffer_type() == 2) {
            // The offer wall opens only when the SDK reports it is initialised; otherwise a
            // warning toast says the offer is not ready.
            if (AyetSdk.isInitialized()) {
                AyetSdk.showOfferwall(getActivity().getApplication(), "default_offerwall");
            } else {
                Toasty.warning(context, context.getResources().getString(R.string.offer_not_ready), Toast.LENGTH_SHORT, true).show();
            }
        } else if (offer.getOffer_type() == 3) {
            // The link goes through offerUrl before it is parsed, so the custom tab opens it with
            // the user's id already filled in.
            CustomTabHelper.openCustomTab(getActivity(), new CustomTabsIntent.Builder().build(), Uri.parse(offerUrl(offer)), new WebviewFallback());
        } else if (offer.getOffer_type() == 4) {
            showCompleteOfferDialog(offer);
        }
    }

    // The offer link carries the user's firebase id in its %s.
    private String offerUrl(OffersModel offer) {
        // Every "%s" is replaced with the stored user's firebase id, so "a=%s" with id abc becomes
        // "a=abc". A link without %s is returned unchanged.
        return offer.getOffer_url().replace("%s", ApiClient.getUser(context).getFirebase_id());
    }

    private void showCompleteOfferDialog(OffersModel offer) {
        Dialog dialog = new Dialog(context, R.style.PauseDialog);
        // requestWindowFeature has to be called before setContentView, which is why it runs first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_complete_offer);
        ((TextView) dialog.findViewById(R.id.title)).setText(offer.getTitle());
        ((TextView) dialog.findViewById(R.id.description)).setText(Html.fromHtml(offer.getDescription()));
        ((TextView) dialog.findViewById(R.id.points)).setText(String.format(context.getResources().getString(R.string.get_x), offer.getOffer_points()));
        // The placeholder shows while the icon loads.
        Picasso.get().load(offer.getOffer_icon()).placeholder(R.drawable.placeholder).into((ImageView) dialog.findViewById(R.id.icon));
        dialog.findViewById(R.id.button_dismiss).setOnClickListener(v -> dialog.dismiss());
        // Proceed opens the filled-in link with whatever app handles a view intent. If no app can
        // handle it, a toast explains this, and the dialog is dismissed in both cases.
        dialog.findViewById(R.id.button_proceed).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offerUrl(offer))));
            } catch (ActivityNotFoundException e) {
                Toasty.error(context, context.getResources().getString(R.string.no_app_to_handle_request), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
