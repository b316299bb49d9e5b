/*
 * Wraps the server's form-POST endpoints and the JSON that is kept in Prefs for the user, config
 * and session. Each endpoint is a small Call subclass that fixes the path and fills the form
 * fields. A Call's execute shows its spinner and posts the URL-encoded fields on a shared daemon
 * thread pool. It then hides the spinner on the main-thread Handler and gives the Listener the
 * reply text, or null on an I/O failure. The pool and Handler are static and are created on first
 * use, by either initialize or execute. The token methods fetch a fresh Firebase ID token or check
 * the stored token's expiry.
 */
package com.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.model.ConfigModel;
import com.model.UserModel;
import com.norrezo.winfreebies.freecashapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's client of its own server (shared/api.md), and the stored session, user and config. */
public class ApiClient {

    /**
     * Created once by shared() and reused by every Call; a cached pool adds threads as needed and
     * reuses idle ones.
     */
    private static ExecutorService worker;
    /**
     * Bound to the main looper so that spinner changes and Listener callbacks run on the thread
     * that may touch views.
     */
    private static Handler mainThread;

    /**
     * Read only by isNetworkAvailable; the static helpers and getToken take their own context.
     */
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /** Prepares the worker threads and the main-thread handler that every call shares. */
    public void initialize() {
        // Optional, because every execute also calls shared(); calling it early only builds the
        // pool before the first request.
        shared();
    }

    /**
     * synchronized so that two threads arriving together cannot both see worker as null and build
     * two pools. Once both fields are set, later calls do nothing.
     */
    private static synchronized void shared() {
        if (worker == null) {
            // Threads are named api-call and marked daemon, so they never keep the process alive
            // on their own.
            worker = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-call");
                t.setDaemon(true);
                return t;
            });
            mainThread = new Handler(Looper.getMainLooper());
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network at all, as well as when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    /* ---------------- stored state ---------------- */

    public static UserModel getUser(Context context) {
        // Gson returns null for a null string, so this is null until "user_data" has been stored.
        return new Gson().fromJson(Prefs.getString(context, "user_data", null), UserModel.class);
    }

    public static ConfigModel getSettings(Context context) {
        // Null until "config_data" has been stored, for the same reason as getUser.
        return new Gson().fromJson(Prefs.getString(context, "config_data", null), ConfigModel.class);
    }

    /** Replaces one field of the stored user. */
    public static void saveUserValue(String key, String value, Context context) {
        // Starts from an empty object when nothing is stored, so the first call creates
        // "user_data" with a single field.
        JsonObject user = JsonParser.parseString(Prefs.getString(context, "user_data", "{}")).getAsJsonObject();
        // addProperty overwrites an existing key and always stores the value as a JSON string:
        // saving ("points", "50") over {"points":40} gives {"points":"50"}.
        user.addProperty(key, value);
        Prefs.putString(context, "user_data", user.toString());
    }

    /* ---------------- token ---------------- */

    public void fetchIdToken(FirebaseUser user, OnCompleteListener<GetTokenResult> onComplete, OnFailureListener onFailure) {
        // onComplete is the callers' success path (they read task.getResult()); onFailure the other
        Task<GetTokenResult> task = user.getIdToken(true);
        // The success result is dropped and onComplete receives the task itself. That task has
        // already succeeded, so calling getResult on it returns the token.
        task.addOnSuccessListener(result -> onComplete.onComplete(task)).addOnFailureListener(onFailure);
    }

    /** Hands the stored token, or "expired" once it is past its expiry. */
    public void getToken(Context context, OnSuccessListener<String> listener) {
        // "session_data" holds a GetTokenResult serialised with Gson, so a session must be stored
        // before this is called.
        GetTokenResult session = new Gson().fromJson(Prefs.getString(context, "session_data", null), GetTokenResult.class);
        // Expiry is compared in whole seconds: with an expiry of 1000 and a clock of 1000500 ms,
        // 1000 >= 1000 and the listener gets "expired".
        if (System.currentTimeMillis() / 1000 >= session.getExpirationTimestamp()) {
            // The listener gets the literal text "expired" instead of a token, so callers must
            // check for it before they send anything.
            listener.onSuccess("expired");
        } else {
            listener.onSuccess(session.getToken());
        }
    }

    public void refreshToken(OnCompleteListener<GetTokenResult> onComplete, OnFailureListener onFailure) {
        // Needs a signed-in user, because fetchIdToken calls getIdToken on whatever getCurrentUser
        // returns.
        fetchIdToken(FirebaseAuth.getInstance().getCurrentUser(), onComplete, onFailure);
    }

    /* ---------------- helpers ---------------- */

    public static void showAlert(String message, Context context) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match the platform's email pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The device's fields for the server. */
    public static Map<String, String> getRequestOptions(Context context) {
        // Country and push id are sent as empty strings when they are not stored. device is the
        // Settings.Secure ANDROID_ID.
        Map<String, String> options = new HashMap<>();
        options.put("country", Prefs.getString(context, "device_country", ""));
        options.put("fcm", Prefs.getString(context, "gcmid", ""));
        options.put("device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return options;
    }

    /* ---------------- calls ---------------- */

    /** Receives a call's reply text, or null when the call failed. */
    public interface Listener {
        void onResult(String reply);
    }

    /** POSTs its form fields to api_url + path off the main thread; the reply goes to the listener on it. */
    private abstract static class Call {
        /**
         * LinkedHashMap keeps the order in which constructors put fields, and the body lists them
         * in that order. A repeated key keeps its first position but takes the last value.
         */
        final Map<String, Object> fields = new LinkedHashMap<>();
        private final String path;
        private final Listener listener;
        private final Context context;
        private final View spinner;
        /**
         * Optional view that is the reverse of the spinner: hidden while the call runs and shown
         * afterwards. Only BalanceTask sets it.
         */
        View reload;

        Call(String path, Listener listener, Context context, View spinner) {
            this.path = path;
            this.listener = listener;
            this.context = context;
            this.spinner = spinner;
        }

        /**
         * Returns the same Call so that constructors can chain several puts.
         */
        final Call put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        /**
         * Adds the token and the Firebase user's uid, display name, email and photo URI. post
         * sends an absent value as empty text and the URI as its string form.
         */
        final void user(String token, FirebaseUser user) {
            put("token", token).put("firebase_id", user.getUid()).put("name", user.getDisplayName())
                    .put("email", user.getEmail()).put("profile_pic", user.getPhotoUrl());
        }

        public void execute() {
            // Builds the pool even if initialize was never called.
            shared();
            // Runs on the calling thread, so execute must be called from the main thread whenever
            // a spinner or reload view is attached.
            show(true);
            // The path is appended with no separator, so api_url must end with one.
            String url = context.getString(R.string.api_url) + path;
            // fields is read on the worker thread, so all puts have to happen before execute.
            worker.execute(() -> {
                String reply = post(url, fields);
                // Posting back runs show(false) and then the listener on the main thread, in that
                // order, whether the call succeeded or returned null.
                mainThread.post(() -> {
                    show(false);
                    listener.onResult(reply);
                });
            });
        }

        private void show(boolean running) {
            if (spinner != null) spinner.setVisibility(running ? View.VISIBLE : View.GONE);
            if (reload != null) reload.setVisibility(running ? View.GONE : View.VISIBLE);
        }

        /**
         * Builds a form body, so {token: "a b", type: 2} becomes "token=a+b&type=2" and a null
         * value becomes "name=". Any IOException gives null, including the one getInputStream
         * throws for an HTTP error status.
         */
        private static String post(String url, Map<String, Object> fields) {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    String value = field.getValue() == null ? "" : String.valueOf(field.getValue());
                    // The '&' goes only between pairs, never before the first one.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                // The body is written and closed before the input stream is read, so the request
                // is complete before the reply is awaited.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                StringBuilder reply = new StringBuilder();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // readLine drops line breaks, so a multi-line reply comes back joined on one
                    // line.
                    for (String line; (line = in.readLine()) != null; ) reply.append(line);
                }
                return reply.toString();
            } catch (IOException e) {
                // The Listener receives this null as the failure signal, and the list screens
                // check for it before parsing.
                return null;
            }
        }
    }

    public static class ConfigTask extends Call {
        public ConfigTask(Listener listener, Context context) {
            // Posts an empty body and shows no progress view.
            super("config", listener, context, null);
        }
    }

    public static class UserDataTask extends Call {
        public UserDataTask(FirebaseUser user, GetTokenResult token, Listener listener, Context context, Map<String, String> options) {
            // The spinner is null here, so this form of the call shows no progress view.
            super("user", listener, context, null);
            user(token.getToken(), user);
            // The options go in after the user fields, so an option with the same key would
            // replace that field's value.
            fields.putAll(options);
        }

        public UserDataTask(String token, String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            super("user", listener, context, spinner);
            put("token", token).put("firebase_id", firebaseId);
            // Adds the device's country, push id and ANDROID_ID after the token and id.
            fields.putAll(getRequestOptions(context));
        }
    }

    public static class BalanceTask extends UserDataTask {
        public BalanceTask(String token, String firebaseId, Listener listener, Context context, SpinKitView spinner, ImageView reload) {
            super(token, firebaseId, listener, context, spinner);
            // Set after super() and before execute, so show() toggles it opposite the spinner.
            this.reload = reload;
        }
    }

    public static class VerifyAccountTask extends Call {
        public VerifyAccountTask(String token, FirebaseUser user, Listener listener, Context context, Map<String, String> options) {
            // Sends the same user fields as UserDataTask's first form, but to the register path
            // and with a token string the caller already has.
            super("register", listener, context, null);
            user(token, user);
            fields.putAll(options);
        }
    }

    public static class WelcomeBonusTask extends Call {
        public WelcomeBonusTask(String token, String firebaseId, Context context, Listener listener) {
            super("welcome_bonus", listener, context, null);
            put("token", token).put("firebase_id", firebaseId);
        }
    }

    /** Sends the stored push token; the reply is not used. */
    public static class TokenTask extends Call {
        public TokenTask(String token, Activity activity, Context context) {
            // The reply is ignored. The activity becomes the Call's context, used only to look up
            // api_url.
            super("fcm", reply -> { }, activity, null);
            // The separate context only supplies the stored push id, which is sent as empty text
            // when none is stored.
            put("token", token).put("fcm", Prefs.getString(context, "gcmid", ""));
        }
    }

    public static class ReferralTask extends Call {
        public ReferralTask(String token, String code, String firebaseId, String country, Listener listener, SpinKitView spinner, Context context) {
            super("referral", listener, context, spinner);
            // country comes from the caller here, not from getRequestOptions.
            put("token", token).put("code", code).put("firebase_id", firebaseId).put("country", country);
        }
    }

    public static class RewardTask extends Call {
        public RewardTask(String token, Listener listener, Context context, int type, SpinKitView spinner) {
            super("reward", listener, context, spinner);
            // type is an int and is sent as its decimal text.
            put("token", token).put("type", type);
        }
    }

    public static class VideoRewardTask extends RewardTask {
        public VideoRewardTask(String token, Listener listener, Context context, int type, SpinKitView spinner) {
            // Adds nothing to RewardTask, so both post the same fields to the same path.
            super(token, listener, context, type, spinner);
        }
    }

    public static class GetRewardsTask extends Call {
        public GetRewardsTask(Listener listener, Context context, SpinKitView spinner) {
            super("rewards", listener, context, spinner);
        }
    }

    public static class RedeemTask extends Call {
        public RedeemTask(String token, String points, String id, String type, String method, String address, Listener listener, Context context, SpinKitView spinner) {
            super("redeem", listener, context, spinner);
            put("token", token).put("points", points).put("id", id).put("type", type).put("method", method).put("address", address);
        }
    }

    public static class RedeemGameTask extends RedeemTask {
        public RedeemGameTask(String token, String points, String id, String type, String method, String address, String gameId, Listener listener, Context context, SpinKitView spinner) {
            super(token, points, id, type, method, address, listener, context, spinner);
            // Added after the RedeemTask fields, so game_id is the last pair in the body.
            put("game_id", gameId);
        }
    }

    public static class GamesFetchTask extends Call {
        public GamesFetchTask(int network, String category, Listener listener, Context context, SpinKitView spinner) {
            super("games", listener, context, spinner);
            // network is an int, sent as decimal text next to the category.
            put("network", network).put("category", category);
        }
    }

    public static class ValidateTask extends Call {
        public ValidateTask(String token, Listener listener, Context context, String title, int level, SpinKitView spinner) {
            super("game_validate", listener, context, spinner);
            put("token", token).put("title", title).put("level", level);
        }
    }

    public static class VerifyGameTask extends ValidateTask {
        public VerifyGameTask(String token, Listener listener, Context context, String title, int level, SpinKitView spinner) {
            // Identical to ValidateTask in path and fields.
            super(token, listener, context, title, level, spinner);
        }
    }

    public static class SubmitTask extends Call {
        public SubmitTask(String token, String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            super("game_claim", listener, context, spinner);
            put("token", token).put("firebase_id", firebaseId);
        }
    }

    public static class ClaimPointsTask extends SubmitTask {
        public ClaimPointsTask(String token, String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            // Identical to SubmitTask in path and fields.
            super(token, firebaseId, listener, context, spinner);
        }
    }

    public static class AuctionsTask extends Call {
        public AuctionsTask(int status, Listener listener, Context context, SpinKitView spinner) {
            super("auctions", listener, context, spinner);
            // status is an int, sent as decimal text.
            put("status", status);
        }
    }

    public static class OffersTask extends Call {
        public OffersTask(Listener listener, Context context, SpinKitView spinner) {
            // Posts an empty body; the reply is the list that OffersFragment parses.
            super("offers", listener, context, spinner);
        }
    }

    public static class FetchTopBidsTask extends Call {
        public FetchTopBidsTask(String auctionId, Listener listener, Context context, SpinKitView spinner) {
            super("top_bids", listener, context, spinner);
            put("auction_id", auctionId);
        }
    }

    public static class FetchBidCountTask extends Call {
        public FetchBidCountTask(String firebaseId, String auctionId, Listener listener, SpinKitView spinner, Context context) {
            super("bid_count", listener, context, spinner);
            put("firebase_id", firebaseId).put("auction_id", auctionId);
        }
    }

    public static class PlaceBidTask extends Call {
        public PlaceBidTask(String token, String firebaseId, String auctionId, Listener listener, SpinKitView spinner, Context context) {
            super("bid", listener, context, spinner);
            put("token", token).put("firebase_id", firebaseId).put("auction_id", auctionId);
        }
    }

    public static class DailyStatusTask extends Call {
        public DailyStatusTask(String firebaseId, Listener listener, SpinKitView spinner, Context context) {
            super("daily", listener, context, spinner);
            put("firebase_id", firebaseId);
        }
    }

    public static class CheckInTask extends Call {
        public CheckInTask(String token, String firebaseId, Listener listener, SpinKitView spinner, Context context) {
            super("checkin", listener, context, spinner);
            put("token", token).put("firebase_id", firebaseId);
        }
    }

    /* the screens' lists (api.md, last paragraph) */

    public static class HistoryTask extends Call {
        public HistoryTask(String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            // The list calls send only a firebase id, an auction id or nothing, and never a token.
            super("history", listener, context, spinner);
            put("firebase_id", firebaseId);
        }
    }

    public static class RewardsHistoryTask extends Call {
        public RewardsHistoryTask(String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            super("rewards_history", listener, context, spinner);
            put("firebase_id", firebaseId);
        }
    }

    public static class ReferralsTask extends Call {
        public ReferralsTask(String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            super("referrals", listener, context, spinner);
            put("firebase_id", firebaseId);
        }
    }

    public static class WinningsTask extends Call {
        public WinningsTask(String firebaseId, Listener listener, Context context, SpinKitView spinner) {
            super("winnings", listener, context, spinner);
            put("firebase_id", firebaseId);
        }
    }

    public static class AllBidsTask extends Call {
        public AllBidsTask(String auctionId, Listener listener, Context context, SpinKitView spinner) {
            super("bids", listener, context, spinner);
            put("auction_id", auctionId);
        }
    }

    public static class ShopsTask extends Call {
        public ShopsTask(Listener listener, Context context, SpinKitView spinner) {
            // Posts an empty body; ShopsFragment parses the reply.
            super("shops", listener, context, spinner);
        }
    }

    public static class FaqTask extends Call {
        public FaqTask(Listener listener, Context context, SpinKitView spinner) {
            // Posts an empty body to the faq path.
            super("faq", listener, context, spinner);
        }
    }
}
