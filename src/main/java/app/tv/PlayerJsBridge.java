/*
 * Exposes callbacks to JavaScript in the player WebView. JavascriptInterface methods run on a
 * WebView background thread, so each call posts its work to the activity's main handler.
 */
package app.tv;

import android.webkit.JavascriptInterface;

import site.sysavex.tv.TvPlayerActivity;

public final class PlayerJsBridge {

    public final TvPlayerActivity activity;

    public PlayerJsBridge(TvPlayerActivity tvPlayerActivity) {
        this.activity = tvPlayerActivity;
    }

    @JavascriptInterface
    public final void onYtEnded() {
        this.activity.mainHandler.post(new PlayerUiTask(this.activity, 10));
    }

    @JavascriptInterface
    public final void onYtProgress(boolean playing, double posSec, double durSec) {
        this.activity.mainHandler.post(new PlaybackStateUpdater(this.activity, playing, posSec, durSec));
    }
}
