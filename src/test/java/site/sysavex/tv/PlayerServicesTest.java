/* Player jobs against the stub server: AI subtitles, subtitle settings, bookmark, progress, phone sync. */
package site.sysavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.sysavex.tv.PlayerHost.run;
import static site.sysavex.tv.PlayerHost.uri;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import app.tv.ItemViewHolder;
import java.util.concurrent.ThreadPoolExecutor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.TvHost;

/**
 * Each test builds its own PlayerHost in try-with-resources, so the stub, the activities and any
 * phone socket are closed even when an assertion fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServicesTest {
    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static TvPlayerActivity playEpisode1(PlayerHost h) throws Exception {
        TvPlayerActivity p = h.castPage(h.stream("nui-xanh", 1, 1), h.page("nui-xanh", 1), 0);
        // Waits for both playback and seriesInfo, so episode buttons and series-keyed saves have
        // data to work with.
        assertTrue(run(() -> p.player.isPlaying() && p.seriesInfo != null, 10000));
        return p;
    }

    /** Clicks "LT AI" and waits for the session the stub started. */
    private static String startAi(TvPlayerActivity p, String before) throws Exception {
        // Passing the previous id as before makes the wait end only on a newer session, never on
        // the old one.
        p.btnOsdAi.performClick();
        assertTrue(run(() -> !p.castSessionId.isEmpty() && !p.castSessionId.equals(before), 10000));
        return p.castSessionId;
    }

    /** Pauses at a position (seconds) and waits for the subtitle line the player then shows, or null for none. */
    private static boolean subtitleAt(TvPlayerActivity p, double sec, String line) throws Exception {
        // Pausing first keeps the position at the target while the view is polled. seekTo takes
        // milliseconds, so 6.5 s becomes 6500.
        p.player.pause();
        p.player.seekTo((long) (sec * 1000));
        // A null line means the subtitle view must be hidden at that time.
        return run(() -> line == null ? !p.tvSubText.isShown() : p.tvSubText.isShown() && text(p.tvSubText).equals(line), 3000);
    }

    @Test
    public void aiSubtitlesShowTheStubSessionsCuesAtTheirTimesAndStop() throws Exception {
        try (PlayerHost h = new PlayerHost(false)) {
            TvPlayerActivity p = playEpisode1(h);
            String id = startAi(p, "");
            assertEquals("LT AI · BẬT", text(p.btnOsdAi));
            // The stub holds a session under the id the player received.
            assertNotNull(h.server.session(id));
            // The stand-in gives the cues of its own media (stubs/data/cues.json): each shows inside its time only.
            assertTrue(subtitleAt(p, 3.0, "Sáng sớm, thầy trò lên núi."));
            // 6.5 s falls between the first two cues, so no line is shown.
            assertTrue(subtitleAt(p, 6.5, null));
            assertTrue(subtitleAt(p, 9.0, "Mây trắng phủ kín đỉnh non."));
            assertTrue(subtitleAt(p, 32.0, "Con đường này dẫn về đâu?"));
            p.btnOsdAi.performClick();
            assertEquals("LT AI", text(p.btnOsdAi));
            assertFalse(p.tvSubText.isShown());
            // The second click also ends the session on the stub, which forgets the id within 5 s.
            assertTrue(run(() -> h.server.session(id) == null, 5000));
            h.exit();

            // A cast that carries a session the server does not know: the first poll ends it.
            TvPlayerActivity q = h.cast(new JSONObject().put("video_url", h.stream("nui-xanh", 2, 1))
                    .put("session_id", "no-such-id").put("session_token", "tok"));
            assertTrue(run(() -> text(q.tvOsdSubstatus).equals("Phiên dịch đã hết hạn — bấm 'LT AI' để khởi động lại"), 8000));
            // Besides the message, aiSubsActive and the label show that the player returned to its
            // off state.
            assertFalse(q.aiSubsActive);
            assertEquals("LT AI", text(q.btnOsdAi));

            // Leaving with a live session: what a late poll posts must not reach the shut-down executor.
            startAi(q, "no-such-id");
            h.exit();
            // Runs the poll runnable and a PlayerUiTask by hand after the activity is destroyed.
            // The test passes as long as neither throws.
            q.aiSubRunnableHolder.run();
            new app.tv.PlayerUiTask(q, 9).run();
        }
    }

    @Test
    public void subtitleSettingsSavedInPrefsAndSentToSession() throws Exception {
        try (PlayerHost h = new PlayerHost(false)) {
            TvPlayerActivity p = playEpisode1(h);
            String id = startAi(p, "");
            p.btnOsdSubSettings.performClick();
            assertTrue(p.drawerSettings.isShown());
            SharedPreferences prefs = MainJobs.prefs();
            float density = p.getResources().getDisplayMetrics().density;
            p.btnSetFontPlus.performClick();
            // One click of the plus button stores 28 sp. The view's size in pixels is 28 times
            // scaledDensity, compared within half a pixel.
            assertEquals(28f, prefs.getFloat("sub_font_sp", 0), 0);
            assertEquals("28sp", text(p.tvSetFontVal));
            assertEquals(28 * p.getResources().getDisplayMetrics().scaledDensity, p.tvSubText.getTextSize(), 0.5);
            p.btnSetSubColor.performClick();
            assertEquals("#FDE047", prefs.getString("sub_color", ""));
            assertEquals(Color.parseColor("#FDE047"), p.tvSubText.getCurrentTextColor());
            p.btnSetSubBg.performClick();
            // One click sets background mode 2, and the button names that mode.
            assertEquals(2, prefs.getInt("sub_bg_mode", -1));
            assertEquals("Đen đậm dễ đọc (88%)", text(p.btnSetSubBg));
            p.btnSetSubPos.performClick();
            assertEquals(1, prefs.getInt("sub_pos_mode", -1));
            // Position mode 1 pads the container bottom by 96 dp, converted with density and
            // truncated to int.
            assertEquals((int) (96 * density), p.subContainer.getPaddingBottom());

            // Language, style and mode are each advanced by one click. The three values they reach
            // are checked below.
            p.btnSetLang.performClick();
            p.btnSetStyle.performClick();
            p.btnSetMode.performClick();
            assertEquals("Tiếng Việt", text(p.btnSetLang));
            assertEquals("vi", prefs.getString("target_lang", ""));
            assertEquals("modern", prefs.getString("trans_style", ""));
            assertEquals("full_video", prefs.getString("trans_mode", ""));
            // Language and mode go to the running session; the genre goes with the next one.
            assertTrue(run(() -> h.server.session(id).optString("target_language").equals("vi")
                    && h.server.session(id).optString("translation_mode").equals("full_video"), 5000));
            p.btnDrawerSetClose.performClick();
            p.btnOsdAi.performClick();
            // A status poll still in flight ends with a 404 that stops whatever session is current: let it land first.
            assertTrue(run(() -> h.server.session(id) == null && ((ThreadPoolExecutor) p.executor).getActiveCount() == 0, 5000));
            // Runs main-looper tasks that finished background calls posted, so a late 404 lands
            // before the next session starts.
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject next = h.server.session(startAi(p, id));
            // The style chosen earlier reaches the stub only with the session started after it.
            assertEquals("modern", next.getString("style"));
            assertEquals("vi", next.getString("target_language"));
        }
    }

    @Test
    public void bookmarkButtonStoresOnStubWhenSignedIn() throws Exception {
        try (PlayerHost h = new PlayerHost(true)) {
            TvPlayerActivity p = playEpisode1(h);
            // Before any click, the label shows the film is not saved.
            assertEquals("Lưu phim", text(p.btnOsdBookmark));
            p.btnOsdBookmark.performClick();
            assertTrue(run(() -> text(p.btnOsdBookmark).equals("Đã lưu"), 5000));
            // Asks the stub with the host's token: exactly one bookmark, keyed by episode 1's
            // page.
            JSONArray saved = h.history("bookmarked");
            assertEquals(1, saved.length());
            assertEquals(h.page("nui-xanh", 1), saved.getJSONObject(0).getString("page_url"));
            // A second click removes the bookmark again, leaving the list empty.
            p.btnOsdBookmark.performClick();
            assertTrue(run(() -> text(p.btnOsdBookmark).equals("Lưu phim"), 5000));
            assertEquals(0, h.history("bookmarked").length());

            // After a local sign-out, the click only produces a toast asking the user to sign in.
            p.prefs.clearSession(false);
            p.btnOsdBookmark.performClick();
            assertEquals("Hãy đăng nhập tài khoản để lưu tủ phim!", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Returns position_sec of the first history item with a matching series_key, or −1 when there
     * is none. Checked exceptions are rethrown unchecked so BooleanSupplier lambdas can call it.
     */
    private static double position(PlayerHost h, String key) {
        try {
            JSONArray items = h.history("all");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("series_key").equals(key)) return items.getJSONObject(i).getDouble("position_sec");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return -1;
    }

    @Test
    public void watchProgressOfACastSavedThrottledOnPauseSwitchExitAsOneCardPerSeries() throws Exception {
        try (PlayerHost h = new PlayerHost(true)) {
            String key = "nui-xanh"; // a cast sends no series_key: the server keys its pages by their series
            TvPlayerActivity p = playEpisode1(h);
            assertTrue(run(() -> position(h, key) >= 0, 5000));
            p.btnOsdFwd30.performClick();
            // With a check that is always false, run is a plain 1.5 s wait that keeps the looper
            // going.
            run(() -> false, 1500);
            // A +30 s seek right after the first save is not saved inside the throttle window.
            assertTrue(position(h, key) < 5); // at most one save per 10 s while playing
            assertTrue(run(() -> p.player.isPlaying(), 5000));
            p.btnOsdPlay.performClick();
            // Pausing saves at once, so the position reaches at least 30.
            assertTrue(run(() -> position(h, key) >= 30, 5000));
            p.btnOsdPlay.performClick();
            p.btnOsdFwd10.performClick();
            // The switch to the next episode saves episode 1's position first, at least 40 after
            // the +10 s.
            p.btnOsdNextEp.performClick();
            assertTrue(run(() -> position(h, key) >= 40, 5000));
            assertTrue(run(() -> uri(p).equals(h.stream("nui-xanh", 2, 1)) && p.player.isPlaying(), 10000));
            p.btnOsdFwd30.performClick();
            h.exit();
            // Exit saves episode 2 at 30 to 40 s, replacing episode 1's record.
            assertTrue(run(() -> position(h, key) >= 30 && position(h, key) < 40, 5000));
            // Two episodes of one series leave a single history item.
            assertEquals(1, h.history("all").length());
            assertTrue(run(() -> h.main.historyAdapter.getItemCount() == 1
                    && TvHost.visibleTexts(h.main).stream().anyMatch(t -> t.startsWith("Tập 2 • 00:3")), 8000));

            ((ItemViewHolder) h.main.rvHistory.findViewHolderForAdapterPosition(0)).playButton.performClick();
            assertTrue(run(() -> shadowOf(h.main).peekNextStartedActivity() != null, 10000));
            Intent play = shadowOf(h.main).getNextStartedActivity();
            assertEquals(h.stream("nui-xanh", 2, 1), play.getStringExtra("video_url"));
            assertEquals(30.0, play.getDoubleExtra("start_time_sec", 0), 5.0);
        }
    }

    @Test
    public void phoneInRoomGetsEpisodeTimeAndTranslationSync() throws Exception {
        try (PlayerHost h = new PlayerHost(false)) {
            // The phone joins before playback, so it gets the first sync messages.
            h.joinPhone();
            TvPlayerActivity p = playEpisode1(h);
            // phoneGot scans every message received so far. This waits for a sync_time with a
            // positive time and not paused.
            assertNotNull(h.phoneGot("sync_time", m -> m.optDouble("current_time") > 0 && !m.optBoolean("is_paused")));
            p.btnOsdNextEp.performClick();
            JSONObject ep = h.phoneGot("sync_episode", m -> m.optString("video_url").equals(h.stream("nui-xanh", 2, 1)));
            assertEquals(h.page("nui-xanh", 2), ep.getString("page_url"));
            // current_ep_index counts from zero, so episode 2 is index 1.
            assertEquals(1, ep.getJSONObject("series_info").getInt("current_ep_index"));
            String id = startAi(p, "");
            // The token is read right after startAi. The phone's sync_translation for that id must
            // carry the same token.
            String token = p.castSessionToken;
            assertEquals(token, h.phoneGot("sync_translation", m -> m.optString("session_id").equals(id)).getString("session_token"));
            p.btnOsdAi.performClick();
            // Stopping the subtitles sends a sync_translation whose session_id is empty.
            assertNotNull(h.phoneGot("sync_translation", m -> m.optString("session_id").isEmpty()));
        }
    }
}
