/*
 * Tests of the stub server's (the local stand-in for the app's server) rules that a job depends on: history
 * upsert and the free bookmark limit, and the WebSocket room relay with its presence messages. Plain JUnit 4 + OkHttp.
 */
package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private Object[] call(String method, String path, String token, JSONObject body) throws Exception {
        Request.Builder rb = new Request.Builder().url(server.baseUrl() + path);
        if (token != null) rb.header("Authorization", "Bearer " + token);
        rb.method(method, body == null ? null : RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")));
        try (Response r = http.newCall(rb.build()).execute()) {
            return new Object[] {r.code(), new JSONObject(r.body().string())};
        }
    }

    private JSONObject ok(String method, String path, String token, JSONObject body) throws Exception {
        Object[] r = call(method, path, token, body);
        assertEquals(r[1].toString(), 200, r[0]);
        return (JSONObject) r[1];
    }

    private String register(String email) throws Exception {
        return ok("POST", "/api/auth/register", null, new JSONObject().put("username", email).put("password", "secret1")
                .put("display_name", "A").put("vip_code", "").put("device_name", "tv").put("otp_code", "123456")).getString("token");
    }

    @Test
    public void historyUpsertsByKeyNewestFirst() throws Exception {
        String t = register("a@example.com");
        ok("POST", "/api/history/progress", t, new JSONObject().put("title", "One").put("page_url", "http://x/1")
                .put("position_sec", 30).put("duration_sec", 120));
        ok("POST", "/api/history/progress", t, new JSONObject().put("title", "Two").put("stream_url", "http://x/2.m3u8"));
        ok("POST", "/api/history/progress", t, new JSONObject().put("series_key", "http://x/1").put("position_sec", 60)
                .put("duration_sec", 120).put("last_ep_num", 2));
        JSONArray items = ok("GET", "/api/history?filter=all", t, null).getJSONArray("items");
        assertEquals(2, items.length());
        JSONObject first = items.getJSONObject(0);
        assertEquals("http://x/1", first.getString("series_key"));
        assertEquals("One", first.getString("title"));
        assertEquals(50, first.getInt("progress_pct"));
        assertEquals(2, first.getInt("last_ep_num"));
        assertEquals("http://x/2.m3u8", items.getJSONObject(1).getString("series_key"));
        assertEquals(0, ok("GET", "/api/history?filter=bookmarked", t, null).getJSONArray("items").length());
        ok("DELETE", "/api/history/item?series_key=http%3A%2F%2Fx%2F1", t, null);
        assertEquals(1, ok("GET", "/api/history?filter=all", t, null).getJSONArray("items").length());
        assertEquals(401, call("GET", "/api/history?filter=all", "bad", null)[0]);
    }

    @Test
    public void freeBookmarkLimitIsFive() throws Exception {
        String t = register("b@example.com");
        for (int i = 1; i <= 5; i++) {
            JSONObject item = ok("POST", "/api/history/bookmark", t, new JSONObject().put("series_key", "s" + i).put("bookmarked", true))
                    .getJSONObject("item");
            assertTrue(item.getBoolean("bookmarked"));
        }
        Object[] over = call("POST", "/api/history/bookmark", t, new JSONObject().put("series_key", "s6").put("bookmarked", true));
        assertTrue((int) over[0] >= 400 && (int) over[0] < 500);
        assertTrue(((JSONObject) over[1]).getString("detail").contains("tối đa"));
        ok("POST", "/api/history/bookmark", t, new JSONObject().put("series_key", "s1").put("bookmarked", true)); // already counted
        ok("POST", "/api/history/bookmark", t, new JSONObject().put("series_key", "s2").put("bookmarked", false));
        ok("POST", "/api/history/bookmark", t, new JSONObject().put("series_key", "s6").put("bookmarked", true));
        assertEquals(5, ok("GET", "/api/history?filter=bookmarked", t, null).getJSONArray("items").length());
        assertEquals(5, ok("GET", "/api/auth/me", t, null).getJSONObject("user").getInt("bookmark_count"));
    }

    private WebSocket join(String room, BlockingQueue<String> inbox) {
        String ws = server.baseUrl().replace("http", "ws") + "/ws/tv-pair/" + room;
        return http.newWebSocket(new Request.Builder().url(ws).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                inbox.add(text);
            }
        });
    }

    private static JSONObject next(BlockingQueue<String> inbox) throws Exception {
        String s = inbox.poll(5, TimeUnit.SECONDS);
        assertTrue("no message", s != null);
        return new JSONObject(s);
    }

    @Test
    public void roomRelaysToOthersWithPresence() throws Exception {
        BlockingQueue<String> tv = new LinkedBlockingQueue<>(), phone = new LinkedBlockingQueue<>(), other = new LinkedBlockingQueue<>();
        WebSocket tvSocket = join("ABC234", tv);
        assertEquals("{\"type\":\"presence\",\"count\":1}", next(tv).toString());
        WebSocket phoneSocket = join("ABC234", phone);
        join("ZZZ999", other);
        assertEquals(2, next(tv).getInt("count"));
        assertEquals(2, next(phone).getInt("count"));
        assertEquals(1, next(other).getInt("count"));
        phoneSocket.send("{\"type\":\"init_session\",\"video_url\":\"http://v/1.m3u8\"}");
        assertEquals("init_session", next(tv).getString("type"));
        tvSocket.send("{\"type\":\"sync_time\",\"current_time\":3}");
        assertEquals("sync_time", next(phone).getString("type"));
        phoneSocket.close(1000, null);
        JSONObject left = next(tv);
        assertEquals("presence", left.getString("type"));
        assertEquals(1, left.getInt("count"));
        assertNull(phone.poll(300, TimeUnit.MILLISECONDS));
        assertNull(other.poll(100, TimeUnit.MILLISECONDS));
        tvSocket.close(1000, null);
    }
}
