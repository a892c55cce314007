// Replacement for the rewards server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers every path of MIGApiInterface under /en/api/ in the JSON the response models read,
// {"status":"success"|"error","data":...}, from state it keeps per user in memory. The user is the
// one named by the basic-auth credentials of AuthenticationInterceptor (phone:id); requests without
// them share one anonymous account. Run: java rewards.RewardsServer [port]
package rewards;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RewardsServer {
    private static final String BASE_PATH = "/en/api/";
    private static final String STELLAR_KEY = "G[A-Z2-7]{55}";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // The server's settings, each a system property with a default.
    private final double messageRate = Double.parseDouble(System.getProperty("rewards.message_rate", "0.5"));
    private final double dayLimit = Double.parseDouble(System.getProperty("rewards.day_limit", "200"));
    private final long adAllowanceMs = Long.parseLong(System.getProperty("rewards.ad_allowance_ms", "300000"));
    private final double adRatePerSecond = Double.parseDouble(System.getProperty("rewards.ad_rate", "0.01"));
    private final int pageSize = Integer.parseInt(System.getProperty("rewards.page_size", "100"));
    private final String adMessage = System.getProperty("rewards.ad_message", "Watch a video, earn MIGA");
    private final String adLink = System.getProperty("rewards.ad_link", "https://ads.service.example/about");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Users of the app: every id that has called the server signed in. */
    private final Set<Integer> appUsers = new HashSet<>();
    /** Reported watch time in ms, by wallet and day. */
    private final Map<String, Map<String, Long>> watched = new HashMap<>();

    private static class Account {
        String wallet = "";
        double chatBalance;
        final Map<String, Double> earnedByDay = new HashMap<>();
        final List<Map<String, Object>> history = new ArrayList<>();
        final Set<Integer> contacts = new HashSet<>();
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public RewardsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RewardsServer server = new RewardsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Rewards server on http://127.0.0.1:" + server.getPort() + BASE_PATH);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        JsonElement parsed = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = answer(path, body, account(exchange.getRequestHeaders().getFirst("Authorization")));
            reply.put("status", "success");
            reply.put("data", data);
        } catch (Refused e) {
            reply.put("status", "error");
            reply.put("data", Map.of("msg", e.getMessage()));
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Account account(String authorization) {
        String id = "";
        if (authorization != null && authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
            id = credentials.substring(credentials.indexOf(':') + 1);
            appUsers.add(Integer.parseInt(id));
        }
        return accounts.computeIfAbsent(id, key -> new Account());
    }

    /**
     * The data of the reply to one path; an unknown path is refused.
     */
    private Object answer(String path, JsonObject body, Account account) throws Refused {
        Map<String, Object> data = new LinkedHashMap<>();
        String today = LocalDate.now().toString();
        switch (path) {
            case "set-stellar-wallet":
                String key = text(body, "stellar_wallet");
                if (!key.isEmpty() && !key.matches(STELLAR_KEY)) {
                    throw new Refused("Not a Stellar public key: " + key);
                }
                account.wallet = key;
                // fall through: the reply is the wallet now stored
            case "get-stellar-wallet":
                data.put("stellar_wallet", account.wallet);
                return data;
            case "send-message":
                int count = body.has("count") ? body.get("count").getAsInt() : 0;
                double earned = account.earnedByDay.getOrDefault(today, 0.0);
                double credit = Math.max(0, Math.min(count * messageRate, dayLimit - earned));
                account.chatBalance += credit;
                account.earnedByDay.put(today, earned + credit);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("date_created", LocalDateTime.now().format(DATE_TIME));
                row.put("dialog_id", text(body, "channel_id") + "_" + text(body, "user_id") + "_" + text(body, "chat_id"));
                row.put("type", "message_" + text(body, "type"));
                row.put("balance_diff", credit);
                row.put("balance", String.valueOf(balance(account)));
                row.put("hash", hash(row.toString() + account.history.size()));
                row.put("status", "success");
                account.history.add(row);
                return data;
            case "get-balance":
                data.put("balance", String.valueOf(balance(account)));
                data.put("chat_balance", String.valueOf(account.chatBalance));
                data.put("earn_today", String.valueOf(account.earnedByDay.getOrDefault(today, 0.0)));
                data.put("day_limit", dayLimit);
                return data;
            case "get-balance-history":
                String from = text(body, "from"), to = text(body, "to");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> historyRow : account.history) {
                    String day = ((String) historyRow.get("date_created")).substring(0, 10);
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        rows.add(historyRow);
                    }
                }
                data.put("history", rows);
                return data;
            case "advert-get-message":
                data.put("message", adMessage);
                data.put("link", adLink);
                return data;
            case "advert-time-left":
                data.put("time_left", Math.max(0, adAllowanceMs - watchedOn(wallet(body), today)));
                return data;
            case "advert-update-time":
                String wallet = wallet(body);
                long time = body.has("time") ? body.get("time").getAsLong() : 0;
                watched.computeIfAbsent(wallet, w -> new HashMap<>()).merge(today, time, Long::sum);
                return data;
            case "advert-get-balance":
                data.put("current_balance", adBalance(wallet(body)));
                data.put("day_balance", watchedOn(wallet(body), today) / 1000.0 * adRatePerSecond);
                return data;
            case "contact-save":
                JsonArray contacts = body.has("contacts") ? body.getAsJsonArray("contacts") : new JsonArray();
                for (JsonElement contact : contacts) {
                    account.contacts.add(contact.getAsJsonObject().get("telegram_id").getAsInt());
                }
                return data;
            case "get-user-contacts":
                int page = body.has("page") ? body.get("page").getAsInt() : 1;
                List<Integer> ids = new ArrayList<>(new TreeSet<>(account.contacts));
                ids.retainAll(appUsers);
                List<Map<String, Object>> pageIds = new ArrayList<>();
                for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(ids.size(), page * pageSize); i++) {
                    pageIds.add(Map.of("telegram_id", ids.get(i)));
                }
                data.put("current_page", page);
                data.put("num_of_pages", (ids.size() + pageSize - 1) / pageSize);
                data.put("contacts", pageIds);
                return data;
            default:
                throw new Refused("Unknown path: " + path);
        }
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String wallet(JsonObject body) throws Refused {
        String wallet = text(body, "wallet");
        if (wallet.isEmpty()) {
            throw new Refused("No wallet given");
        }
        return wallet;
    }

    private long watchedOn(String wallet, String day) {
        return watched.getOrDefault(wallet, Map.of()).getOrDefault(day, 0L);
    }

    private double adBalance(String wallet) {
        long total = 0;
        for (long time : watched.getOrDefault(wallet, Map.of()).values()) {
            total += time;
        }
        return total / 1000.0 * adRatePerSecond;
    }

    private double balance(Account account) {
        return account.chatBalance + (account.wallet.isEmpty() ? 0 : adBalance(account.wallet));
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
