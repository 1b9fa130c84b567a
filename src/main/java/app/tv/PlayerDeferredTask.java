/*
 * Deferred work for the TV player, chosen by kind. Kinds 0 to 2 end a session through the API
 * client. Any other kind handles a playback failure by trying another server, and only if that
 * fails shows the error.
 */
package app.tv;

import android.widget.TextView;
import android.widget.Toast;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

public final class PlayerDeferredTask implements Runnable {
    public final int kind;
    public final TvPlayerActivity activity;
    public final String message;
    public final String url;

    /**
     * The constructor's argument order differs from the field order: the second argument is url
     * and the third is message.
     */
    public PlayerDeferredTask(TvPlayerActivity tvPlayerActivity, String str, String str2, int i2) {
        this.kind = i2;
        this.activity = tvPlayerActivity;
        this.url = str;
        this.message = str2;
    }

    @Override
    public final void run() {
        String str = this.url;
        final String str2 = this.message;
        final TvPlayerActivity tvPlayerActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Kinds 0, 1 and 2 all call stopSession with url and message as its two arguments.
                // api must be initialised, or the task throws.
                ApiClient apiClient = tvPlayerActivity.api;
                if (apiClient != null) {
                    apiClient.stopSession(str, str2);
                    return;
                } else {
                    AppLog.uninitialized("api");
                    throw null;
                }
            case 1:
                ApiClient apiClient2 = tvPlayerActivity.api;
                if (apiClient2 != null) {
                    apiClient2.stopSession(str, str2);
                    return;
                } else {
                    AppLog.uninitialized("api");
                    throw null;
                }
            case 2:
                ApiClient apiClient3 = tvPlayerActivity.api;
                if (apiClient3 != null) {
                    apiClient3.stopSession(str, str2);
                    return;
                } else {
                    AppLog.uninitialized("api");
                    throw null;
                }
            default:
                // The URL is recorded as failed before autoSwitchServer runs with the message.
                tvPlayerActivity.addFailedUrl(str);
                // When autoSwitchServer returns true, nothing is shown. Otherwise message becomes
                // initialError, the substatus text and a long toast, and the OSD and episode
                // drawer open so another source can be picked.
                if (!tvPlayerActivity.autoSwitchServer(str2)) {
                    tvPlayerActivity.initialError = str2;
                    TextView textView = tvPlayerActivity.tvOsdSubstatus;
                    if (textView != null) {
                        textView.setText(str2);
                        Toast.makeText(tvPlayerActivity, str2, 1).show();
                        tvPlayerActivity.showOsd(true);
                        tvPlayerActivity.showEpisodeDrawer(true);
                        return;
                    }
                    AppLog.uninitialized("tvOsdSubstatus");
                    throw null;
                }
                return;
        }
    }
}
