/*
 * Runnable steps for the TV player, chosen by kind. Kind 0 fetches the episode list for the
 * current page and hands the result to mainHandler. The other kinds toggle OSD, drawer and hint
 * views, resync AI translation over the playback connection, stop expired subtitles, or start
 * auto-next. Any exception, checked or not, leaves run unchanged.
 */
package app.tv;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;
import app.tvparse.EpisodeParser;

public final class PlayerUiTask implements Runnable {
    public final int kind;
    public final TvPlayerActivity activity;

    public PlayerUiTask(TvPlayerActivity tvPlayerActivity, int i2) {
        this.kind = i2;
        this.activity = tvPlayerActivity;
    }

    @Override
    public final void run() {
        try {
            int i2 = this.kind;
            TvPlayerActivity tvPlayerActivity = this.activity;
            switch (i2) {
                case 0:
                    try {
                        ApiClient apiClient = tvPlayerActivity.api;
                        if (apiClient == null) {
                            AppLog.uninitialized("api");
                            throw null;
                        }
                        String str = tvPlayerActivity.pageUrl;
                        AppLog.checkNotNullParameter("pageUrl", str);
                        // pageUrl is URL-encoded into the query. EpisodeParser.parse turns the
                        // JSON reply into a SeriesInfo, which may be null.
                        SeriesInfo seriesInfo = EpisodeParser.parseSeriesInfo(ApiClient.getJson(apiClient, "/api/mobile/episodes?url=".concat(ApiClient.urlEncode(str)), null, null, 6));
                        if (seriesInfo != null) {
                            // The result goes to mainHandler as ImageLoadTask kind 13 rather than
                            // touching views from this thread. A null parse result posts nothing.
                            tvPlayerActivity.mainHandler.post(new ImageLoadTask(tvPlayerActivity, 13, seriesInfo));
                        }
                    } catch (Exception e3) {
                        // The episode list is optional; load failures are ignored
                    }
                    return;
                case 1:
                    tvPlayerActivity.showOsd(false);
                    return;
                case 2:
                    View view3 = tvPlayerActivity.tvHudFlash;
                    if (view3 != null) {
                        // 8 is View.GONE, so the flash stops taking layout space.
                        view3.setVisibility(8);
                        return;
                    } else {
                        AppLog.uninitialized("tvHudFlash");
                        throw null;
                    }
                case 3:
                    // The hint replaces the seek row only in embed mode, and only while neither
                    // embedCtrlReady nor embedLoaded is set. After either is set, this kind does
                    // nothing.
                    if (tvPlayerActivity.embedMode && !tvPlayerActivity.embedCtrlReady && !tvPlayerActivity.embedLoaded) {
                        View view4 = tvPlayerActivity.osdSeekRow;
                        if (view4 != null) {
                            view4.setVisibility(8);
                            TextView textView2 = tvPlayerActivity.tvOsdSubstatus;
                            if (textView2 != null) {
                                textView2.setText("Phát trực tiếp không quảng cáo — bấm ▲/▼ để mở chọn Tập / đổi Server");
                                return;
                            } else {
                                AppLog.uninitialized("tvOsdSubstatus");
                                throw null;
                            }
                        }
                        AppLog.uninitialized("osdSeekRow");
                        throw null;
                    }
                    return;
                case 4:
                    ViewGroup viewGroup = tvPlayerActivity.llDrawerServers;
                    if (viewGroup != null) {
                        // Focuses the first server button for remote navigation. An empty drawer
                        // leaves focus where it was.
                        View childAt = viewGroup.getChildAt(0);
                        if (childAt != null) {
                            childAt.requestFocus();
                            return;
                        }
                        return;
                    }
                    AppLog.uninitialized("llDrawerServers");
                    throw null;
                case 5:
                    PairSocketClient playbackWsManager = tvPlayerActivity.wsManager;
                    if (playbackWsManager != null) {
                        JSONObject jSONObject2 = new JSONObject();
                        // sync_translation is sent with the cast session id and token of this
                        // player.
                        jSONObject2.put("type", "sync_translation");
                        jSONObject2.put("session_id", tvPlayerActivity.castSessionId);
                        jSONObject2.put("session_token", tvPlayerActivity.castSessionToken);
                        playbackWsManager.send(jSONObject2);
                        Handler handler = tvPlayerActivity.mainHandler;
                        PlaybackTickTask playbackTickTask = tvPlayerActivity.aiSubRunnableHolder;
                        // Removing before posting keeps at most one pending aiSubRunnable, so
                        // repeated syncs restart the tick instead of running it twice.
                        handler.removeCallbacks(playbackTickTask);
                        handler.post(playbackTickTask);
                        return;
                    }
                    AppLog.uninitialized("wsManager");
                    throw null;
                case 6:
                    // Kinds 6, 7 and 8 all open the episode drawer.
                    tvPlayerActivity.showEpisodeDrawer(true);
                    return;
                case 7:
                    tvPlayerActivity.showEpisodeDrawer(true);
                    return;
                case 8:
                    tvPlayerActivity.showEpisodeDrawer(true);
                    return;
                case 9:
                    // AI subtitles are stopped with false before the substatus explains how to
                    // restart them.
                    tvPlayerActivity.stopAiSubtitles(false);
                    TextView textView3 = tvPlayerActivity.tvOsdSubstatus;
                    if (textView3 != null) {
                        textView3.setText("Phiên dịch đã hết hạn — bấm 'LT AI' để khởi động lại");
                        return;
                    } else {
                        AppLog.uninitialized("tvOsdSubstatus");
                        throw null;
                    }
                default:
                    // Kind 10 and above start auto-next.
                    TvPlayerActivity.startAutoNext(tvPlayerActivity);
                    return;
            }
        } catch (Throwable thrown) {
            // put can throw the checked JSONException. sneakyThrow rethrows any Throwable
            // unchanged and never returns, so the throw keyword here only ends the method.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
