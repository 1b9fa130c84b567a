package app.tv;

import android.support.v4.media.session.b_2;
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

import org.json.JSONObject;

import app.bradelio.Formatter;
import app.bradelio.TvSession;
import d4.BufferedSource;
import g3.Function0;
import h3.Intrinsics;
import n3.Charsets;
import n3.e_2;
import n3.m_2;
import o3.Headers;
import o3.HttpUrl;
import o3.MediaType;
import o3.OkHttpClient;
import o3.Request;
import o3.RequestBody;
import o3.Response;
import o3.ResponseBody;
import o3.u_2;
import o3.y_2;
import p3.Util;
import v2.Pair;
import w2.EmptyMap;
import w2.s_2;
import x3.EpisodeParser;
import x3.Images;

public final class ApiClient {
    /** 0 = API client, 1 = font request, 2 = HTTP request builder. */
    public final int kind;
    public Object url;
    public Object client;
    public Object headers;
    public Object body;
    public String method;

    public ApiClient(boolean marker) {
        this.kind = 2;
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Bit 2 of {@code defaults} drops the token, bit 4 drops the extra headers. */
    public static JSONObject getJson(ApiClient client, String path, String token, Map extraHeaders, int defaults) {
        String deviceId = "";
        if ((defaults & 2) != 0) {
            token = "";
        }
        if ((defaults & 4) != 0) {
            extraHeaders = EmptyMap.INSTANCE;
        }
        ApiClient builder = new ApiClient();
        builder.setUrl(client.method + path);
        String trimmed = null;
        builder.setMethodAndBody("GET", null);
        String rawDeviceId = (String) ((Function0) client.url).invoke();
        if (rawDeviceId != null) {
            trimmed = e_2.A0(rawDeviceId).toString();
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

    /** Bit 4 of {@code defaults} drops the token, bit 8 drops the extra headers. */
    public static JSONObject postJson(ApiClient client, String path, JSONObject payload, String token, Map extraHeaders, int defaults) {
        String deviceId = "";
        if ((defaults & 4) != 0) {
            token = "";
        }
        if ((defaults & 8) != 0) {
            extraHeaders = EmptyMap.INSTANCE;
        }
        ApiClient builder = new ApiClient();
        builder.setUrl(client.method + path);
        String json = payload.toString();
        Charset charset = Charsets.UTF_8;
        String trimmed = null;
        MediaType mediaType = (MediaType) client.headers;
        if (mediaType != null) {
            Charset declared = mediaType.charset(null);
            if (declared == null) {
                // No charset in the content type: append utf-8 to it
                String withCharset = mediaType + "; charset=utf-8";
                Intrinsics.e("<this>", withCharset);
                mediaType = null;
                try {
                    mediaType = b_2.D(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                charset = declared;
            }
        }
        byte[] bytes = json.getBytes(charset);
        int length = bytes.length;
        Util.checkOffsetAndCount(bytes.length, 0, length);
        builder.setMethodAndBody("POST", new RequestBody(mediaType, length, bytes));
        String rawDeviceId = (String) ((Function0) client.url).invoke();
        if (rawDeviceId != null) {
            trimmed = e_2.A0(rawDeviceId).toString();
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
        try {
            Intrinsics.e("videoUrl", videoUrl);
            Intrinsics.e("pageUrl", pageUrl);
            Intrinsics.e("referer", referer);
            Intrinsics.e("style", style);
            Intrinsics.e("targetLang", targetLang);
            Intrinsics.e("mode", mode);
            Intrinsics.e("vipCode", vipCode);
            Intrinsics.e("title", title);
            JSONObject body = new JSONObject();
            body.put("video_url", videoUrl);
            if (pageUrl.length() > 0) body.put("page_url", pageUrl);
            JSONObject headers = new JSONObject();
            if (referer.length() > 0) headers.put("Referer", referer);
            body.put("headers", headers);
            body.put("initial_time_sec", initialTimeSec);
            if (totalDurationSec != null && totalDurationSec > 0.0) {
                body.put("total_duration_sec", totalDurationSec.doubleValue());
            }
            body.put("style", style);
            body.put("target_language", targetLang);
            body.put("translation_mode", mode);
            body.put("voice_id", "nam_minh");
            body.put("tts_engine", "edge_tts");
            String key = vipCode.toUpperCase(Locale.ROOT);
            Intrinsics.d("toUpperCase(...)", key);
            if (m_2.l0(key, "TD-", false)) {
                body.put("access_key", vipCode);
            }
            String deviceId = (String) ((Function0) client.url).invoke();
            if (deviceId != null) deviceId = e_2.A0(deviceId).toString();
            if (deviceId == null) deviceId = "";
            if (deviceId.length() > 0) {
                body.put("device_id", deviceId);
                body.put("client_browser_id", deviceId);
            }
            String titleText = title.length() == 0 ? "Smart TV Video" : title;
            body.put("title", titleText);
            body.put("video_title", titleText);
            return postJson(client, "/api/session/start", body, token, null, 8);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final Pair login(String username, String password, String deviceName) {
        try {
            Intrinsics.e("username", username);
            Intrinsics.e("password", password);
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("password", password);
            body.put("device_name", deviceName);
            JSONObject response = postJson(this, "/api/auth/login", body, null, null, 12);
            String token = response.getString("token");
            JSONObject userObj = response.getJSONObject("user");
            Intrinsics.d("getJSONObject(...)", userObj);
            return new Pair(token, b_2.z(userObj));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final Pair register(String username, String password, String displayName, String vipCode, String deviceName, String otpCode, String referralCode) {
        try {
            Intrinsics.e("username", username);
            Intrinsics.e("password", password);
            Intrinsics.e("displayName", displayName);
            Intrinsics.e("otpCode", otpCode);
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
            Intrinsics.d("getJSONObject(...)", userObj);
            return new Pair(token, b_2.z(userObj));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final Pair resetPassword(String email, String otpCode, String newPassword, String deviceName) {
        try {
            Intrinsics.e("email", email);
            Intrinsics.e("otpCode", otpCode);
            Intrinsics.e("newPassword", newPassword);
            JSONObject body = new JSONObject();
            body.put("email", e_2.A0(email).toString());
            body.put("otp_code", e_2.A0(otpCode).toString());
            body.put("new_password", newPassword);
            body.put("device_name", deviceName);
            JSONObject response = postJson(this, "/api/auth/reset-password", body, null, null, 12);
            String token = response.getString("token");
            JSONObject userObj = response.getJSONObject("user");
            Intrinsics.d("getJSONObject(...)", userObj);
            return new Pair(token, b_2.z(userObj));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final String sendOtp(String email, String purpose) {
        try {
            Intrinsics.e("email", email);
            JSONObject body = new JSONObject();
            body.put("email", e_2.A0(email).toString());
            body.put("purpose", purpose);
            String message = postJson(this, "/api/auth/send-otp", body, null, null, 12)
                    .optString("message", "Đã gửi mã OTP tới email.");
            Intrinsics.d("optString(...)", message);
            return message;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final UserProfile fetchCurrentUser(String token) {
        try {
            Intrinsics.e("token", token);
            JSONObject userObj = getJson(this, "/api/auth/me", token, null, 4).getJSONObject("user");
            Intrinsics.d("getJSONObject(...)", userObj);
            return b_2.z(userObj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final AppVersionInfo fetchAppVersion() {
        JSONObject payload = getJson(this, "/api/app/tv-version", null, null, 6);
        int versionCode = payload.optInt("version_code", 0);
        String versionName = payload.optString("version_name", "");
        Intrinsics.d("optString(...)", versionName);
        boolean apkAvailable = payload.optBoolean("apk_available", false);
        String apkUrl = payload.optString("apk_url", "/download/tv-apk");
        Intrinsics.d("optString(...)", apkUrl);
        long apkSizeBytes = payload.optLong("apk_size_bytes", 0);
        String releaseNotes = payload.optString("release_notes", "");
        Intrinsics.d("optString(...)", releaseNotes);
        return new AppVersionInfo(versionCode, versionName, apkAvailable, apkUrl, apkSizeBytes, releaseNotes);
    }

    public final Pair createTvPairing(String deviceName, String pairCode) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("device_name", deviceName);
            if (!e_2.t0(pairCode)) {
                String code = e_2.A0(pairCode).toString().toUpperCase(Locale.ROOT);
                Intrinsics.d("toUpperCase(...)", code);
                payload.put("pair_code", code);
            }
            JSONObject response = postJson(this, "/api/tv-auth/create", payload, null, null, 12);
            String code = response.getString("code");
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
            String key = e_2.A0(existingKey).toString().toUpperCase(Locale.ROOT);
            Intrinsics.d("toUpperCase(...)", key);
            if (m_2.l0(key, "TD-", false)) body.put("existing_license_key", key);
            JSONObject response = postJson(this, "/api/payment/create-order", body, null, null, 12);
            String orderCode = response.getString("order_code");
            Intrinsics.d("getString(...)", orderCode);
            String orderToken = response.optString("order_token", "");
            Intrinsics.d("optString(...)", orderToken);
            String plan = response.optString("plan_id", planId);
            Intrinsics.d("optString(...)", plan);
            String planName = response.optString("plan_name", planId);
            Intrinsics.d("optString(...)", planName);
            long amountVnd = response.optLong("amount_vnd", 0L);
            String amountFormatted = response.optString("amount_formatted", "");
            Intrinsics.d("optString(...)", amountFormatted);
            String qrUrl = response.getString("qr_url");
            Intrinsics.d("getString(...)", qrUrl);
            String bankId = response.optString("bank_id", "");
            Intrinsics.d("optString(...)", bankId);
            String accountNo = response.optString("account_no", "");
            Intrinsics.d("optString(...)", accountNo);
            String accountName = response.optString("account_name", "");
            Intrinsics.d("optString(...)", accountName);
            String memo = response.optString("transfer_memo", "");
            Intrinsics.d("optString(...)", memo);
            return new VipOrderResult(orderCode, orderToken, plan, planName, amountVnd, amountFormatted, qrUrl, bankId, accountNo, accountName, memo);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final VipOrderStatus checkOrder(String orderCode, String orderToken) {
        Intrinsics.e("orderCode", orderCode);
        Intrinsics.e("orderToken", orderToken);
        String tokenQuery = orderToken.length() > 0 ? "?token=" + urlEncode(orderToken) : "";
        JSONObject payload = getJson(this, Formatter.join("/api/payment/check-order/", urlEncode(orderCode), tokenQuery), null, null, 6);
        String code = payload.optString("order_code", orderCode);
        Intrinsics.d("optString(...)", code);
        String status = payload.optString("status", "PENDING");
        Intrinsics.d("optString(...)", status);
        boolean paid = payload.optBoolean("paid", false);
        String licenseKey = payload.optString("license_key", "");
        Intrinsics.d("optString(...)", licenseKey);
        String planId = payload.optString("plan_id", "");
        Intrinsics.d("optString(...)", planId);
        long amountVnd = payload.optLong("amount_vnd", 0L);
        return new VipOrderStatus(code, status, paid, licenseKey, planId, amountVnd);
    }

    public final UserProfile redeemVipCode(String token, String vipCode) {
        try {
            Intrinsics.e("token", token);
            JSONObject body = new JSONObject();
            body.put("vip_code", vipCode);
            JSONObject userObj = postJson(this, "/api/auth/vip", body, token, null, 8).getJSONObject("user");
            Intrinsics.d("getJSONObject(...)", userObj);
            return b_2.z(userObj);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final HistoryItem addBookmark(String token, JSONObject payload) {
        try {
            JSONObject response = postJson(this, "/api/history/bookmark", payload, token, null, 8).getJSONObject("item");
            Intrinsics.d("getJSONObject(...)", response);
            return b_2.y(response);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void deleteHistoryItem(String token, String seriesKey) {
        if (token.length() == 0 || seriesKey.length() == 0) return;
        ApiClient builder = new ApiClient();
        String encodedSeriesKey = urlEncode(seriesKey);
        builder.setUrl((String) this.method + "/api/history/item?series_key=" + encodedSeriesKey);
        builder.setMethodAndBody("DELETE", Util.EMPTY_REQUEST);
        builder.addHeader("Authorization", "Bearer " + token);
        executeRequest(builder.buildRequest());
    }

    public final void addHeader(String name, String value) {
        Intrinsics.e("name", name);
        Intrinsics.e("value", value);
        TvSession session = (TvSession) this.client;
        session.getClass();
        EpisodeParser.checkName(name);
        EpisodeParser.checkValue(value, name);
        session.removeHeaderByName(name);
        session.addHeader(name, value);
    }

    public final Request buildRequest() {
        HttpUrl url = (HttpUrl) this.url;
        if (url == null) throw new IllegalStateException("url == null");
        String method = (String) this.method;
        Headers headers = ((TvSession) this.client).toHeaders();
        RequestBody body = (RequestBody) this.body;
        Map<String, String> map = (LinkedHashMap) this.headers;
        Intrinsics.e("<this>", map);
        Map tags = map.isEmpty() ? EmptyMap.INSTANCE : Collections.unmodifiableMap(new LinkedHashMap<String, String>(map));
        Intrinsics.d("{\n    Collections.unmodi…(LinkedHashMap(this))\n  }", tags);
        return new Request(url, method, headers, body, tags);
    }

    public final void setMethodAndBody(String method, RequestBody body) {
        Intrinsics.e("method", method);
        if (method.length() <= 0) {
            throw new IllegalArgumentException("method.isEmpty() == true");
        }
        if (body == null) {
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
                String message = Formatter.join("method ", method, " must have a request body.");
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!Images.permitsBody(method)) {
            String message = Formatter.join("method ", method, " must not have a request body.");
            throw new IllegalArgumentException(message.toString());
        }
        this.method = method;
        this.body = body;
    }

    public final void setUrl(String endpoint) {
        Intrinsics.e("url", endpoint);
        if (m_2.l0(endpoint, "ws:", true)) {
            String suffix = endpoint.substring(3);
            Intrinsics.d("this as java.lang.String).substring(startIndex)", suffix);
            endpoint = "http:" + suffix;
        } else if (m_2.l0(endpoint, "wss:", true)) {
            String suffix = endpoint.substring(4);
            Intrinsics.d("this as java.lang.String).substring(startIndex)", suffix);
            endpoint = "https:" + suffix;
        }
        Intrinsics.e("<this>", endpoint);
        u_2 parsed = new u_2();
        parsed.c(null, endpoint);
        this.url = parsed.a();
    }

    public final void sendHeartbeat(String sessionId, String sessionToken, double currentTimeSec, boolean isSeeking, boolean isPaused) {
        try {
            Intrinsics.e("sessionId", sessionId);
            Intrinsics.e("sessionToken", sessionToken);
            String path = Formatter.join("/api/session/", urlEncode(sessionId), "/heartbeat");
            JSONObject body = new JSONObject();
            body.put("current_time_sec", currentTimeSec);
            body.put("is_seeking", isSeeking);
            body.put("is_paused", isPaused);
            postJson(this, path, body, null, s_2.g(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void setTranslationMode(String sessionId, String sessionToken, String translationMode) {
        try {
            Intrinsics.e("sessionId", sessionId);
            Intrinsics.e("sessionToken", sessionToken);
            Intrinsics.e("mode", translationMode);
            String path = Formatter.join("/api/session/", urlEncode(sessionId), "/mode");
            JSONObject body = new JSONObject();
            body.put("translation_mode", translationMode);
            postJson(this, path, body, null, s_2.g(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void setLanguage(String sessionId, String sessionToken, String targetLanguage) {
        try {
            Intrinsics.e("sessionId", sessionId);
            Intrinsics.e("sessionToken", sessionToken);
            Intrinsics.e("lang", targetLanguage);
            String path = Formatter.join("/api/session/", urlEncode(sessionId), "/language");
            JSONObject body = new JSONObject();
            body.put("target_language", targetLanguage);
            postJson(this, path, body, null, s_2.g(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void stopSession(String sessionId, String sessionToken) {
        Intrinsics.e("sessionId", sessionId);
        Intrinsics.e("sessionToken", sessionToken);
        if (sessionId.length() == 0 || sessionToken.length() == 0) return;
        try {
            String path = "/api/session/" + urlEncode(sessionId) + "/stop";
            postJson(this, path, new JSONObject(), null, s_2.g(new Pair("X-Session-Token", sessionToken)), 4);
        } catch (Exception ignored) {
        }
    }

    public final void downloadApk(String absoluteUrl, File target, TvWsHandler onProgress) {
        try {
            String resolvedUrl = m_2.l0(absoluteUrl, "http", false) ? absoluteUrl : (String) this.method + absoluteUrl;
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            ApiClient builder = new ApiClient();
            builder.setUrl(resolvedUrl);
            builder.setMethodAndBody("GET", null);
            Request request = builder.buildRequest();
            Response response = ((OkHttpClient) this.body).newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("HTTP " + response.code);
                }
                ResponseBody body = response.body;
                if (body == null) throw new IllegalStateException("Empty APK response");
                long totalBytes = body.contentLength();
                if (totalBytes < 1L) totalBytes = 1L;
                InputStream input = body.source().inputStream();
                try {
                    FileOutputStream output = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[16 * 1024];
                        long downloaded = 0L;
                        int lastPercent = -1;
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                            downloaded += read;
                            int percent = Images.minOf((int) ((downloaded * 100L) / totalBytes), 100);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                onProgress.invoke(percent);
                            }
                        }
                        output.flush();
                    } catch (Throwable outputFailure) {
                        EpisodeParser.closeSuppressed(output, outputFailure);
                        throw outputFailure;
                    }
                    output.close();
                } catch (Throwable inputFailure) {
                    EpisodeParser.closeSuppressed(input, inputFailure);
                    throw inputFailure;
                }
                input.close();
            } catch (Throwable responseFailure) {
                EpisodeParser.closeSuppressed(response, responseFailure);
                throw responseFailure;
            }
            response.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final ResolvedVideo resolveVideo(String url, String pageUrl) {
        Intrinsics.e("url", url);
        Intrinsics.e("ref", pageUrl);
        StringBuilder path = new StringBuilder("/api/mobile/resolve-video?url=" + urlEncode(url));
        if (pageUrl.length() > 0) {
            path.append("&ref=" + urlEncode(pageUrl));
        }
        String queryPath = path.toString();
        Intrinsics.d("toString(...)", queryPath);
        JSONObject response = getJson(this, queryPath, null, null, 6);
        String kind = response.optString("kind", "");
        boolean isEmbed = !Intrinsics.areEqual(kind, "embed");
        Intrinsics.checkNotNull(kind);
        String playableUrl = response.optString("playable_url", "");
        Intrinsics.d("optString(...)", playableUrl);
        String pageLink = response.optString("page_url", "");
        Intrinsics.d("optString(...)", pageLink);
        String referer = response.optString("referer", "");
        Intrinsics.d("optString(...)", referer);
        String title = response.optString("title", "");
        Intrinsics.d("optString(...)", title);
        String youtubeId = response.optString("youtube_id", "");
        Intrinsics.d("optString(...)", youtubeId);
        boolean needsProxy = response.optBoolean("needs_proxy", false);
        boolean supportsAi = response.optBoolean("supports_ai", isEmbed);
        double duration = response.optDouble("duration_sec", 0.0);
        String message = response.optString("message", "");
        Intrinsics.d("optString(...)", message);
        SeriesInfo series = EpisodeParser.parseSeriesInfo(response.optJSONObject("series_info"));
        return new ResolvedVideo(kind, playableUrl, pageLink, referer, title, youtubeId, needsProxy, supportsAi, duration, message, series);
    }

    public final JSONObject executeRequest(Request request) {
        try {
            Response response = ((OkHttpClient) this.client).newCall(request).execute();
            JSONObject root;
            try {
                ResponseBody responseBody = response.body;
                String rawText;
                if (responseBody == null) {
                    rawText = "{}";
                } else {
                    BufferedSource source = responseBody.source();
                    try {
                        MediaType mediaType = responseBody.contentType();
                        Charset charset = mediaType == null ? null : mediaType.charset(Charsets.UTF_8);
                        if (charset == null) charset = Charsets.UTF_8;
                        rawText = source.readString(Util.readBomAsCharset(source, charset));
                    } catch (Throwable sourceFailure) {
                        try {
                            throw sourceFailure;
                        } finally {
                            EpisodeParser.closeSuppressed(source, sourceFailure);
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
                    String detail = root.optString("detail");
                    if (detail.length() == 0) detail = "HTTP " + response.code;
                    throw new IllegalStateException(detail);
                }
            } catch (Throwable responseFailure) {
                try {
                    throw responseFailure;
                } finally {
                    EpisodeParser.closeSuppressed(response, responseFailure);
                }
            }
            response.close();
            return root;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public ApiClient(String baseUrl, String name, String bytes, List value) {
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
        this.kind = 0;
        this.method = baseUrl;
        this.url = tokenProvider;
        // Client for API calls
        y_2 apiBuilder = new y_2();
        apiBuilder.a(15L);
        apiBuilder.b(35L);
        apiBuilder.y = Util.b(20L);
        apiBuilder.f = true;
        this.client = new OkHttpClient(apiBuilder);
        // Client with longer timeouts for APK downloads
        y_2 downloadBuilder = new y_2();
        downloadBuilder.a(20L);
        downloadBuilder.b(120L);
        this.body = new OkHttpClient(downloadBuilder);
        this.headers = b_2.D("application/json; charset=utf-8");
    }

    public ApiClient() {
        this.kind = 2;
        this.headers = new LinkedHashMap<String, String>();
        this.method = "GET";
        this.client = new TvSession(28);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
