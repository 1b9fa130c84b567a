/*
 * Resolves a source URL against its page URL through the activity's API client, then posts exactly
 * one follow-up task to the activity's main handler. A playable result goes to EpisodeSyncTask to
 * load and sync it. An unsupported or empty result goes to SourceApplyTask with a message. Any
 * exception goes to PlayerDeferredTask. Before the network call this task only reads activity
 * fields; every change to the activity happens in the posted tasks.
 */
package app.tv;

import android.os.Handler;

import app.bradelio.Formatter;

import runtime.AppLog;

import site.sysavex.tv.TvPlayerActivity;

public final class SourceResolveTask implements Runnable {
    public final TvPlayerActivity activity;
    public final String sourceUrl;
    public final String pageUrl;
    public final boolean updateSeries;
    public final boolean enableAi;

    public SourceResolveTask(TvPlayerActivity tvPlayerActivity, String str, String str2, boolean z, boolean z2) {
        this.activity = tvPlayerActivity;
        this.sourceUrl = str;
        this.pageUrl = str2;
        this.updateSeries = z;
        this.enableAi = z2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TvPlayerActivity tvPlayerActivity = this.activity;
        String str = this.sourceUrl;
        String str2 = this.pageUrl;
        boolean z = this.enableAi;
        try {
            ApiClient apiClient = tvPlayerActivity.api;
            // A missing client ends in an exception, which the catch below turns into the error
            // task like any network failure.
            if (apiClient == null) {
                AppLog.throwUninitialized("api");
                throw null;
            }
            ResolvedVideo resolve = apiClient.resolveVideo(str, str2);
            boolean equals = resolve.kind.equals("unsupported");
            Handler handler = tvPlayerActivity.mainHandler;
            boolean z2 = this.updateSeries;
            // Playable means kind is not "unsupported" and at least one of playableUrl or
            // youtubeId is non-empty. For example, an empty playableUrl with a YouTube id still
            // counts as playable.
            if (!equals && (resolve.playableUrl.length() != 0 || resolve.youtubeId.length() != 0)) {
                handler.post(new EpisodeSyncTask(tvPlayerActivity, resolve, z2, str2, z, str));
                return;
            }
            String str3 = resolve.message;
            // An empty server message is replaced by the built-in fallback text, so the user is
            // never shown a blank error.
            if (str3.length() == 0) {
                str3 = "Không lấy được luồng tập/server này";
            }
            handler.post(new SourceApplyTask(z2, resolve, tvPlayerActivity, str, str3));
        } catch (Exception e) {
            // Failures report the exception message appended to a fixed prefix, posted to the main
            // handler like the other outcomes.
            tvPlayerActivity.mainHandler.post(new PlayerDeferredTask(tvPlayerActivity, str, Formatter.concat("Lỗi chuyển nguồn: ", e.getMessage()), 3));
        }
    }
}
