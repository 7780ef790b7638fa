// Stand-in for the app's own HTTP server: the endpoints the app's client (app.common.util.HttpManager)
// calls, answered as {"code":0,"msg":"","data":...} from in-memory state seeded from
// stubs/stubserver/seed.json (override: -Dstubserver.seed=path). "{server}" in the seed becomes this
// server's address, which also serves small generated images under /media/ and a web pay page.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class StubServer {
    /** A non-VIP account says hi to this many users for free; after that code 14 (a pay is needed). */
    public static final int FREE_HI = 3;

    private final Gson gson = new Gson();
    private final HttpServer http;
    public final String base;
    public final JsonObject seed;
    /** Every user (the local account and the peers) once, in seed order. */
    public final List<JsonObject> people = new ArrayList<>();
    /** Users by accountId and by uuid. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** accountId of the seed's local account, used when a request names none. */
    public final String me;
    /** "from>to" account pairs. */
    public final Set<String> likes = new HashSet<>(), passes = new HashSet<>(), hi = new HashSet<>();
    /** "account>photoId" -> unlockId. */
    public final Map<String, String> unlocks = new HashMap<>();
    /** "account>peer" -> chat session id of a match. */
    public final Map<String, Long> sessions = new HashMap<>();
    /** "account|countryCode" -> peers already served as cards in this round. */
    private final Map<String, Set<String>> served = new HashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** "type|thirdId" -> accountId. */
    public final Map<String, String> links = new HashMap<>();
    /** token -> channel name. */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();
    private long seq;

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server listening on " + server.base);
    }

    /** port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + port();
        String text = Files.readString(Path.of(System.getProperty("stubserver.seed", "stubs/stubserver/seed.json")));
        seed = JsonParser.parseString(text.replace("{server}", base)).getAsJsonObject();
        List<JsonObject> all = new ArrayList<>();
        all.add(seed.getAsJsonObject("me"));
        for (JsonElement e : seed.getAsJsonArray("peers")) {
            all.add(e.getAsJsonObject());
        }
        for (JsonObject u : all) {
            u.addProperty("userId", str(u, "uuid"));
            u.addProperty("avatar", str(u, "avatarUrl"));
            users.put(str(u, "uuid"), u);
            users.put(str(u, "accountId"), u);
            people.add(u);
        }
        me = str(seed.getAsJsonObject("me"), "accountId");
        for (JsonObject u : people) {
            if (u.has("likesMe") && u.get("likesMe").getAsBoolean()) {
                likes.add(str(u, "accountId") + ">" + me);
            }
        }
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A user by accountId or uuid (tests may change "vip" / "diamonds" on it). */
    public synchronized JsonObject user(String id) {
        return users.get(id);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        if (path.startsWith("/media/") && path.endsWith(".png")) {
            out = image(path);
            type = "image/png";
        } else if (path.startsWith("/pay/web/")) {
            out = payPage(path.substring(9)).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
            // a placeholder body: the players here do not decode video
            out = ("placeholder video " + path).getBytes(StandardCharsets.UTF_8);
            type = "video/mp4";
        } else if (path.startsWith("/media/")) {
            status = 404;
            out = new byte[0];
        } else {
            JsonObject envelope = new JsonObject();
            try {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                String account = ex.getRequestHeaders().getFirst("X-Account");
                JsonElement data;
                synchronized (this) {
                    data = handle(path, account == null ? me : account, body);
                }
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "");
                envelope.add("data", data);
            } catch (Fail f) {
                envelope.addProperty("code", f.code);
                envelope.addProperty("msg", f.getMessage());
            } catch (RuntimeException e) {
                envelope.addProperty("code", 500);
                envelope.addProperty("msg", String.valueOf(e));
            }
            out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement handle(String path, String account, JsonObject b) {
        JsonObject caller = users.get(account);
        if (caller == null) {
            throw new Fail(401, "unknown account " + account);
        }
        boolean vip = caller.get("vip").getAsBoolean();
        int diamonds = caller.get("diamonds").getAsInt();
        switch (path) {
            case "/user/batch": {
                JsonArray list = new JsonArray();
                for (JsonElement id : b.getAsJsonArray("ids")) {
                    JsonObject u = users.get(id.getAsString());
                    if (u != null) {
                        list.add(pick(u, "uuid", "userId", "accountId", "nickname", "avatarUrl", "coverUrl", "gender",
                                "language", "busy", "online", "kind", "tagInfo", "priceList"));
                    }
                }
                return list;
            }
            case "/user/relation": {
                JsonObject peer = peer(b, "userId");
                JsonArray photos = peer.getAsJsonArray("photos");
                return obj("unlocked", unlocked(account, peer), "photoPrice", photos.size() == 0 ? -1 : photos.get(0).getAsJsonObject().get("price").getAsInt());
            }
            case "/user/profile": {
                JsonObject peer = peer(b, "userId");
                JsonObject p = pick(peer, "userId", "accountId", "nickname", "avatar", "gender", "age", "country",
                        "countryFlag", "online", "busy", "vip", "gifts", "photos", "videos");
                p.addProperty("saidHi", hi.contains(account + ">" + str(peer, "accountId")));
                p.addProperty("unlocked", unlocked(account, peer));
                return p;
            }
            case "/user/sayhi": {
                String pair = account + ">" + str(peer(b, "userId"), "accountId");
                if (!hi.contains(pair)) {
                    if (!vip && hiCount(account) >= FREE_HI) {
                        throw new Fail(14, "free hi's used up: VIP or a pay is needed");
                    }
                    hi.add(pair);
                }
                return obj("freeLeft", Math.max(0, FREE_HI - hiCount(account)));
            }
            case "/vip/check":
                return obj("vip", vip, "diamonds", diamonds);
            case "/call/check":
                return callCheck(peer(b, "userId"), need(b, "enter"), vip, diamonds);
            case "/rtc/token": {
                String channel = need(b, "channelName");
                String token = "rtc-" + Long.toHexString((channel + "|" + account).hashCode() & 0xffffffffL) + "-" + (++seq);
                tokens.put(token, channel);
                return obj("token", token);
            }
            case "/photo/unlock":
                return unlock(account, caller, peer(b, "accountId"), b.get("photoId").getAsLong(), diamonds);
            case "/match/countries":
                return seed.get("countries");
            case "/match/list":
                return matchList(account, str(b, "countryCode") == null ? "" : str(b, "countryCode"),
                        b.has("pageSize") ? b.get("pageSize").getAsInt() : 20);
            case "/match/action":
                return matchAction(account, vip, peer(b, "accountId"), need(b, "action"));
            case "/rank/list": {
                List<JsonObject> ranked = new ArrayList<>();
                for (JsonObject u : people) {
                    if (u.has("starNum") && !account.equals(str(u, "accountId"))) {
                        ranked.add(u);
                    }
                }
                ranked.sort((x, y) -> Long.compare(y.get("starNum").getAsLong(), x.get("starNum").getAsLong()));
                JsonArray list = new JsonArray();
                for (JsonObject u : ranked) {
                    list.add(pick(u, "userId", "nickname", "avatar", "age", "countryFlag", "country", "starNum"));
                }
                return list;
            }
            case "/gift/list":
                return seed.get("giftList");
            case "/store/products": {
                JsonElement products = seed.getAsJsonObject("products").get(need(b, "type"));
                if (products == null) {
                    throw new Fail(404, "no products of type " + str(b, "type"));
                }
                return obj("products", products, "payTypes", seed.get("payTypes"));
            }
            case "/pay/googleOrder": {
                JsonObject product = product(need(b, "productId"));
                JsonObject order = order("GP", account, product, b);
                return obj("orderId", str(order, "orderId"), "productId", str(product, "id"));
            }
            case "/pay/order": {
                JsonObject product = product(need(b, "productId"));
                JsonObject payType = null;
                for (JsonElement e : seed.getAsJsonArray("payTypes")) {
                    if (need(b, "payTypeId").equals(str(e.getAsJsonObject(), "id")) && !"googlepay".equals(str(e.getAsJsonObject(), "code"))) {
                        payType = e.getAsJsonObject();
                    }
                }
                if (payType == null) {
                    throw new Fail(404, "no web pay type " + str(b, "payTypeId"));
                }
                JsonObject order = order("WP", account, product, b);
                return obj("url", base + "/pay/web/" + str(order, "orderId"));
            }
            case "/account/link/facebook":
                need(b, "token");
                return link(account, "facebook", need(b, "userId"));
            case "/account/link/google":
                // The stand-in takes the id token as proof and keys the Google account by its hash.
                return link(account, "google", "g" + Integer.toHexString(need(b, "idToken").hashCode()));
            case "/report": {
                JsonObject report = b.deepCopy();
                report.addProperty("account", account);
                reports.add(report);
                return JsonNull.INSTANCE;
            }
            default:
                throw new Fail(404, "no endpoint " + path);
        }
    }

    /**
     * The call check, one answer for every client name. Rule: the call may go ahead when the
     * caller is VIP and holds diamonds for at least one minute of the peer's price for this kind
     * of call. needUpgrade / needVip mean those diamonds are short (whatever the VIP state);
     * without VIP the call is refused too. duration = seconds of call the diamonds pay for.
     */
    private JsonObject callCheck(JsonObject peer, String enter, boolean vip, int diamonds) {
        int price = -1;
        for (JsonElement e : peer.getAsJsonArray("priceList")) {
            if (enter.equals(str(e.getAsJsonObject(), "type"))) {
                price = e.getAsJsonObject().get("price").getAsInt();
            }
        }
        if (price < 0) {
            throw new Fail(400, "no " + enter + " price for " + str(peer, "accountId"));
        }
        boolean hasBalance = diamonds >= price;
        boolean callable = vip && hasBalance;
        JsonObject o = obj("callable", callable, "allowed", callable, "isCalling", callable, "vip", vip, "isVip", vip,
                "hasBalance", hasBalance, "needUpgrade", !hasBalance, "needVip", !hasBalance, "balance", diamonds);
        if (callable) {
            o.addProperty("callId", "call" + (++seq));
            o.addProperty("duration", price == 0 ? 3600 : diamonds / price * 60L);
        }
        return o;
    }

    /** Charges the photo's price once; code 9 when the diamonds are short. */
    private JsonObject unlock(String account, JsonObject caller, JsonObject peer, long photoId, int diamonds) {
        JsonObject photo = null;
        for (JsonElement e : peer.getAsJsonArray("photos")) {
            if (e.getAsJsonObject().get("id").getAsLong() == photoId) {
                photo = e.getAsJsonObject();
            }
        }
        if (photo == null) {
            throw new Fail(404, "no photo " + photoId);
        }
        int price = photo.get("price").getAsInt();
        String key = account + ">" + photoId;
        String unlockId = unlocks.get(key);
        if (unlockId == null) {
            if (diamonds < price) {
                throw new Fail(9, "not enough diamonds: " + diamonds + " < " + price);
            }
            caller.addProperty("diamonds", diamonds - price);
            unlockId = "unlock" + (++seq);
            unlocks.put(key, unlockId);
        }
        return obj("photoUrl", str(photo, "url"), "price", price, "unlockId", unlockId);
    }

    private boolean unlocked(String account, JsonObject peer) {
        for (JsonElement e : peer.getAsJsonArray("photos")) {
            if (unlocks.containsKey(account + ">" + e.getAsJsonObject().get("id").getAsLong())) {
                return true;
            }
        }
        return false;
    }

    private int hiCount(String account) {
        int n = 0;
        for (String pair : hi) {
            n += pair.startsWith(account + ">") ? 1 : 0;
        }
        return n;
    }

    /**
     * Next cards of the country ("" = all): peers the account has not liked or passed and not yet
     * been served in this round. An exhausted round answers an empty page and starts over.
     */
    private JsonArray matchList(String account, String country, int pageSize) {
        Set<String> done = served.computeIfAbsent(account + "|" + country, k -> new HashSet<>());
        JsonArray page = new JsonArray();
        for (JsonObject u : people) {
            String id = str(u, "accountId");
            String pair = account + ">" + id;
            if (page.size() < pageSize && !id.equals(account) && (country.isEmpty() || country.equals(str(u, "countryCode")))
                    && !likes.contains(pair) && !passes.contains(pair) && done.add(id)) {
                JsonObject card = pick(u, "userId", "accountId", "nickname", "age", "info", "avatar", "countryFlag",
                        "videoUrl", "videoWidth", "videoHeight", "vipOnly");
                card.addProperty("countryName", str(u, "country"));
                card.addProperty("source", "match");
                page.add(card);
            }
        }
        if (page.size() == 0) {
            done.clear();
        }
        return page;
    }

    /** A like of a peer who likes the account back is a match; a VIP account may chat at once. */
    private JsonObject matchAction(String account, boolean vip, JsonObject peer, String action) {
        String id = str(peer, "accountId");
        if ("pass".equals(action)) {
            passes.add(account + ">" + id);
            return obj("success", false);
        }
        if (!"like".equals(action)) {
            throw new Fail(400, "unknown action " + action);
        }
        likes.add(account + ">" + id);
        if (!likes.contains(id + ">" + account)) {
            return obj("success", false);
        }
        long session = sessions.computeIfAbsent(account + ">" + id, k -> ++seq);
        JsonObject info = obj("chatEnabled", vip, "userId", str(peer, "userId"), "nickname", str(peer, "nickname"),
                "avatar", str(peer, "avatar"), "extra", str(peer, "info"), "hasSession", true, "sessionId", session,
                "connectAvatar", str(peer, "avatar"));
        return obj("success", true, "info", info);
    }

    private JsonObject product(String id) {
        for (Map.Entry<String, JsonElement> kind : seed.getAsJsonObject("products").entrySet()) {
            for (JsonElement e : kind.getValue().getAsJsonArray()) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Fail(404, "no product " + id);
    }

    private JsonObject order(String prefix, String account, JsonObject product, JsonObject request) {
        JsonObject order = request.deepCopy();
        order.addProperty("orderId", prefix + (++seq));
        order.addProperty("account", account);
        order.addProperty("price", str(product, "price") + " " + str(product, "currency"));
        order.addProperty("status", "created");
        orders.put(str(order, "orderId"), order);
        return order;
    }

    private synchronized String payPage(String orderId) {
        JsonObject order = orders.get(orderId);
        String text = order == null ? "Unknown order " + orderId
                : "Order " + orderId + ": " + str(order, "productId") + ", " + str(order, "price") + " (" + str(order, "status") + ")";
        return "<html><body><h3>" + text.replace("<", "&lt;") + "</h3><p>Web payment is not available on this server.</p></body></html>";
    }

    /** A third account links to one app account only. */
    private JsonObject link(String account, String type, String thirdId) {
        String owner = links.putIfAbsent(type + "|" + thirdId, account);
        if (owner != null && !owner.equals(account)) {
            throw new Fail(409, type + " account already linked to another account");
        }
        return obj("type", type, "thirdId", thirdId);
    }

    /** A 32x32 PNG in a colour taken from the file name, so each picture looks different. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject peer(JsonObject b, String key) {
        JsonObject u = users.get(need(b, key));
        if (u == null) {
            throw new Fail(404, "no user " + str(b, key));
        }
        return u;
    }

    private static String need(JsonObject b, String key) {
        String s = str(b, key);
        if (s == null || s.isEmpty()) {
            throw new Fail(400, "missing " + key);
        }
        return s;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    /** A refusal answered with its code (e.g. 9 diamonds short, 14 pay needed). */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
