/*
 * Test host of the player jobs: the stub server, the main screen that opens each player the way the app does
 * (a cast message through TvWsHandler, playHlsStream), the player's lifecycle (the main screen stops while it
 * plays and resumes after it), a user signed in on the stub, a phone in the pair room, and HTTP calls to the stub.
 */
package site.sysavex.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.tv.TvWsHandler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;
import stubs.TvHost;

final class PlayerHost implements AutoCloseable {
    final StubServer server;
    final OkHttpClient http = new OkHttpClient();
    final ActivityController<TvMainActivity> mainCtl;
    final TvMainActivity main;
    ActivityController<TvPlayerActivity> playerCtl;
    String token = "";
    final List<JSONObject> phoneInbox = new ArrayList<>();
    WebSocket phone;

    PlayerHost(boolean signedIn) throws Exception {
        server = TvHost.startServer(6);
        if (signedIn) {
            token = MainJobs.signIn(server, "viewer@stub.vn", "Viewer");
        }
        mainCtl = Robolectric.buildActivity(TvMainActivity.class, TvHost.launcherIntent()).setup();
        main = mainCtl.get();
    }

    /** The signed-in user's profile as TvSession stores it, with an active VIP licence. */
    void makeVip() throws Exception {
        JSONObject user = new JSONObject(MainJobs.prefs().getString("active_user_json", ""));
        user.getJSONObject("vip").put("tier", "vip").put("is_vip", true).put("is_valid", true).put("is_expired", false);
        MainJobs.prefs().edit().putString("active_user_json", user.toString()).commit();
    }

    String base() {
        return server.baseUrl();
    }

    String page(String key, int ep) {
        return base() + "/phim/" + key + "/tap-" + ep;
    }

    String stream(String key, int ep, int srv) {
        return base() + "/media/" + key + "/" + ep + "/" + srv + "/index.m3u8";
    }

    /** The phone's init_session, handled as the main screen's pair socket hands it on. */
    TvPlayerActivity cast(JSONObject msg) throws Exception {
        new TvWsHandler(main, 0).invoke(msg.put("type", "init_session"));
        return awaitPlayer();
    }

    TvPlayerActivity castPage(String stream, String page, double at) throws Exception {
        return cast(new JSONObject().put("video_url", stream).put("page_url", page).put("referer", page)
                .put("title", "Núi Xanh").put("current_time", at));
    }

    /** Starts the player the main screen asked for; the main screen goes to the background. */
    TvPlayerActivity awaitPlayer() throws Exception {
        TvHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(main).getNextStartedActivity();
        mainCtl.pause().stop();
        playerCtl = Robolectric.buildActivity(TvPlayerActivity.class, intent).setup();
        return playerCtl.get();
    }

    /** Leaves the player and returns to the main screen. */
    void exit() {
        playerCtl.pause().stop().destroy();
        playerCtl = null;
        mainCtl.restart().resume();
    }

    static String uri(TvPlayerActivity p) {
        return p.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static boolean run(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        return TvHost.runUntil(done, ms);
    }

    JSONObject get(String path, String bearer) throws Exception {
        return call(new Request.Builder().url(base() + path), bearer);
    }

    private JSONObject call(Request.Builder b, String bearer) throws Exception {
        if (bearer != null) b.header("Authorization", "Bearer " + bearer);
        try (Response r = http.newCall(b.build()).execute()) {
            return new JSONObject(r.body().string()).put("http_status", r.code());
        }
    }

    JSONArray history(String filter) throws Exception {
        return get("/api/history?filter=" + filter, token).getJSONArray("items");
    }

    /** Joins the pair room of the TV's code as the phone page does. */
    void joinPhone() {
        String code = main.prefs.getOrCreatePairCode();
        phone = http.newWebSocket(new Request.Builder().url(base().replace("http://", "ws://") + "/ws/tv-pair/" + code).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        synchronized (phoneInbox) {
                            try {
                                phoneInbox.add(new JSONObject(text));
                            } catch (org.json.JSONException ignored) {
                            }
                        }
                    }
                });
    }

    /** Waits for a message of the type that the phone received and that passes the check. */
    JSONObject phoneGot(String type, Predicate<JSONObject> check) throws Exception {
        JSONObject[] hit = new JSONObject[1];
        run(() -> {
            synchronized (phoneInbox) {
                for (JSONObject m : phoneInbox) {
                    if (type.equals(m.optString("type")) && check.test(m)) hit[0] = m;
                }
            }
            return hit[0] != null;
        }, 10000);
        return hit[0];
    }

    @Override
    public void close() throws Exception {
        if (phone != null) phone.close(1000, null);
        if (playerCtl != null) playerCtl.pause().stop().destroy();
        mainCtl.pause().stop().destroy();
        server.close();
    }
}
