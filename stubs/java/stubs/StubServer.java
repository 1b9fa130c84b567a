/*
 * The stub server: a small local stand-in for the app's server, for local runs and tests. One
 * MockWebServer on one port serves every HTTP call the app makes and the WebSocket pair rooms at
 * /ws/tv-pair/{code}. Accounts holds users, tokens, history and TV sign-in codes; Catalog the local catalog and
 * its media. Sign-in, billing, AI sessions and the HLS proxy are plain stand-ins: an AI session transcribes and
 * translates nothing; on the stub's own media (/media/...) it answers the timed lines of stubs/data/cues.json,
 * on any other video no cues.
 *
 * Run: mvn -q -B test-compile exec:java -Dexec.mainClass=stubs.StubServer -Dexec.classpathScope=test [-Dexec.args="PORT"]
 *      (PORT 0 or none = a free port; -Dstub.tvVersionCode=N sets /api/app/tv-version, default 6 = no update).
 * In-process: StubServer s = StubServer.start(0); s.baseUrl(); ... s.close();
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Accounts.Fail;

public final class StubServer extends Dispatcher implements AutoCloseable {
    private final MockWebServer server = new MockWebServer();
    private final Accounts accounts = new Accounts();
    private final Catalog catalog;
    private final int tvVersionCode;
    private final byte[] apk = Catalog.apk();
    private final JSONObject ownCues = new JSONObject(new String(Catalog.resource("cues.json"), "UTF-8"));
    private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();

    private StubServer(int tvVersionCode) throws Exception {
        this.catalog = new Catalog();
        this.tvVersionCode = tvVersionCode;
        server.setDispatcher(this);
    }

    /** Starts a server on all interfaces; port 0 picks a free one. */
    public static StubServer start(int port, int tvVersionCode) throws Exception {
        StubServer s = new StubServer(tvVersionCode);
        s.server.start(InetAddress.getByName("0.0.0.0"), port);
        return s;
    }

    public static StubServer start(int port) throws Exception {
        return start(port, Integer.getInteger("stub.tvVersionCode", 6));
    }

    public int port() {
        return server.getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server: " + s.baseUrl());
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                    System.out.println("  also http://" + a.getHostAddress() + ":" + s.port());
                }
            }
        }
        System.out.println("Point the app at it: prefs sysavex_tv_prefs, base_url. Phone page: <base>/m?pair=CODE");
        Thread.currentThread().join();
    }

    // ---- HTTP

    static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    static MockResponse error(int status, String detail) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody("{\"detail\":" + JSONObject.quote(detail) + "}");
    }

    static MockResponse ok(JSONObject body) {
        return json(200, body);
    }

    static MockResponse bytes(String type, byte[] body) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static String bearer(RecordedRequest req) {
        String h = req.getHeader("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest req) {
        try {
            server.takeRequest(0, TimeUnit.MILLISECONDS); // MockWebServer keeps every request; drop them
            return route(req);
        } catch (Fail f) {
            return error(f.status, f.getMessage());
        } catch (Exception e) {
            return error(500, "500: " + e);
        }
    }

    private MockResponse route(RecordedRequest req) throws Exception {
        HttpUrl url = req.getRequestUrl();
        String path = url.encodedPath();
        String method = req.getMethod();
        String base = "http://" + req.getHeader("Host");
        String text = req.getBody().readUtf8();
        JSONObject b = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        String token = bearer(req);
        if (path.startsWith("/ws/tv-pair/")) {
            return joinRoom(url.pathSegments().get(2));
        }
        switch (method + " " + path) {
            case "POST /api/auth/register":
                return ok(accounts.register(b));
            case "POST /api/auth/login":
                return ok(accounts.login(b));
            case "POST /api/auth/reset-password":
                return ok(accounts.resetPassword(b));
            case "POST /api/auth/send-otp":
                if (!b.optString("email").contains("@")) {
                    throw new Fail(400, "Vui lòng nhập email hợp lệ.");
                }
                return ok(new JSONObject().put("message", "Đã gửi mã OTP tới email."));
            case "GET /api/auth/me":
                return ok(new JSONObject().put("user", accounts.userJson(accounts.user(token))));
            case "POST /api/auth/logout":
                accounts.logout(token);
                return ok(new JSONObject());
            case "POST /api/auth/delete-account":
                accounts.deleteAccount(token, b);
                return ok(new JSONObject());
            case "POST /api/auth/vip":
                return ok(accounts.redeemVip(token, b));
            case "POST /api/tv-auth/create":
                return tvAuthCreate(b);
            case "POST /api/tv-auth/approve": {
                Accounts.TvCode c = accounts.approveTvCode(token, b.optString("auth_code"));
                return ok(new JSONObject().put("ok", true).put("code", c.code));
            }
            case "GET /api/history": {
                return ok(accounts.history(accounts.user(token), url.queryParameter("filter")));
            }
            case "POST /api/history/progress":
                return ok(new JSONObject().put("item", accounts.upsert(accounts.user(token), catalog.keyed(b))));
            case "POST /api/history/bookmark":
                return ok(new JSONObject().put("item", accounts.upsert(accounts.user(token), catalog.keyed(b))));
            case "DELETE /api/history/item":
                accounts.deleteHistory(accounts.user(token), url.queryParameter("series_key"));
                return ok(new JSONObject());
            case "GET /api/plans":
                return ok(new JSONObject().put("plans", plans()));
            case "POST /api/payment/create-order":
                return createOrder(base, b);
            case "GET /api/mobile/resolve-video": {
                String u = url.queryParameter("url");
                if (u == null || u.isEmpty()) {
                    throw new Fail(400, "Thiếu url.");
                }
                String ref = url.queryParameter("ref");
                return ok(catalog.resolve(base, u, ref == null ? "" : ref));
            }
            case "GET /api/mobile/episodes": {
                JSONObject info = catalog.seriesInfo(base, url.queryParameter("url"));
                if (info == null) {
                    throw new Fail(404, "Không tìm thấy danh sách tập cho link này.");
                }
                return ok(new JSONObject(info.toString()).put("series_info", info));
            }
            case "GET /api/mobile/proxy-hls": {
                String u = url.queryParameter("url");
                if (u == null || u.isEmpty()) {
                    throw new Fail(400, "Thiếu url.");
                }
                return new MockResponse().setResponseCode(302).setHeader("Location", u);
            }
            case "GET /api/app/tv-version":
                return ok(new JSONObject().put("version_code", tvVersionCode).put("version_name", "stub-" + tvVersionCode)
                        .put("apk_available", true).put("apk_url", "/download/tv-apk").put("apk_size_bytes", apk.length)
                        .put("release_notes", "Bản cập nhật giả của máy chủ thử."));
            case "GET /download/tv-apk":
                return bytes("application/vnd.android.package-archive", apk);
            case "POST /api/session/start":
                return startSession(base, b);
            case "GET /m": {
                String page = new String(Catalog.resource("m.html"), "UTF-8");
                return bytes("text/html; charset=utf-8", page.replace("{{EXAMPLE}}", base + "/phim/nui-xanh/tap-1").getBytes("UTF-8"));
            }
            default:
                break;
        }
        List<String> seg = url.pathSegments();
        if (method.equals("GET") && path.startsWith("/api/tv-auth/poll/") && seg.size() == 4) {
            return ok(accounts.pollTvCode(seg.get(3)));
        }
        if (method.equals("GET") && path.startsWith("/api/payment/check-order/") && seg.size() == 4) {
            return checkOrder(seg.get(3));
        }
        if (path.startsWith("/api/session/") && seg.size() == 4) {
            return session(method, seg.get(2), seg.get(3), req.getHeader("X-Session-Token"), b);
        }
        if (method.equals("GET") && path.startsWith("/media/") && path.endsWith(".m3u8")) {
            return bytes("application/vnd.apple.mpegurl", catalog.playlist().getBytes("UTF-8"));
        }
        if (method.equals("GET") && path.startsWith("/media/") && path.endsWith(".ts")) {
            return bytes("video/mp2t", catalog.clip);
        }
        if (method.equals("GET") && path.startsWith("/qr/") && path.endsWith(".png")) {
            JSONObject order;
            synchronized (this) {
                order = orders.get(seg.get(1).replace(".png", ""));
            }
            if (order == null) {
                throw new Fail(404, "404: Không có đơn hàng này.");
            }
            return bytes("image/png", Catalog.qrPng("STUB " + order.getString("transfer_memo") + " " + order.getLong("amount_vnd")));
        }
        throw new Fail(404, "404: Máy chủ thử không có " + method + " " + path);
    }

    // ---- TV sign-in, billing, AI sessions (plain stand-ins)

    private MockResponse tvAuthCreate(JSONObject b) throws Exception {
        String pair = b.optString("pair_code").trim();
        Accounts.TvCode c = accounts.createTvCode(pair);
        if (!pair.isEmpty()) {
            broadcast(pair, new JSONObject().put("type", "tv_auth_request").put("auth_code", c.code)
                    .put("device_name", b.optString("device_name")).toString(), null);
        }
        return ok(new JSONObject().put("code", c.code).put("expires_at", c.expiresAt / 1000));
    }

    private static JSONArray plans() throws Exception {
        return new JSONArray()
                .put(plan("TRIAL_1D", "Dùng thử 1 ngày", 10000, 1, "Trải nghiệm VIP trong 24 giờ", ""))
                .put(plan("VIP_30D", "VIP 30 ngày", 69000, 30, "Xem không giới hạn trong 30 ngày", "Phổ biến"))
                .put(plan("VIP_365D", "VIP 365 ngày", 500000, 365, "Tiết kiệm nhất cho cả năm", "Tiết kiệm"));
    }

    private static JSONObject plan(String id, String name, long price, int days, String description, String badge) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("price_vnd", price).put("duration_days", days)
                .put("description", description).put("badge", badge);
    }

    private synchronized MockResponse createOrder(String base, JSONObject b) throws Exception {
        JSONObject plan = null;
        JSONArray all = plans();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(b.optString("plan_id"))) {
                plan = all.getJSONObject(i);
            }
        }
        if (plan == null) {
            throw new Fail(400, "Gói không tồn tại.");
        }
        String code = "SV" + Accounts.randomCode(8, "0123456789");
        long amount = plan.getLong("price_vnd");
        JSONObject order = new JSONObject().put("order_code", code).put("order_token", Accounts.randomToken())
                .put("plan_id", plan.getString("id")).put("plan_name", plan.getString("name")).put("amount_vnd", amount)
                .put("amount_formatted", String.format("%,d", amount).replace(',', '.') + "đ")
                .put("qr_url", base + "/qr/" + code + ".png").put("bank_id", "STUB").put("account_no", "0000000000")
                .put("account_name", "MAY CHU THU").put("transfer_memo", code);
        orders.put(code, order);
        return ok(order);
    }

    /** check-order: never paid here (no licence is ever made). */
    private synchronized MockResponse checkOrder(String code) throws Exception {
        JSONObject order = orders.get(code);
        if (order == null) {
            throw new Fail(404, "404: Không có đơn hàng này.");
        }
        return ok(new JSONObject().put("order_code", code).put("status", "PENDING").put("paid", false)
                .put("license_key", "").put("plan_id", order.getString("plan_id")).put("amount_vnd", order.getLong("amount_vnd")));
    }

    /** The cue answer of a session: the timed lines of stubs/data/cues.json for the stub's own media, else none. */
    private JSONObject cues(JSONObject session) throws Exception {
        JSONObject out = new JSONObject().put("chunks", new JSONObject()).put("translated_until_sec", 0.0)
                .put("access_tier", "free").put("error_message", "");
        if (session.optBoolean("own_media")) {
            out.put("chunks", ownCues.getJSONObject("chunks")).put("translated_until_sec", ownCues.getDouble("translated_until_sec"));
        }
        return out;
    }

    private synchronized MockResponse startSession(String base, JSONObject b) throws Exception {
        String id = Accounts.randomToken().substring(0, 12);
        JSONObject s = new JSONObject().put("session_token", Accounts.randomToken()).put("style", b.optString("style"))
                .put("target_language", b.optString("target_language")).put("translation_mode", b.optString("translation_mode"))
                .put("own_media", b.optString("video_url").startsWith(base + "/media/"));
        sessions.put(id, s);
        return ok(cues(s).put("session_id", id).put("session_token", s.getString("session_token")));
    }

    /** For tests: a copy of an AI session's state (token, style, language, mode), or null when there is none. */
    public synchronized JSONObject session(String id) {
        try {
            return sessions.containsKey(id) ? new JSONObject(sessions.get(id).toString()) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized MockResponse session(String method, String id, String action, String token, JSONObject b) throws Exception {
        JSONObject s = sessions.get(id);
        if (s == null) {
            throw new Fail(404, "404: Phiên phụ đề AI không tồn tại hoặc đã kết thúc.");
        }
        if (!s.getString("session_token").equals(token)) {
            throw new Fail(401, "401: Sai mã phiên phụ đề AI.");
        }
        switch (method + " " + action) {
            case "GET status":
                return ok(cues(s));
            case "POST heartbeat":
                return ok(new JSONObject().put("ok", true));
            case "POST mode":
                s.put("translation_mode", b.optString("translation_mode"));
                return ok(new JSONObject().put("ok", true));
            case "POST language":
                s.put("target_language", b.optString("target_language"));
                return ok(new JSONObject().put("ok", true));
            case "POST stop":
                sessions.remove(id);
                return ok(new JSONObject().put("ok", true));
            default:
                throw new Fail(404, "404: Máy chủ thử không có " + method + " /api/session/{id}/" + action);
        }
    }

    // ---- WebSocket pair rooms: every text frame goes to the other members; presence on each join and leave

    private MockResponse joinRoom(String code) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (rooms) {
                    rooms.computeIfAbsent(code, k -> new LinkedHashSet<>()).add(ws);
                }
                presence(code);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                broadcast(code, text, ws);
            }

            @Override
            public void onClosing(WebSocket ws, int status, String reason) {
                ws.close(1000, null);
                leave(code, ws);
            }

            @Override
            public void onClosed(WebSocket ws, int status, String reason) {
                leave(code, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                leave(code, ws);
            }
        });
    }

    private void leave(String code, WebSocket ws) {
        boolean removed;
        synchronized (rooms) {
            Set<WebSocket> room = rooms.get(code);
            removed = room != null && room.remove(ws);
            if (room != null && room.isEmpty()) {
                rooms.remove(code);
            }
        }
        if (removed) {
            presence(code);
        }
    }

    private void presence(String code) {
        int count;
        synchronized (rooms) {
            count = rooms.getOrDefault(code, Set.of()).size();
        }
        broadcast(code, "{\"type\":\"presence\",\"count\":" + count + "}", null);
    }

    /** Sends text to every member of the room except one (null = all). */
    void broadcast(String code, String text, WebSocket except) {
        List<WebSocket> members;
        synchronized (rooms) {
            members = new ArrayList<>(rooms.getOrDefault(code, Set.of()));
        }
        for (WebSocket ws : members) {
            if (ws != except) {
                ws.send(text);
            }
        }
    }
}
