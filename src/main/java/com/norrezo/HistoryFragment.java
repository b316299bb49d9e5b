/*
 * Fetches the signed-in user's point history and lists each entry, or shows a "no items" message.
 * onCreateView starts ApiClient.HistoryTask once with the user's firebase id, and the task hands
 * its response string to showHistory. showHistory checks the error flag, maps the body to
 * HistoryResponse with Gson and installs HistoryAdapter. HistoryAdapter writes name, creation
 * time, credits and type into the shared row layout.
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
import com.model.HistoryModel;
import com.model.HistoryResponse;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's point history: every credit and debit.
 */
public class HistoryFragment extends Fragment {
    private View rootView = null;
    private Context context;
    private RecyclerView recyclerView;
    private TextView errorView;
    private SpinKitView loadingView;
    private String pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Context is the host activity, cast to MainPage for the title, which is set on every
        // call.
        context = getActivity();
        pageTitle = context.getResources().getString(R.string.screen_history);
        ((MainPage) context).showTitle(pageTitle);

        // Views are bound and the list loaded once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_list, container, false);
            recyclerView = rootView.findViewById(R.id.dynamic_listview);
            errorView = rootView.findViewById(R.id.errorView);
            loadingView = rootView.findViewById(R.id.spin_kit);
            // The history is requested by the stored user's firebase id, so ApiClient.getUser must
            // already return a user when this screen opens.
            new ApiClient.HistoryTask(ApiClient.getUser(context).getFirebase_id(), this::showHistory, context, loadingView).execute();
        }
        return rootView;
    }

    private void showHistory(String response) {
        try {
            // A null response, a true error flag or a missing "error" key, which throws
            // JSONException, skip parsing and end at the message below.
            if (response != null && !new JSONObject(response).getBoolean("error")) {
                HistoryResponse data = new Gson().fromJson(response, HistoryResponse.class);
                // An empty history shows the message rather than an empty list.
                if (!data.getData().isEmpty()) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new HistoryAdapter(data.getData()));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The no_items pattern is filled with this page's title for every failure or empty result.
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), pageTitle));
        errorView.setVisibility(View.VISIBLE);
    }

    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<HistoryModel> items;

        HistoryAdapter(ArrayList<HistoryModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous holder wraps the shared row, and binding finds views by id each
            // time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_row, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Values are shown exactly as stored: credits go to the points view and the entry's
            // type to the status view, without any formatting here. No image is set.
            HistoryModel item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getOname());
            ((TextView) holder.itemView.findViewById(R.id.description)).setText(item.getCreated());
            ((TextView) holder.itemView.findViewById(R.id.points)).setText(item.getCredits());
            ((TextView) holder.itemView.findViewById(R.id.status)).setText(item.getType());
        }
    }
}
