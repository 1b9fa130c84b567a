/*
 * Receives callbacks from JavaScript in the WebView player and forwards each one to the activity's
 * mainHandler. This is needed because @JavascriptInterface methods are called on a WebView
 * background thread, not the UI thread.
 */
package app.tv;

import android.webkit.JavascriptInterface;

import site.sysavex.tv.TvPlayerActivity;

public final class EmbedJsBridge {
    public final TvPlayerActivity activity;

    public EmbedJsBridge(TvPlayerActivity activity) {
        this.activity = activity;
    }

    /** Called by the embedded player's JavaScript when it reports an error. */
    @JavascriptInterface
    public void onEmbedError(String errText) {
        TvPlayerActivity activity = this.activity;
        activity.mainHandler.post(new EmbedPlaybackTask(activity, errText, 0));
    }

    /** Called by the embedded player's JavaScript with its playback state. */
    @JavascriptInterface
    public void onEmbedState(boolean playing, double cur, double dur, boolean buf, boolean ended) {
        TvPlayerActivity activity = this.activity;
        // The argument order differs from the JS call: ended is passed before playing.
        activity.mainHandler.post(new PlaybackStateUpdateTask(activity, ended, playing, cur, dur, buf));
    }
}
