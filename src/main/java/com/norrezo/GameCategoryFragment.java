/*
 * Shows the games of one category and opens a tapped game in a game screen. onCreateView takes the
 * category text from the arguments, uses it as the screen title and starts
 * ApiClient.GamesFetchTask with the current network type. The task hands its response string to
 * showGames, which checks the error flag, maps the body with Gson and installs GamesAdapter. A row
 * tap calls openGame, which reads the network type again to pick the activity.
 */
package com.norrezo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.model.GamesModel;
import com.model.GamesResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.NetworkConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the games of the category passed under "intentData"; a tap opens the game as
 * GamesFragment.openGameView does.
 */
public class GameCategoryFragment extends Fragment {
    private View rootView = null;
    private Context context;
    private RecyclerView recyclerView;
    private TextView errorView;
    private SpinKitView loadingView;
    private String pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity supplies resources, NetworkConfig and, cast, the MainPage title call,
        // so this fragment must run inside MainPage.
        context = getActivity();
        // The category key that GamesFragment passes is both the title and the query.
        pageTitle = getArguments().getString("intentData");
        ((MainPage) context).showTitle(pageTitle);

        // Views are bound and the list loaded once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_screen_list, container, false);
            recyclerView = rootView.findViewById(R.id.dynamic_listview);
            errorView = rootView.findViewById(R.id.errorView);
            loadingView = rootView.findViewById(R.id.spin_kit);
            // NetworkConfig.getInstance is asked for the network type at fetch time. openGame asks
            // again at tap time, so a change in between can make the list and the opened screen
            // use different types.
            new ApiClient.GamesFetchTask(NetworkConfig.getInstance(context).getNetworkType(), pageTitle, this::showGames, context, loadingView).execute();
        }
        return rootView;
    }

    private void showGames(String response) {
        try {
            // A null response, a true error flag or a missing "error" key, which throws
            // JSONException, all skip Gson and end in the message below.
            if (response != null && !new JSONObject(response).getBoolean("error")) {
                GamesResponse gamesResponse = new Gson().fromJson(response, GamesResponse.class);
                // An empty game list is treated like a failure and shows the message instead of a
                // blank list.
                if (!gamesResponse.getData().isEmpty()) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new GamesAdapter(gamesResponse.getData()));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The no_items pattern is filled with the category text, so the message names the category
        // that came back empty.
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), pageTitle));
        errorView.setVisibility(View.VISIBLE);
    }

    class GamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<GamesModel> items;

        GamesAdapter(ArrayList<GamesModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder is an empty anonymous subclass of the abstract ViewHolder, and each bind
            // looks up views by id.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_row, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GamesModel item = items.get(position);
            ImageView image = holder.itemView.findViewById(R.id.image);
            // The image view is switched on explicitly because the shared row layout is also used
            // without images. Picasso falls back to the placeholder drawable on a failed load.
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getImage()).error(R.drawable.placeholder).into(image);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
            // The listener captures this row's game, so a recycled row is re-pointed at its new
            // item on every bind.
            holder.itemView.setOnClickListener(v -> openGame(item));
        }
    }

    private void openGame(GamesModel game) {
        // Network type 1 opens ExtraGameView, any other type GameView.
        Intent intent = new Intent(context, NetworkConfig.getInstance(context).getNetworkType() == 1 ? ExtraGameView.class : GameView.class);
        // The whole GamesModel travels as a Serializable extra under "intentData", the key both
        // game screens receive.
        intent.putExtra("intentData", game);
        startActivity(intent);
    }
}
