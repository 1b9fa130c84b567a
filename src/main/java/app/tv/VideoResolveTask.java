/*
 * Resolves a page link and an optional play link through the ApiClient on a background thread,
 * then chooses which UI task to post to the activity's handler. The resolved video and any series
 * info are kept in holder objects. Later steps may replace them, and the holders are handed to the
 * posted task. A retry on the referer page runs only when the first resolve left nothing playable.
 * An episodes lookup runs only when series info is still missing. Each run posts exactly one task:
 * a play, a direct-page play with an error note, an error message, or an error toast.
 */
package app.tv;

import android.os.Handler;

import org.json.JSONObject;

import app.tvparse.EpisodeParser;
import runtime.AppLog;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;

/**
 * Resolves a link off the main thread, then posts the matching play action
 * or the error message back through the activity's handler.
 */
public final class VideoResolveTask implements Runnable {
    public final TvMainActivity activity;
    public final String pageUrl;
    public final String playUrl;
    public final String referer;
    public final String title;
    /**
     * Playback position in seconds, passed unchanged to whichever play task is posted.
     */
    public final double elapsedSec;
    public final boolean needsProxy;
    public final String sourceName;
    /**
     * Boxed, so it may be null; it is only forwarded here, never read.
     */
    public final Double durationSec;
    public final String episodeSlug;

    public VideoResolveTask(TvMainActivity activity, String pageUrl, String playUrl, String referer, String title, double elapsedSec, boolean needsProxy, String sourceName, Double durationSec, String episodeSlug) {
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.playUrl = playUrl;
        this.referer = referer;
        this.title = title;
        this.elapsedSec = elapsedSec;
        this.needsProxy = needsProxy;
        this.sourceName = sourceName;
        this.durationSec = durationSec;
        this.episodeSlug = episodeSlug;
    }

    @Override
    public final void run() {
        TvMainActivity activity = this.activity;
        String pageUrl = this.pageUrl;
        String playUrl = this.playUrl;
        String lastPlayedUrl = TvMainActivity.lastPlayedUrl;
        try {
            ResultBox resolvedRef = new ResultBox();
            ApiClient api = activity.api;
            if (api == null) {
                AppLog.throwUninitialized("api");
                throw null;
            }
            // An empty playUrl falls back to the referer as the second argument, e.g. playUrl ""
            // with referer R resolves (pageUrl, R). Any exception here reaches the outer catch and
            // ends as an error toast.
            resolvedRef.value = api.resolveVideo(pageUrl, playUrl.length() == 0 ? this.referer : playUrl);
            String fallbackReferer = this.referer;

            // Retry with the referer page when the first result has nothing playable
            if ((((ResolvedVideo) resolvedRef.value).kind.equals("unsupported") || (((ResolvedVideo) resolvedRef.value).playableUrl.length() == 0 && ((ResolvedVideo) resolvedRef.value).youtubeId.length() == 0)) && StringHelper.startsWith(fallbackReferer, "http", false) && !fallbackReferer.equalsIgnoreCase(pageUrl)) {
                // Failures of the retry are swallowed, so the first result stands.
                try {
                    ApiClient fallbackApi = activity.api;
                    if (fallbackApi == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    ResolvedVideo fb = fallbackApi.resolveVideo(fallbackReferer, fallbackReferer);
                    // A playable fallback replaces the first result outright. An unplayable one is
                    // adopted only when it brings series info the first result lacked, so an
                    // episode list can still be offered.
                    if (!fb.kind.equals("unsupported") && (fb.playableUrl.length() > 0 || fb.youtubeId.length() > 0)) {
                        resolvedRef.value = fb;
                    } else if (((ResolvedVideo) resolvedRef.value).seriesInfo == null && fb.seriesInfo != null) {
                        resolvedRef.value = fb;
                    }
                } catch (Exception ex) {
                }
            }

            ResultBox seriesRef = new ResultBox();
            seriesRef.value = ((ResolvedVideo) resolvedRef.value).seriesInfo;

            // No series info yet: ask the episodes endpoint about the referer page
            if (seriesRef.value == null && StringHelper.startsWith(fallbackReferer, "http", false) && !fallbackReferer.equals(pageUrl)) {
                try {
                    ApiClient episodesApi = activity.api;
                    if (episodesApi == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    JSONObject jsonOb = ApiClient.getJson(episodesApi, "/api/mobile/episodes?url=".concat(ApiClient.urlEncode(fallbackReferer)), null, null, 6);
                    seriesRef.value = EpisodeParser.parseSeriesInfo(jsonOb);
                } catch (Exception ignored) {}
            }

            boolean isUnsupported = ((ResolvedVideo) resolvedRef.value).kind.equals("unsupported");
            Handler handler = activity.handler;
            String title = this.title;
            String sourceName = this.sourceName;
            String episodeSlug = this.episodeSlug;
            double elapsedSec = this.elapsedSec;
            boolean needsProxy = this.needsProxy;
            Double durationSec = this.durationSec;
            // The holders themselves, not their current values, go to StartResolvedPlayTask, which
            // runs later on the handler's thread.
            if (!isUnsupported && (((ResolvedVideo) resolvedRef.value).playableUrl.length() != 0 || ((ResolvedVideo) resolvedRef.value).youtubeId.length() != 0)) {
                handler.post(new StartResolvedPlayTask(activity, resolvedRef, title, elapsedSec, seriesRef, needsProxy, sourceName, durationSec, episodeSlug, pageUrl, fallbackReferer, playUrl));
            } else {
                // Series info counts only if it lists at least one server or episode; an empty
                // SeriesInfo falls through to the plain error message.
                boolean isSeriesAvailable = seriesRef.value != null && (!((SeriesInfo) seriesRef.value).servers.isEmpty() || !((SeriesInfo) seriesRef.value).episodes.isEmpty());
                String message = ((ResolvedVideo) resolvedRef.value).message;
                String extractErrorMsg = message.length() == 0 ? "Không tách được luồng video từ link này." : message;

                if (isSeriesAvailable) {
                    // The page to open directly is the resolver's pageUrl, else the referer, else
                    // the original pageUrl. For example, an empty resolver page and an empty
                    // referer give pageUrl.
                    String direct = ((ResolvedVideo) resolvedRef.value).pageUrl;
                    if (direct.length() == 0) {
                        direct = fallbackReferer.length() != 0 ? fallbackReferer : pageUrl;
                    }
                    // Title precedence: the caller's title, then the resolved title, then the
                    // series title, then a fixed default.
                    String episodeTitle = title.length() != 0 ? title : ((ResolvedVideo) resolvedRef.value).title.length() != 0 ? ((ResolvedVideo) resolvedRef.value).title : (seriesRef.value != null && ((SeriesInfo) seriesRef.value).seriesTitle.length() != 0) ? ((SeriesInfo) seriesRef.value).seriesTitle : "Phim SysaVex";

                    handler.post(new StartDirectPlayTask(activity, direct, resolvedRef, episodeTitle, elapsedSec, seriesRef, needsProxy, sourceName, durationSec, episodeSlug, extractErrorMsg));
                } else {
                    handler.post(new TvMainTask(activity, extractErrorMsg, 3));
                }
            }
        } catch (Exception e) {
            // Catches failures of the first resolve and a missing api, and shows them through
            // MainErrorToastTask on the handler.
            activity.handler.post(new MainErrorToastTask(activity, e, 2));
        }
    }
}
