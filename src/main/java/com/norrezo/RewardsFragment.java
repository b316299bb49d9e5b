/*
 * Shows the user's redeemable rewards as a list, lets them pick one and sends a redemption request
 * to the server. onCreateView inflates the layout once and stores the host activity as context,
 * along with an ApiClient. onActivityCreated then binds the list, error and loading views and
 * calls loadRewards, whose reply handleRewardsResponse turns into either an adapter or a no-items
 * message. Tapping a row compares the user's points with the item's cost and opens either the
 * redeem dialog or the earn-points dialog. The redeem dialog checks the input for the reward type,
 * gets an auth token (refreshing it when it comes back as "expired") and sends RedeemTask or
 * RedeemGameTask. The matching response handler shows a toast, and on success it closes the dialog
 * and refreshes the points display.
 */
package com.norrezo;

import com.google.android.gms.tasks.Task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.model.RewardsModel;
import com.model.RewardsResponse;
import com.squareup.picasso.Picasso;
import com.norrezo.winfreebies.freecashapp.R;
import com.utility.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsFragment extends Fragment {
    /**
     * Inflated once in onCreateView and reused on later calls; onActivityCreated reads it back
     * through getView().
     */
    private View rootView = null;
    /**
     * Set on the first onActivityCreated so that the views are bound and the rewards request is
     * sent only once per fragment instance, even when the view is handed out again.
     */
    public boolean initialized = false;
    /**
     * The host activity, taken in onCreateView; every MainPage cast and every resource lookup here
     * goes through it, so it must be set before any other method runs.
     */
    private Context context;
    /**
     * The localized rewards label, used both as the page title and as the argument of the no-items
     * message.
     */
    private String itemName;
    private SpinKitView loadingView;
    private RecyclerView rewardsList;
    private TextView errorView;

    /**
     * Created in onCreateView with the context; it supplies getToken and refreshToken to the
     * redeem flow.
     */
    private ApiClient appUtils;
    private Handler handler;
    private Runnable pendingRunnable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Only an assigned handler has its queued posts of pendingRunnable removed, so none of
        // them fires after the fragment is destroyed; with no handler the step is skipped.
        if (handler != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        super.onDestroy();
    }

    private void loadRewards() {
        // The error view is hidden first so that an earlier no-items message does not stay on
        // screen while the new request runs.
        hideErrorView();

        // The task gets the page's loadingView spinner, and its callback receives the raw reply
        // string, which may be null.
        new ApiClient.GetRewardsTask(output -> handleRewardsResponse(output),context,loadingView
        ).execute();
    }

    private void hideErrorView() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Each navigateTo method opens one earn-points screen through the host MainPage and then
     * closes the dialog that offered it; the clicked view is not used.
     */
    private void navigateToVideo(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new VideoRewardsFragment(), null);
        dialog.dismiss();
    }

    private void navigateToOffers(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new OffersFragment(), null);
        dialog.dismiss();
    }

    private void navigateToSurvey(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new SurveysFragment(), null);
        dialog.dismiss();
    }

    private void navigateToGames(Dialog dialog, View v) {
        ((MainPage) context).showFragment(new GamesFragment(), null);
        dialog.dismiss();
    }

    /**
     * The reply is read twice: first as raw JSON to check the error flag, then with Gson into
     * RewardsResponse to get the list. A null reply, an error flag of true, a null or
     * error-flagged parsed result, an empty data list and a JSONException all end in
     * showNoItemsMessage.
     */
    private void handleRewardsResponse(String output) {
        if (output != null) {
            try {
                JSONObject jsonObject = new JSONObject(output);
                // getBoolean throws JSONException when the key is missing or is not a boolean;
                // that lands in the catch below and shows the no-items message.
                boolean error = jsonObject.getBoolean("error");

                if (error) {
                    showNoItemsMessage();
                } else {
                    final Gson gson = new Gson();
                    RewardsResponse data = gson.fromJson(output, RewardsResponse.class);

                    if (data != null) {
                        if (data.isError()) {
                            showNoItemsMessage();
                        } else {
                            // Only a non-empty list builds the adapter; an empty list is handled
                            // the same way as an error.
                            if (!data.getData().isEmpty()) {
                                final RewardsAdapter rewardsAdapter = new RewardsAdapter(context, data.getData());
                                // setHasFixedSize tells the RecyclerView that item changes do not
                                // change its own size, so it can skip remeasuring itself.
                                rewardsList.setHasFixedSize(true);
                                // A LinearLayoutManager with default settings lays the rewards out
                                // as one vertical list.
                                final LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context);
                                rewardsList.setLayoutManager(gridLayoutManager);
                                rewardsList.setItemAnimator(new DefaultItemAnimator());
                                rewardsList.setAdapter(rewardsAdapter);
                                // The page spinner is hidden here, on the success path.
                                loadingView.setVisibility(View.GONE);
                            } else {
                                showNoItemsMessage();
                            }
                        }
                    } else {
                        showNoItemsMessage();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNoItemsMessage();
            }
        } else {
            showNoItemsMessage();
        }
    }

    /**
     * Used as the failure listener of a token refresh: instead of reporting the error, it asks the
     * host MainPage to restart the app.
     */
    private void onLoadFailure(Exception ex) {
        ((MainPage) context).restartApp();
    }

    /**
     * Binds the parsed rewards to rows of item_rewards; row clicks read the fragment's context and
     * open the fragment's dialogs.
     */
    public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardsViewHolder> {

        ArrayList<RewardsModel> items;

        RewardsAdapter(Context context, ArrayList<RewardsModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RewardsAdapter.RewardsViewHolder holder, int position) {
            RewardsModel item = items.get(position);

            // Picasso loads the icon URL into the row's ImageView and shows the placeholder
            // drawable if the load fails.
            Picasso.get()
                    .load(item.getIcon())
                    .error(R.drawable.placeholder)
                    .into(holder.icon);
            holder.title.setText(item.getTitle());
            holder.amount.setText(item.getAmount());
            holder.points.setText(String.valueOf(item.getPoints()));
        }

        @Override
        public RewardsAdapter.RewardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
            // still applying the parent's layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards, parent, false);
            return new RewardsViewHolder(view);
        }

        class RewardsViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView amount;
            TextView points;

            RewardsViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
                amount = itemView.findViewById(R.id.amount);
                points = itemView.findViewById(R.id.points);
                // The listener is set once per holder; the clicked item is looked up by the
                // holder's current position at click time, so a recycled holder reports the row it
                // shows now.
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View view) {
                RewardsModel item = items.get(getAdapterPosition());
                // The cost string is parsed as an int and compared with the stored user's points.
                // For example, 500 points against a cost of "750" fails 500 >= 750 and opens the
                // earn-points dialog, while a cost of "400" opens the redeem dialog. A cost that
                // is not a whole number throws NumberFormatException.
                if (ApiClient.getUser(context).getPoints() >= (Integer.parseInt(item.getPoints()))) {
                    showRedeemDialog(item);
                } else {
                    // Mode 0 selects the insufficient-points wording of that dialog.
                    showEarnPointsDialog(0);
                }
            }
        }
    }

    /**
     * Called by the proceed button; the item's type picks the checks. Types "1" and "2" need a
     * non-empty address that ApiClient.isValidEmail accepts, "3" needs at least 10 characters, and
     * "4" needs a user name and a game id of at least 2 characters each. A failed check sets an
     * error on that field and sends nothing, and a type outside these four matches no case and
     * does nothing.
     */
    private void validateAndRedeem(EditText paypalEmail, RewardsModel rewardItem, SpinKitView spinKitView, Dialog redeemDialog, EditText gameIdET, View proceedBtn) {
        String paymentAddress = paypalEmail.getText().toString();
        String key = rewardItem.getType();

        switch (key) {
            case "1":
                if (paymentAddress.isEmpty()) {
                    paypalEmail.setError(context.getResources().getString(R.string.enter_details));
                } else {
                    if (ApiClient.isValidEmail(paymentAddress)) {
                        fetchTokenAndRedeem(spinKitView, rewardItem, "1", paymentAddress, redeemDialog);
                    } else {
                        paypalEmail.setError(context.getResources().getString(R.string.invalid_email));
                    }
                }
                break;
            case "2":
                if (paymentAddress.isEmpty()) {
                    paypalEmail.setError(context.getResources().getString(R.string.enter_details));
                } else {
                    if (ApiClient.isValidEmail(paymentAddress)) {
                        fetchTokenAndRedeem(spinKitView, rewardItem, "2", paymentAddress, redeemDialog);
                    } else {
                        paypalEmail.setError(context.getResources().getString(R.string.invalid_email));
                    }
                }
                break;
            case "3":
                if (paymentAddress.isEmpty()) {
                    paypalEmail.setError(context.getResources().getString(R.string.enter_details));
                } else {
                    // For example, "98765" has length 5 and is rejected, while "9876543210" has
                    // length 10 and goes on to the request.
                    if (paymentAddress.length() < 10) {
                        paypalEmail.setError(context.getResources().getString(R.string.invalid_mobile_number));
                    } else {
                        fetchTokenAndRedeem(spinKitView, rewardItem, "3", paymentAddress, redeemDialog);
                    }
                }
                break;
            case "4":
                // The game id is read only for type "4", the one type whose dialog shows the game
                // layout.
                String gameId = gameIdET.getText().toString();
                if (paymentAddress.isEmpty()) {
                    paypalEmail.setError(context.getResources().getString(R.string.enter_details));
                } else {
                    if (paymentAddress.length() < 2) {
                        paypalEmail.setError(context.getResources().getString(R.string.invalid_mobile_number));
                    } else {
                        if (gameId.isEmpty()) {
                            gameIdET.setError(context.getResources().getString(R.string.enter_details));
                        } else {
                            if (gameId.length() < 2) {
                                gameIdET.setError(context.getResources().getString(R.string.invalid_mobile_number));
                            } else {
                                // Only this case takes the game path, which sends the game id as
                                // an extra field.
                                fetchTokenAndRedeemGame(spinKitView, rewardItem, "4", paymentAddress, gameId, redeemDialog);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Asks ApiClient for the current auth token and continues in redeemWithExpiryCheck with the
     * inputs captured by the lambda.
     */
    private void fetchTokenAndRedeem(SpinKitView spinKitView, RewardsModel rewardItem, String typeCode, String paymentAddress, Dialog redeemDialog) {

        // typeCode travels with the token callback, so that both paths send the chosen code.
        appUtils.getToken(context, token -> redeemWithExpiryCheck(typeCode, spinKitView, rewardItem, paymentAddress, redeemDialog, token));
    }

    /**
     * Game counterpart of fetchTokenAndRedeem; its continuation sets the code to "4" itself.
     */
    private void fetchTokenAndRedeemGame(SpinKitView spinKitView, RewardsModel rewardItem, String typeCode, String paymentAddress, String data, Dialog redeemDialog) {
        appUtils.getToken(context, token -> redeemGameWithExpiryCheck(spinKitView, rewardItem, paymentAddress, data, redeemDialog, token));
    }

    /**
     * Runs when getToken answers: the string "expired" means the token must be refreshed first,
     * and any other value is sent as the token as it is.
     */
    private void redeemWithExpiryCheck(String typeCode, SpinKitView spinKitView, RewardsModel rewardItem, String paymentAddress, Dialog redeemDialog, String token) {

        // An expired token is refreshed before the redeem request is sent
        if (token.contentEquals("expired")) {

            // On success, redeemAfterTokenRefresh reads the new token from the task; on failure,
            // onLoadFailure restarts the app and no request is sent.
            appUtils.refreshToken(task -> redeemAfterTokenRefresh(typeCode, spinKitView, rewardItem, paymentAddress, redeemDialog, task), this::onLoadFailure);
        } else {
            submitRedeem(
                    token,
                    spinKitView, rewardItem, typeCode, paymentAddress, redeemDialog);
        }
    }

    /**
     * Game counterpart of redeemWithExpiryCheck, with the same "expired" check. A refreshed token
     * goes to redeemWithAuthToken, and a failed refresh restarts the app through an inline
     * listener that does the same as onLoadFailure.
     */
    private void redeemGameWithExpiryCheck(SpinKitView spinKitView, RewardsModel rewardItem, String paymentAddress, String data, Dialog redeemDialog, String token) {

        if (token.contentEquals("expired")) {

            appUtils.refreshToken(task -> redeemWithAuthToken(spinKitView, rewardItem, paymentAddress, data, redeemDialog, task), new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception ex) {
                    ((MainPage) context).restartApp();
                }
            });
        } else {
            submitGameRedeem(
                    token,
                    spinKitView, rewardItem, "4", paymentAddress, data, redeemDialog);
        }
    }

    /**
     * typeCode picks the type code that is sent. Any value other than "1" or "2" is sent as "3".
     */
    private void redeemAfterTokenRefresh(String typeCode, SpinKitView spinKitView, RewardsModel rewardItem, String data, Dialog redeemDialog, Task task) {
        // Each branch casts the task result to GetTokenResult to get the token string and sends
        // the code it matched. After a refresh, these branches decide the code; on the direct
        // path, redeemWithExpiryCheck passes typeCode through unchanged.
        if (typeCode.contentEquals("1")) {
            submitRedeem(
                    ((GetTokenResult) task.getResult()).getToken(),
                    spinKitView, rewardItem, "1", data, redeemDialog);
        } else if (typeCode.contentEquals("2")) {
            submitRedeem(
                    ((GetTokenResult) task.getResult()).getToken(),
                    spinKitView, rewardItem, "2", data, redeemDialog);
        } else {
            submitRedeem(
                    ((GetTokenResult) task.getResult()).getToken(),
                    spinKitView, rewardItem, "3", data, redeemDialog);
        }
    }

    /**
     * Refresh continuation for the game path: it takes the new token from the GetTokenResult and
     * sends the game request with code "4".
     */
    private void redeemWithAuthToken(SpinKitView spinKitView, RewardsModel rewardItem, String paymentAddress, String data, Dialog redeemDialog, Task task) {
        submitGameRedeem(
                ((GetTokenResult) task.getResult()).getToken(),
                spinKitView, rewardItem, "4", paymentAddress, data, redeemDialog);
    }

    /**
     * Sends the item's points, id and type together with the chosen typeCode, the user name and
     * the game id. The reply is routed to handleGameRedeemResponse along with this dialog.
     */
    private void submitGameRedeem(String token, SpinKitView spinKitView, RewardsModel rewardItem, String typeCode, String paymentAddress, String data, Dialog redeemDialog) {
        // The task gets the dialog's own spinner rather than the page's loadingView, and the reply
        // string, which may be null, goes to the game handler.
        new ApiClient.RedeemGameTask(
                token,
                rewardItem.getPoints(), rewardItem.getId(), rewardItem.getType(), typeCode, paymentAddress, data,
                output -> handleGameRedeemResponse(redeemDialog, output),
                context, spinKitView
        ).execute();
    }

    /**
     * Sends the item's points, id and type together with the chosen typeCode and the address.
     * The reply is routed to handleRedeemResponse along with this dialog.
     */
    private void submitRedeem(String token, SpinKitView spinKitView, RewardsModel rewardItem, String typeCode, String paymentAddress, Dialog redeemDialog) {
        // As on the game path, the dialog's spinner is passed in, and the same dialog is handed on
        // so that a success can close it.
        new ApiClient.RedeemTask(
                token,
                rewardItem.getPoints(), rewardItem.getId(), rewardItem.getType(), typeCode, paymentAddress,
                output -> handleRedeemResponse(redeemDialog, output),
                context, spinKitView
        ).execute();
    }

    /**
     * Fills the no_items format string with itemName and makes the error view visible.
     */
    private void showNoItemsMessage() {
        errorView.setText(String.format(context.getResources().getString(R.string.no_items), itemName));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a titleless dialog from dialog_redeem and adapts it to the reward's type before
     * showing it. Each call creates its own dialog, spinner, fields and listeners, and the proceed
     * button passes all of them to validateAndRedeem.
     */
    private void showRedeemDialog(RewardsModel rewardItem) {
        Dialog redeemDialog = new Dialog(context, R.style.PauseDialog);
        redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background keeps the default dialog frame from showing behind the
        // layout.
        redeemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        redeemDialog.setContentView(R.layout.dialog_redeem);

        SpinKitView spinKitView = redeemDialog.findViewById(R.id.spin_kit);
        LinearLayout gameLayout = redeemDialog.findViewById(R.id.game_layout);
        TextView title = (TextView) redeemDialog.findViewById(R.id.title);
        TextView amount = (TextView) redeemDialog.findViewById(R.id.amount);
        TextView points = (TextView) redeemDialog.findViewById(R.id.points);
        ImageView icon = (ImageView) redeemDialog.findViewById(R.id.icon);
        EditText paymentAddressET = (EditText) redeemDialog.findViewById(R.id.payment_address);
        EditText gameIdET = (EditText) redeemDialog.findViewById(R.id.game_id);

        title.setText(rewardItem.getTitle());
        amount.setText(rewardItem.getAmount());
        // The item's points fill the placeholder of x_points_will_be_ded, so the cost is shown
        // before the user confirms.
        points.setText(String.format(context.getResources().getString(R.string.x_points_will_be_ded), rewardItem.getPoints()));

        // The type sets the icon, keyboard and hint of the address field: types "1" and "2" take
        // an email, "3" a phone number, and "4" a user name plus a game id in the otherwise hidden
        // game layout. An unmatched type keeps the layout's defaults.
        switch (rewardItem.getType()) {
            case "1":
                gameLayout.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.icon_user_email).into(icon);
                paymentAddressET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                paymentAddressET.setHint(context.getResources().getString(R.string.enter_email_address));
                break;
            case "2":
                gameLayout.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.icon_paypal_email).into(icon);
                paymentAddressET.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                paymentAddressET.setHint(context.getResources().getString(R.string.enter_paypal_email));
                break;
            case "3":
                gameLayout.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.icon_user_mobile).into(icon);
                paymentAddressET.setInputType(InputType.TYPE_CLASS_PHONE);
                paymentAddressET.setHint(context.getResources().getString(R.string.enter_mobile_number));
                break;
            case "4":
                gameLayout.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.icon_game_user).into(icon);
                paymentAddressET.setInputType(InputType.TYPE_CLASS_TEXT);
                paymentAddressET.setHint(context.getResources().getString(R.string.enter_user_name));
                gameIdET.setInputType(InputType.TYPE_CLASS_TEXT);
                gameIdET.setHint(context.getResources().getString(R.string.enter_game_id));
                break;
        }

        ImageView dismiss = (ImageView) redeemDialog.findViewById(R.id.button_dismiss);
        // CardView extends FrameLayout, so the cast result fits this variable.
        FrameLayout proceedBtn = (CardView) redeemDialog.findViewById(R.id.button_proceed);

        dismiss.setOnClickListener(v -> redeemDialog.dismiss());
        // The checks run on every tap; the dialog stays open until a successful reply closes it,
        // so the user can correct the input and try again.
        proceedBtn.setOnClickListener(v -> validateAndRedeem(paymentAddressET, rewardItem, spinKitView, redeemDialog, gameIdET, v));

        redeemDialog.show();
    }

    /**
     * Turns the game redeem reply into feedback. The JSON must contain both error and data, or the
     * JSONException path shows server error "1". On error, the data code picks a toast:
     * "no_points" shows insufficient points, "server_error_1" goes through selection 2 to server
     * error "1", "server_error_2" through selection 1 to "2", and any other code shows the general
     * transaction error. The dialog stays open on every failure.
     */
    private void handleGameRedeemResponse(Dialog redeemDialog, String output) {

        if (output != null) {
            try {
                JSONObject jsonObject = new JSONObject(output);
                boolean error = jsonObject.getBoolean("error");
                String data = jsonObject.getString("data");

                if (error) {
                    int selection;
                    switch (data) {
                        case "no_points":
                            selection = 0;
                            break;
                        case "server_error_1":
                            selection = 2;
                            break;
                        case "server_error_2":
                            selection = 1;
                            break;
                        default:
                            selection = -1;
                            break;
                    }
                    switch (selection) {
                        case 0:
                            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.insufficient_points),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                        case 1:
                            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "2"),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                        case 2:
                            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                        default:
                            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.transaction_error),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                    }
                } else {
                    // Only success closes the dialog, shows the success toast and asks MainPage to
                    // refresh the points shown.
                    redeemDialog.dismiss();
                    es.dmoral.toasty.Toasty.success(context, context.getResources().getString(R.string.text_success),
                            Toast.LENGTH_SHORT, true).show();
                    ((MainPage) context).refreshPointsDisplay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON is shown as server error "1", the same as a null
                // reply below.
                es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"),
                        Toast.LENGTH_SHORT, true).show();
            }
        } else {
            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"),
                    Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Same mapping as handleGameRedeemResponse, used for types "1" to "3". For example,
     * {"error":true,"data":"server_error_2"} sets selection 1 and shows server error "2", while an
     * error value of false closes the dialog and refreshes the points.
     */
    private void handleRedeemResponse(Dialog redeemDialog, String output) {

        if (output != null) {
            try {
                JSONObject jsonObject = new JSONObject(output);
                boolean error = jsonObject.getBoolean("error");
                // data is read even on success; if it is missing, getString throws and the reply
                // is shown as server error "1" instead of a success.
                String data = jsonObject.getString("data");

                if (error) {
                    int selection;
                    switch (data) {
                        case "no_points":
                            selection = 0;
                            break;
                        case "server_error_1":
                            selection = 2;
                            break;
                        case "server_error_2":
                            selection = 1;
                            break;
                        default:
                            selection = -1;
                            break;
                    }
                    switch (selection) {
                        case 0:
                            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.insufficient_points),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                        case 1:
                            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "2"),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                        case 2:
                            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                        default:
                            es.dmoral.toasty.Toasty.error(context, context.getResources().getString(R.string.transaction_error),
                                    Toast.LENGTH_SHORT, true).show();
                            break;
                    }
                } else {
                    redeemDialog.dismiss();
                    es.dmoral.toasty.Toasty.success(context, context.getResources().getString(R.string.text_success),
                            Toast.LENGTH_SHORT, true).show();
                    ((MainPage) context).refreshPointsDisplay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"),
                        Toast.LENGTH_SHORT, true).show();
            }
        } else {
            es.dmoral.toasty.Toasty.error(context, String.format(context.getResources().getString(R.string.server_errror_x), "1"),
                    Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Mode 0 shows the insufficient-points title with the earn-more description; any other value
     * shows earn-more as the title and hides the description. Each of the four cards opens a
     * different earn screen and closes this dialog.
     */
    private void showEarnPointsDialog(int mode) {
        final Dialog earnPointsDialog = new Dialog(context, R.style.PauseDialog);
        earnPointsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        earnPointsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        earnPointsDialog.setContentView(R.layout.dialog_earn_points);

        TextView title = earnPointsDialog.findViewById(R.id.title);
        TextView description = earnPointsDialog.findViewById(R.id.description);

        if (mode == 0) {
            title.setText(context.getResources().getString(R.string.insufficient_points));
            description.setText(context.getResources().getString(R.string.earn_more_points));
        } else {
            title.setText(context.getResources().getString(R.string.earn_more_points));
            description.setVisibility(View.GONE);
        }

        ImageView dismiss = earnPointsDialog.findViewById(R.id.button_dismiss);
        FrameLayout video = (CardView) earnPointsDialog.findViewById(R.id.button_video);
        FrameLayout offers = (CardView) earnPointsDialog.findViewById(R.id.button_offers);
        FrameLayout survey = (CardView) earnPointsDialog.findViewById(R.id.button_survey);
        FrameLayout game = (CardView) earnPointsDialog.findViewById(R.id.button_games);

        dismiss.setOnClickListener(v -> earnPointsDialog.dismiss());
        video.setOnClickListener(v -> navigateToVideo(earnPointsDialog, v));
        offers.setOnClickListener(v -> navigateToOffers(earnPointsDialog, v));
        survey.setOnClickListener(v -> navigateToSurvey(earnPointsDialog, v));
        game.setOnClickListener(v -> navigateToGames(earnPointsDialog, v));
        earnPointsDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so context and appUtils are already set. The views must be
        // bound here before loadRewards, because hideErrorView and handleRewardsResponse use
        // errorView, rewardsList and loadingView.
        if (!initialized) {
            initialized = true;

            // getView returns the view that onCreateView handed back, which is the same object
            // already held in rootView.
            rootView = getView();
            TextView headerTitle = rootView.findViewById(R.id.header_title);
            rewardsList = rootView.findViewById(R.id.dynamic_listview);
            RecyclerView rewardsList2stItem = rootView.findViewById(R.id.dynamic_listview2);
            TextView tickerText = rootView.findViewById(R.id.ticker_text);
            errorView = rootView.findViewById(R.id.errorView);
            LinearLayout tickerLayout = rootView.findViewById(R.id.layout_ticker);
            loadingView = rootView.findViewById(R.id.spin_kit);


            headerTitle.setText(context.getResources().getString(R.string.title_fragment_rewards));

            loadRewards();
        }
    }

    /**
     * rootView is inflated only once and then reused, so the fields bound in onActivityCreated keep pointing at
     * the views that are returned. context is reassigned on every call. The host must be a
     * MainPage, or the cast throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
        }

        context = getActivity();
        // itemName is set before showTitle uses it and before any no-items message is built from
        // it.
        itemName = context.getResources().getString(R.string.rewards);
        ((MainPage) context).showTitle(itemName);
        // A new ApiClient is created on each call, built with the current context.
        appUtils = new ApiClient(context);

        return rootView;
    }
}
