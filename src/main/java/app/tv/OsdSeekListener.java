/*
 * Listener of the OSD seek bar, which runs 0..1000 over the duration (PlaybackTickTask sets it).
 * While a touch drags it, seekingFlag keeps the tick from moving it and only the time is shown;
 * the seek happens on release. A D-pad change (no touch tracking on a TV) seeks at once. Nothing
 * seeks while the duration is unknown.
 */
package app.tv;

import android.widget.SeekBar;

import site.sysavex.tv.TvPlayerActivity;

public final class OsdSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TvPlayerActivity activity;

    public OsdSeekListener(TvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TvPlayerActivity activity = this.activity;
        double duration = activity.getDuration();
        if (!fromUser || duration <= 0.0) {
            return;
        }
        double target = progress / 1000.0 * duration;
        activity.tvOsdPos.setText(TvPlayerActivity.formatTime(target));
        if (!activity.seekingFlag) {
            activity.seekTo(target);
            activity.scheduleHideOsd();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekingFlag = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        TvPlayerActivity activity = this.activity;
        activity.seekingFlag = false;
        double duration = activity.getDuration();
        if (duration > 0.0) {
            activity.seekTo(seekBar.getProgress() / 1000.0 * duration);
        }
        activity.scheduleHideOsd();
    }
}
