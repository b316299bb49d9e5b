/*
 * Shows the daily check-in grid and lets the user collect the current day's reward. On the first
 * onActivityCreated it finds the views and starts ApiClient.DailyStatusTask. showDailyRewards
 * parses the reply into a DailyResponse and shows it in a two-column grid through the inner
 * adapter. Tapping an available, uncollected day gets a token, refreshing it when getToken returns
 * "expired", then submitCheckIn runs ApiClient.CheckInTask. On success, handleCheckInResponse
 * refreshes the points and reloads the grid. The context field set in onCreateView is shared by
 * the adapter and every callback, and the host activity is cast to MainPage.
 */
package com.norrezo;

import com.google.android.gms.tasks.Task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.model.DailyModel;
import com.model.DailyResponse;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyRewardFragment extends Fragment {


	private View rootView = null;
	/**
	 * Guards the one-time setup below, so a repeated onActivityCreated on the same instance
	 * neither finds the views again nor starts another status request.
	 */
	public boolean initialized = false;

	private Context context;
	private ApiClient userDataHelper;

	private RecyclerView recyclerView;
	private TextView errorView;
	private SpinKitView loadingView;
	private String pageTitle;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!this.initialized) {
			this.initialized = true;

			rootView = getView();

			// context is assigned only in onCreateView, so onCreateView must already have run when this block
			// executes.
			pageTitle = context.getResources().getString(R.string.daily_check_in);
			// Kept as a field because the view holders' click handling calls getToken and
			// refreshToken on it long after setup.
			userDataHelper = new ApiClient(context);
			((MainPage)context).showTitle(pageTitle);

			recyclerView = rootView.findViewById(R.id.dynamic_listview);
			errorView = rootView.findViewById(R.id.errorView);
			loadingView = rootView.findViewById(R.id.spin_kit);

			// Runs last because the status request it starts ends in showDailyRewards, which needs
			// recyclerView and errorView already found.
			initDescription();
		}
	}

	private void initDescription() {

		TextView desc = rootView.findViewById(R.id.description);
		// The placeholder is filled with the daily reward from the stored settings, the same value
		// every grid cell shows as its points.
		desc.setText(String.format(context.getResources().getString(R.string.visit_daily), ApiClient.getSettings(context).getDaily_reward()));

		loadDailyData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate only when there is no view yet. Later calls return the same view, so the views
		// found in onActivityCreated stay attached to it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_daily_reward, container, false);
		}

		context = getActivity();

		return rootView;
	}



	/**
	 * Not static, so its holders can reach the fragment's userDataHelper, context and
	 * submitCheckIn.
	 */
	public class DailyRewardAdapter extends RecyclerView.Adapter<DailyRewardAdapter.DailyRewardViewHolder> {


		ArrayList<DailyModel> dailyItems;

		Context context;


		DailyRewardAdapter(Context context, DailyResponse dailyResponse){
			this.context = context;
			this.dailyItems = dailyResponse.getData();
		}


		@Override


		public DailyRewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_bonus, parent, false);

			return new DailyRewardViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(DailyRewardViewHolder holder, int position) {
			DailyModel item = dailyItems.get(position);

			// Every day shows the same reward amount; only the day number comes from the item.
			holder.titleView.setText(String.format(context.getResources().getString(R.string.day_x), item.getDay()));
			holder.pointsView.setText(String.format(DailyRewardFragment.this.context.getResources().getString(R.string.plus_coins), ApiClient.getSettings(context).getDaily_reward()));

			// A recycled cell may show another day's state: start from the layout's.
			holder.statusView.setText("");
			holder.missedLayout.setVisibility(View.GONE);
			holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

			// Maps availability and status to the cell's look. Available "n" shows collect,
			// available "c" shows collected, unavailable "n" shows missed with the missed image,
			// unavailable "c" shows collected on the collected colour, and unavailable "f" shows
			// coming soon on its own colour. Any other pair keeps the reset state of blank text on
			// the primary colour.
			if(item.isAvailable()){
				if(item.getStatus().contentEquals("n")){
					holder.statusView.setText(DailyRewardFragment.this.context.getResources().getString(R.string.collect));
				}
				else if(item.getStatus().contentEquals("c")){
					holder.statusView.setText(DailyRewardFragment.this.context.getResources().getString(R.string.collected));
				}
			}
			else {
				if(item.getStatus().contentEquals("n")){
					holder.statusView.setText(DailyRewardFragment.this.context.getResources().getString(R.string.missed));
					holder.missedLayout.setVisibility(View.VISIBLE);
				}
				else if(item.getStatus().contentEquals("c")){
					holder.statusView.setText(DailyRewardFragment.this.context.getResources().getString(R.string.collected));
					holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cardCollected));
				}
				else if(item.getStatus().contentEquals("f")){
					holder.statusView.setText(DailyRewardFragment.this.context.getResources().getString(R.string.coming_soon));
					holder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cardComingSoon));
				}
			}

		}

		@Override
		public int getItemCount() {
			return dailyItems.size();
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		class DailyRewardViewHolder extends RecyclerView.ViewHolder {

			TextView titleView, pointsView, statusView;
			ImageView missedLayout;
			CardView statusCard;

			DailyRewardViewHolder(View itemView) {
				super(itemView);

				titleView = itemView.findViewById(R.id.title);
				pointsView = itemView.findViewById(R.id.points);
				statusView = itemView.findViewById(R.id.status);
				statusCard = itemView.findViewById(R.id.card_status);
				missedLayout = itemView.findViewById(R.id.layout_missed);
				// The item is looked up by adapter position at click time, so a recycled holder
				// acts on the day it currently shows.
				itemView.setOnClickListener(this::onItemClicked);

			}

			private void onItemClicked(View view) {
				DailyModel item = dailyItems.get(getAdapterPosition());
				// Taps on unavailable days do nothing. An available day that is already collected
				// only shows an info toast.
				if (item.isAvailable()) {
					if(item.getStatus().contentEquals("n")){
						userDataHelper.getToken(DailyRewardFragment.this.context, this::handleTokenResult);
					}
					else if(item.getStatus().contentEquals("c")){
						es.dmoral.toasty.Toasty.info(DailyRewardAdapter.this.context, DailyRewardFragment.this.context.getResources().getString(R.string.bonus_already_collected), Toast.LENGTH_SHORT).show();
					}
				}
			}

			private void handleTokenResult(String token) {
				// Only the exact string "expired" triggers refreshToken. Any other result is
				// submitted as the token.
				if (token.contentEquals("expired")) {
					// The success path gets a fresh token from the refresh task and submits it.
					// The failure path restarts the app.
					userDataHelper.refreshToken(this::onTokenSuccess, this::onTokenFailure);
				} else {
					submitCheckIn(token);
				}
			}

			/**
			 * A failed refresh leaves no usable token, so the app is restarted through MainPage.
			 */
			private void onTokenFailure(Exception e) {
				((MainPage) DailyRewardFragment.this.context).restartApp();
			}

			private void onTokenSuccess(Task task) {
				// The refresh task's result is cast to GetTokenResult to read the new token
				// string.
				GetTokenResult result = (GetTokenResult) task.getResult();
				String currentToken = result.getToken();
				submitCheckIn(currentToken);
			}
		}
	}



	private void submitCheckIn(String id_token) {
		// The check-in sends both the ID token and the stored user's firebase id.
		String firebase_id = ApiClient.getUser(context).getFirebase_id();

		// The server reply is passed to handleCheckInResponse.
		new ApiClient.CheckInTask(id_token, firebase_id,this::handleCheckInResponse, loadingView, getActivity()).execute();
	}

	private void loadDailyData() {
		String firebase_id = ApiClient.getUser(context).getFirebase_id();

		new ApiClient.DailyStatusTask(firebase_id, this::showDailyRewards, loadingView, getActivity()).execute();
	}

	private void showEmptyState() {
		errorView.setText(String.format(context.getResources().getString(R.string.no_items), pageTitle));
		errorView.setVisibility(View.VISIBLE);
	}

	private void showDailyRewards(String response){
		// Three cases end in the empty state: a null reply, "error" true, and a body that is not
		// JSON or lacks a boolean "error" key, since getBoolean then throws JSONException.
		if (response != null) {
			try {
				JSONObject parentObject = new JSONObject(response);
				boolean error = parentObject.getBoolean("error");

				if (!error) {

					// The body is parsed twice: once as a JSONObject just for the error flag, then
					// by Gson into the full DailyResponse.
					DailyResponse dailyResponse = new Gson().fromJson(response, DailyResponse.class);
					DailyRewardAdapter dailyAdapter = new DailyRewardAdapter(context, dailyResponse);

					recyclerView.setHasFixedSize(true);

					// Each successful load installs a new layout manager and a new adapter, so a
					// reload after check-in rebuilds the whole grid.
					GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
					recyclerView.setLayoutManager(layoutManager);
					recyclerView.setItemAnimator(new DefaultItemAnimator());
					recyclerView.setAdapter(dailyAdapter);

				} else {
					showEmptyState();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showEmptyState();
			}
		} else {
			showEmptyState();
		}
	}

	private void handleCheckInResponse(String response) {
		if (response != null) {
			try {
				// All three keys must be present. A reply with "error" and "status" but no
				// "message" still throws and shows the server error toast.
				JSONObject parentObject = new JSONObject(response);
				boolean error = parentObject.getBoolean("error");
				int status = parentObject.getInt("status");
				String msg = parentObject.getString("message");

				if (!error) {
					// Status 1 means the reward was granted: the points display is refreshed and
					// the grid reloads to show the day as collected. Any other status shows the
					// server's message as an info toast.
					if (status == 1) {
						es.dmoral.toasty.Toasty.success(context, context.getResources().getString(R.string.text_success), Toast.LENGTH_SHORT, true).show();
						((MainPage)context).refreshPointsDisplay();
						loadDailyData(); // load again
					} else {
						es.dmoral.toasty.Toasty.info(context, msg, Toast.LENGTH_SHORT, true).show();
					}
				} else {
					// The same formatted server error is shown for an error reply, an unparsable
					// reply and a null reply.
					String serverError = String.format(context.getResources().getString(R.string.server_errror_x), "2");
					es.dmoral.toasty.Toasty.error(context, serverError, Toast.LENGTH_SHORT, true).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				String serverError = String.format(context.getResources().getString(R.string.server_errror_x), "2");
				es.dmoral.toasty.Toasty.error(context, serverError, Toast.LENGTH_SHORT, true).show();
			}

		} else {
			String serverError = String.format(context.getResources().getString(R.string.server_errror_x), "2");
			es.dmoral.toasty.Toasty.error(context, serverError, Toast.LENGTH_SHORT, true).show();
		}
	}

}
