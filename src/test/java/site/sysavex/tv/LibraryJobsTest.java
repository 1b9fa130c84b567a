/* Main-screen jobs of the library tabs against the stub server: history and bookmarks grids, playing a card,
 * bookmarking and deleting a card. */
package site.sysavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.sysavex.tv.MainJobs.click;
import static site.sysavex.tv.MainJobs.until;

import android.content.Intent;

import app.tv.ApiClient;
import app.tv.ItemViewHolder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.TvHost;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * The progress item sets page_url and last_ep_url to the same stub page and fixes the duration
     * at 130 s, so positions map to percentages: 65 s gives 50.
     */
    private static JSONObject episode(StubServer server, String key, int ep, String title, double pos) throws Exception {
        String page = server.baseUrl() + "/phim/" + key + "/tap-" + ep;
        return new JSONObject().put("series_key", key).put("title", title).put("page_url", page).put("last_ep_url", page)
                .put("video_kind", "hls").put("last_ep_num", ep).put("last_ep_label", "Tập " + ep)
                .put("position_sec", pos).put("duration_sec", 130.0);
    }

    /**
     * Both library tabs reuse rvHistory; the method returns null until the row at that position is
     * bound.
     */
    private static ItemViewHolder row(TvMainActivity main, int position) {
        return (ItemViewHolder) main.rvHistory.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the server's list directly, to check that a UI action reached the server and not only
     * the grid.
     */
    private static JSONArray serverHistory(StubServer server, String token, String filter) throws Exception {
        return ApiClient.getJson(MainJobs.api(server), "/api/history?filter=" + filter, token, null, 4).getJSONArray("items");
    }

    @Test
    public void historyAndBookmarkTabsShowTheServersItemsWithProgress() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "an@example.com", "An");
            // The grid lists the latest-written item first, which is why song-dai is row 0 and
            // nui-xanh row 1 in the assertions below.
            MainJobs.watched(server, token, episode(server, "nui-xanh", 2, "Núi Xanh", 65));
            MainJobs.watched(server, token, episode(server, "song-dai", 1, "Sông Dài", 13).put("bookmarked", true));
            TvMainActivity main = MainJobs.launch();

            assertTrue(until(() -> row(main, 1) != null));
            assertEquals("Sông Dài", MainJobs.text(row(main, 0).title));
            assertEquals("Núi Xanh", MainJobs.text(row(main, 1).title));
            // 65 s is formatted as 01:05 and 130 s as 02:10; 65 of 130 gives progress 50.
            assertEquals("Tập 2 • 01:05 / 02:10", MainJobs.text(row(main, 1).meta));
            assertEquals(50, row(main, 1).progress.getProgress());
            assertEquals("Xem tiếp", MainJobs.text(row(main, 1).playButton));
            assertEquals("Đã lưu", MainJobs.text(row(main, 0).bookmarkButton));

            // Otherwise a late start-up load could overwrite the refreshed list.
            TvHost.runUntil(() -> false, 1000); // the start's own loads (create, resume, account refresh) end first
            // A newer write for episode 3 of nui-xanh moves that series to row 0 with 5 s shown as
            // 00:05, but only once refresh reloads the list.
            MainJobs.watched(server, token, episode(server, "nui-xanh", 3, "Núi Xanh", 5));
            click(main.btnLibRefresh);
            assertTrue(until(() -> MainJobs.text(row(main, 0).meta).equals("Tập 3 • 00:05 / 02:10")));

            // The bookmarks tab holds only the bookmarked song-dai, so the adapter count drops to
            // 1.
            click(main.navBookmarks);
            assertTrue(until(() -> main.historyAdapter.getItemCount() == 1 && row(main, 0) != null));
            assertEquals("Tủ phim đã lưu", MainJobs.text(main.tvStageTitle));
            assertEquals("Sông Dài", MainJobs.text(row(main, 0).title));
        }
    }

    @Test
    public void playingCardsResolvesTheEpisodeOrHandsOnTheYouTubeId() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "binh@example.com", "Bình");
            MainJobs.watched(server, token, episode(server, "nui-xanh", 2, "Núi Xanh", 65).put("bookmarked", true));
            // A YouTube item has no page URL; the app builds the watch URL from youtube_id instead
            // of resolving a page.
            MainJobs.watched(server, token, new JSONObject().put("series_key", "yt-1").put("title", "Clip YT")
                    .put("video_kind", "youtube").put("youtube_id", "abcDEF12345").put("position_sec", 30.0));
            TvMainActivity main = MainJobs.launch();
            assertTrue(until(() -> row(main, 1) != null));

            // Row 1 is nui-xanh; its play button resolves the episode through the stub, so the
            // test waits for the started activity.
            click(row(main, 1).playButton);
            assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(TvPlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(server.baseUrl() + "/media/nui-xanh/2/1/index.m3u8", play.getStringExtra("video_url"));
            assertEquals(server.baseUrl() + "/phim/nui-xanh/tap-2", play.getStringExtra("page_url"));
            assertEquals("Núi Xanh", play.getStringExtra("title"));
            assertEquals("hls", play.getStringExtra("video_kind"));
            assertEquals(65.0, play.getDoubleExtra("start_time_sec", 0), 0.001);
            assertEquals("nui-xanh", play.getStringExtra("series_key"));
            assertTrue(play.getBooleanExtra("is_bookmarked", false));
            // last_ep_num travels as a double extra: episode 2 arrives as 2.0.
            assertEquals(2.0, play.getDoubleExtra("last_ep_num", 0), 0.001);
            JSONObject series = new JSONObject(play.getStringExtra("series_info_json"));
            assertEquals(3, series.getJSONArray("episodes").length());

            // A YouTube card needs no resolving, so its intent is read at once.
            click(row(main, 0).playButton);
            play = shadowOf(main).getNextStartedActivity();
            assertEquals("https://www.youtube.com/watch?v=abcDEF12345", play.getStringExtra("video_url"));
            assertEquals("abcDEF12345", play.getStringExtra("youtube_id"));
            assertEquals("youtube", play.getStringExtra("video_kind"));
            assertEquals(30.0, play.getDoubleExtra("start_time_sec", 0), 0.001);
        }
    }

    @Test
    public void bookmarkAndDeleteChangeTheServerAndPastTheFreeLimitOfferVip() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "chau@example.com", "Châu");
            // Four bookmarks here plus the one added below make five, so a further bookmark is
            // refused with the toast and offer checked below.
            for (int i = 1; i <= 4; i++) {
                MainJobs.watched(server, token, new JSONObject().put("series_key", "k" + i).put("title", "Phim " + i).put("bookmarked", true));
            }
            MainJobs.watched(server, token, episode(server, "song-dai", 1, "Sông Dài", 10));
            MainJobs.watched(server, token, episode(server, "nui-xanh", 1, "Núi Xanh", 10));
            TvMainActivity main = MainJobs.launch();
            assertTrue(until(() -> row(main, 1) != null));

            // Row 0 is nui-xanh, the latest write; bookmarking it is the fifth bookmark and is
            // stored on the server.
            click(row(main, 0).bookmarkButton);
            assertTrue(until(() -> row(main, 0) != null && MainJobs.text(row(main, 0).bookmarkButton).equals("Đã lưu")));
            assertTrue(serverHistory(server, token, "all").getJSONObject(0).getBoolean("bookmarked"));

            // Bookmarking song-dai would be a sixth, so the app shows the limit toast and a VIP
            // offer dialog.
            click(row(main, 1).bookmarkButton);
            assertTrue(until(() -> MainJobs.toast().contains("tối đa 5 phim")));
            assertTrue(until(() -> TvHost.visibleTexts(main).contains("VIP 30 ngày")));
            // The dialog is dismissed so the next click reaches the grid.
            MainJobs.dialog().dismiss();

            // Deleting nui-xanh leaves five of the six items, in both the adapter and on the
            // server, with song-dai now first.
            click(row(main, 0).deleteButton);
            assertTrue(until(() -> main.historyAdapter.getItemCount() == 5));
            assertEquals(5, serverHistory(server, token, "all").length());
            assertEquals("song-dai", serverHistory(server, token, "all").getJSONObject(0).getString("series_key"));
        }
    }
}
