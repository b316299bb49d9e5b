// Stands in for the app's own server (shared/api.md): answers ApiClient's calls on loopback from the
// users' records kept in memory and the catalogue in catalogue.json beside it, and pushes each change of
// a user's points to the user's device through FCM (the Messaging stand-in).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

public class ApiServer {

    static final String NEVER = "0000-00-00 00:00:00";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final Map<Integer, ApiServer> RUNNING = new HashMap<>();
    private static ApiServer last;

    private final int port;
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private final Random random = new Random();

    private JsonObject catalogue;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    // one BidsModel row per user and auction, in the order of each user's first bid there
    private final List<JsonObject> bids = new ArrayList<>();
    private int nextId;
    private String remoteIp = "";

    // A user's record (the UserModel JSON) and what only the server keeps about the user.
    private static class Account {
        final JsonObject user = new JsonObject();
        final JsonArray history = new JsonArray();
        final JsonArray redemptions = new JsonArray();
        final Set<String> checkinDays = new TreeSet<>();
        JsonObject pendingGame;
    }

    // Ends a call early with the given reply.
    private static class Refusal extends RuntimeException {
        final JsonObject reply;

        Refusal(JsonObject reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    public static synchronized ApiServer start(int port) {
        ApiServer server = RUNNING.get(port);
        if (server == null) {
            try {
                server = new ApiServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            RUNNING.put(port, server);
        }
        last = server;
        return server;
    }

    // The server started last, or null.
    public static synchronized ApiServer get() {
        return last;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("apiserver listening on 127.0.0.1:" + port);
    }

    public void stop() {
        synchronized (ApiServer.class) {
            http.stop(0);
            RUNNING.remove(port);
            if (last == this) {
                last = null;
            }
        }
    }

    // Forgets every user and bid and reloads the catalogue.
    public synchronized void reset() {
        accounts.clear();
        bids.clear();
        nextId = 0;
        catalogue = loadCatalogue();
    }

    // The live catalogue (config, rewards, games, auctions, offers, shops, faq): a test may change it.
    public synchronized JsonObject catalogue() {
        return catalogue;
    }

    public synchronized JsonObject config() {
        return catalogue.getAsJsonObject("config");
    }

    // The live record of a user (e.g. to suspend one with status 0), or null.
    public synchronized JsonObject user(String uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.user;
    }

    private ApiServer(int port) throws IOException {
        this.port = port;
        catalogue = loadCatalogue();
        routes.put("config", f -> data(catalogue.get("config")));
        routes.put("user", this::user);
        routes.put("register", this::register);
        routes.put("welcome_bonus", this::welcomeBonus);
        routes.put("fcm", this::fcm);
        routes.put("referral", this::referral);
        routes.put("reward", this::reward);
        routes.put("rewards", f -> list(catalogue.getAsJsonArray("rewards"), "no_rewards"));
        routes.put("redeem", this::redeem);
        routes.put("games", this::games);
        routes.put("game_validate", this::gameValidate);
        routes.put("game_claim", this::gameClaim);
        routes.put("auctions", this::auctions);
        routes.put("offers", f -> list(catalogue.getAsJsonArray("offers"), "no_offers"));
        routes.put("top_bids", this::topBids);
        routes.put("bid_count", this::bidCount);
        routes.put("bid", this::bid);
        routes.put("daily", this::daily);
        routes.put("checkin", this::checkin);
        routes.put("history", f -> list(reversed(known(f).history), "no_history"));
        routes.put("rewards_history", f -> list(reversed(known(f).redemptions), "no_redemptions"));
        routes.put("referrals", this::referrals);
        routes.put("winnings", this::winnings);
        routes.put("bids", f -> list(rowsOf(f.get("auction_id")), "no_bids"));
        routes.put("shops", f -> list(catalogue.getAsJsonArray("shops"), "no_shops"));
        routes.put("faq", f -> list(catalogue.getAsJsonArray("faq"), "no_faq"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    private JsonObject loadCatalogue() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/catalogue.json")) {
            JsonObject c = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // an auction closes "hours" after the catalogue is loaded (negative: already closed)
            for (JsonElement e : c.getAsJsonArray("auctions")) {
                JsonObject auction = e.getAsJsonObject();
                long hours = auction.remove("hours").getAsLong();
                auction.addProperty("auction_closing_date", format(Instant.now().plusSeconds(hours * 3600)));
            }
            return c;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Function<Map<String, String>, JsonObject> route = routes.get(path);
        JsonObject reply;
        byte[] out;
        synchronized (this) {
            remoteIp = exchange.getRemoteAddress().getAddress().getHostAddress();
            try {
                reply = route == null ? error("unknown_call") : route.apply(form(new String(body, StandardCharsets.UTF_8)));
            } catch (Refusal r) {
                reply = r.reply;
            } catch (RuntimeException e) {
                reply = error("bad_request");
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(route == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /* ------------------------------- replies ------------------------------- */

    private static JsonObject reply(boolean error) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        return r;
    }

    private static JsonObject error(String data) {
        JsonObject r = reply(true);
        r.addProperty("data", data);
        return r;
    }

    private static JsonObject ok(String data) {
        JsonObject r = reply(false);
        r.addProperty("data", data);
        return r;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject r = reply(false);
        r.add("data", data);
        return r;
    }

    private static JsonObject list(JsonArray items, String empty) {
        if (items.size() == 0) {
            return error(empty);
        }
        JsonObject r = reply(false);
        r.addProperty("size", items.size());
        r.add("data", items);
        return r;
    }

    private static JsonArray reversed(JsonArray items) {
        JsonArray r = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            r.add(items.get(i));
        }
        return r;
    }

    /* ------------------------------- state helpers ------------------------------- */

    private static String format(Instant t) {
        return TIME.format(t.atOffset(ZoneOffset.UTC));
    }

    private static String now() {
        return format(Instant.now());
    }

    private static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    // Epoch millis of a GMT time text; 0 for a check-in never made.
    private static long millis(String time) {
        if (time == null || time.startsWith("0000")) {
            return 0;
        }
        return LocalDateTime.parse(time, TIME).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private int setting(String name) {
        return Integer.parseInt(config().get(name).getAsString());
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // The uid named by a token "<uid>:<expiry epoch seconds>"; a token past its expiry is refused.
    private static String uid(String token) {
        int colon = token == null ? -1 : token.lastIndexOf(':');
        try {
            if (colon > 0 && Long.parseLong(token.substring(colon + 1)) >= Instant.now().getEpochSecond()) {
                return token.substring(0, colon);
            }
        } catch (NumberFormatException e) {
            // not a token of the sign-in stand-in: refused as expired
        }
        throw new Refusal(error("expired"));
    }

    // The caller of a call that carries a token.
    private Account caller(Map<String, String> f) {
        Account a = accounts.get(uid(f.get("token")));
        if (a == null) {
            throw new Refusal(error("unknown_user"));
        }
        return a;
    }

    // The user named by firebase_id, for the calls without a token.
    private Account known(Map<String, String> f) {
        Account a = accounts.get(f.get("firebase_id"));
        if (a == null) {
            throw new Refusal(error("unknown_user"));
        }
        return a;
    }

    private void change(Account a, int points, String name, String sdk) {
        JsonObject user = a.user;
        user.addProperty("points", user.get("points").getAsInt() + points);
        user.addProperty("last_modified_time", now());
        JsonObject h = new JsonObject();
        String id = String.valueOf(a.history.size() + 1);
        h.addProperty("id", id);
        h.addProperty("oid", id);
        h.addProperty("tid", text(user, "firebase_id") + "-" + id);
        h.addProperty("oname", name);
        h.addProperty("type", points >= 0 ? "credit" : "debit");
        h.addProperty("credits", String.valueOf(Math.abs(points)));
        h.addProperty("sdk_name", sdk);
        h.addProperty("ip", remoteIp);
        h.addProperty("status", "1");
        h.addProperty("created", now());
        h.addProperty("user_wallet", text(user, "wallet_id"));
        a.history.add(h);
        // the new balance, pushed through FCM to the user's device
        Map<String, String> push = new HashMap<>();
        push.put("type", text(h, "type"));
        push.put("userpoints", text(user, "points"));
        push.put("coins", text(h, "credits"));
        push.put("message", (points >= 0 ? "You got " : "You spent ") + Math.abs(points) + " points: " + name);
        FirebaseMessaging.send(text(user, "fcm"), push);
    }

    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            if (byCode(code.toString()) == null) {
                return code.toString();
            }
        }
    }

    private Account byCode(String code) {
        for (Account a : accounts.values()) {
            if (text(a.user, "wallet_id").equals(code)) {
                return a;
            }
        }
        return null;
    }

    /* ------------------------------- users ------------------------------- */

    private JsonObject user(Map<String, String> f) {
        Account a = accounts.get(uid(f.get("token")));
        if (a == null) {
            JsonObject r = reply(false);
            r.addProperty("status", 2);
            return r;
        }
        a.user.addProperty("last_login_date", now());
        a.user.addProperty("ip", remoteIp);
        JsonObject r = reply(false);
        r.addProperty("status", 1);
        r.add("data", a.user);
        return r;
    }

    private JsonObject register(Map<String, String> f) {
        JsonObject r = new JsonObject();
        String uid;
        try {
            uid = uid(f.get("token"));
        } catch (Refusal e) {
            r.addProperty("status", 2);
            return r;
        }
        if (!accounts.containsKey(uid)) {
            Account a = new Account();
            JsonObject u = a.user;
            u.addProperty("id", ++nextId);
            u.addProperty("firebase_id", uid);
            for (String field : new String[]{"name", "email", "profile_pic", "country", "device", "fcm"}) {
                u.addProperty(field, f.getOrDefault(field, ""));
            }
            if (text(u, "profile_pic").isEmpty()) {
                u.remove("profile_pic"); // no picture: the app hands it to Picasso, which takes null but not ""
            }
            u.addProperty("points", 0);
            u.addProperty("status", 1);
            u.addProperty("wallet_id", newCode());
            u.addProperty("parent", "");
            u.addProperty("welcome_bonus_status", 0);
            u.addProperty("registration_date", now());
            u.addProperty("last_login_date", now());
            u.addProperty("last_modified_time", now());
            u.addProperty("ip", remoteIp);
            u.addProperty("mobile", "");
            u.addProperty("paypal_account", "");
            u.addProperty("user_sex", "");
            u.addProperty("user_birth", "");
            u.addProperty("daily_checkin", NEVER);
            for (int i = 1; i <= 4; i++) {
                u.addProperty("video_checkin_" + i, NEVER);
                u.addProperty("social_checkin_" + i, NEVER);
            }
            u.addProperty("game_checkin", gameCheckin("0000-00-00", 0));
            accounts.put(uid, a);
        }
        r.addProperty("status", 1);
        return r;
    }

    private JsonObject welcomeBonus(Map<String, String> f) {
        Account a = caller(f);
        if (a.user.get("welcome_bonus_status").getAsInt() == 1) {
            return error("claimed");
        }
        a.user.addProperty("welcome_bonus_status", 1);
        change(a, setting("welcome_bonus"), "Welcome Bonus", "welcome_bonus");
        return ok("ok");
    }

    private JsonObject fcm(Map<String, String> f) {
        caller(f).user.addProperty("fcm", f.getOrDefault("fcm", ""));
        return ok("ok");
    }

    private JsonObject referral(Map<String, String> f) {
        Account a = caller(f);
        Account referrer = byCode(f.getOrDefault("code", "").trim().toUpperCase());
        if (referrer == null) {
            return error("invalid_referral");
        }
        String device = text(a.user, "device");
        if (referrer == a || (!device.isEmpty() && device.equals(text(referrer.user, "device")))) {
            return ok("duplicate_device");
        }
        if (!text(a.user, "parent").isEmpty()) {
            return ok("claimed");
        }
        a.user.addProperty("parent", text(referrer.user, "wallet_id"));
        change(a, setting("ref_bonus"), "Referral Bonus", "referral");
        return ok("ok");
    }

    private JsonObject reward(Map<String, String> f) {
        Account a = caller(f);
        int type = Integer.parseInt(f.get("type"));
        if (type >= 1 && type <= 4) {
            String key = "video_checkin_" + type;
            if (System.currentTimeMillis() - millis(text(a.user, key)) < setting("video_interval") * 60000L) {
                return error("wait");
            }
            a.user.addProperty(key, now());
            change(a, setting("video_reward"), "Video Reward", "video_" + type);
        } else if (type >= 6 && type <= 9) {
            String key = "social_checkin_" + (type - 5);
            if (!text(a.user, key).equals(NEVER)) {
                return error("claimed");
            }
            a.user.addProperty(key, now());
            change(a, setting("social_reward"), "Social Reward", "social_" + (type - 5));
        } else {
            return error("invalid_type");
        }
        return ok("ok");
    }

    private JsonObject referrals(Map<String, String> f) {
        String code = text(known(f).user, "wallet_id");
        JsonArray items = new JsonArray();
        for (Account a : accounts.values()) {
            if (text(a.user, "parent").equals(code)) {
                JsonObject r = new JsonObject();
                r.addProperty("name", text(a.user, "name"));
                r.addProperty("profile_pic", text(a.user, "profile_pic"));
                r.addProperty("points", text(a.user, "points"));
                r.addProperty("registration_date", text(a.user, "registration_date"));
                items.add(r);
            }
        }
        return list(items, "no_referrals");
    }

    /* ------------------------------- daily check-in ------------------------------- */

    // Weeks of the streak run from the registration day: day 1 is the registration day, day 8 starts again at 1.
    private JsonObject daily(Map<String, String> f) {
        Account a = known(f);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate registered = LocalDate.parse(text(a.user, "registration_date").substring(0, 10));
        int index = (int) (ChronoUnit.DAYS.between(registered, today) % 7);
        LocalDate start = today.minusDays(index);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            boolean collected = a.checkinDays.contains(start.plusDays(i).toString());
            JsonObject d = new JsonObject();
            d.addProperty("day", i + 1);
            d.addProperty("status", i > index ? "f" : collected ? "c" : "n");
            d.addProperty("available", i == index);
            days.add(d);
        }
        JsonObject r = reply(false);
        r.addProperty("server_time", now());
        r.addProperty("server_day", index + 1);
        r.add("data", days);
        return r;
    }

    private JsonObject checkin(Map<String, String> f) {
        Account a = caller(f);
        JsonObject r = reply(false);
        if (text(a.user, "daily_checkin").startsWith(today())) {
            r.addProperty("status", 0);
            r.addProperty("message", "Already collected today");
            return r;
        }
        a.user.addProperty("daily_checkin", now());
        a.checkinDays.add(today());
        change(a, setting("daily_reward"), "Daily Check-in", "daily");
        r.addProperty("status", 1);
        r.addProperty("message", "ok");
        return r;
    }

    /* ------------------------------- rewards ------------------------------- */

    private JsonObject redeem(Map<String, String> f) {
        Account a = caller(f);
        JsonObject item = null;
        for (JsonElement e : catalogue.getAsJsonArray("rewards")) {
            if (text(e.getAsJsonObject(), "id").equals(f.get("id"))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return error("server_error_1");
        }
        int points = Integer.parseInt(text(item, "points"));
        if (a.user.get("points").getAsInt() < points) {
            return error("no_points");
        }
        String address = f.getOrDefault("address", "");
        if (f.containsKey("game_id")) {
            address = address + " / " + f.get("game_id");
        }
        JsonObject r = new JsonObject();
        r.addProperty("title", text(item, "title"));
        r.addProperty("points", String.valueOf(points));
        r.addProperty("method", f.getOrDefault("method", ""));
        r.addProperty("address", address);
        r.addProperty("status", "pending");
        r.addProperty("date", now());
        a.redemptions.add(r);
        change(a, -points, "Redeem: " + text(item, "title"), "redeem");
        return ok("ok");
    }

    /* ------------------------------- games ------------------------------- */

    // Every game of the category, whatever the network: the network only decides how the app opens it.
    private JsonObject games(Map<String, String> f) {
        JsonArray items = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("games")) {
            if (text(e.getAsJsonObject(), "category").equals(f.get("category"))) {
                items.add(e);
            }
        }
        return list(items, "no_games");
    }

    private static String gameCheckin(String day, int session) {
        JsonObject c = new JsonObject();
        c.addProperty("time", day);
        c.addProperty("session", session);
        return c.toString();
    }

    private static JsonObject gameCheckin(Account a) {
        return JsonParser.parseString(text(a.user, "game_checkin")).getAsJsonObject();
    }

    private JsonObject gameValidate(Map<String, String> f) {
        Account a = caller(f);
        JsonObject c = gameCheckin(a);
        if (text(c, "time").equals(today()) && c.get("session").getAsInt() >= setting("game_total_session")) {
            return error("out_of_sessions");
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("title", f.getOrDefault("title", ""));
        pending.addProperty("level", Integer.parseInt(f.get("level")));
        a.pendingGame = pending;
        return ok("ok");
    }

    // game_reward plus 30% of it for each level above 1.
    private JsonObject gameClaim(Map<String, String> f) {
        Account a = caller(f);
        if (a.pendingGame == null) {
            return error("no_session");
        }
        int level = Math.max(1, a.pendingGame.get("level").getAsInt());
        int points = Math.round(setting("game_reward") * (100 + 30 * (level - 1)) / 100f);
        change(a, points, "Game: " + text(a.pendingGame, "title"), "game");
        JsonObject c = gameCheckin(a);
        int session = text(c, "time").equals(today()) ? c.get("session").getAsInt() + 1 : 1;
        a.user.addProperty("game_checkin", gameCheckin(today(), session));
        a.pendingGame = null;
        return data(a.user);
    }

    /* ------------------------------- auctions ------------------------------- */

    private JsonObject auction(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("auctions")) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean closed(JsonObject auction) {
        return millis(text(auction, "auction_closing_date")) <= System.currentTimeMillis();
    }

    // The auction's bid rows, most bids first (a tie goes to the earlier bidder).
    private JsonArray rowsOf(String auctionId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : bids) {
            if (text(row, "auction_id").equals(auctionId)) {
                rows.add(row);
            }
        }
        rows.sort((x, y) -> Integer.parseInt(text(y, "bids")) - Integer.parseInt(text(x, "bids")));
        JsonObject auction = auction(auctionId);
        JsonArray r = new JsonArray();
        for (JsonObject row : rows) {
            boolean won = r.size() == 0 && auction != null && closed(auction);
            row.addProperty("is_winner", won ? "1" : "0");
            row.addProperty("status", auction != null && closed(auction) ? "0" : "1");
            r.add(row);
        }
        return r;
    }

    private JsonObject auctions(Map<String, String> f) {
        String status = f.getOrDefault("status", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("auctions")) {
            JsonObject auction = e.getAsJsonObject();
            boolean closed = closed(auction);
            if ((status.equals("1") && closed) || (status.equals("0") && !closed)) {
                continue;
            }
            JsonArray rows = rowsOf(text(auction, "id"));
            int total = 0;
            for (JsonElement row : rows) {
                total += Integer.parseInt(text(row.getAsJsonObject(), "bids"));
            }
            JsonObject item = auction.deepCopy();
            item.addProperty("auction_bids", String.valueOf(total));
            item.addProperty("auction_winner", closed && rows.size() > 0 ? text(rows.get(0).getAsJsonObject(), "name") : "");
            items.add(item);
        }
        return list(items, "no_auctions");
    }

    private JsonObject topBids(Map<String, String> f) {
        JsonArray rows = rowsOf(f.get("auction_id"));
        JsonArray top = new JsonArray();
        for (int i = 0; i < rows.size() && i < 10; i++) {
            top.add(rows.get(i));
        }
        return list(top, "no_bids");
    }

    private JsonObject bidCount(Map<String, String> f) {
        for (JsonElement row : rowsOf(f.get("auction_id"))) {
            if (text(row.getAsJsonObject(), "user_id").equals(f.get("firebase_id"))) {
                return data(row);
            }
        }
        return error("no_bids");
    }

    private JsonObject bid(Map<String, String> f) {
        Account a = caller(f);
        String auctionId = f.get("auction_id");
        JsonObject auction = auction(auctionId);
        if (auction == null) {
            return error("server_error_1");
        }
        if (closed(auction)) {
            return error("server_error_2");
        }
        int price = Integer.parseInt(text(auction, "auction_price"));
        if (a.user.get("points").getAsInt() < price) {
            return error("no_points");
        }
        String uid = text(a.user, "firebase_id");
        JsonObject row = null;
        for (JsonObject r : bids) {
            if (text(r, "auction_id").equals(auctionId) && text(r, "user_id").equals(uid)) {
                row = r;
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", String.valueOf(bids.size() + 1));
            row.addProperty("auction_id", auctionId);
            row.addProperty("user_id", uid);
            row.addProperty("bids", "0");
            row.addProperty("address_type", "");
            row.addProperty("winner_address", "");
            row.addProperty("winner_proof_link", "");
            row.addProperty("winner_reward_status", "0");
            bids.add(row);
        }
        row.addProperty("name", text(a.user, "name"));
        row.addProperty("image", text(a.user, "profile_pic"));
        row.addProperty("bids", String.valueOf(Integer.parseInt(text(row, "bids")) + 1));
        row.addProperty("last_modified", now());
        change(a, -price, "Bid: " + text(auction, "auction_title"), "auction");
        return ok("ok");
    }

    // The closed auctions whose top bidder is the user.
    private JsonObject winnings(Map<String, String> f) {
        String uid = text(known(f).user, "firebase_id");
        JsonArray won = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("auctions")) {
            JsonArray rows = rowsOf(text(e.getAsJsonObject(), "id"));
            if (closed(e.getAsJsonObject()) && rows.size() > 0 && text(rows.get(0).getAsJsonObject(), "user_id").equals(uid)) {
                won.add(rows.get(0));
            }
        }
        return list(won, "no_winnings");
    }
}
