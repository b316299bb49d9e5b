/*
 * Fetches the signed-in user's redemptions and lists each one with its title, date, points and
 * status. onCreateView inflates the shared list layout once and starts a RewardsHistoryTask keyed
 * by the stored user's firebase id. The reply reaches showRedemptions on the main thread, which
 * either installs the adapter or shows the no-items text. Rows have no click action.
 */
package com.norrezo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.model.RewardsHistoryModel;
import com.model.RewardsHistoryResponse;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's redemptions and their status.
 */
public class RewardsHistoryFragment extends Fragment {
    /**
     * Outlives view recreation, so the history is requested only on the first onCreateView of this
     * fragment instance.
     */
    private View rootView = null;
    private Context context;
    private RecyclerView recyclerView;
    private TextView errorView;
    private SpinKitView loadingView;
    private String pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the context and is cast to MainPage, so this screen must
        // live inside that activity.
        context = getActivity();
        pageTitle = context.getResources().getString(R.string.screen_rewards_history);
        ((MainPage) context).showTitle(pageTitle);

        // Views are bound and the list loaded once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_list, container, false);
            recyclerView = rootView.findViewById(R.id.dynamic_listview);
            errorView = rootView.findViewById(R.id.errorView);
            loadingView = rootView.findViewById(R.id.spin_kit);
            // The firebase id is read from the user stored in preferences, so a user must already
            // be saved when this screen is first created.
            new ApiClient.RewardsHistoryTask(ApiClient.getUser(context).getFirebase_id(), this::showRedemptions, context, loadingView).execute();
        }
        return rootView;
    }

    /**
     * Shows the list only when the reply is non-null, its "error" flag is false and data is
     * non-empty. Otherwise, including malformed JSON, the no_items text with the page title
     * appears.
     */
    private void showRedemptions(String response) {
        try {
            // getBoolean throws JSONException when "error" is missing or not a boolean, which
            // leads to the error text.
            if (response != null && !new JSONObject(response).getBoolean("error")) {
                RewardsHistoryResponse data = new Gson().fromJson(response, RewardsHistoryResponse.class);
                if (!data.getData().isEmpty()) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new RewardsHistoryAdapter(data.getData()));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), pageTitle));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the parsed redemptions as given; the list is never changed after construction.
     */
    class RewardsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<RewardsHistoryModel> items;

        RewardsHistoryAdapter(ArrayList<RewardsHistoryModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the generic row layout; each bind looks its views up again, so the anonymous
            // ViewHolder holds nothing extra.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_row, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The shared row layout's description view holds the redemption date, and its status
            // view holds the redemption's status.
            RewardsHistoryModel item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.description)).setText(item.getDate());
            ((TextView) holder.itemView.findViewById(R.id.points)).setText(item.getPoints());
            ((TextView) holder.itemView.findViewById(R.id.status)).setText(item.getStatus());
        }
    }
}
