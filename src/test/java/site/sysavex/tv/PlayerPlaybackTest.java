/* Player jobs against the stub server: sources, episodes and servers, OSD and remote, auto-next. */
package site.sysavex.tv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.sysavex.tv.PlayerHost.run;
import static site.sysavex.tv.PlayerHost.uri;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;

import java.net.InetAddress;
import java.net.URLEncoder;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    /**
     * True only once the activity has built its ExoPlayer and that player has reached STATE_READY.
     * The null check lets polls start before the player exists.
     */
    private static boolean ready(TvPlayerActivity p) {
        return p.player != null && p.player.getPlaybackState() == Player.STATE_READY;
    }

    /**
     * The view is cast to TextView, so this also works for Buttons. A view of any other kind
     * throws ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Sends a full press, down then up, through dispatchKeyEvent. Handling tied to either event
     * therefore runs, just as with a remote.
     */
    private static void key(TvPlayerActivity p, int code) {
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Runs a control and checks the ExoPlayer position moved by about delta seconds. */
    private static void seeks(TvPlayerActivity p, Runnable control, int delta) {
        // The check runs straight after the control with no looper wait, relying on ExoPlayer
        // reporting a seek target at once. With a 500 ms tolerance, a +30 control from 5000 ms
        // must land between 34500 and 35500 ms.
        long before = p.player.getCurrentPosition();
        control.run();
        assertEquals(before + delta * 1000L, p.player.getCurrentPosition(), 500);
    }

    @Test
    public void playSourceInExoPlayerOrWebViewFromResumePosition() throws Exception {
        // The host starts signed out. The MockWebServer shares the try, so it and its port are
        // released even when an assertion fails.
        try (PlayerHost h = new PlayerHost(false); MockWebServer cdn = new MockWebServer()) {
            // A stream host other than the server: it records the Referer and sends HLS on to the stub's stream.
            String target = h.stream("nui-xanh", 1, 1);
            cdn.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    // Only paths ending in .m3u8 get a 302 to episode 1 on the stub. Every other
                    // path, such as the MP4 below, gets 404, which is how that case fails.
                    return r.getPath().endsWith(".m3u8") ? new MockResponse().setResponseCode(302).setHeader("Location", target)
                            : new MockResponse().setResponseCode(404);
                }
            });
            // Port 0 lets the OS pick a free port. cdnBase is then built from the chosen port.
            cdn.start(InetAddress.getByName("localhost"), 0);
            String cdnBase = "http://localhost:" + cdn.getPort(), page = h.page("nui-xanh", 1);
            // The cast starts at 12 s. The next line shows the player keeps the URL as sent, not
            // the redirect target. The wait after it needs READY at 12000 ms or later, so
            // current_time becomes the start position.
            TvPlayerActivity hls = h.castPage(cdnBase + "/v/ep1.m3u8", page, 12);
            assertEquals(cdnBase + "/v/ep1.m3u8", uri(hls));
            assertTrue(run(() -> ready(hls) && hls.player.getCurrentPosition() >= 12000, 10000));
            // takeRequest returns the CDN's first recorded request, the playlist fetch. Its
            // Referer must be the page_url sent with the cast.
            assertEquals(page, cdn.takeRequest(5, SECONDS).getHeader("Referer"));
            h.exit();

            // MP4 goes to ExoPlayer too; the host refuses it and, not being HLS, it is not retried through the proxy.
            TvPlayerActivity mp4 = h.castPage(cdnBase + "/v/movie.mp4", cdnBase + "/watch/movie", 0);
            // Waits for the OSD error text. The URI check that follows shows the item was never
            // swapped for a proxy URL.
            assertTrue(run(() -> text(mp4.tvOsdSubstatus).startsWith("Lỗi phát luồng"), 10000));
            assertEquals(cdnBase + "/v/movie.mp4", uri(mp4));
            // The next recorded request is the MP4 fetch, and it still carries its own page as
            // Referer.
            assertEquals(cdnBase + "/watch/movie", cdn.takeRequest(5, SECONDS).getHeader("Referer"));
            h.exit();

            // HLS that the host refuses is tried once more through the server's proxy, with the page as referer.
            String gone = h.base() + "/gone/index.m3u8", p2 = cdnBase + "/watch/gone";
            // This stream lives on the stub under /gone/, and the first media item is the URL
            // exactly as cast.
            TvPlayerActivity proxied = h.cast(new JSONObject().put("video_url", gone).put("page_url", p2).put("referer", p2));
            assertEquals(gone, uri(proxied));
            // Both url and ref are URL-encoded with UTF-8, so "://" becomes "%3A%2F%2F". The
            // player's proxy URL must be encoded the same way for the strings to be equal.
            assertTrue(run(() -> uri(proxied).equals(h.base() + "/api/mobile/proxy-hls?url=" + URLEncoder.encode(gone, UTF_8)
                    + "&ref=" + URLEncoder.encode(p2, UTF_8)), 10000));
            h.exit();
            // A source sent with needs_proxy goes through the proxy from its first load.
            String marked = h.base() + "/gone/marked.m3u8";
            // There is no wait here: the URI is read as soon as cast returns, so the proxy URL
            // must be the first media item.
            assertEquals(h.base() + "/api/mobile/proxy-hls?url=" + URLEncoder.encode(marked, UTF_8) + "&ref=" + URLEncoder.encode(p2, UTF_8),
                    uri(h.cast(new JSONObject().put("video_url", marked).put("page_url", p2).put("referer", p2).put("needs_proxy", true))));
            h.exit();

            // A youtube cast is not given to ExoPlayer. The player writes an HTML page into
            // ytWebView, and the shadow records the last loadDataWithBaseURL call.
            TvPlayerActivity yt = h.cast(new JSONObject().put("video_url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ")
                    .put("youtube_id", "dQw4w9WgXcQ").put("video_kind", "youtube").put("current_time", 75));
            ShadowWebView.LoadDataWithBaseURL ytPage = shadowOf(yt.ytWebView).getLastLoadDataWithBaseURL();
            assertEquals("https://www.youtube.com", ytPage.baseUrl);
            // Exact substrings of the generated script are matched: the id and the start of 75
            // taken from current_time. Reformatting that script breaks this check.
            assertTrue(ytPage.data.contains("videoId:'dQw4w9WgXcQ'") && ytPage.data.contains("start:75}"));
            assertTrue(yt.ytWebView.isShown());
            h.exit();

            // Two query parameters make the page's escaping of & visible in the iframe src checked
            // below.
            String embed = h.base() + "/embed/nx?a=1&b=2";
            TvPlayerActivity em = h.cast(new JSONObject().put("video_url", embed).put("video_kind", "embed")
                    .put("page_url", page).put("referer", page).put("current_time", 30));
            ShadowWebView.LoadDataWithBaseURL emPage = shadowOf(em.ytWebView).getLastLoadDataWithBaseURL();
            assertEquals("http://127.0.0.1/", emPage.baseUrl); // the referer's scheme and host
            // The src must be HTML-escaped, so a=1&b=2 appears as a=1&amp;b=2.
            assertTrue(emPage.data.contains("<iframe id=\"td-emb\" src=\"" + embed.replace("&", "&amp;") + "\""));
            // For an embed, getPosition reports seconds, here within 1 s of the 30 sent.
            assertEquals(30.0, em.getPosition(), 1.0);
        }
    }

    /**
     * Builds one entry of a series_info servers array. Only name, url and active vary between
     * calls.
     */
    private static JSONObject server(String name, String url, boolean active) throws Exception {
        return new JSONObject().put("name", name).put("url", url).put("kind", "hls").put("referer", "").put("active", active);
    }

    @Test
    public void episodeDrawerLoadsFromStubSwitchesAndSkipsFailedServer() throws Exception {
        try (PlayerHost h = new PlayerHost(false)) {
            TvPlayerActivity p = h.castPage(h.stream("nui-xanh", 1, 1), h.page("nui-xanh", 1), 0);
            // seriesInfo is set once the page's series data has arrived. Waiting here means the
            // drawer has servers and episodes when it opens.
            assertTrue(run(() -> p.seriesInfo != null, 10000));
            p.btnOsdEpisodes.performClick();
            assertTrue(p.drawerEpisodes.isShown());
            assertEquals("Server 1", text(p.llDrawerServers.getChildAt(0)));
            assertEquals("Server 2", text(p.llDrawerServers.getChildAt(1)));
            // Polls until the RecyclerView has laid out three children, one button per episode of
            // this series.
            assertTrue(run(() -> p.rvDrawerEpisodes.getChildCount() == 3, 3000));
            Button ep2 = (Button) p.rvDrawerEpisodes.getChildAt(1);
            assertEquals("Tập 2", text(ep2));
            // Choosing episode 2 keeps server 1, the last number of the stream path, and the OSD
            // title gains the episode label.
            ep2.performClick();
            assertTrue(run(() -> uri(p).equals(h.stream("nui-xanh", 2, 1)), 10000));
            assertEquals("Núi Xanh [Tập 2]", text(p.tvOsdTitle));
            p.btnOsdEpisodes.performClick();
            // In the reopened drawer, the second server button keeps episode 2 and changes only
            // the server part of the path.
            p.llDrawerServers.getChildAt(1).performClick();
            assertTrue(run(() -> uri(p).equals(h.stream("nui-xanh", 2, 2)), 10000));
            h.exit();

            // A phone's series of 60 episodes whose first server the host refuses: after the proxy retry the
            // player moves to Server 2; the drawer marks the failed server and pages the episodes by 50.
            String page = h.page("song-dai", 1), gone = h.base() + "/gone/index.m3u8", next = h.stream("song-dai", 1, 2);
            // Sixty numbered episodes make two range buttons when the drawer pages by 50: 1 - 50
            // and 51 - 60.
            JSONArray eps = new JSONArray();
            for (int i = 1; i <= 60; i++) {
                eps.put(new JSONObject().put("num", i).put("label", "" + i).put("url", page.replace("tap-1", "tap-" + i)));
            }
            // current_ep_index 0 selects episode 1. Server 1 is active and points at the refused
            // stream; Server 2 points at a playable one.
            JSONObject series = new JSONObject().put("series_title", "Sông Dài").put("current_ep_index", 0).put("episodes", eps)
                    .put("servers", new JSONArray().put(server("Server 1", gone, true)).put(server("Server 2", next, false)));
            TvPlayerActivity f = h.cast(new JSONObject().put("video_url", gone).put("page_url", page).put("referer", page)
                    .put("series_info", series));
            // The longer 15 s wait covers two failures before the switch: the direct load and then
            // the proxy retry.
            assertTrue(run(() -> uri(f).equals(next), 15000));
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("tự chuyển sang Server 2..."));
            f.btnOsdEpisodes.performClick();
            assertEquals("Server 1 (Lỗi)", text(f.llDrawerServers.getChildAt(0)));
            // Child 1 is the second range: 60 episodes in pages of 50 give 1 - 50, then 51 - 60.
            assertEquals("51 - 60", text(f.llDrawerEpRanges.getChildAt(1)));
        }
    }

    @Test
    public void osdButtonsAndRemoteKeysPlaySeekLockAndLeave() throws Exception {
        try (PlayerHost h = new PlayerHost(false)) {
            // Opens the player through playHlsStream rather than a cast, so no page or series data
            // comes with it.
            h.main.playHlsStream("Núi Xanh", h.stream("nui-xanh", 1, 1));
            TvPlayerActivity p = h.awaitPlayer();
            assertTrue(run(() -> p.player.isPlaying(), 10000));
            p.btnOsdPlay.performClick();
            // Each click toggles playback, and the label shows the action the next click will
            // take.
            assertTrue(run(() -> !p.player.isPlaying() && text(p.btnOsdPlay).equals("Phát tiếp"), 3000));
            p.btnOsdPlay.performClick();
            assertTrue(run(() -> p.player.isPlaying() && text(p.btnOsdPlay).equals("Tạm dừng"), 3000));
            // The four seeks sum to zero (+30 −10 +10 −30). That keeps the position away from both
            // ends of the 60 s episode, so no step is clamped.
            seeks(p, p.btnOsdFwd30::performClick, 30);
            seeks(p, p.btnOsdRew10::performClick, -10);
            seeks(p, p.btnOsdFwd10::performClick, 10);
            seeks(p, p.btnOsdRew30::performClick, -30);

            // The seek bar (a touch control; the layout keeps it out of D-pad focus) seeks where it is let go.
            SeekBar bar = p.osdSeekBar;
            // Both events share one downTime, and the up comes 50 ms later at the same x, 75% of
            // the bar's width.
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.75f, 5, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() * 0.75f, 5, 0));
            assertTrue(bar.getProgress() > 500);
            // The check ties one progress unit to 60 ms of position. For the 60 s episode that is
            // a 0 to 1000 scale, so the 75% touch lands near 750 units, about 45000 ms.
            assertEquals(bar.getProgress() * 60L, p.player.getCurrentPosition(), 500);

            // With the OSD hidden, the remote seeks by itself; OK pauses and shows the OSD.
            key(p, KeyEvent.KEYCODE_BACK);
            assertFalse(p.osdOverlay.isShown());
            // With the OSD hidden, D-pad left and right step 10 s and the media rewind and
            // fast-forward keys step 30 s. The four steps again sum to zero.
            seeks(p, () -> key(p, KeyEvent.KEYCODE_DPAD_RIGHT), 10);
            seeks(p, () -> key(p, KeyEvent.KEYCODE_MEDIA_REWIND), -30);
            seeks(p, () -> key(p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD), 30);
            seeks(p, () -> key(p, KeyEvent.KEYCODE_DPAD_LEFT), -10);
            // Waits for playback to resume, so the OK press below is shown to pause it.
            assertTrue(run(() -> p.player.isPlaying(), 5000));
            key(p, KeyEvent.KEYCODE_DPAD_CENTER);
            assertFalse(p.player.getPlayWhenReady());
            assertTrue(p.osdOverlay.isShown());

            p.btnOsdLock.performClick();
            assertTrue(p.tvLockBadge.isShown());
            // While locked, fast-forward leaves the position unchanged. The first OK keeps the
            // lock and the second OK releases it, hiding the badge.
            seeks(p, () -> key(p, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD), 0);
            key(p, KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(p.locked);
            key(p, KeyEvent.KEYCODE_DPAD_CENTER);
            assertFalse(p.locked || p.tvLockBadge.isShown());

            // After two BACK presses the activity is still open and the latest toast asks for one
            // more. Only the third press makes it finish.
            key(p, KeyEvent.KEYCODE_BACK);
            key(p, KeyEvent.KEYCODE_BACK);
            assertEquals("Bấm Quay lại lần nữa để thoát trình phát", ShadowToast.getTextOfLatestToast());
            assertFalse(p.isFinishing());
            key(p, KeyEvent.KEYCODE_BACK);
            assertTrue(p.isFinishing());
        }
    }

    /** Two +30 s from the OSD reach the end of the 60 s episode; ExoPlayer then ends it. */
    private static void playToEnd(TvPlayerActivity p, String stream) throws Exception {
        // Waits for the named stream to be READY first, so the two seeks act on that item and not
        // on one being replaced.
        assertTrue(run(() -> uri(p).equals(stream) && ready(p), 10000));
        p.btnOsdFwd30.performClick();
        p.btnOsdFwd30.performClick();
        assertTrue(run(() -> p.player.getPlaybackState() == Player.STATE_ENDED, 10000));
    }

    @Test
    public void autoNextAtEpisodeEndIsVipOnlyWithCancelAndNow() throws Exception {
        // Signed in but Free, so the first episode end meets the VIP check.
        try (PlayerHost h = new PlayerHost(true)) {
            TvPlayerActivity p = h.castPage(h.stream("nui-xanh", 1, 1), h.page("nui-xanh", 1), 0);
            assertTrue(run(() -> p.seriesInfo != null, 10000));
            playToEnd(p, h.stream("nui-xanh", 1, 1));
            // For a non-VIP user, the episode end shows an upgrade prompt in the substatus and no
            // auto-next bar.
            assertTrue(run(() -> text(p.tvOsdSubstatus).startsWith("Hết tập — Nâng cấp VIP"), 3000));
            assertFalse(p.tvAutoNextBar.isShown());

            // makeVip changes only the stored profile, yet the next episode end already treats the
            // user as VIP.
            h.makeVip();
            p.btnOsdNextEp.performClick();
            playToEnd(p, h.stream("nui-xanh", 2, 1));
            assertTrue(run(() -> p.tvAutoNextBar.isShown(), 3000));
            // The bar reads 4 s when first seen, and the countdown then loads episode 3 within 8
            // s.
            assertEquals("Tự chuyển sang Tập 3 sau 4s...", text(p.tvAutoNextMsg));
            assertTrue(run(() -> uri(p).equals(h.stream("nui-xanh", 3, 1)), 8000));

            p.btnOsdPrevEp.performClick();
            playToEnd(p, h.stream("nui-xanh", 2, 1));
            assertTrue(run(() -> p.tvAutoNextBar.isShown(), 3000));
            p.btnTvAutoNextCancel.performClick();
            // run returning false means that for 5.5 s the stream stayed on episode 2 and the bar
            // stayed hidden. That is longer than the countdown, so cancel stopped it.
            assertFalse(run(() -> !uri(p).equals(h.stream("nui-xanh", 2, 1)) || p.tvAutoNextBar.isShown(), 5500));

            p.btnOsdPrevEp.performClick();
            playToEnd(p, h.stream("nui-xanh", 1, 1));
            assertTrue(run(() -> p.tvAutoNextBar.isShown(), 3000));
            // Now skips the countdown: the bar is hidden at once and episode 2 loads within 3 s.
            p.btnTvAutoNextNow.performClick();
            assertFalse(p.tvAutoNextBar.isShown());
            assertTrue(run(() -> uri(p).equals(h.stream("nui-xanh", 2, 1)), 3000));
        }
    }
}
