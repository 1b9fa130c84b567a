/*
 * Account side of the stub server (a stand-in for the app's server, for local runs and tests), all in memory:
 * users and sign-in tokens (a plain stand-in: register creates a user, any 6-digit OTP passes, no VIP licence is
 * ever made), each user's watch history (upserted by series_key, listed newest first, free bookmark limit), and
 * the TV sign-in codes of /api/tv-auth/* (PENDING, APPROVED, EXPIRED, CONSUMED).
 */
package stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Accounts {
    static final int FREE_BOOKMARK_LIMIT = 5;
    static final long TV_CODE_TTL_MS = 5 * 60 * 1000;
    static final String CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    static final String[] TEXT_FIELDS = {"title", "page_url", "stream_url", "referer_url", "video_kind", "youtube_id",
            "last_ep_label", "last_ep_url"};

    /** An error answered as {"detail": message} with an HTTP status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    static final class User {
        int id;
        String username;
        String password;
        String displayName;
        /** series_key -> HistoryItem JSON, least recently updated first. */
        final LinkedHashMap<String, JSONObject> history = new LinkedHashMap<>();
    }

    static final class TvCode {
        String code;
        String pairCode;
        long expiresAt;
        User approvedBy;
        boolean consumed;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, TvCode> tvCodes = new HashMap<>();
    private int nextId = 1;

    static String randomCode(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    static String randomToken() {
        return randomCode(32, "0123456789abcdef");
    }

    private static String email(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static void checkOtp(String otp) {
        if (otp == null || !otp.trim().matches("\\d{6}")) {
            throw new Fail(400, "Mã OTP không đúng hoặc đã hết hạn.");
        }
    }

    // ---- users and tokens

    synchronized JSONObject register(JSONObject b) throws Exception {
        String name = email(b.optString("username"));
        if (!name.contains("@")) {
            throw new Fail(400, "Vui lòng nhập email hợp lệ.");
        }
        if (b.optString("password").length() < 6) {
            throw new Fail(400, "Mật khẩu cần ít nhất 6 ký tự.");
        }
        checkOtp(b.optString("otp_code"));
        if (users.containsKey(name)) {
            throw new Fail(409, "Email này đã được đăng ký.");
        }
        User u = new User();
        u.id = nextId++;
        u.username = name;
        u.password = b.optString("password");
        u.displayName = b.optString("display_name").trim().isEmpty() ? name : b.optString("display_name").trim();
        users.put(name, u);
        return signIn(u);
    }

    synchronized JSONObject login(JSONObject b) throws Exception {
        User u = users.get(email(b.optString("username")));
        if (u == null || !u.password.equals(b.optString("password"))) {
            throw new Fail(401, "Sai email hoặc mật khẩu.");
        }
        return signIn(u);
    }

    synchronized JSONObject resetPassword(JSONObject b) throws Exception {
        User u = users.get(email(b.optString("email")));
        if (u == null) {
            throw new Fail(404, "Email chưa được đăng ký.");
        }
        checkOtp(b.optString("otp_code"));
        if (b.optString("new_password").length() < 6) {
            throw new Fail(400, "Mật khẩu cần ít nhất 6 ký tự.");
        }
        u.password = b.optString("new_password");
        return signIn(u);
    }

    private JSONObject signIn(User u) throws Exception {
        String token = randomToken();
        tokens.put(token, u);
        return new JSONObject().put("token", token).put("user", userJson(u));
    }

    /** The user of a Bearer token, or a 401 whose detail holds "401" and "hết hạn" (the TV signs out on it). */
    synchronized User user(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new Fail(401, "401: Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại.");
        }
        return u;
    }

    synchronized void logout(String token) {
        user(token);
        tokens.remove(token);
    }

    synchronized void deleteAccount(String token, JSONObject b) {
        User u = user(token);
        if (!u.password.equals(b.optString("password"))) {
            throw new Fail(403, "Mật khẩu không đúng.");
        }
        users.remove(u.username);
        tokens.values().removeIf(x -> x == u);
    }

    /** /api/auth/vip: no licence exists here, so every code is refused; an empty code clears the (always empty) one. */
    synchronized JSONObject redeemVip(String token, JSONObject b) throws Exception {
        User u = user(token);
        if (!b.optString("vip_code").trim().isEmpty()) {
            throw new Fail(400, "Mã VIP không hợp lệ hoặc đã hết hạn.");
        }
        return new JSONObject().put("user", userJson(u));
    }

    synchronized JSONObject userJson(User u) throws Exception {
        JSONObject vip = new JSONObject().put("vip_code", "").put("tier", "free").put("is_vip", false)
                .put("is_valid", false).put("is_expired", true).put("plan_type", "free").put("days_left", 0)
                .put("badge_text", "Free");
        return new JSONObject().put("id", u.id).put("username", u.username).put("display_name", u.displayName)
                .put("vip_code", "").put("referral_code", "REF" + u.id).put("referral_bonus_days", 0)
                .put("referral_max_days", 0).put("referral_count", 0).put("bookmark_count", bookmarkCount(u))
                .put("free_bookmark_limit", FREE_BOOKMARK_LIMIT).put("vip", vip);
    }

    // ---- history

    private static int bookmarkCount(User u) {
        int n = 0;
        for (JSONObject item : u.history.values()) {
            if (item.optBoolean("bookmarked")) {
                n++;
            }
        }
        return n;
    }

    /** Upserts one item from /api/history/progress or /api/history/bookmark and returns it. */
    synchronized JSONObject upsert(User u, JSONObject b) throws Exception {
        String key = b.optString("series_key").trim();
        for (String f : new String[] {"page_url", "stream_url", "youtube_id"}) {
            if (key.isEmpty()) {
                key = b.optString(f).trim();
            }
        }
        if (key.isEmpty()) {
            throw new Fail(400, "Thiếu series_key (hoặc page_url / stream_url / youtube_id).");
        }
        JSONObject item = u.history.get(key);
        boolean was = item != null && item.optBoolean("bookmarked");
        if (b.optBoolean("bookmarked", was) && !was && bookmarkCount(u) >= FREE_BOOKMARK_LIMIT) {
            throw new Fail(403, "Tài khoản Free chỉ lưu tối đa " + FREE_BOOKMARK_LIMIT + " phim. Nâng cấp VIP để lưu thêm.");
        }
        if (item == null) {
            item = new JSONObject().put("series_key", key).put("needs_proxy", false).put("position_sec", 0.0)
                    .put("duration_sec", 0.0).put("bookmarked", false);
            for (String f : TEXT_FIELDS) {
                item.put(f, "");
            }
        }
        for (String f : TEXT_FIELDS) {
            if (b.has(f)) {
                item.put(f, b.optString(f));
            }
        }
        if (b.has("needs_proxy")) {
            item.put("needs_proxy", b.optBoolean("needs_proxy"));
        }
        if (b.has("bookmarked")) {
            item.put("bookmarked", b.optBoolean("bookmarked"));
        }
        if (b.has("position_sec")) {
            item.put("position_sec", b.optDouble("position_sec", 0));
        }
        if (b.has("duration_sec")) {
            item.put("duration_sec", b.optDouble("duration_sec", 0));
        }
        if (b.has("last_ep_num") && !b.isNull("last_ep_num")) {
            item.put("last_ep_num", b.optDouble("last_ep_num"));
        }
        double pos = item.optDouble("position_sec", 0);
        double dur = item.optDouble("duration_sec", 0);
        item.put("progress_pct", dur > 0 ? (int) Math.round(Math.max(0, Math.min(100, pos * 100 / dur))) : 0);
        item.put("updated_at", System.currentTimeMillis());
        u.history.remove(key);
        u.history.put(key, item);
        return item;
    }

    synchronized JSONObject history(User u, String filter) throws Exception {
        List<JSONObject> items = new ArrayList<>(u.history.values());
        Collections.reverse(items);
        JSONArray out = new JSONArray();
        for (JSONObject item : items) {
            if (!"bookmarked".equals(filter) || item.optBoolean("bookmarked")) {
                out.put(item);
            }
        }
        return new JSONObject().put("items", out);
    }

    synchronized void deleteHistory(User u, String key) {
        u.history.remove(key == null ? "" : key);
    }

    // ---- TV sign-in codes

    synchronized TvCode createTvCode(String pairCode) {
        TvCode c = new TvCode();
        do {
            c.code = randomCode(8, CODE_ALPHABET);
        } while (tvCodes.containsKey(c.code));
        c.pairCode = pairCode;
        c.expiresAt = System.currentTimeMillis() + TV_CODE_TTL_MS;
        tvCodes.put(c.code, c);
        for (Iterator<TvCode> it = tvCodes.values().iterator(); it.hasNext(); ) {
            if (it.next().expiresAt < System.currentTimeMillis() - TV_CODE_TTL_MS) {
                it.remove();
            }
        }
        return c;
    }

    /** The phone side: approves a TV's code, or with no code makes an approved claim code for tv_auth_handoff. */
    synchronized TvCode approveTvCode(String token, String code) {
        User u = user(token);
        TvCode c = code == null || code.trim().isEmpty() ? createTvCode("") : tvCodes.get(code.trim().toUpperCase(Locale.ROOT));
        if (c == null || c.consumed || c.expiresAt < System.currentTimeMillis()) {
            throw new Fail(404, "Mã đăng nhập TV không tồn tại hoặc đã hết hạn.");
        }
        c.approvedBy = u;
        return c;
    }

    synchronized JSONObject pollTvCode(String code) throws Exception {
        TvCode c = tvCodes.get(code.trim().toUpperCase(Locale.ROOT));
        if (c == null || (c.approvedBy == null && c.expiresAt < System.currentTimeMillis())) {
            return new JSONObject().put("status", "EXPIRED");
        }
        if (c.consumed) {
            return new JSONObject().put("status", "CONSUMED");
        }
        if (c.approvedBy == null) {
            return new JSONObject().put("status", "PENDING");
        }
        c.consumed = true;
        return signIn(c.approvedBy).put("status", "APPROVED");
    }
}
