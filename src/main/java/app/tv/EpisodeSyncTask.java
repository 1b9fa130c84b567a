/*
 * Applies a playable resolution on the handler's thread after SourceResolveTask succeeds. It fills
 * the activity's playback fields from the result, falling back to the requested URLs, and may
 * adopt new series info. It then decides whether AI subtitles run and starts loading the source.
 * Finally it sends a "sync_episode" JSON message through the pair socket client with the page,
 * video, referer, proxy flag, title and series. That message reads the activity's fields after
 * they are set, not the result directly.
 */
package app.tv;

import org.json.JSONObject;

import runtime.AppLog;

import site.sysavex.tv.TvPlayerActivity;

public final class EpisodeSyncTask implements Runnable {
    public final TvPlayerActivity activity;
    public final ResolvedVideo resolved;
    public final boolean updateSeries;
    public final String pageUrl;
    public final boolean enableAi;
    public final String sourceUrl;

    public EpisodeSyncTask(TvPlayerActivity tvPlayerActivity, ResolvedVideo resolvedVideo, boolean z, String str, boolean z2, String str2) {
        this.activity = tvPlayerActivity;
        this.resolved = resolvedVideo;
        this.updateSeries = z;
        this.pageUrl = str;
        this.enableAi = z2;
        this.sourceUrl = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            TvPlayerActivity tvPlayerActivity = this.activity;
            // The earlier error is cleared first, because this source resolved.
            tvPlayerActivity.initialError = "";
            ResolvedVideo resolvedVideo = this.resolved;
            String str = resolvedVideo.playableUrl;
            String str2 = this.sourceUrl;
            // An empty playableUrl, as in a YouTube-only result, falls back to the original source
            // URL.
            if (str.length() == 0) {
                str = str2;
            }
            tvPlayerActivity.videoUrl = str;
            boolean z = this.updateSeries;
            String str3 = this.pageUrl;
            // With updateSeries set, the result's page URL wins, and an empty one falls back to
            // the source URL, not the requested page URL. Without updateSeries, the requested page
            // URL is kept. For example, updateSeries true, an empty result page and source "s"
            // give pageUrl "s".
            if (z) {
                String str6 = resolvedVideo.pageUrl;
                if (str6.length() != 0) {
                    str2 = str6;
                }
            } else {
                str2 = str3;
            }
            tvPlayerActivity.pageUrl = str2;
            String str4 = resolvedVideo.referer;
            // The referer falls back to the requested page URL, whichever pageUrl was chosen
            // above.
            if (str4.length() != 0) {
                str3 = str4;
            }
            tvPlayerActivity.referer = str3;
            String str5 = resolvedVideo.kind;
            tvPlayerActivity.videoKind = str5;
            tvPlayerActivity.youtubeId = resolvedVideo.youtubeId;
            tvPlayerActivity.needsProxy = resolvedVideo.needsProxy;
            // A new source always starts from position zero.
            tvPlayerActivity.startTimeSec = 0.0;
            if (z) {
                SeriesInfo seriesInfo = resolvedVideo.seriesInfo;
                if (seriesInfo != null) {
                    tvPlayerActivity.seriesInfo = seriesInfo;
                    tvPlayerActivity.syncEpisodeSelection();
                }
            }
            // AI subtitles need all three conditions: kind is not "embed", the result supports AI,
            // and the caller enabled it. For example, kind "hls" with support and enableAi true
            // gives true, while kind "embed" always gives false.
            tvPlayerActivity.aiSubsActive = !AppLog.areEqual(str5, "embed") && resolvedVideo.supportsAi && this.enableAi;
            tvPlayerActivity.updateEpisodeControls();
            tvPlayerActivity.updateAiButton();
            // The source starts loading before startAiSubtitles is called.
            tvPlayerActivity.loadCurrentSource();
            if (tvPlayerActivity.aiSubsActive) {
                tvPlayerActivity.startAiSubtitles();
            }
            PairSocketClient pairSocketClient = tvPlayerActivity.wsManager;
            if (pairSocketClient == null) {
                AppLog.throwUninitialized("wsManager");
                throw null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", "sync_episode");
            jSONObject.put("page_url", tvPlayerActivity.pageUrl);
            jSONObject.put("video_url", tvPlayerActivity.videoUrl);
            jSONObject.put("referer", tvPlayerActivity.referer);
            jSONObject.put("needs_proxy", tvPlayerActivity.needsProxy);
            jSONObject.put("title", tvPlayerActivity.videoTitle);
            SeriesInfo seriesInfo2 = tvPlayerActivity.seriesInfo;
            if (seriesInfo2 != null) {
                // series_info is sent only when the activity has series info. With updateSeries
                // false, this may be the series info it already had.
                jSONObject.put("series_info", seriesInfo2.toJson());
            }
            pairSocketClient.send(jSONObject);
        } catch (Throwable th) {
            // Any failure, JSON errors included, is rethrown unwrapped through sneakyThrow, so it
            // leaves run as the same throwable.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
