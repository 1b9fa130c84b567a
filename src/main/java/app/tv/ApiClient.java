/*
 * Wraps a JSON HTTP backend for a TV app. Instances built with a base URL and a supplier act as
 * the client, while throwaway no-argument instances act as request builders: setUrl,
 * setMethodAndBody and addHeader fill them in, and buildRequest then produces an OkHttp Request.
 * Endpoint methods assemble JSONObject bodies and hand them to getJson or postJson, which attach
 * the device id, bearer token and extra headers. executeRequest then runs the call on the client's
 * OkHttpClient and turns the reply into a JSONObject or an IllegalStateException. The same five
 * untyped fields mean different things per kind, so each method works only on the kind it casts
 * for; checked exceptions pass through sneakyThrow unchanged.
 */
package app.tv;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.bradelio.Formatter;
import app.bradelio.TvSession;
import app.tvparse.EpisodeParser;
import imaging.Images;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.HttpMethod;
import okio.BufferedSource;
import runtime.AppLog;
import strings.StringHelper;

public final class ApiClient {
    /** 0 = API client, 1 = font request, 2 = HTTP request builder. */
    public final int kind;
    /**
     * Field meanings by kind. url is the device-id supplier (0), the second string argument (1) or
     * the parsed HttpUrl (2). client is the API OkHttpClient (0), the query (1) or the header
     * collector (2). headers is the JSON media type (0), an id string (1) or the request tag map
     * (2). body is the download OkHttpClient (0), the certificate lists (1) or the RequestBody
     * (2). method is the base URL (0), the first string argument (1) or the HTTP verb (2).
     */
    public Object url;
    public Object client;
    public Object headers;
    public Object body;
    public String method;

    /**
     * Sets only kind; headers, method and client stay null here, whereas the no-argument
     * constructor fills all three.
     */
    public ApiClient(boolean marker) {
        this.kind = 2;
    }

    /**
     * Form-encodes with UTF-8, so spaces become plus signs: "a b&c" gives "a+b%26c". The checked
     * UnsupportedEncodingException is passed on through sneakyThrow rather than declared.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Bit 2 of {@code defaults} drops the token, bit 4 drops the extra headers. */
    public static JSONObject getJson(ApiClient client, String path, String token, Map extraHeaders, int defaults) {
        // Builds a GET for base URL plus path on a fresh builder and runs it on the client's API
        // OkHttpClient. token and extraHeaders are read unconditionally below, so a caller passing
        // null for either must set the matching bit. fetchAppVersion passes 6 to drop both, and
        // fetchCurrentUser passes 4 to keep its token and drop the header map.
        String deviceId = "";
        if ((defaults & 2) != 0) {
            token = "";
        }
        if ((defaults & 4) != 0) {
            extraHeaders = Collections.emptyMap();
        }
        // A separate no-argument instance carries this one request, and client must be the kind-0
        // instance whose method holds the base URL: base B and path /api/auth/me give
        // B/api/auth/me.
        ApiClient builder = new ApiClient();
        builder.setUrl(client.method + path);
        String trimmed = null;
        builder.setMethodAndBody("GET", null);
        // The supplier stored in url is called on every request. A null or whitespace-only result
        // adds no X-Device-Id header; otherwise its trimmed value is sent.
        String rawDeviceId = (String) ((Function0) client.url).invoke();
        if (rawDeviceId != null) {
            trimmed = StringHelper.trim(rawDeviceId).toString();
        }
        if (trimmed != null) {
            deviceId = trimmed;
        }
        if (deviceId.length() > 0) {
            builder.addHeader("X-Device-Id", deviceId);
        }
        // The Bearer prefix is added here, so callers pass the bare token, and an empty token adds
        // no Authorization header.
        if (token.length() > 0) {
            builder.addHeader("Authorization", "Bearer ".concat(token));
        }
        for (Map.Entry entry : (Set<Map.Entry>) extraHeaders.entrySet()) {
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        // A non-2xx reply surfaces from executeRequest as an IllegalStateException, which reaches
        // the caller unchanged.
        return client.executeRequest(builder.buildRequest());
    }

    /** Bit 4 of {@code defaults} drops the token, bit 8 drops the extra headers. */
    public static JSONObject postJson(ApiClient client, String path, JSONObject payload, String token, Map extraHeaders, int defaults) {
        // Same flow as getJson, but with the bits shifted to 4 and 8 and a JSON body. login,
        // register, sendOtp and the pairing and order calls pass 12 to drop both. The session
        // calls pass 4, which keeps X-Session-Token but sends no bearer. startSession,
        // redeemVipCode and addBookmark pass 8 to keep the token.
        String deviceId = "";
        if ((defaults & 4) != 0) {
            token = "";
        }
        if ((defaults & 8) != 0) {
            extraHeaders = Collections.emptyMap();
        }
        ApiClient builder = new ApiClient();
        builder.setUrl(client.method + path);
        String json = payload.toString();
        Charset charset = Charsets.UTF_8;
        String trimmed = null;
        // The kind-0 constructor stores application/json with charset=utf-8 here, so normally the
        // declared charset is taken and the bytes are UTF-8.
        MediaType mediaType = (MediaType) client.headers;
        if (mediaType != null) {
            Charset declared = mediaType.charset(null);
            // A type without a charset is reparsed with one appended. If that parse throws,
            // mediaType stays null and the body goes out with no content type, still UTF-8
            // encoded.
            if (declared == null) {
                // No charset in the content type: append utf-8 to it
                String withCharset = mediaType + "; charset=utf-8";
                AppLog.checkNotNullParameter("<this>", withCharset);
                mediaType = null;
                try {
                    mediaType = MediaType.get(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                charset = declared;
            }
        }
        byte[] bytes = json.getBytes(charset);
        int length = bytes.length;
        // Offset 0 and the full array length always fit, matching what RequestBody.create expects
        // for the slice it is given.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        builder.setMethodAndBody("POST", RequestBody.create(bytes, mediaType, 0, length));
        String rawDeviceId = (String) ((Function0) client.url).invoke();
        if (rawDeviceId != null) {
            trimmed = StringHelper.trim(rawDeviceId).toString();
        }
        if (trimmed != null) {
            deviceId = trimmed;
        }
        if (deviceId.length() > 0) {
            builder.addHeader("X-Device-Id", deviceId);
        }
        if (token.length() > 0) {
            builder.addHeader("Authorization", "Bearer ".concat(token));
        }
        for (Map.Entry entry : (Set<Map.Entry>) extraHeaders.entrySet()) {
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        return client.executeRequest(builder.buildRequest());
    }

    public static JSONObject startSession(ApiClient client, String token, String videoUrl, String pageUrl, String referer,
            double initialTimeSec, Double totalDurationSec, String style, String targetLang, String mode,
            String vipCode, String title) {
        // Builds the session-start body and posts it with the caller's bearer token; bit 8 only
        // discards the null header map.
        try {
            AppLog.checkNotNullParameter("videoUrl", videoUrl);
            AppLog.checkNotNullParameter("pageUrl", pageUrl);
            AppLog.checkNotNullParameter("referer", referer);
            AppLog.checkNotNullParameter("style", style);
            AppLog.checkNotNullParameter("targetLang", targetLang);
            AppLog.checkNotNullParameter("mode", mode);
            AppLog.checkNotNullParameter("vipCode", vipCode);
            AppLog.checkNotNullParameter("title", title);
            JSONObject body = new JSONObject();
            body.put("video_url", videoUrl);
            // Optional fields are omitted rather than sent empty. page_url is sent only when
            // non-empty, and Referer appears only inside a headers object that is itself always
            // sent, possibly as {}.
            if (pageUrl.length() > 0) body.put("page_url", pageUrl);
            JSONObject headers = new JSONObject();
            if (referer.length() > 0) headers.put("Referer", referer);
            body.put("headers", headers);
            body.put("initial_time_sec", initialTimeSec);
            // A null or non-positive duration is left out, so 0.0 and -1.0 are both treated as
            // unknown.
            if (totalDurationSec != null && totalDurationSec > 0.0) {
                body.put("total_duration_sec", totalDurationSec.doubleValue());
            }
            body.put("style", style);
            body.put("target_language", targetLang);
            body.put("translation_mode", mode);
            // Voice and TTS engine are fixed values, not chosen by the caller.
            body.put("voice_id", "nam_minh");
            body.put("tts_engine", "edge_tts");
            // Only the prefix test sees the upper-cased copy: "td-123" passes as "TD-123", but the
            // original "td-123" is what goes out as access_key.
            String key = vipCode.toUpperCase(Locale.ROOT);
            AppLog.checkNotNullExpressionValue("toUpperCase(...)", key);
            if (StringHelper.startsWith(key, "TD-", false)) {
                body.put("access_key", vipCode);
            }
            // The device id is sent twice, under device_id and client_browser_id, and both keys
            // are omitted when the supplier yields nothing non-blank.
            String deviceId = (String) ((Function0) client.url).invoke();
            if (deviceId != null) deviceId = StringHelper.trim(deviceId).toString();
            if (deviceId == null) deviceId = "";
            if (deviceId.length() > 0) {
                body.put("device_id", deviceId);
                body.put("client_browser_id", deviceId);
            }
            // An empty title falls back to a fixed label, and the result is written under both
            // title keys.
            String titleText = title.length() == 0 ? "Smart TV Video" : title;
            body.put("title", titleText);
            body.put("video_title", titleText);
            return postJson(client, "/api/session/start", body, token, null, 8);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final Pair login(String username, String password, String deviceName) {
        // Trades credentials for a Pair of the reply's token string and parsed user, with bit 12
        // meaning no bearer token and no extra headers. A missing token or user key throws
        // JSONException, which is rethrown unchanged.
        try {
            AppLog.checkNotNullParameter("username", username);
            AppLog.checkNotNullParameter("password", password);
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("password", password);
            body.put("device_name", deviceName);
            JSONObject response = postJson(this, "/api/auth/login", body, null, null, 12);
            String token = response.getString("token");
            JSONObject userObj = response.getJSONObject("user");
            AppLog.checkNotNullExpressionValue("getJSONObject(...)", userObj);
            return new Pair(token, UserProfile.fromJson(userObj));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final Pair register(String username, String password, String displayName, String vipCode, String deviceName, String otpCode, String referralCode) {
        // Returns the same token/user Pair as login. referral_code is sent only when non-empty,
        // while vip_code and device_name are always put; org.json's put removes a key whose value
        // is null.
        try {
            AppLog.checkNotNullParameter("username", username);
            AppLog.checkNotNullParameter("password", password);
            AppLog.checkNotNullParameter("displayName", displayName);
            AppLog.checkNotNullParameter("otpCode", otpCode);
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("password", password);
            body.put("display_name", displayName);
            body.put("vip_code", vipCode);
            body.put("device_name", deviceName);
            body.put("otp_code", otpCode);
            if (referralCode.length() > 0) body.put("referral_code", referralCode);
            JSONObject response = postJson(this, "/api/auth/register", body, null, null, 12);
            String token = response.getString("token");
            JSONObject userObj = response.getJSONObject("user");
            AppLog.checkNotNullExpressionValue("getJSONObject(...)", userObj);
            return new Pair(token, UserProfile.fromJson(userObj));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final Pair resetPassword(String email, String otpCode, String newPassword, String deviceName) {
        // Email and OTP are trimmed before sending, while the new password goes out exactly as
        // given. A successful reset returns a token/user Pair, just as login does.
        try {
            AppLog.checkNotNullParameter("email", email);
            AppLog.checkNotNullParameter("otpCode", otpCode);
            AppLog.checkNotNullParameter("newPassword", newPassword);
            JSONObject body = new JSONObject();
            body.put("email", StringHelper.trim(email).toString());
            body.put("otp_code", StringHelper.trim(otpCode).toString());
            body.put("new_password", newPassword);
            body.put("device_name", deviceName);
            JSONObject response = postJson(this, "/api/auth/reset-password", body, null, null, 12);
            String token = response.getString("token");
            JSONObject userObj = response.getJSONObject("user");
            AppLog.checkNotNullExpressionValue("getJSONObject(...)", userObj);
            return new Pair(token, UserProfile.fromJson(userObj));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String sendOtp(String email, String purpose) {
        try {
            AppLog.checkNotNullParameter("email", email);
            JSONObject body = new JSONObject();
            body.put("email", StringHelper.trim(email).toString());
            body.put("purpose", purpose);
            // When the reply has no message key, a fixed default text is returned instead.
            String message = postJson(this, "/api/auth/send-otp", body, null, null, 12)
                    .optString("message", "Đã gửi mã OTP tới email.");
            AppLog.checkNotNullExpressionValue("optString(...)", message);
            return message;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final UserProfile fetchCurrentUser(String token) {
        try {
            AppLog.checkNotNullParameter("token", token);
            // Bit 4 keeps the bearer token and discards the null header map. The reply must
            // contain a user object, or JSONException is thrown.
            JSONObject userObj = getJson(this, "/api/auth/me", token, null, 4).getJSONObject("user");
            AppLog.checkNotNullExpressionValue("getJSONObject(...)", userObj);
            return UserProfile.fromJson(userObj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final AppVersionInfo fetchAppVersion() {
        // Anonymous GET using bit 6. Every field is optional: an empty reply gives version 0, an
        // empty name, no APK, the /download/tv-apk path, size 0 and empty notes. apkUrl may be
        // relative; downloadApk prefixes the base URL to anything not starting with http.
        JSONObject payload = getJson(this, "/api/app/tv-version", null, null, 6);
        int versionCode = payload.optInt("version_code", 0);
        String versionName = payload.optString("version_name", "");
        AppLog.checkNotNullExpressionValue("optString(...)", versionName);
        boolean apkAvailable = payload.optBoolean("apk_available", false);
        String apkUrl = payload.optString("apk_url", "/download/tv-apk");
        AppLog.checkNotNullExpressionValue("optString(...)", apkUrl);
        long apkSizeBytes = payload.optLong("apk_size_bytes", 0);
        String releaseNotes = payload.optString("release_notes", "");
        AppLog.checkNotNullExpressionValue("optString(...)", releaseNotes);
        return new AppVersionInfo(versionCode, versionName, apkAvailable, apkUrl, apkSizeBytes, releaseNotes);
    }

    public final Pair createTvPairing(String deviceName, String pairCode) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("device_name", deviceName);
            // A blank pairCode is omitted from the payload; otherwise " ab12 " is sent as "AB12".
            if (!StringHelper.isBlank(pairCode)) {
                String code = StringHelper.trim(pairCode).toString().toUpperCase(Locale.ROOT);
                AppLog.checkNotNullExpressionValue("toUpperCase(...)", code);
                payload.put("pair_code", code);
            }
            JSONObject response = postJson(this, "/api/tv-auth/create", payload, null, null, 12);
            String code = response.getString("code");
            // Returns the server's code and expires_at, with 0 when expires_at is absent.
            Long expires = response.optLong("expires_at", 0L);
            return new Pair(code, expires);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final VipOrderResult createPaymentOrder(String planId, String existingKey) {
        try {
            JSONObject body = new JSONObject();
            body.put("plan_id", planId);
            // Unlike startSession, the trimmed upper-cased key is what gets sent, so " td-9 " goes
            // out as "TD-9".
            String key = StringHelper.trim(existingKey).toString().toUpperCase(Locale.ROOT);
            AppLog.checkNotNullExpressionValue("toUpperCase(...)", key);
            if (StringHelper.startsWith(key, "TD-", false)) body.put("existing_license_key", key);
            JSONObject response = postJson(this, "/api/payment/create-order", body, null, null, 12);
            // order_code and qr_url are required and throw JSONException when missing. plan_id and
            // plan_name fall back to the requested planId, and the other fields fall back to empty
            // or 0.
            String orderCode = response.getString("order_code");
            AppLog.checkNotNullExpressionValue("getString(...)", orderCode);
            String orderToken = response.optString("order_token", "");
            AppLog.checkNotNullExpressionValue("optString(...)", orderToken);
            String plan = response.optString("plan_id", planId);
            AppLog.checkNotNullExpressionValue("optString(...)", plan);
            String planName = response.optString("plan_name", planId);
            AppLog.checkNotNullExpressionValue("optString(...)", planName);
            long amountVnd = response.optLong("amount_vnd", 0L);
            String amountFormatted = response.optString("amount_formatted", "");
            AppLog.checkNotNullExpressionValue("optString(...)", amountFormatted);
            String qrUrl = response.getString("qr_url");
            AppLog.checkNotNullExpressionValue("getString(...)", qrUrl);
            String bankId = response.optString("bank_id", "");
            AppLog.checkNotNullExpressionValue("optString(...)", bankId);
            String accountNo = response.optString("account_no", "");
            AppLog.checkNotNullExpressionValue("optString(...)", accountNo);
            String accountName = response.optString("account_name", "");
            AppLog.checkNotNullExpressionValue("optString(...)", accountName);
            String memo = response.optString("transfer_memo", "");
            AppLog.checkNotNullExpressionValue("optString(...)", memo);
            return new VipOrderResult(orderCode, orderToken, plan, planName, amountVnd, amountFormatted, qrUrl, bankId, accountNo, accountName, memo);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final VipOrderStatus checkOrder(String orderCode, String orderToken) {
        AppLog.checkNotNullParameter("orderCode", orderCode);
        AppLog.checkNotNullParameter("orderToken", orderToken);
        // Code and token are both form-encoded into the URL. Code "A 1" with token "t&x" gives
        // /api/payment/check-order/A+1?token=t%26x, and an empty token adds no query at all.
        String tokenQuery = orderToken.length() > 0 ? "?token=" + urlEncode(orderToken) : "";
        // Anonymous call using bit 6. Status defaults to PENDING and paid to false when the reply
        // omits them.
        JSONObject payload = getJson(this, Formatter.concat3("/api/payment/check-order/", urlEncode(orderCode), tokenQuery), null, null, 6);
        String code = payload.optString("order_code", orderCode);
        AppLog.checkNotNullExpressionValue("optString(...)", code);
        String status = payload.optString("status", "PENDING");
        AppLog.checkNotNullExpressionValue("optString(...)", status);
        boolean paid = payload.optBoolean("paid", false);
        String licenseKey = payload.optString("license_key", "");
        AppLog.checkNotNullExpressionValue("optString(...)", licenseKey);
        String planId = payload.optString("plan_id", "");
        AppLog.checkNotNullExpressionValue("optString(...)", planId);
        long amountVnd = payload.optLong("amount_vnd", 0L);
        return new VipOrderStatus(code, status, paid, licenseKey, planId, amountVnd);
    }

    public final UserProfile redeemVipCode(String token, String vipCode) {
        try {
            AppLog.checkNotNullParameter("token", token);
            JSONObject body = new JSONObject();
            body.put("vip_code", vipCode);
            // Bit 8 keeps the bearer token; the reply must contain the updated user object.
            JSONObject userObj = postJson(this, "/api/auth/vip", body, token, null, 8).getJSONObject("user");
            AppLog.checkNotNullExpressionValue("getJSONObject(...)", userObj);
            return UserProfile.fromJson(userObj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final HistoryItem addBookmark(String token, JSONObject payload) {
        try {
            // The caller builds the whole payload, and the stored entry comes back under item.
            JSONObject response = postJson(this, "/api/history/bookmark", payload, token, null, 8).getJSONObject("item");
            AppLog.checkNotNullExpressionValue("getJSONObject(...)", response);
            return HistoryItem.fromJson(response);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void deleteHistoryItem(String token, String seriesKey) {
        // An empty token or key returns without any request. The request is built directly rather
        // than through getJson or postJson, so it carries Authorization but no X-Device-Id.
        if (token.length() == 0 || seriesKey.length() == 0) return;
        ApiClient builder = new ApiClient();
        String encodedSeriesKey = urlEncode(seriesKey);
        builder.setUrl((String) this.method + "/api/history/item?series_key=" + encodedSeriesKey);
        // DELETE is sent with OkHttp's empty body, which setMethodAndBody accepts for DELETE. The
        // parsed reply is discarded, but a non-2xx status still throws from executeRequest.
        builder.setMethodAndBody("DELETE", Util.EMPTY_REQUEST);
        builder.addHeader("Authorization", "Bearer " + token);
        executeRequest(builder.buildRequest());
    }

    public final void addHeader(String name, String value) {
        AppLog.checkNotNullParameter("name", name);
        AppLog.checkNotNullParameter("value", value);
        // Builder kind only: client holds the header collector made by the no-argument
        // constructor, and getClass() throws NullPointerException when that collector is absent,
        // before setHeader runs.
        TvSession session = (TvSession) this.client;
        session.getClass();
        session.setHeader(name, value);
    }

    public final Request buildRequest() {
        // setUrl must run first; without it url is null and this throws IllegalStateException.
        // Method and body come from setMethodAndBody, defaulting to GET with no body.
        HttpUrl url = (HttpUrl) this.url;
        if (url == null) throw new IllegalStateException("url == null");
        String method = (String) this.method;
        Headers headers = ((TvSession) this.client).buildHeaders();
        RequestBody body = (RequestBody) this.body;
        Map<String, String> map = (LinkedHashMap) this.headers;
        AppLog.checkNotNullParameter("<this>", map);
        // The tag map is copied into an unmodifiable map, so later changes to this builder's map
        // don't reach the built Request.
        Map tags = map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<String, String>(map));
        AppLog.checkNotNullExpressionValue("{\n    Collections.unmodi…(LinkedHashMap(this))\n  }", tags);
        return new Request(url, method, headers, body, tags);
    }

    public final void setMethodAndBody(String method, RequestBody body) {
        AppLog.checkNotNullParameter("method", method);
        if (method.length() <= 0) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        // A null body is refused for POST, PUT, PATCH, PROPPATCH and REPORT, and a body is refused
        // wherever permitsRequestBody says no, such as GET. So (GET, null) and (DELETE, empty
        // body) pass, while (POST, null) throws "method POST must have a request body."
        if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
                String message = Formatter.concat3("method ", method, " must have a request body.");
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!HttpMethod.permitsRequestBody(method)) {
            String message = Formatter.concat3("method ", method, " must not have a request body.");
            throw new IllegalArgumentException(message.toString());
        }
        // Fields change only after both checks pass, so a rejected call leaves the previous method
        // and body in place.
        this.method = method;
        this.body = body;
    }

    public final void setUrl(String endpoint) {
        AppLog.checkNotNullParameter("url", endpoint);
        // WebSocket schemes are rewritten case-insensitively because HttpUrl accepts only http and
        // https. A leading "WSS:" becomes "https:" and the rest of the string is kept.
        if (StringHelper.startsWith(endpoint, "ws:", true)) {
            String suffix = endpoint.substring(3);
            AppLog.checkNotNullExpressionValue("this as java.lang.String).substring(startIndex)", suffix);
            endpoint = "http:" + suffix;
        } else if (StringHelper.startsWith(endpoint, "wss:", true)) {
            String suffix = endpoint.substring(4);
            AppLog.checkNotNullExpressionValue("this as java.lang.String).substring(startIndex)", suffix);
            endpoint = "https:" + suffix;
        }
        AppLog.checkNotNullParameter("<this>", endpoint);
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, so a bad base URL fails
        // here before any request is sent.
        this.url = HttpUrl.get(endpoint);
    }

    public final void sendHeartbeat(String sessionId, String sessionToken, double currentTimeSec, boolean isSeeking, boolean isPaused) {
        // Reports playback position and state. Authentication is the X-Session-Token header: bit 4
        // drops the null bearer token but keeps the header map, and postJson still adds the device
        // id.
        try {
            AppLog.checkNotNullParameter("sessionId", sessionId);
            AppLog.checkNotNullParameter("sessionToken", sessionToken);
            // The session id is form-encoded into the path, so "ab c" gives
            // /api/session/ab+c/heartbeat.
            String path = Formatter.concat3("/api/session/", urlEncode(sessionId), "/heartbeat");
            JSONObject body = new JSONObject();
            body.put("current_time_sec", currentTimeSec);
            body.put("is_seeking", isSeeking);
            body.put("is_paused", isPaused);
            postJson(this, path, body, null, MapsKt.mapOf(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void setTranslationMode(String sessionId, String sessionToken, String translationMode) {
        // Uses the same header scheme as sendHeartbeat; only the path suffix and the body key
        // differ.
        try {
            AppLog.checkNotNullParameter("sessionId", sessionId);
            AppLog.checkNotNullParameter("sessionToken", sessionToken);
            AppLog.checkNotNullParameter("mode", translationMode);
            String path = Formatter.concat3("/api/session/", urlEncode(sessionId), "/mode");
            JSONObject body = new JSONObject();
            body.put("translation_mode", translationMode);
            postJson(this, path, body, null, MapsKt.mapOf(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void setLanguage(String sessionId, String sessionToken, String targetLanguage) {
        // Uses the same header scheme as sendHeartbeat, sending the target language under
        // target_language to the /language path.
        try {
            AppLog.checkNotNullParameter("sessionId", sessionId);
            AppLog.checkNotNullParameter("sessionToken", sessionToken);
            AppLog.checkNotNullParameter("lang", targetLanguage);
            String path = Formatter.concat3("/api/session/", urlEncode(sessionId), "/language");
            JSONObject body = new JSONObject();
            body.put("target_language", targetLanguage);
            postJson(this, path, body, null, MapsKt.mapOf(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void stopSession(String sessionId, String sessionToken) {
        AppLog.checkNotNullParameter("sessionId", sessionId);
        AppLog.checkNotNullParameter("sessionToken", sessionToken);
        // Best effort: an empty id or token returns without a request. Any Exception, including a
        // non-2xx reply, is swallowed, while Errors still propagate.
        if (sessionId.length() == 0 || sessionToken.length() == 0) return;
        try {
            String path = "/api/session/" + urlEncode(sessionId) + "/stop";
            postJson(this, path, new JSONObject(), null, MapsKt.mapOf(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Exception ignored) {
        }
    }

    public final void downloadApk(String absoluteUrl, File target, Function1 onProgress) {
        // Uses the download OkHttpClient held in body, with its longer read timeout, and sends no
        // device id or Authorization header.
        try {
            // Only a lower-case "http" prefix counts as absolute. "/download/tv-apk" therefore
            // becomes base URL plus that path.
            String resolvedUrl = StringHelper.startsWith(absoluteUrl, "http", false) ? absoluteUrl : (String) this.method + absoluteUrl;
            File parent = target.getParentFile();
            // Parent directories are created before the request, so they remain even if the
            // download later fails.
            if (parent != null) parent.mkdirs();
            ApiClient builder = new ApiClient();
            builder.setUrl(resolvedUrl);
            builder.setMethodAndBody("GET", null);
            Request request = builder.buildRequest();
            Response response = ((OkHttpClient) this.body).newCall(request).execute();
            try {
                // A non-2xx status throws "HTTP <code>" before the target file is opened, so an
                // existing file at that path is left untouched.
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                if (body == null) throw new IllegalStateException("Empty APK response");
                long totalBytes = body.contentLength();
                // contentLength is -1 when unknown, and forcing at least 1 avoids dividing by
                // zero. The raw percentage is passed through Images.clamp with 100 as its second
                // argument.
                if (totalBytes < 1L) totalBytes = 1L;
                InputStream input = body.source().inputStream();
                try {
                    FileOutputStream output = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        long downloaded = 0L;
                        // Starting at -1 makes the first chunk report even at 0%. With 2,000,000
                        // total bytes, a first read of 16,384 bytes gives 1,638,400 / 2,000,000 =
                        // 0, which is reported; after that, a value is reported only when the
                        // integer percent changes.
                        int lastPercent = -1;
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                            downloaded += read;
                            int percent = Images.clamp((int) ((downloaded * 100L) / totalBytes), 100);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                onProgress.invoke(percent);
                            }
                        }
                        // On success the streams close in the order output, input, response. On
                        // any failure each catch closes its resource with the exception attached
                        // and rethrows, so all three close from inner to outer before sneakyThrow
                        // passes the original error on.
                        output.flush();
                    } catch (Throwable outputFailure) {
                        CloseableKt.closeFinally(output, outputFailure);
                        throw outputFailure;
                    }
                    output.close();
                } catch (Throwable inputFailure) {
                    CloseableKt.closeFinally(input, inputFailure);
                    throw inputFailure;
                }
                input.close();
            } catch (Throwable responseFailure) {
                CloseableKt.closeFinally(response, responseFailure);
                throw responseFailure;
            }
            response.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final ResolvedVideo resolveVideo(String url, String pageUrl) {
        AppLog.checkNotNullParameter("url", url);
        AppLog.checkNotNullParameter("ref", pageUrl);
        // Both url and the optional ref are form-encoded into the query, and the call is anonymous
        // using bit 6.
        StringBuilder path = new StringBuilder("/api/mobile/resolve-video?url=" + urlEncode(url));
        if (pageUrl.length() > 0) {
            path.append("&ref=" + urlEncode(pageUrl));
        }
        String queryPath = path.toString();
        AppLog.checkNotNullExpressionValue("toString(...)", queryPath);
        JSONObject response = getJson(this, queryPath, null, null, 6);
        String kind = response.optString("kind", "");
        // isEmbed is true for every kind other than "embed", including an absent kind. It serves
        // only as the default for supports_ai, so a reply without that key supports AI unless kind
        // is "embed".
        boolean isEmbed = !Intrinsics.areEqual(kind, "embed");
        Intrinsics.checkNotNull(kind);
        String playableUrl = response.optString("playable_url", "");
        AppLog.checkNotNullExpressionValue("optString(...)", playableUrl);
        String pageLink = response.optString("page_url", "");
        AppLog.checkNotNullExpressionValue("optString(...)", pageLink);
        String referer = response.optString("referer", "");
        AppLog.checkNotNullExpressionValue("optString(...)", referer);
        String title = response.optString("title", "");
        AppLog.checkNotNullExpressionValue("optString(...)", title);
        String youtubeId = response.optString("youtube_id", "");
        AppLog.checkNotNullExpressionValue("optString(...)", youtubeId);
        boolean needsProxy = response.optBoolean("needs_proxy", false);
        boolean supportsAi = response.optBoolean("supports_ai", isEmbed);
        double duration = response.optDouble("duration_sec", 0.0);
        String message = response.optString("message", "");
        AppLog.checkNotNullExpressionValue("optString(...)", message);
        // optJSONObject yields null when series_info is missing or not an object, and that null is
        // what parseSeriesInfo receives.
        SeriesInfo series = EpisodeParser.parseSeriesInfo(response.optJSONObject("series_info"));
        return new ResolvedVideo(kind, playableUrl, pageLink, referer, title, youtubeId, needsProxy, supportsAi, duration, message, series);
    }

    public final JSONObject executeRequest(Request request) {
        try {
            // Runs on the API OkHttpClient in client, so only kind-0 instances can call it.
            Response response = ((OkHttpClient) this.client).newCall(request).execute();
            JSONObject root;
            try {
                ResponseBody responseBody = response.body();
                String rawText;
                if (responseBody == null) {
                    // A missing body parses as {}, and unparsable text becomes an empty object
                    // too, so a 2xx reply with a non-JSON body still returns {}.
                    rawText = "{}";
                } else {
                    BufferedSource source = responseBody.source();
                    try {
                        MediaType mediaType = responseBody.contentType();
                        // The content type's charset wins, defaulting to UTF-8, and
                        // readBomAsCharset lets a byte-order mark at the start override both.
                        Charset charset = mediaType == null ? null : mediaType.charset(Charsets.UTF_8);
                        if (charset == null) charset = Charsets.UTF_8;
                        rawText = source.readString(Util.readBomAsCharset(source, charset));
                    } catch (Throwable sourceFailure) {
                        try {
                            throw sourceFailure;
                        } finally {
                            CloseableKt.closeFinally(source, sourceFailure);
                        }
                    }
                    source.close();
                }
                try {
                    root = new JSONObject(rawText);
                } catch (Exception ignored) {
                    root = new JSONObject();
                }
                if (!response.isSuccessful()) {
                    // Errors prefer the server's detail text. A 404 with {"detail":"Not found"}
                    // throws "Not found", while a 502 with an HTML page throws "HTTP 502".
                    String detail = root.optString("detail");
                    if (detail.length() == 0) detail = "HTTP " + response.code();
                    throw new IllegalStateException(detail);
                }
            } catch (Throwable responseFailure) {
                try {
                    throw responseFailure;
                } finally {
                    CloseableKt.closeFinally(response, responseFailure);
                }
            }
            // The response is closed here on success and through closeFinally on every failure
            // path.
            response.close();
            return root;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public ApiClient(String baseUrl, String name, String bytes, List value) {
        // Font-request kind: stores the authority, package, query and certificate lists. It builds
        // an id joining the first three with hyphens, so a, b and c give "a-b-c". getClass()
        // throws NullPointerException for a null baseUrl, name or value.
        this.kind = 1;
        baseUrl.getClass();
        this.method = baseUrl;
        name.getClass();
        this.url = name;
        this.client = bytes;
        value.getClass();
        this.body = value;
        this.headers = new StringBuilder(baseUrl).append("-").append(name).append("-").append(bytes).toString();
    }

    @Override
    public final String toString() {
        // Only kind 1 has a custom form. Each inner certificate list becomes a bracketed group of
        // Base64 strings, using flag 0, Android's default encoding with line breaks. The trailing
        // array count is a fixed 0, and every other kind falls back to Object.toString.
        switch (this.kind) {
            case 1:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("FontRequest {mProviderAuthority: " + (String) this.method + ", mProviderPackage: " + (String) this.url + ", mQuery: " + (String) this.client + ", mCertificates:");
                for (int i = 0; i < ((List) this.body).size(); i++) {
                    stringBuilder.append(" [");
                    List list = (List) ((List) this.body).get(i);
                    for (int j = 0; j < list.size(); j++) {
                        stringBuilder.append(" \"");
                        stringBuilder.append(Base64.encodeToString((byte[]) list.get(j), 0));
                        stringBuilder.append("\"");
                    }
                    stringBuilder.append(" ]");
                }
                stringBuilder.append("}");
                stringBuilder.append("mCertificatesArray: 0");
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }

    public ApiClient(String baseUrl, Function0 tokenProvider) {
        // The client kind: method holds the base URL that every path is appended to. url holds the
        // supplier passed as tokenProvider, whose result getJson, postJson and startSession send
        // as the device id.
        this.kind = 0;
        this.method = baseUrl;
        this.url = tokenProvider;
        // Client for API calls
        OkHttpClient.Builder apiBuilder = new OkHttpClient.Builder();
        apiBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        apiBuilder.readTimeout(35L, TimeUnit.SECONDS);
        apiBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        apiBuilder.retryOnConnectionFailure(true);
        this.client = new OkHttpClient(apiBuilder);
        // Client with longer timeouts for APK downloads
        OkHttpClient.Builder downloadBuilder = new OkHttpClient.Builder();
        // The download client sets no write timeout, so OkHttp's default applies, while its read
        // timeout is far longer than the API client's to allow large APK bodies.
        downloadBuilder.connectTimeout(20L, TimeUnit.SECONDS);
        downloadBuilder.readTimeout(120L, TimeUnit.SECONDS);
        this.body = new OkHttpClient(downloadBuilder);
        // This JSON media type, with its explicit charset, is what postJson uses for every body.
        this.headers = MediaType.get("application/json; charset=utf-8");
    }

    public ApiClient() {
        // Builder kind: defaults to GET with no body, an empty tag map and a fresh header
        // collector. setUrl still has to be called before buildRequest.
        this.kind = 2;
        this.headers = new LinkedHashMap<String, String>();
        this.method = "GET";
        this.client = new TvSession(28);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site and the cast is erased, so the
        // original checked exception propagates unwrapped. Callers write throw sneakyThrow(e) so
        // the compiler sees that path end.
        throw (T) thrown;
    }
}
