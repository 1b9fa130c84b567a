/*
 * Sends one heartbeat for a media URL with the token, the position in seconds, true, and a paused
 * flag. The paused flag is the negation of isPlaying. Any failure, including a missing API client,
 * is caught and ignored, and nothing is retried.
 */
package app.tv;

import runtime.AppLog;

import site.sysavex.tv.TvPlayerActivity;

public final class PlayerPositionReportTask implements Runnable {
    public final TvPlayerActivity activity;
    public final String token;
    public final String mediaUrl;
    public final double positionSec;

    public PlayerPositionReportTask(TvPlayerActivity tvPlayerActivity, String str, String str2, double d) {
        this.activity = tvPlayerActivity;
        this.token = str;
        this.mediaUrl = str2;
        this.positionSec = d;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TvPlayerActivity tvPlayerActivity = this.activity;
        String str = this.token;
        String str2 = this.mediaUrl;
        double d = this.positionSec;
        try {
            ApiClient apiClient = tvPlayerActivity.api;
            if (apiClient != null) {
                // isPlaying is read when the task runs, not when it was created, so the paused
                // flag may describe a later moment than positionSec.
                apiClient.sendHeartbeat(str, str2, d, true, !tvPlayerActivity.isPlaying());
            } else {
                AppLog.throwUninitialized("api");
                throw null;
            }
        } catch (Exception unused) {
        }
    }
}
