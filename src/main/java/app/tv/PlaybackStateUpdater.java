/*
 * Applies one playback snapshot to TvPlayerActivity. The playing flag, position and duration are
 * copied into its fields together, and then the on-screen play button is relabeled to match, so
 * readers of those fields and the button never show different states.
 */
package app.tv;

import android.widget.TextView;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

public final class PlaybackStateUpdater implements Runnable {
    public final boolean playing;
    public final double position;
    public final double duration;
    public final TvPlayerActivity activity;

    public PlaybackStateUpdater(TvPlayerActivity activity, boolean playing, double position, double duration) {
        this.activity = activity;
        this.playing = playing;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void run() {
        TvPlayerActivity tvPlayerActivity = this.activity;
        boolean z = this.playing;
        tvPlayerActivity.ytPlaying = z;
        tvPlayerActivity.youtubePosition = this.position;
        tvPlayerActivity.youtubeDuration = this.duration;
        TextView textView = tvPlayerActivity.btnOsdPlay;
        if (textView != null) {
            // While playing, the button shows the pause label, and otherwise the resume label; if
            // the button is missing, the fields are already updated before throwUninitialized
            // fails.
            textView.setText(z ? "Tạm dừng" : "Phát tiếp");
        } else {
            AppLog.throwUninitialized("btnOsdPlay");
            throw null;
        }
    }
}
