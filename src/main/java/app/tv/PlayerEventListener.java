/*
 * Listens to TvPlayerActivity's ExoPlayer (attached once, with the player, in playDirect). It
 * relabels the play button, seeks to the resume position (startTimeSec) on the first READY of each
 * source, and at STATE_ENDED saves the progress and starts auto-next. On an error before the
 * stream started, an HLS source is retried once through the backend proxy; otherwise the source is
 * marked failed and PlayerDeferredTask kind 3 tries another server or shows the error.
 */
package app.tv;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import site.sysavex.tv.TvPlayerActivity;

public final class PlayerEventListener implements Player.Listener {
    public final TvPlayerActivity activity;
    public final ExoPlayer player;

    public PlayerEventListener(TvPlayerActivity activity, ExoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    // The YouTube and embed modes label the button themselves; the ExoPlayer is only paused there.
    private boolean exoMode() {
        return !activity.youtubeMode && !activity.embedMode;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (exoMode()) {
            activity.btnOsdPlay.setText(isPlaying ? "Tạm dừng" : "Phát tiếp");
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        TvPlayerActivity activity = this.activity;
        if (!exoMode()) {
            return;
        }
        if (state == Player.STATE_READY && !activity.streamStarted) {
            // loadCurrentSource clears streamStarted for every new source.
            activity.streamStarted = true;
            if (activity.startTimeSec > 0.0) {
                player.seekTo((long) (activity.startTimeSec * 1000.0));
                activity.startTimeSec = 0.0;
            }
        } else if (state == Player.STATE_ENDED) {
            activity.playbackEnded = true;
            activity.saveProgress(true);
            TvPlayerActivity.startAutoNext(activity);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        TvPlayerActivity activity = this.activity;
        if (!exoMode()) {
            return;
        }
        String url = activity.videoUrl;
        MediaItem item = player.getCurrentMediaItem();
        String current = item != null && item.localConfiguration != null ? item.localConfiguration.uri.toString() : "";
        if (!activity.streamStarted && TvPlayerActivity.isHlsUrl(url) && !current.contains("/api/mobile/proxy-hls")) {
            // One retry through the backend HLS proxy (GET /api/mobile/proxy-hls?url=&ref=).
            activity.tvOsdSubstatus.setText("Đang thử lại qua proxy...");
            activity.playDirect(url, true);
            return;
        }
        TvPlayerActivity.markCurrentSourceFailed(activity);
        new PlayerDeferredTask(activity, url, "Lỗi phát luồng (" + error.getErrorCodeName() + ")", 3).run();
    }
}
