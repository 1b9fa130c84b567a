/*
 * Runnable that acts on a TvPlayerActivity in embed mode, with two behaviours chosen by kind. Kind
 * 0 handles an error report from the embed: once per load it cancels the pending
 * youtubeLoadRunnable, records failed streams and tries another server, and if no other server
 * takes over it shows the error and opens the OSD and episode drawer. Any other kind replaces the
 * page with a bare iframe of embedSrc, at most once, loaded with text as its base URL. Activity
 * flags embedCtrlReady, embedErrorHandled and embedFallbackLoaded act as guards, so repeated posts
 * do nothing.
 */
package app.tv;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;
import strings.StringHelper;
import app.bradelio.Formatter;

public final class EmbedPlaybackTask implements Runnable {
    public final int kind;
    public final TvPlayerActivity activity;
    public final String text;

    public EmbedPlaybackTask(TvPlayerActivity tvPlayerActivity, String text, int kind) {
        this.kind = kind;
        this.activity = tvPlayerActivity;
        this.text = text;
    }

    @Override
    public final void run() {
        TvPlayerActivity tvPlayerActivity = this.activity;
        switch (this.kind) {
            case 0:
                // embed reported an error before its controls became ready
                if (tvPlayerActivity.embedMode && !tvPlayerActivity.embedCtrlReady && !tvPlayerActivity.embedStarted) {
                    // embedErrorHandled is set before any other step, so a later error report in
                    // the same load is ignored even if this one fails partway.
                    tvPlayerActivity.embedStarted = true;
                    tvPlayerActivity.mainHandler.removeCallbacks(tvPlayerActivity.youtubeLoadRunnableHolder);
                    TvPlayerActivity.markCurrentSourceFailed(tvPlayerActivity);
                    // text carries the error detail here. It is trimmed and cut to at most 80
                    // characters, so a 200-character detail keeps only its first 80.
                    String snippet = StringHelper.take(80, StringHelper.trim(this.text).toString());
                    if (snippet.length() == 0) {
                        snippet = "Nguồn embed lỗi";
                    }
                    // autoSwitchServer returning true means another server has taken over, so no
                    // message is shown.
                    if (!tvPlayerActivity.autoSwitchServer("Server lỗi (" + snippet + ")")) {
                        String message = Formatter.concat3("Server hiện tại lỗi (", snippet, ") — dùng Remote chọn Server/Tập khác");
                        TextView textView = tvPlayerActivity.tvOsdSubstatus;
                        if (textView != null) {
                            textView.setText(message);
                            Toast.makeText(tvPlayerActivity, message, 1).show();
                            tvPlayerActivity.showOsd(true);
                            tvPlayerActivity.showEpisodeDrawer(true);
                            return;
                        }
                        AppLog.throwUninitialized("tvOsdSubstatus");
                        throw null;
                    }
                }
                return;
            default:
                // fall back to loading the embed in a plain iframe page
                if (tvPlayerActivity.embedMode && !tvPlayerActivity.embedFallbackLoaded) {
                    String embedSrc = tvPlayerActivity.lastPlayedUrl;
                    // Both flags are set before loading. This makes the fallback run only once and
                    // makes the player wait again for a ready report from the new page.
                    tvPlayerActivity.embedFallbackLoaded = true;
                    tvPlayerActivity.embedCtrlReady = false;
                    tvPlayerActivity.mainHandler.removeCallbacks(tvPlayerActivity.youtubeLoadRunnableHolder);
                    View seekRow = tvPlayerActivity.osdSeekRow;
                    if (seekRow == null) {
                        AppLog.throwUninitialized("osdSeekRow");
                        throw null;
                    }
                    // The seek row is hidden (8 is View.GONE). PlaybackStateUpdateTask makes it
                    // visible again when the embed reports ready.
                    seekRow.setVisibility(8);
                    TextView substatus = tvPlayerActivity.tvOsdSubstatus;
                    if (substatus == null) {
                        AppLog.throwUninitialized("tvOsdSubstatus");
                        throw null;
                    }
                    substatus.setText("Phát trực tiếp không quảng cáo — bấm ▲/▼ để mở chọn Tập / đổi Server");
                    // The source is HTML-escaped because it is placed inside a double-quoted src
                    // attribute of the template.
                    String escapedUrl = TextUtils.htmlEncode(embedSrc);
                    String htmlContent = StringHelper.trimIndent("\n            <!DOCTYPE html><html><head>\n            <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">\n            <style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden;}iframe{width:100vw;height:100vh;border:0;display:block;}</style>\n            </head><body>\n            <iframe id=\"td-emb\" src=\"" + escapedUrl + "\" allow=\"autoplay; fullscreen; encrypted-media; picture-in-picture\" allowfullscreen referrerpolicy=\"origin\"></iframe>\n            </body></html>\n        ");
                    WebView webView = tvPlayerActivity.ytWebView;
                    if (webView != null) {
                        // In this branch text serves as the base URL, so relative URLs and the
                        // page's origin follow that value rather than embedSrc.
                        webView.loadDataWithBaseURL(this.text, htmlContent, "text/html", "UTF-8", null);
                        return;
                    }
                    AppLog.throwUninitialized("ytWebView");
                    throw null;
                }
                return;
        }
    }
}
