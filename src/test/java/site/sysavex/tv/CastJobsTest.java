/* Main-screen jobs of the cast tab and the pair room against the stub server: a typed URL and the sample buttons,
 * casting from a phone, the pair code and its QR, signing in from the phone. */
package site.sysavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.sysavex.tv.MainJobs.click;
import static site.sysavex.tv.MainJobs.until;

import android.content.Intent;

import app.tv.ApiClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.TvHost;

@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {
    /**
     * Rail status expected while the TV is alone in the pair room: before any phone joins, and
     * again after the phone closes its socket.
     */
    private static final String READY = "● Sẵn sàng nhận link ĐT";

    @Test
    public void typedUrlPlaysAfterResolveAndSampleButtonsHandOnTheirStreams() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            TvMainActivity main = MainJobs.launch();
            // The empty-library sample button starts the player with no server round trip, so the
            // started activity is read without waiting.
            click(main.findViewById(R.id.btn_empty_sample));
            assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("video_url").contains("tears-of-steel"));

            // The cast tab must be selected first, because click() asserts that the URL field's
            // play button is shown and enabled.
            click(main.navCast);
            // A non-http scheme is rejected locally: the status field gets the error and no
            // activity starts, so peekNextStartedActivity stays null.
            main.etDirectUrl.setText("ftp://example/video");
            click(main.btnPlayDirectUrl);
            assertEquals("Vui lòng nhập link bắt đầu bằng http:// hoặc https://", MainJobs.text(main.tvDirectUrlStatus));
            assertTrue(shadowOf(main).peekNextStartedActivity() == null);

            // The surrounding spaces check trimming; the URL is a stub episode page, which the app
            // must resolve to a stream before it starts the player.
            main.etDirectUrl.setText(" " + server.baseUrl() + "/phim/song-dai/tap-3 ");
            click(main.btnPlayDirectUrl);
            // Resolution is asynchronous, so the test polls until an activity has been started.
            assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(server.baseUrl() + "/media/song-dai/3/1/index.m3u8", play.getStringExtra("video_url"));
            assertEquals("Sông Dài (phim thử) - Tập 3", play.getStringExtra("title"));
            // current_ep_index counts from zero, so tap-3 gives index 2.
            assertEquals(2, new JSONObject(play.getStringExtra("series_info_json")).getInt("current_ep_index"));

            // The TV sample buttons pass fixed stream URLs straight to the player, so each intent
            // is read right after its click.
            click(main.findViewById(R.id.btn_tv_sample_1));
            play = shadowOf(main).getNextStartedActivity();
            assertTrue(play.getStringExtra("video_url").startsWith("https://demo.unified-streaming.com/k8s/"));
            assertEquals("hls", play.getStringExtra("video_kind"));
            click(main.findViewById(R.id.btn_tv_sample_2));
            play = shadowOf(main).getNextStartedActivity();
            assertEquals("https://test-streams.mux.dev/x36xhzz/x36xhzz.m3u8", play.getStringExtra("video_url"));
            assertEquals("Big Buck Bunny (Open Animation · CC BY)", play.getStringExtra("title"));
        }
    }

    @Test
    public void phoneInTheRoomCastsAVideoAndTheRailShowsThePeers() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            // signIn writes the token into the prefs before launch, so the activity starts signed
            // in.
            MainJobs.signIn(server, "dung@example.com", "Dũng");
            TvMainActivity main = MainJobs.launch();
            assertTrue(until(() -> MainJobs.text(main.tvRailWsStatus).equals(READY)));
            String page = server.baseUrl() + "/phim/nui-xanh/tap-3";
            // The episode list is fetched through the app's ApiClient, so the phone sends the same
            // series_info the stub returns for this page.
            JSONObject series = ApiClient.getJson(MainJobs.api(server), "/api/mobile/episodes?url=" + page, null, null, 6);

            // A phone socket on the TV's pair code makes two members in the room, which the rail
            // status reports.
            try (MainJobs.Phone phone = new MainJobs.Phone(server, main.prefs.getOrCreatePairCode())) {
                assertTrue(until(() -> MainJobs.text(main.tvRailWsStatus).equals("● Đã kết nối với ĐT (2)")));
                // Each field of init_session must come back as an intent extra below; page_url is
                // also reused as the referer.
                phone.send(new JSONObject().put("type", "init_session").put("video_url", server.baseUrl() + "/media/nui-xanh/3/2/index.m3u8")
                        .put("page_url", page).put("title", "Núi Xanh - Tập 3").put("video_kind", "hls").put("current_time", 42.5)
                        .put("series_info", series).put("session_id", "s1").put("session_token", "t1"));
                // The phone is closed only after the player has started, so the final check sees
                // the rail drop back to READY.
                assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
            }
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(server.baseUrl() + "/media/nui-xanh/3/2/index.m3u8", play.getStringExtra("video_url"));
            assertEquals(page, play.getStringExtra("page_url"));
            assertEquals(page, play.getStringExtra("referer"));
            assertEquals("Núi Xanh - Tập 3", play.getStringExtra("title"));
            assertEquals(42.5, play.getDoubleExtra("start_time_sec", 0), 0.001);
            assertEquals("s1", play.getStringExtra("cast_session_id"));
            assertEquals("t1", play.getStringExtra("cast_session_token"));
            // The three-episode series fetched above passes through to the player intact.
            assertEquals(3, new JSONObject(play.getStringExtra("series_info_json")).getJSONArray("episodes").length());
            assertTrue(until(() -> MainJobs.text(main.tvRailWsStatus).equals(READY)));
        }
    }

    @Test
    public void pairCodeShowsInPillBigTextAndQrAndNewCodeReconnects() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            TvMainActivity main = MainJobs.launch();
            String code = main.prefs.getOrCreatePairCode();
            // MainJobs.qr decodes the image with ZXing and returns null until a bitmap exists, so
            // the test polls until it reads the stub base URL plus /m?pair= and the code.
            assertTrue(until(() -> (server.baseUrl() + "/m?pair=" + code).equals(MainJobs.qr(main.ivCastQr))));
            assertEquals("TV Code: " + code, MainJobs.text(main.tvHdrPairPill));
            // The big text spaces out each character: for a code such as AB12, split("") gives A,
            // B, 1, 2, joined as "A B 1 2".
            assertEquals(String.join(" ", code.split("")), MainJobs.text(main.tvCastCodeBig));

            click(main.navCast);
            // Without this pause, a late render of the old code could replace the image drawn for
            // the new one.
            TvHost.runUntil(() -> false, 1000); // the tab's own QR render of the old code ends first
            click(main.btnRegenPair);
            // The new code is read straight from the pair_code key of the prefs file the app
            // writes.
            String fresh = MainJobs.prefs().getString("pair_code", "");
            assertNotEquals(code, fresh);
            assertEquals("TV Code: " + fresh, MainJobs.text(main.tvHdrPairPill));
            assertTrue(until(() -> (server.baseUrl() + "/m?pair=" + fresh).equals(MainJobs.qr(main.ivCastQr))));
            // A presence count of 2 in the room of the fresh code shows that the TV reconnected
            // under the new code.
            try (MainJobs.Phone phone = new MainJobs.Phone(server, fresh)) {
                assertTrue(until(() -> phone.last("presence") != null && phone.last("presence").optInt("count") == 2));
            }
        }
    }

    @Test
    public void secondRoomMemberGetsASignInCodeAndThePhonesApprovalSignsTheTvIn() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            // Unlike signIn, register leaves the prefs empty, so the TV starts signed out while
            // the phone holds a token.
            String phoneToken = MainJobs.register(server, "em@example.com", "Em");
            TvMainActivity main = MainJobs.launch();
            assertTrue(until(() -> MainJobs.text(main.tvRailWsStatus).equals(READY)));
            try (MainJobs.Phone phone = new MainJobs.Phone(server, main.prefs.getOrCreatePairCode())) {
                // When the phone joins, the signed-out TV sends tv_auth_request, and the test
                // takes auth_code from it.
                assertTrue(until(() -> phone.last("tv_auth_request") != null));
                String code = phone.last("tv_auth_request").getString("auth_code");
                // The approval goes to the server under the phone's token, and only then does the
                // phone announce tv_auth_approved to the room.
                ApiClient.postJson(MainJobs.api(server), "/api/tv-auth/approve", new JSONObject().put("auth_code", code), phoneToken, null, 8);
                phone.send(new JSONObject().put("type", "tv_auth_approved").put("auth_code", code));

                assertTrue(until(() -> phone.last("tv_auth_done") != null));
                assertEquals("em@example.com", phone.last("tv_auth_done").getString("username"));
                assertEquals("Em", phone.last("tv_auth_done").getString("display_name"));
            }
            // After the exchange, the TV holds its own token and account state, and the header
            // shows the name and plan.
            assertFalse(main.prefs.getActiveToken().isEmpty());
            assertNotNull(main.accountState);
            assertEquals("Em • Free", MainJobs.text(main.btnHdrAccount));
            assertEquals("Đã tự động đăng nhập từ ĐT: Em", MainJobs.toast());
        }
    }
}
