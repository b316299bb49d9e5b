/*
 * Shows every auction as a list page inside MainPage's pager, or a "no items" message.
 * onCreateView sets the page's own header and starts ApiClient.AuctionsTask, which hands the
 * response string to showAuctions. showAuctions checks the error flag and builds the list with
 * Gson. Each row, bound by AuctionsAdapter, shows image, title, bid progress and price. A tap
 * passes its AuctionsModel through openAuction to MainPage.showFragment.
 */
package com.norrezo;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.model.AuctionsModel;
import com.model.AuctionsResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The auctions page of MainPage's pager: every auction; a tap opens AuctionDetailFragment with the
 * auction under "intentData".
 */
public class AuctionsFragment extends Fragment {
    private View rootView = null;
    private Context context;
    private RecyclerView recyclerView;
    private TextView errorView;
    private SpinKitView loadingView;
    private String pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cast to MainPage only when a row is tapped, but the Context is
        // needed here for resources.
        context = getActivity();
        pageTitle = context.getResources().getString(R.string.screen_auctions);

        // A pager page keeps the bottom navigation, so the title goes to its own header as in
        // GamesFragment. Views are bound and the list loaded once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_list, container, false);
            TextView header = rootView.findViewById(R.id.header_title);
            // The header view inside the shared list layout is made visible only here, because
            // pager pages do not call MainPage.showTitle.
            header.setText(pageTitle);
            header.setVisibility(View.VISIBLE);
            recyclerView = rootView.findViewById(R.id.dynamic_listview);
            errorView = rootView.findViewById(R.id.errorView);
            loadingView = rootView.findViewById(R.id.spin_kit);
            // The first argument, 1, is passed through unchanged. showAuctions receives the
            // result, which may be null.
            new ApiClient.AuctionsTask(1, this::showAuctions, context, loadingView).execute();
        }
        return rootView;
    }

    private void showAuctions(String response) {
        try {
            // A response that is null, flags an error, or lacks the "error" key, which makes
            // getBoolean throw JSONException, skips Gson entirely and ends in the message below.
            if (response != null && !new JSONObject(response).getBoolean("error")) {
                AuctionsResponse data = new Gson().fromJson(response, AuctionsResponse.class);
                // An empty data array is treated like a failure, so the list stays empty and the
                // message is shown instead.
                if (!data.getData().isEmpty()) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new AuctionsAdapter(data.getData()));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shared fallback for every failed or empty outcome, filling the no_items pattern with the
        // page title.
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), pageTitle));
        errorView.setVisibility(View.VISIBLE);
    }

    class AuctionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<AuctionsModel> items;

        AuctionsAdapter(ArrayList<AuctionsModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass is enough because binding looks each view up by id
            // instead of caching it in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_row, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AuctionsModel item = items.get(position);
            ImageView image = holder.itemView.findViewById(R.id.image);
            // The shared row layout's image view is switched on here because text-only screens
            // reuse the same layout. Picasso shows the placeholder if the load fails.
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getAuction_image()).error(R.drawable.placeholder).into(image);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getAuction_title());
            ((TextView) holder.itemView.findViewById(R.id.description)).setText(Html.fromHtml(String.format(context.getResources().getString(R.string.bids_by_total), item.getAuction_bids(), item.getAuction_size())));
            ((TextView) holder.itemView.findViewById(R.id.points)).setText(String.format(context.getResources().getString(R.string.auction_price), item.getAuction_price()));
            // The lambda captures the auction bound at this position, so a recycled row gets a new
            // listener on each bind.
            holder.itemView.setOnClickListener(v -> openAuction(item));
        }
    }

    /**
     * Wraps the auction in a Bundle under "intentData", the key AuctionDetailFragment reads.
     * AuctionsModel must stay Serializable for putSerializable to accept it.
     */
    private void openAuction(AuctionsModel auction) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intentData", auction);
        ((MainPage) context).showFragment(new AuctionDetailFragment(), bundle);
    }
}
