/*
 * Shows six horizontal rows of games, one per category, and opens a tapped game in a full-screen
 * activity after an interstitial ad from the configured ad network. onCreateView inflates the
 * layout once and sets context. onActivityCreated then binds the views, prepares the ad networks
 * and starts one fetch per category. Each fetch result passes through handleGamesResponse into
 * showGames, which installs a GamesAdapter and reveals that category's layout. A tap stores the
 * game in selectedGame, and showInterstitialAd picks a network; each ad path calls openGameView
 * when its ad closes, or at once when no ad is ready.
 */
package com.norrezo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.model.GamesModel;
import com.model.GamesResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;
import com.utility.NetworkConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private  TextView errorText;
	private SpinKitView loader;
	private com.adcolony.sdk.AdColonyInterstitial adColonyAd;
	/**
	 * Set by the AppLovin load callback in initAppLovin. It stays null until an ad arrives, and
	 * while null, showAppLovinAd goes straight to the game.
	 */
	private AppLovinAd appLovinAd;
	/**
	 * Created in initAppLovin even when the ad load later fails. showAppLovinAd relies on that,
	 * because it sets its listener on this dialog every time.
	 */
	private AppLovinInterstitialAdDialog appLovinDialog;

	private RecyclerView arcadeList, actionList, puzzleList, strategyList, sportsList, adventureList;
	private RelativeLayout arcadeLayout, actionLayout, puzzleLayout, strategyLayout, sportsLayout, adventureLayout;
	private NetworkConfig networkConfig;
	/**
	 * The last game tapped. ShopViewHolder.openGame sets it before the ad runs, and openGameView
	 * reads it only after the ad ends, so the ad callbacks never need the game passed to them.
	 */
	private GamesModel selectedGame;

	/**
	 * Cached so that onCreateView returns the same inflated view on later calls; loaded_frag then
	 * keeps onActivityCreated from setting it up a second time.
	 */
	private View view = null;
	public boolean loaded_frag = false;

	/**
	 * Returns an int from 0 to range - 1. Math.random() is in [0, 1), so for range 2 the product
	 * stays below 2 and the cast truncates it to 0 or 1. A range of 0 always gives 0.
	 */
	public static int randomInt(int range) {
		return (int) (Math.random() * range);
	}

	/**
	 * Hides the error text if it is showing. It is called before each fetch and again whenever a
	 * category receives games.
	 */
	private void hideErrorView() {
		if (errorText.getVisibility() == View.VISIBLE) {
			errorText.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests one AdColony interstitial for the games zone named in the string resources. Closing
	 * a shown ad opens the selected game.
	 */
	private void initAdColony() {

		Log.d("GameAd", "Initializing AdColony");
		AdColonyInterstitialListener adColonyListener = new AdColonyInterstitialListener() {
			@Override
			public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
				openGameView();
			}

			@Override
			public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
				Log.d("GameAd", "Showing Adcolony Ad");
			}

			@Override
			public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
				// The ad handed to onRequestFilled is kept for showAdColonyAd. Until one arrives, adColonyAd
				// stays null and the game opens without an ad.
				adColonyAd = ad;
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				// adColonyAd is left as it was, so showAdColonyAd falls back to opening the game
				// directly when no ad was ever filled.
				Log.d("GameAd", "AdColony Request Not filled");


			}
		};
		AdColony.requestInterstitial(context.getResources().getString(R.string.api_ad_colony_game_zone_id), adColonyListener);
	}

	/**
	 * The configured ad network decides what is prepared: 1 loads Vungle and AppLovin, 2 loads
	 * AdColony and AppLovin, 3 loads all three. Any other value prepares nothing, and showInterstitialAd then
	 * opens the game directly.
	 */
	private void initAdNetworks() {
		if (networkConfig.getAdNetwork() == 1) {

			Log.d("GameAd", "Network 1");
			initVungle();
			initAppLovin();
		} else if (networkConfig.getAdNetwork() == 2) {

			Log.d("GameAd", "Network 2");
			initAdColony();
			initAppLovin();

		} else if (networkConfig.getAdNetwork() == 3) {
			Log.d("GameAd", "Network 3");
			initVungle();
			initAppLovin();
			initAdColony();
		}
	}

	/**
	 * Creates the interstitial dialog and asks for one interstitial. On success the ad is kept in
	 * appLovinAd; on failure it stays null and only a log line is written.
	 */
	private void initAppLovin() {

		Log.d("GameAd", "Initializing AppLovin");
		appLovinDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
		AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				appLovinAd = ad;
				Log.d("GameAd", "Applovin received  Ad");
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				Log.d("GameAd", "Applovin Failed to receive  Ad");
			}
		});
	}

	/**
	 * Loads the Vungle placement only if the SDK is already initialized; otherwise nothing is
	 * loaded. Both load callbacks only log. showVungleAd does not rely on a stored flag: it asks
	 * Vungle through canPlayAd whether the placement is playable.
	 */
	private void initVungle() {

		Log.d("GameAd", "Initializing Vungle");
		if (Vungle.isInitialized()) {
			Vungle.loadAd(context.getResources().getString(R.string.vungle_game_placement_id), new LoadAdCallback() {
				@Override
				public void onAdLoad(String placementId) {
					Log.d("GameAd", "Vungle ad loaded for Placement ID: " + placementId);
				}

				@Override
				public void onError(String placementId, VungleException throwable) {
					Log.d("GameAd", "Vungle ad loaded error for Placement ID: " + placementId + " Error: " + throwable.getMessage());
				}
			});
		} else {
			Log.d("GameAd", "Vungle Not Initialized");
		}
	}

	/**
	 * Parses the body twice: org.json reads the boolean "error" flag, then Gson maps the whole
	 * body to GamesResponse. A null response, an error of true or an empty data list leaves the
	 * category hidden. A body that is not JSON, or that lacks a boolean "error", throws
	 * JSONException, which is only printed.
	 */
	private void handleGamesResponse(String cat, String response) {
		try {
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				boolean error = jsonObject.getBoolean("error");
				if (!error) {
					GamesResponse gamesResponse = new Gson().fromJson(response, GamesResponse.class);
					if (gamesResponse != null && !gamesResponse.getData().isEmpty()) {
						showGames(cat, gamesResponse);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter and layout manager on each call, because a LinearLayoutManager can be
	 * attached to only one RecyclerView. The category must match one of the six case strings
	 * exactly, for example "puzzle & logic". Any other string installs nothing, but the loader is
	 * still hidden.
	 */
	private void showGames(String cat, GamesResponse gamesResponse) {
		GamesAdapter myAdapter = new GamesAdapter(context, gamesResponse.getData());
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
		switch (cat) {
			case "arcade":
				arcadeList.setHasFixedSize(true);
				arcadeList.setLayoutManager(layoutManager);
				arcadeList.setItemAnimator(new DefaultItemAnimator());
				arcadeList.setAdapter(myAdapter);
				hideErrorView();
				arcadeLayout.setVisibility(View.VISIBLE);
				break;
			case "action":
				actionList.setHasFixedSize(true);
				actionList.setLayoutManager(layoutManager);
				actionList.setItemAnimator(new DefaultItemAnimator());
				actionList.setAdapter(myAdapter);
				hideErrorView();
				actionLayout.setVisibility(View.VISIBLE);
				break;
			case "puzzle & logic":
				puzzleList.setHasFixedSize(true);
				puzzleList.setLayoutManager(layoutManager);
				puzzleList.setItemAnimator(new DefaultItemAnimator());
				puzzleList.setAdapter(myAdapter);
				hideErrorView();
				puzzleLayout.setVisibility(View.VISIBLE);
				break;
			case "strategy":
				strategyList.setHasFixedSize(true);
				strategyList.setLayoutManager(layoutManager);
				strategyList.setItemAnimator(new DefaultItemAnimator());
				strategyList.setAdapter(myAdapter);
				hideErrorView();
				strategyLayout.setVisibility(View.VISIBLE);
				break;
			case "sports & racing":
				sportsList.setHasFixedSize(true);
				sportsList.setLayoutManager(layoutManager);
				sportsList.setItemAnimator(new DefaultItemAnimator());
				sportsList.setAdapter(myAdapter);
				hideErrorView();
				sportsLayout.setVisibility(View.VISIBLE);
				break;
			case "adventure":
				adventureList.setHasFixedSize(true);
				adventureList.setLayoutManager(layoutManager);
				adventureList.setItemAnimator(new DefaultItemAnimator());
				adventureList.setAdapter(myAdapter);
				hideErrorView();
				adventureLayout.setVisibility(View.VISIBLE);
				break;
		}
		// Runs for whichever category arrives first, even while the other fetches are still
		// running.
		loader.setVisibility(View.GONE);
	}

	/**
	 * Binds the six layouts and lists, and makes this fragment the click listener of the six
	 * "more" buttons. It then prepares the ads and starts the six fetches. The fetches can finish
	 * in any order, and each result fills only its own row. The category strings here must match
	 * the cases in showGames and the values onClick puts in its bundle.
	 */
	private void bindGameViews() {

		arcadeLayout = view.findViewById(R.id.layout_arcade);
		actionLayout = view.findViewById(R.id.layout_action);
		adventureLayout = view.findViewById(R.id.layout_adventure);
		puzzleLayout = view.findViewById(R.id.layout_puzzle);
		strategyLayout = view.findViewById(R.id.layout_strategy);
		sportsLayout = view.findViewById(R.id.layout_sports);

		arcadeList = (RecyclerView) view.findViewById(R.id.listView_arcade);
		actionList = (RecyclerView) view.findViewById(R.id.listView_action);
		puzzleList = (RecyclerView) view.findViewById(R.id.listView_puzzle);
		strategyList = (RecyclerView) view.findViewById(R.id.listView_strategy);
		sportsList = (RecyclerView) view.findViewById(R.id.listView_sports);
		adventureList = (RecyclerView) view.findViewById(R.id.listView_adventure);

		TextView moreArcade = view.findViewById(R.id.button_more_arcade);
		TextView moreAction = view.findViewById(R.id.button_more_action);
		TextView moreAdventure = view.findViewById(R.id.button_more_adventure);
		TextView moreStrategy = view.findViewById(R.id.button_more_strategy);
		TextView morePuzzle = view.findViewById(R.id.button_more_puzzle);
		TextView moreSports = view.findViewById(R.id.button_more_sports);

		moreArcade.setOnClickListener(this);
		moreAction.setOnClickListener(this);
		moreAdventure.setOnClickListener(this);
		moreStrategy.setOnClickListener(this);
		morePuzzle.setOnClickListener(this);
		moreSports.setOnClickListener(this);

		// Ad loading starts here, so it begins before any game can be tapped.
		initAdNetworks();

		loadGames("arcade");
		loadGames("action");
		loadGames("puzzle & logic");
		loadGames("strategy");
		loadGames("adventure");
		loadGames("sports & racing");


	}

	/**
	 * When an ad is held, the game opens from onClosed in initAdColony's listener; without one it
	 * opens at once.
	 */
	private void showAdColonyAd() {
		if (adColonyAd != null) {
			adColonyAd.show();
		} else {
			openGameView();
		}
	}

	/**
	 * The listener is set before the null check, so a shown ad hands over to the game when it is
	 * hidden. With no loaded ad the game opens immediately.
	 */
	private void showAppLovinAd() {
		appLovinDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd ad) {
				Log.d("GameAd", "Showing Applovin Ad");
			}

			@Override
			public void adHidden(AppLovinAd ad) {

				openGameView();
			}
		});

		if (appLovinAd != null) {
			appLovinDialog.showAndRender(appLovinAd);
		} else {
			openGameView();
		}

	}

	/**
	 * randomInt(2) returns 0 or 1 with equal chance, so each network is chosen half of the time.
	 */
	private void showAppLovinOrVungleAd() {
		if (randomInt(2) == 1) {
			showAppLovinAd();
		} else {
			showVungleAd();
		}
	}

	private void showAdColonyOrAppLovinAd() {
		if (randomInt(2) == 1) {
			showAdColonyAd();
		} else {
			showAppLovinAd();
		}
	}

	/**
	 * randomInt(4) returns 0 to 3. Values 1, 2 and 3 choose AppLovin, Vungle and AdColony, and 0
	 * opens the game with no ad, so each outcome has a one-in-four chance.
	 */
	private void showRandomNetworkAd() {
		int random = randomInt(4);
		if (random == 1) {
			showAppLovinAd();
		} else if (random == 2) {
			showVungleAd();
		} else if (random == 3) {
			showAdColonyAd();
		} else {
			openGameView();
		}
	}

	/**
	 * The game opens when playback ends, when playback reports an error, or at once when the
	 * placement has no playable ad.
	 */
	private void showVungleAd() {
		if (Vungle.canPlayAd(context.getResources().getString(R.string.vungle_game_placement_id))) {
			Vungle.playAd(context.getResources().getString(R.string.vungle_game_placement_id), null, new PlayAdCallback() {

				@Override
				public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
					openGameView();
				}

				@Override
				public void onAdStart(String placementReferenceId) {
					Log.d("GameAd", "Showing Vungle Ad");
				}

				@Override
				public void onError(String placementReferenceId, VungleException throwable) {
					Log.d("GameAd", "Vungle " + throwable.getMessage());
					openGameView();
				}
			});
		} else {
			Log.d("GameAd", "Vungle Ad Not Available");
			openGameView();
		}
	}

	/**
	 * Starts one background fetch for the category, using the network type from NetworkConfig. The
	 * lambda passes the same category string to handleGamesResponse, so the result fills the row
	 * it was requested for.
	 */
	public void loadGames(String cat) {
		hideErrorView();


		int network = networkConfig.getNetworkType();
		new ApiClient.GamesFetchTask(network, cat, result -> handleGamesResponse(cat, result), context, loader).execute();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Network type 1 opens ExtraGameView and any other value opens GameView. Both activities
	 * receive selectedGame under "intentData".
	 */
	public void openGameView() {
		Log.d("Network H", String.valueOf(networkConfig.getNetworkType()));


		if (networkConfig.getNetworkType() == 1) {
			Intent i = new Intent(context, ExtraGameView.class);
			i.putExtra("intentData", selectedGame);
			startActivity(i);
		} else {
			Intent i = new Intent(context, GameView.class);
			i.putExtra("intentData", selectedGame);
			startActivity(i);
		}
	}

	/**
	 * Ad network 1 chooses between AppLovin and Vungle, 2 between AdColony and AppLovin, and 3
	 * among all three or no ad. Each choice matches what initAdNetworks prepared for the same
	 * value. Any other value opens the game directly.
	 */
	public void showInterstitialAd() {
		if (networkConfig.getAdNetwork() == 1) {
			showAppLovinOrVungleAd();
		} else if (networkConfig.getAdNetwork() == 2) {
			showAdColonyOrAppLovinAd();
		} else if (networkConfig.getAdNetwork() == 3) {
			showRandomNetworkAd();
		} else {
			openGameView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs once per instance. onCreateView returns the same view, so a second run would register
		// listeners and fire all six requests again. networkConfig and loader are set before
		// bindGameViews because it uses both.
		if (!loaded_frag) {
			loaded_frag = true;
			view = getView();
			networkConfig = NetworkConfig.getInstance(context);
			TextView tv = view.findViewById(R.id.header_title);
			errorText = view.findViewById(R.id.errorView);
			loader = (SpinKitView) view.findViewById(R.id.spin_kit);
			tv.setText(context.getResources().getString(R.string.title_fragmet_games));
			bindGameViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				   Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated only on the first call. Later calls return the same view with its
		// rows already filled.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_games_showcase, container, false);
		}

		// This is the only place context is assigned, and onActivityCreated, the ad code and the adapter all
		// depend on it.
		context = getActivity();


		return view;
	}

	/**
	 * context is cast to MainPage, so the fragment must be hosted by that activity. Each "more"
	 * button puts its category string under "intentData" and shows a new GameCategoryFragment. Any
	 * other id still shows that fragment, with an empty bundle.
	 */
	@Override
	public void onClick(View view) {
		MainPage mainPage = (MainPage) context;
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.button_more_arcade:
				bundle.putString("intentData", "arcade");
				break;
			case R.id.button_more_action:
				bundle.putString("intentData", "action");
				break;
			case R.id.button_more_adventure:
				bundle.putString("intentData", "adventure");
				break;
			case R.id.button_more_strategy:
				bundle.putString("intentData", "strategy");
				break;
			case R.id.button_more_puzzle:
				bundle.putString("intentData", "puzzle & logic");
				break;
			case R.id.button_more_sports:
				bundle.putString("intentData", "sports & racing");
				break;
		}
		mainPage.showFragment(new GameCategoryFragment(), bundle);
	}

	/**
	 * An inner, non-static class, so its holders can set selectedGame and call showInterstitialAd
	 * on the enclosing fragment. The game list is kept by reference.
	 */
	public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.ShopViewHolder> {

		public GamesAdapter(Context context, ArrayList<GamesModel> gamesModel) {
			this.gamesModel = gamesModel;
		}

		ArrayList<GamesModel> gamesModel;

		@Override
		public ShopViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// create a new view
			LayoutInflater layoutInflaterAndroid = LayoutInflater.from(viewGroup.getContext());
			View mainGroup = layoutInflaterAndroid.inflate(R.layout.item_games_home, viewGroup, false);

			ShopViewHolder shopViewHolder = new ShopViewHolder(mainGroup);
			return shopViewHolder;
		}

		@Override
		public void onBindViewHolder(ShopViewHolder holder, int position) {
			GamesModel games = gamesModel.get(position);
			// Picasso loads the image in the background and shows the placeholder drawable if the
			// load fails.
			Picasso.get().load(games.getImage()).error(R.drawable.placeholder).into(holder.image);
			holder.title.setText(games.getTitle());
		}

		@Override
		public int getItemCount() {
			// Caps each row at four games: a list of 10 shows min(10, 4) = 4, and a list of 2
			// shows both.
			return Math.min(gamesModel.size(), 4);
		}

		class ShopViewHolder extends RecyclerView.ViewHolder {
			public ImageView image;
			public TextView title;

			public ShopViewHolder(View itemView) {
				super(itemView);
				image = itemView.findViewById(R.id.image);
				title = itemView.findViewById(R.id.title);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGame(v);

					}
				});
			}

			private void openGame(View v) {
				// The position is read when the tap happens rather than when the row was bound, so
				// the stored game matches the row as it is currently shown.
				selectedGame = gamesModel.get(getAdapterPosition());
				showInterstitialAd();
			}

		}
	}
}
