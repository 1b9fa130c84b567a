/*
 * ApiClient against a MockWebServer: the headers every call carries, UTF-8 JSON bodies, the error text a
 * non-2xx reply raises, and the user and series replies surviving the JSON the app stores them as. Plain JUnit 4.
 */
package app.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import app.tvparse.EpisodeParser;
import kotlin.Pair;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MockWebServer records each request, so takeRequest returns them in the order they were sent.
 */
public class ApiClientTest {
    /**
     * A complete user reply with a nested vip object. Its vip values come back in the VipInfo that
     * the round-trip test expects.
     */
    private static final String USER = "{\"id\":7,\"username\":\"ann\",\"display_name\":\"Ánh Ngọc\",\"vip_code\":\"TD-AB12\","
            + "\"referral_code\":\"R7\",\"referral_bonus_days\":3,\"referral_max_days\":30,\"referral_count\":2,\"bookmark_count\":4,"
            + "\"vip\":{\"vip_code\":\"TD-AB12\",\"tier\":\"vip\",\"is_vip\":true,\"is_valid\":true,\"is_expired\":false,"
            + "\"plan_type\":\"VIP_30D\",\"days_left\":12,\"badge_text\":\"VIP 12 ngày\"}}";

    private MockWebServer server;
    private ApiClient api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") ends with a slash, and it is cut off so that paths such as
        // "/api/auth/me" join the base without doubling it.
        String base = server.url("/").toString();
        // The device id supplier returns the id padded with spaces, and the header checks below
        // expect it trimmed.
        api = new ApiClient(base.substring(0, base.length() - 1), () -> " tv_device_0001 ");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each API call takes the next queued response, so reply must run before the call it answers.
     */
    private void reply(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body));
    }

    @Test
    public void deviceIdOnEveryCallAndAuthorizationOnlyWithToken() throws Exception {
        reply(200, "{\"user\":" + USER + "}");
        api.fetchCurrentUser("tok-1");
        RecordedRequest me = server.takeRequest();
        assertEquals("GET /api/auth/me", me.getMethod() + " " + me.getPath());
        assertEquals("tv_device_0001", me.getHeader("X-Device-Id"));
        assertEquals("Bearer tok-1", me.getHeader("Authorization"));

        reply(200, "{\"token\":\"t\",\"user\":" + USER + "}");
        api.login("ann", "pw", "TV");
        RecordedRequest login = server.takeRequest();
        assertEquals("tv_device_0001", login.getHeader("X-Device-Id"));
        // login carries the device id but sends no Authorization header at all, not even an empty
        // one.
        assertNull(login.getHeader("Authorization"));

        reply(200, "{\"version_code\":7}");
        // The version reply is read from its version_code field, and this call is also made
        // without a token.
        assertEquals(7, api.fetchAppVersion().versionCode);
        RecordedRequest version = server.takeRequest();
        assertEquals("tv_device_0001", version.getHeader("X-Device-Id"));
        assertNull(version.getHeader("Authorization"));

        reply(200, "{}");
        api.deleteHistoryItem("tok-2", "k 1");
        RecordedRequest delete = server.takeRequest();
        // The series key is sent as a query parameter, and its space is encoded as "+".
        assertEquals("DELETE /api/history/item?series_key=k+1", delete.getMethod() + " " + delete.getPath());
        assertEquals("Bearer tok-2", delete.getHeader("Authorization"));
    }

    @Test
    public void postsUtf8Json() throws Exception {
        reply(200, "{\"message\":\"ok\"}");
        // sendOtp returns the reply's message field, and the email is trimmed before it is sent.
        assertEquals("ok", api.sendOtp("  ngọc@example.com ", "register"));
        RecordedRequest request = server.takeRequest();
        // The body is declared as UTF-8 JSON, and the accented characters arrive unchanged.
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        JSONObject body = new JSONObject(request.getBody().readString(StandardCharsets.UTF_8));
        assertEquals("ngọc@example.com", body.getString("email"));
        assertEquals("register", body.getString("purpose"));
    }

    @Test
    public void non2xxRaisesTheDetailOrTheStatus() {
        // When the error body is JSON, its detail text becomes the exception message, unchanged.
        reply(401, "{\"detail\":\"Phiên đăng nhập hết hạn (401)\"}");
        try {
            api.fetchCurrentUser("old");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Phiên đăng nhập hết hạn (401)", e.getMessage());
        }
        // When a non-2xx body is not JSON, the message falls back to "HTTP " followed by the
        // status code.
        reply(502, "<html>bad gateway</html>");
        try {
            api.fetchAppVersion();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("HTTP 502", e.getMessage());
        }
    }

    @Test
    public void repliesSurviveTheJsonTheAppStoresThemAs() throws Exception {
        reply(200, "{\"token\":\"tok\",\"user\":" + USER + "}");
        // login returns a Pair of the token and the parsed UserProfile.
        Pair login = api.login("ann", "pw", "TV");
        UserProfile user = (UserProfile) login.getSecond();
        assertEquals("tok", login.getFirst());
        assertEquals(new VipInfo("TD-AB12", "vip", true, true, false, "VIP_30D", 12, "VIP 12 ngày"), user.vip);
        // toJson then fromJson must give an equal profile, so every field checked by equals has to
        // survive the stored JSON.
        assertEquals(user, UserProfile.fromJson(user.toJson()));
        // An explicit JSON null for last_ep_num reads back as null, not as zero.
        assertNull(HistoryItem.fromJson(new JSONObject("{\"series_key\":\"s2\",\"last_ep_num\":null}")).lastEpNum);

        // The series_info object is nested inside the resolve-video reply. The first episode has
        // no "current" flag, and neither episode has a title or referer, so these fall back to
        // defaults.
        reply(200, "{\"kind\":\"hls\",\"playable_url\":\"https://v/1.m3u8\",\"title\":\"Phim\",\"series_info\":{\"series_title\":\"Phim\","
                + "\"page_url\":\"https://p/1\",\"current_ep_index\":1,\"episodes\":[{\"num\":1,\"label\":\"1\",\"url\":\"https://p/1\"},"
                + "{\"num\":2,\"label\":\"2\",\"url\":\"https://p/2\",\"current\":true}],\"servers\":[{\"name\":\"S1\",\"url\":\"https://p/2\","
                + "\"kind\":\"page\",\"active\":true}]}}");
        SeriesInfo series = api.resolveVideo("https://p/2", "").seriesInfo;
        assertEquals(2, series.episodes.size());
        // Parsing the toJson output of the series must give an equal SeriesInfo, defaults
        // included.
        assertEquals(series, EpisodeParser.parseSeriesInfo(series.toJson()));
    }
}
