/*
 * Runnable that applies one playback status report from an embedded player to TvPlayerActivity,
 * and does nothing unless embedMode is set. It stores the ready and playing flags, keeps position
 * and duration only when they are valid, and relabels the play button. On the first ready report
 * it also shows the seek controls and schedules the OSD to hide. When a report says playback
 * ended, it starts the next item once, using embedAutoFlag to avoid repeats until playback runs
 * again.
 */
package app.tv;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

public final class PlaybackStateUpdateTask implements Runnable {
    public final TvPlayerActivity activity;
    public final boolean ctrlReady;
    public final boolean playing;
    public final double position;
    public final double duration;
    public final boolean ended;

    public PlaybackStateUpdateTask(TvPlayerActivity tvPlayerActivity, boolean ctrlReady, boolean playing, double position, double duration, boolean ended) {
        this.activity = tvPlayerActivity;
        this.ctrlReady = ctrlReady;
        this.playing = playing;
        this.position = position;
        this.duration = duration;
        this.ended = ended;
    }

    @Override
    public final void run() {
        TvPlayerActivity tvPlayerActivity = this.activity;
        boolean ctrlReady = this.ctrlReady;
        boolean playing = this.playing;
        double position = this.position;
        double duration = this.duration;
        boolean ended = this.ended;
        if (tvPlayerActivity.embedMode) {
            // The previous ready flag is kept so the one-time setup below runs only on a change
            // from not ready to ready.
            boolean wasCtrlReady = tvPlayerActivity.embedCtrlReady;
            tvPlayerActivity.embedCtrlReady = ctrlReady;
            tvPlayerActivity.embedPlaying = playing;
            // ignore position reports shortly after a seek
            if (position >= 0.0d && !Double.isNaN(position) && !Double.isInfinite(position) && SystemClock.uptimeMillis() - tvPlayerActivity.lastSeekUptime > 900) {
                tvPlayerActivity.embedPosition = position;
            }
            // A zero or invalid duration keeps the last known value.
            if (duration > 0.0d && !Double.isNaN(duration) && !Double.isInfinite(duration)) {
                tvPlayerActivity.embedDuration = duration;
            }
            TextView textView = tvPlayerActivity.btnOsdPlay;
            if (textView != null) {
                textView.setText(playing ? "Tạm dừng" : "Phát tiếp");
                if (ctrlReady && !wasCtrlReady) {
                    Handler handler = tvPlayerActivity.mainHandler;
                    // Once the embed reports ready, the pending youtubeLoadRunnable is cancelled.
                    handler.removeCallbacks(tvPlayerActivity.youtubeLoadRunnableHolder);
                    View view = tvPlayerActivity.osdSeekRow;
                    if (view != null) {
                        // 0 is View.VISIBLE. This undoes the hide applied when the iframe fallback
                        // loads.
                        view.setVisibility(0);
                        TextView substatus = tvPlayerActivity.tvOsdSubstatus;
                        if (substatus != null) {
                            substatus.setText("Phát trực tiếp không quảng cáo — ◀ ▶ tua, OK dừng/phát, ▲ Chọn tập");
                            if (tvPlayerActivity.osdVisible) {
                                View episodesDrawer = tvPlayerActivity.drawerEpisodes;
                                if (episodesDrawer != null) {
                                    // Auto-hide is scheduled only while the OSD shows and neither
                                    // drawer is visible. The old callback is removed first, so the
                                    // 3500 ms delay restarts instead of stacking.
                                    if (episodesDrawer.getVisibility() != 0) {
                                        View settingsDrawer = tvPlayerActivity.drawerSettings;
                                        if (settingsDrawer != null) {
                                            if (settingsDrawer.getVisibility() != 0) {
                                                PlayerUiTask hideOsdTask = tvPlayerActivity.hideOsdRunnableHolder;
                                                handler.removeCallbacks(hideOsdTask);
                                                handler.postDelayed(hideOsdTask, 3500L);
                                            }
                                        } else {
                                            AppLog.throwUninitialized("drawerSettings");
                                            throw null;
                                        }
                                    }
                                } else {
                                    AppLog.throwUninitialized("drawerEpisodes");
                                    throw null;
                                }
                            }
                        } else {
                            AppLog.throwUninitialized("tvOsdSubstatus");
                            throw null;
                        }
                    } else {
                        AppLog.throwUninitialized("osdSeekRow");
                        throw null;
                    }
                }
                // embedAutoFlag makes auto-next fire once per end: an ended report with the flag
                // already set does nothing. The flag clears only on a report that is playing and
                // not ended, and a paused report that has not ended leaves it unchanged.
                if (!ended || tvPlayerActivity.embedAutoPlayed) {
                    if (!ended && playing) {
                        tvPlayerActivity.embedAutoPlayed = false;
                        return;
                    }
                    return;
                }
                // The flag is set before startAutoNext so that later ended reports for the same
                // end are ignored.
                tvPlayerActivity.embedAutoPlayed = true;
                TvPlayerActivity.startAutoNext(tvPlayerActivity);
                return;
            }
            // A null btnOsdPlay stops here after the state fields have already been updated.
            AppLog.throwUninitialized("btnOsdPlay");
            throw null;
        }
    }
}
