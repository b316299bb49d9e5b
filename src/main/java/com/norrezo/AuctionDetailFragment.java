/*
 * Shows one auction passed in the fragment's arguments: its details, a live countdown to closing,
 * the user's own ticket count and a horizontal list of top bidders, and lets the user bid on it.
 * onCreateView inflates the layout once and keeps it. onActivityCreated reads the auction, binds
 * the views and, when an auction is present, starts two loads whose callbacks fill the ticket
 * count and the bidders list. A bid click compares stored points with the price, then runs
 * confirmBid, getToken, onAuctionState (refreshing the token if needed), placeBid and onBidResult;
 * success reloads both lists. The price text doubles as a status line: placeBid sets it to
 * "Bidding..", and the result paths put the formatted price back, the success path by way of
 * showTopBids.
 */
package com.norrezo;

import com.google.android.gms.tasks.Task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.model.AuctionsModel;
import com.model.BidsModel;
import com.model.BidsResponse;
import com.model.TopBidsResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once in onCreateView and reused while non-null, so a later onCreateView returns the
     * same view tree instead of inflating a new one.
     */
    private View rootView = null;
    private Context context;
    /**
     * Set by the first onActivityCreated so later calls return at once, leaving the views,
     * countdown and loads from the first call in place.
     */
    public boolean initialized = false;
    /**
     * Read from the arguments in onActivityCreated; when it is null, bidding, view-all and both
     * loads are never wired.
     */
    private AuctionsModel auction;
    private RecyclerView bidsRecyclerView;
    private SpinKitView loadingSpinner;
    private TextView priceText;
    private ApiClient apiHelper;
    /**
     * Kept so onDestroy can cancel it; otherwise its ticks would keep writing into the date text
     * after the fragment is destroyed.
     */
    private CountDownTimer countdown;

    /**
     * Binds each BidsModel to a row with an image and a bid count; the constructor keeps the
     * caller's list by reference, and the Context argument is not stored.
     */
    public static class BidsAdapter extends RecyclerView.Adapter<BidsAdapter.BidViewHolder> {
        ArrayList<BidsModel> bids;

        BidsAdapter(Context context, ArrayList<BidsModel> bids) {
            this.bids = bids;
        }

        static class BidViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView bidsText;


            BidViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                bidsText = itemView.findViewById(R.id.title);
            }

        }


        @Override
        public int getItemCount() {
            return bids.size();
        }

        @Override
        public BidsAdapter.BidViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row to itself later.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_top_bidders, viewGroup, false);
            BidsAdapter.BidViewHolder bidViewHolder = new BidsAdapter.BidViewHolder(v);
            return bidViewHolder;
        }

        @Override
        public void onBindViewHolder(BidsAdapter.BidViewHolder itemViewHolder, int position) {

            BidsModel current = bids.get(position);

            // The placeholder shows while the image loads and stays if loading fails.
            Picasso.get().load(current.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(itemViewHolder.image);

            // String.valueOf turns the count into text; an int passed straight to setText would be
            // read as a string resource id.
            itemViewHolder.bidsText.setText((String.valueOf(current.getBids())));

        }
    }

    /**
     * An updateType of 0 marks a bid refused for too few points, so the title says so and the
     * description urges earning more; any other value, such as 1 from the earn-points button, uses
     * the earn-more title and hides the description. Each of the four cards opens a screen and
     * dismisses the dialog.
     */
    private void bindEarnPointsDialog(Dialog dialog, int updateType) {

        if (updateType == 0) {
            ((TextView) dialog.findViewById(R.id.title)).setText(context.getResources().getString(R.string.insufficient_points));
            ((TextView) dialog.findViewById(R.id.description)).setText(context.getResources().getString(R.string.earn_more_points));
        }else{
            ((TextView) dialog.findViewById(R.id.title)).setText(context.getResources().getString(R.string.earn_more_points));
            ((TextView) dialog.findViewById(R.id.description)).setVisibility(View.GONE);
        }

        ImageView btnClose = dialog.findViewById(R.id.button_dismiss);
        CardView btn_video = dialog.findViewById(R.id.button_video);
        CardView btn_offer = dialog.findViewById(R.id.button_offers);
        CardView btn_survey = dialog.findViewById(R.id.button_survey);
        CardView btn_games = dialog.findViewById(R.id.button_games);

        btnClose.setOnClickListener(view -> dialog.dismiss());
        btn_video.setOnClickListener(v -> openVideos(dialog, v));
        btn_offer.setOnClickListener(v -> openOffers(dialog, v));
        btn_survey.setOnClickListener(v -> openSurveys(dialog, v));
        btn_games.setOnClickListener(v -> openGames(dialog, v));

        dialog.show();
    }

    private void showEarnPointsDialog(int updateType) {
        final Dialog dialog = new Dialog(context, R.style.PauseDialog);
        // No title bar and a transparent window background, so only the layout's own views are
        // drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Content must be set before bindEarnPointsDialog runs, because the dialog's findViewById
        // finds nothing until then.
        dialog.setContentView(R.layout.dialog_earn_points);
        bindEarnPointsDialog(dialog, updateType);
    }

    private void loadTopBids(){
        final TextView noBidsLayout = rootView.findViewById(R.id.no_bids_layout);
        // Hidden before each load, so it reappears only if the new response is empty or an error.
        noBidsLayout.setVisibility(View.GONE);

        // The task receives the spinner, and its callback hands the raw response text to
        // showTopBids.
        new ApiClient.FetchTopBidsTask(String.valueOf(auction.getId()), s -> showTopBids(noBidsLayout, s), context, loadingSpinner).execute();
    }

    private void loadBidCount(){
        String firebaseId = ApiClient.getUser(context).getFirebase_id();
        new ApiClient.FetchBidCountTask(firebaseId, String.valueOf(auction.getId()), s -> {
            showMyTickets(s);
        }, loadingSpinner, getActivity()).execute();
    }

    /**
     * These four helpers cast context, the activity stored in onCreateView, to MainPage, so the
     * fragment must be hosted by a MainPage or the cast throws.
     */
    private void openGames(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new GamesFragment(), null);
        dialog.dismiss();
    }

    private void openVideos(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new VideoRewardsFragment(), null);
        dialog.dismiss();
    }

    private void openOffers(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new OffersFragment(), null);
        dialog.dismiss();
    }

    private void openSurveys(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new SurveysFragment(), null);
        dialog.dismiss();
    }

    /**
     * The response is JSON with a boolean "error"; a null response or error=true shows the no-bids
     * message, otherwise the whole text is parsed into TopBidsResponse and bound as a horizontal
     * list. Every branch, the JSON failure included, resets the price text, which also clears the
     * "Bidding.." status.
     */
    private void showTopBids(TextView noBidsLayout, String s){
        if (s != null)
            try {
                JSONObject obj = new JSONObject(s);
                // getBoolean throws JSONException when "error" is missing or not a boolean, which
                // lands in the catch below.
                boolean error = obj.getBoolean("error");
                if (error) {
                    noBidsLayout.setVisibility(View.VISIBLE);
                    priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
                } else {
                    Gson gson = new Gson();
                    TopBidsResponse response = gson.fromJson(s, TopBidsResponse.class);
                    BidsAdapter adapter = new BidsAdapter(context, response.getData());
                    bidsRecyclerView.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    bidsRecyclerView.setLayoutManager(layoutManager);
                    bidsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    bidsRecyclerView.setAdapter(adapter);
                    // Hide the spinner once the list is bound.
                    loadingSpinner.setVisibility(View.GONE);
                    priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
            }
        else {
            noBidsLayout.setVisibility(View.VISIBLE);
            priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
        }
    }

    /**
     * Tickets default to 0, which is shown when the response is null or flags an error; otherwise
     * data.bids, a numeric string, is parsed, so a bids value of "3" is formatted through
     * my_tickets_x with 3. A JSON failure only logs and leaves the previous text.
     */
    private void showMyTickets(String s){
        Integer tickets = 0;
        if (s != null)
            try {
                JSONObject obj = new JSONObject(s);
                boolean error = obj.getBoolean("error");
                if (error) {
                    ((TextView) rootView.findViewById(R.id.my_tickets)).setText(String.format(context.getResources().getString(R.string.my_tickets_x), tickets));
                } else {
                    Gson gson = new Gson();
                    BidsResponse response = gson.fromJson(s, BidsResponse.class);
                    tickets = Integer.parseInt(response.getData().getBids());
                    ((TextView) rootView.findViewById(R.id.my_tickets)).setText(String.format(context.getResources().getString(R.string.my_tickets_x), tickets));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            ((TextView) rootView.findViewById(R.id.my_tickets)).setText(String.format(context.getResources().getString(R.string.my_tickets_x), tickets));
    }

    private void onTokenResult(Task task){
        // Called with the refreshed token task; its token is sent with the bid exactly as a token
        // from getToken would be.
        String idToken = ((GetTokenResult) task.getResult()).getToken();
        placeBid(idToken);
    }

    /**
     * Any failure to refresh the token restarts the app through MainPage rather than retrying the
     * bid.
     */
    private void onBidError(Exception e){
        ((MainPage)context).restartApp();
    }

    /**
     * The reply carries "error" and "data"; on error, data is a code: no_points shows insufficient
     * points, server_error_1 and server_error_2 show server_errror_x with "1" and "2", and any
     * other code a transaction error. Success shows a toast, asks MainPage to refresh the points
     * display and reloads ticket count and top bids. A null or unparsable reply shows server error
     * 1.
     */
    private void onBidResult(String s){
        if (s != null)
            try {
                JSONObject obj = new JSONObject(s);
                boolean error = obj.getBoolean("error");
                // Read before the error check, so a reply without a string "data" throws and goes
                // to the catch even when error is false.
                final String message = obj.getString("data");
                if (error) {
                    switch (message) {
                        case "no_points":
                            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.insufficient_points), Toast.LENGTH_SHORT, true).show();
                            break;
                        case "server_error_1":
                            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"), Toast.LENGTH_SHORT, true).show();
                            break;
                        case "server_error_2":
                            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "2"), Toast.LENGTH_SHORT, true).show();
                            break;
                        default:
                            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.transaction_error), Toast.LENGTH_SHORT, true).show();
                            break;
                    }
                    priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
                } else {
                    es.dmoral.toasty.Toasty.success(context, context.getResources().getString(R.string.text_success), Toast.LENGTH_SHORT, true).show();
                    ((MainPage) context).refreshPointsDisplay();
                    refreshData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
                es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"), Toast.LENGTH_SHORT, true).show();
            }
        else{
            priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * getToken's callback yields either the literal "expired" or a token; "expired" triggers a
     * refresh whose result reaches placeBid through onTokenResult, so both paths end in placeBid
     * with a token.
     */
    private void onAuctionState(String auctionState){
        if (auctionState.contentEquals("expired"))
            apiHelper.refreshToken(t -> onTokenResult(t), e -> onBidError(e));
        else
            placeBid(auctionState);
    }

    /**
     * Both loads are asynchronous; each callback updates only its own views, so their completion
     * order does not matter.
     */
    private void refreshData(){
        loadBidCount();
        loadTopBids();
    }

    /**
     * Parses in GMT, the server's time zone. Returns null when the text doesn't match
     * "yyyy-MM-dd HH:mm:ss".
     */
    private Date parseClosingDate(String timeStamp){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Setting the zone before parsing reads the text as GMT wall time, so the Date's epoch
        // milliseconds do not depend on the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date parsedDate = null;

        try {
            parsedDate = format.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    private void placeBid(String idToken){
        String firebaseId = ApiClient.getUser(context).getFirebase_id();
        // This status stays until onBidResult or, on success, showTopBids puts the price back.
        priceText.setText("Bidding..");
        new ApiClient.PlaceBidTask(idToken, firebaseId, String.valueOf(auction.getId()), result -> onBidResult(result), loadingSpinner, getActivity()).execute();
    }

    private void confirmBid(){
        // Starts the token step of a bid; the points check has already happened in onClick.
        apiHelper.getToken(context, auctionState -> onAuctionState(auctionState));
    }

    /**
     * Needs rootView and context to be set, which onActivityCreated and onCreateView guarantee
     * before calling it.
     */
    private void bindViews() {

        final LinearLayout button_how_it_works = rootView.findViewById(R.id.button_how_it_works);
        final CardView button_bid = rootView.findViewById(R.id.button_bid);
        final RelativeLayout button_earn_points = rootView.findViewById(R.id.button_earn_points);
        final RelativeLayout button_refer = rootView.findViewById(R.id.button_refer);
        final TextView amount = rootView.findViewById(R.id.amount);
        final TextView description = rootView.findViewById(R.id.description);
        final TextView date = rootView.findViewById(R.id.date);
        final ImageView imageView = rootView.findViewById(R.id.image);
        priceText = rootView.findViewById(R.id.price);
        final TextView bids = rootView.findViewById(R.id.bids);
        final TextView button_view_all = rootView.findViewById(R.id.button_view_all);

        button_how_it_works.setOnClickListener(this);
        button_earn_points.setOnClickListener(this);
        button_refer.setOnClickListener(this);

        // Bidding, the bids list and the loads below all need the auction, so they wait for one.
        if (auction != null) {
            button_bid.setOnClickListener(this);
            button_view_all.setOnClickListener(this);
            // Shows the first whitespace-separated word of the title, so a title "500 Points Pack"
            // shows "500".
            amount.setText(auction.getAuction_title().split("\\s+")[0]);
            description.setText(Html.fromHtml(auction.getAuction_description()));
            Picasso.get().load(auction.getAuction_image()).error(R.drawable.placeholder).into(imageView);
            // This raw Date text is visible only until the countdown's first tick or its finish
            // overwrites it.
            date.setText(parseClosingDate(auction.getAuction_closing_date()).toString());
            startCountdown(date, parseClosingDate(auction.getAuction_closing_date()));
            priceText.setText(String.format(context.getResources().getString(R.string.auction_price), auction.getAuction_price()));
            // The resource string is formatted with the bid count and auction size, then rendered
            // as HTML so markup in the resource takes effect.
            bids.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.bids_by_total), auction.getAuction_bids(), auction.getAuction_size())));
            loadBidCount();
            loadTopBids();
        }
    }

    private void showHowItWorks() {

        final Dialog dialog = new Dialog(context, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_how_to);
        ImageView btnClose = dialog.findViewById(R.id.button_dismiss);
        CardView btnProceed = dialog.findViewById(R.id.button_proceed);
        btnClose.setOnClickListener(v -> dialog.dismiss());
        btnProceed.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Ticks once a second and splits the remaining milliseconds into days, hours, minutes and
     * seconds by subtracting the larger unit each time: 90061000 ms gives 1 day, 25-24=1 hour,
     * 1501-1500=1 minute and 90061-90060=1 second.
     */
    private void startCountdown(TextView time, Date end){
        countdown = new CountDownTimer(timeRemaining(end), 1000) {
            public void onTick(long millisUntilFinished) {
                time.setText(String.format(context.getResources().getString(R.string.timer_format), TimeUnit.MILLISECONDS.toDays(millisUntilFinished), TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // Also reached at once when the closing time has already passed, since CountDownTimer
            // finishes immediately on a non-positive duration.
            public void onFinish() {
                time.setText(context.getResources().getString(R.string.closed));
            }
        }.start();
    }

    /**
     * Both values are epoch milliseconds, so the device's zone does not affect the difference; the
     * result is negative once the closing time has passed.
     */
    private long timeRemaining(Date futureTime){
        Calendar currentTime = Calendar.getInstance();

        return (futureTime.getTime() - currentTime.getTimeInMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on resume, so it shows again when the user returns from another
        // fragment.
        if (auction != null)
            ((MainPage)context).showTitle(auction.getAuction_title());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdown != null)
            countdown.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The fragment must be created with an arguments Bundle, since getArguments() is dereferenced
     * directly.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (initialized)
            return;
        initialized = true;
        // getView returns the view retained in onCreateView, which bindViews and the loads then
        // search.
        rootView = getView();

        apiHelper = new ApiClient(context);
        // The same "intentData" key is used when the auction is handed to AllBidsFragment in
        // onClick.
        auction = (AuctionsModel) getArguments().getSerializable("intentData");

        if (auction != null)
            ((MainPage)context).showTitle(auction.getAuction_title());
        else {
            String title = context.getResources().getString(R.string.auction_detail);
            ((MainPage) context).showTitle(title);
        }
        bidsRecyclerView = rootView.findViewById(R.id.dynamic_listview);
        loadingSpinner = rootView.findViewById(R.id.spin_kit);
        bindViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_auctions_detail, container, false);
        }
        // Kept as the activity; the rest of the fragment casts it to MainPage and reads resources
        // from it.
        context = getActivity();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; button_bid and button_view_all reach this only when bindViews had
        // an auction to wire them.
        switch (v.getId()) {

            case R.id.button_how_it_works:
                showHowItWorks();
                break;
            case R.id.button_bid:

                // Compares the stored points with the price parsed as an int: 120 points against a
                // price of "100" goes on to confirmBid, while 80 opens the dialog in its
                // insufficient-points form. The server can still refuse with no_points.
                if (ApiClient.getUser(context).getPoints() >= Integer.parseInt(auction.getAuction_price())){
                    confirmBid();
                } else
                    showEarnPointsDialog(0);

                break;
            case R.id.button_earn_points:
                // Type 1 opens the same dialog without the insufficient-points wording.
                showEarnPointsDialog(1);
                break;

            case R.id.button_refer:
                ((MainPage)context).showFragment(new InviteFragment(), null);
                break;

            case R.id.button_view_all:
                // Hands the same auction on under "intentData", the key this fragment itself reads
                // its auction from.
                Bundle data = new Bundle();
                data.putSerializable("intentData", auction);
                ((MainPage)context).showFragment(new AllBidsFragment(), data);
                break;
        }
    }
}
