/*
 * Handles a resolution that gave nothing playable; SourceResolveTask posts it to the main handler.
 * It may adopt series info from the result, records the source URL as failed, and asks the
 * activity to auto-switch server. Only when autoSwitchServer returns false does it show the
 * message in four places: the initial error, the OSD status line and a toast, and it opens the OSD
 * and episode drawer.
 */
package app.tv;

import android.widget.TextView;
import android.widget.Toast;

import runtime.AppLog;

import site.sysavex.tv.TvPlayerActivity;

public final class SourceApplyTask implements Runnable {
    public final boolean updateSeries;
    public final ResolvedVideo resolved;
    public final TvPlayerActivity activity;
    public final String failedUrl;
    public final String message;

    public SourceApplyTask(boolean z, ResolvedVideo resolvedVideo, TvPlayerActivity tvPlayerActivity, String str, String str2) {
        this.updateSeries = z;
        this.resolved = resolvedVideo;
        this.activity = tvPlayerActivity;
        this.failedUrl = str;
        this.message = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SeriesInfo seriesInfo;
        boolean z = this.updateSeries;
        TvPlayerActivity tvPlayerActivity = this.activity;
        // Series info is applied even though the source failed, so the episode controls still
        // match the page when updateSeries is set and the result carries series info.
        if (z && (seriesInfo = this.resolved.seriesInfo) != null) {
            tvPlayerActivity.seriesInfo = seriesInfo;
            tvPlayerActivity.syncEpisodeSelection();
            tvPlayerActivity.updateEpisodeControls();
        }
        // The URL is added to the failed list before autoSwitchServer runs, so the switch already
        // sees this URL as failed.
        tvPlayerActivity.addFailedUrl(this.failedUrl);
        String str = this.message;
        boolean autoSwitchServer = tvPlayerActivity.autoSwitchServer(str);
        if (!autoSwitchServer) {
            tvPlayerActivity.initialError = str;
            TextView textView = tvPlayerActivity.tvOsdSubstatus;
            if (textView == null) {
                AppLog.throwUninitialized("tvOsdSubstatus");
                throw null;
            }
            textView.setText(str);
            Toast.makeText(tvPlayerActivity, str, 1).show();
            tvPlayerActivity.showOsd(true);
            tvPlayerActivity.showEpisodeDrawer(true);
        }
    }
}
