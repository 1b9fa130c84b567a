/*
 * The app's own client (app.tv.ApiClient) against the stub server (the local stand-in for the app's server):
 * register, login, progress, history list and the free bookmark limit, through the calls the app makes.
 * Plain JUnit 4; the stub runs in-process on a free port.
 */
package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.tv.ApiClient;
import app.tv.HistoryItem;
import app.tv.UserProfile;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubApiClientTest {
    private StubServer server;
    private ApiClient api;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        Function0<String> deviceId = () -> "tv_0123456789abcdef0123456789abcdef";
        api = new ApiClient(server.baseUrl(), deviceId);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void registerLoginProgressHistoryAndBookmarkLimit() throws Exception {
        Pair registered = api.register("c@example.com", "secret1", "Cee", "", "Test TV", "123456", "");
        UserProfile user = (UserProfile) registered.getSecond();
        assertEquals("c@example.com", user.username);
        assertEquals(5, user.freeBookmarkLimit);

        try {
            api.login("c@example.com", "wrong", "Test TV");
            fail("a wrong password signs in");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("mật khẩu"));
        }
        String token = (String) api.login("c@example.com", "secret1", "Test TV").getFirst();
        assertTrue(token.length() > 0);

        String page = server.baseUrl() + "/phim/nui-xanh/tap-1";
        ApiClient.postJson(api, "/api/history/progress", new JSONObject().put("title", "Núi Xanh").put("page_url", page)
                .put("video_kind", "hls").put("last_ep_label", "Tập 1").put("position_sec", 15.0).put("duration_sec", 60.0), token, null, 8);
        JSONArray items = ApiClient.getJson(api, "/api/history?filter=all", token, null, 4).getJSONArray("items");
        assertEquals(1, items.length());
        assertEquals(page, items.getJSONObject(0).getString("series_key"));
        assertEquals(25, items.getJSONObject(0).getInt("progress_pct"));

        for (int i = 1; i <= 5; i++) {
            HistoryItem item = api.addBookmark(token, new JSONObject().put("series_key", "k" + i).put("bookmarked", true));
            assertTrue(item.isBookmarked);
            assertEquals("k" + i, item.seriesKey);
        }
        try {
            api.addBookmark(token, new JSONObject().put("series_key", "k6").put("bookmarked", true));
            fail("a sixth bookmark is saved on a free account");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("tối đa"));
        }
        assertEquals(5, ApiClient.getJson(api, "/api/history?filter=bookmarked", token, null, 4).getJSONArray("items").length());
        assertEquals(5, api.fetchCurrentUser(token).bookmarkCount);
    }
}
