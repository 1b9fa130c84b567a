/*
 * Manages a WebView that plays an embedded video page for TvPlayerActivity. When an embed page
 * finishes loading, it injects a script that forces the player fullscreen, hides its controls,
 * retries autoplay, applies the start position once and reports playback state or a page error
 * through window.TvEmbedBridge. Main-frame HTTP errors that arrive before the embed has loaded go
 * to the activity's main handler together with the source URL. Requests and navigations whose URL
 * matches an ad list are blocked, and main-frame navigation is kept to the embed host and the base
 * domain.
 */
package app.tv;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Locale;

import collections.ListHelper;
import kotlin.collections.MapsKt;
import runtime.AppLog;
import strings.StringHelper;
import site.sysavex.tv.TvPlayerActivity;

public final class EmbedWebViewClient extends WebViewClient {
    public final TvPlayerActivity activity;

    /**
     * Compared by exact equality with the lowercased host, so it must be stored in lowercase to
     * match anything; the same holds for baseDomain.
     */
    public final String embedHost;

    public final String baseDomain;

    /**
     * Passed unchanged to PlayerErrorRunnable mode 1 when the main frame fails.
     */
    public final String sourceUrl;

    public EmbedWebViewClient(String embedHost, String baseDomain, TvPlayerActivity tvPlayerActivity, String sourceUrl) {
        this.embedHost = embedHost;
        this.baseDomain = baseDomain;
        this.activity = tvPlayerActivity;
        this.sourceUrl = sourceUrl;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        TvPlayerActivity tvPlayerActivity = this.activity;
        // The script is injected only while embed mode is on and embedLoaded is still false, and
        // never for a null URL, a URL rejected by the n3.e_2.t0 check, or about:blank, so blank
        // intermediate loads are skipped; every later finished page gets the script again until
        // embedLoaded is set.
        if (tvPlayerActivity.embedMode && !tvPlayerActivity.embedLoaded && url != null && !StringHelper.isBlank(url) && !url.equals("about:blank")) {
            double startSec = tvPlayerActivity.embedStartPosition;
            // A negative start position is clamped to 0, so the page never gets a negative pending
            // seek.
            if (startSec < 0.0d) {
                startSec = 0.0d;
            }
            // Injects the TV control bridge: fullscreen styling, autoplay, pending seek and state reporting
            StringBuilder sb = new StringBuilder("\n            (function() {\n              try {\n                window.__tdPendingSeek = ");
            // StringBuilder.append(double) writes the value as a JS number such as 0.0 or 95.5; a
            // NaN start passes the clamp, becomes JS NaN, never exceeds 2 and so triggers no seek.
            sb.append(startSec);
            // The 250 ms poll treats a video as ended within 0.8 s of the end only when it is
            // longer than 30 s. Play is retried every fourth tick (once a second), and the idle
            // player and paused-ready branches share autoPlayTries, allowing 6 and 4 tries;
            // neither retries after setPlaying(false). A pending seek over 2 s on a video over 10
            // s is applied once at min(pending, duration - 3), so 1200 on 900 gives 897, and then
            // zeroed. After 14 ticks (3.5 s) without a ready player, the first non-empty alert
            // text is sent once as an error and the controls are shown again.
            sb.append(";\n                var baseCss = 'html,body{margin:0!important;padding:0!important;width:100vw!important;height:100vh!important;background:#000!important;overflow:hidden!important;}'\n                  + '#root,.player,#hrm-player{position:fixed!important;inset:0!important;width:100vw!important;height:100vh!important;padding:0!important;margin:0!important;background:#000!important;aspect-ratio:auto!important;}'\n                  + '.jwplayer,.jw-wrapper,.jw-media{width:100vw!important;height:100vh!important;max-width:100vw!important;max-height:100vh!important;background:#000!important;}'\n                  + 'video{width:100vw!important;height:100vh!important;object-fit:contain!important;background:#000!important;}';\n                if (!document.getElementById('td-tv-embed-style')) {\n                  var st = document.createElement('style');\n                  st.id = 'td-tv-embed-style';\n                  st.textContent = baseCss;\n                  (document.head || document.documentElement).appendChild(st);\n                }\n                function setChromeHidden(hide) {\n                  var el = document.getElementById('td-tv-hide-chrome');\n                  if (!hide) {\n                    if (el && el.parentNode) el.parentNode.removeChild(el);\n                    return;\n                  }\n                  if (!el) {\n                    el = document.createElement('style');\n                    el.id = 'td-tv-hide-chrome';\n                    el.textContent = '.jw-controls,.jw-controlbar,.jw-display,.jw-title,.jw-overlays,.jw-preview,'\n                      + '.jw-nextup-container,.jw-rightclick,.jw-tooltip,.jw-settings-menu,.jw-skip,.jw-slider-time,'\n                      + '.jw-icon-display,.jw-display-icon-container,.jw-controls-backdrop,.jw-dock,'\n                      + '.vjs-control-bar,.vjs-big-play-button,.vjs-text-track-settings,'\n                      + '.plyr__controls,.plyr__control--overlaid,'\n                      + '.art-bottom,.art-controls,.art-layer,.art-mask,'\n                      + '.dplayer-controller,.dplayer-controller-mask,.dplayer-bezel,.fluid_controls_container'\n                      + '{opacity:0!important;visibility:hidden!important;pointer-events:none!important;}';\n                    (document.head || document.documentElement).appendChild(el);\n                  }\n                }\n                function getJw() {\n                  try {\n                    if (typeof window.jwplayer === 'function') {\n                      var inst = window.jwplayer();\n                      if (inst && typeof inst.getState === 'function') return inst;\n                    }\n                  } catch (_) {}\n                  return null;\n                }\n                function getVid() {\n                  try { return document.querySelector('video'); } catch (_) { return null; }\n                }\n                window.__tdTvCtrl = {\n                  setChromeHidden: setChromeHidden,\n                  setPlaying: function(play) {\n                    try {\n                      window.__tdUserPaused = !play;\n                      var jw = getJw();\n                      var v = getVid();\n                      if (jw && typeof jw.play === 'function' && typeof jw.pause === 'function') {\n                        if (play) jw.play(true); else jw.pause(true);\n                      } else if (v) {\n                        if (play) { var p = v.play(); if (p && p.catch) p.catch(function(){}); }\n                        else v.pause();\n                      }\n                      setChromeHidden(true);\n                    } catch (_) {}\n                  },\n                  seekTo: function(sec) {\n                    try {\n                      var v = getVid();\n                      var jw = getJw();\n                      var dur = (v && isFinite(v.duration) && v.duration > 0) ? Number(v.duration)\n                        : (jw && typeof jw.getDuration === 'function' ? Number(jw.getDuration() || 0) : 0);\n                      var safe = Math.max(0, dur > 0 ? Math.min(Number(sec || 0), dur - 0.8) : Number(sec || 0));\n                      if (jw && typeof jw.seek === 'function') {\n                        jw.seek(safe);\n                      } else if (v) {\n                        v.currentTime = safe;\n                      }\n                      setChromeHidden(true);\n                    } catch (_) {}\n                  }\n                };\n                if (window.__tdBridgeInstalled) return;\n                window.__tdBridgeInstalled = true;\n                window.__tdUserPaused = false;\n                var ticks = 0;\n                var autoPlayTries = 0;\n                var errSent = false;\n                setInterval(function() {\n                  try {\n                    ticks++;\n                    var v = getVid();\n                    var jw = getJw();\n                    var ready = false, playing = false, cur = 0, dur = 0, ended = false;\n                    if (v && (v.readyState >= 1 || (isFinite(v.duration) && v.duration > 0) || v.currentTime > 0)) {\n                      ready = true;\n                      cur = Number(v.currentTime || 0);\n                      dur = (isFinite(v.duration) && v.duration > 0) ? Number(v.duration) : 0;\n                      playing = !v.paused && !v.ended;\n                      ended = !!v.ended || (dur > 30 && cur >= dur - 0.8);\n                    } else if (jw) {\n                      var st = String(jw.getState() || '').toLowerCase();\n                      cur = Number((jw.getPosition && jw.getPosition()) || 0);\n                      dur = Number((jw.getDuration && jw.getDuration()) || 0);\n                      if (dur > 0 || cur > 0 || st === 'playing' || st === 'paused' || st === 'buffering' || st === 'complete') {\n                        ready = true;\n                        playing = (st === 'playing' || st === 'buffering');\n                        ended = (st === 'complete') || (dur > 30 && cur >= dur - 0.8);\n                      } else if (st === 'idle' && !window.__tdUserPaused && autoPlayTries < 6 && ticks % 4 === 0) {\n                        autoPlayTries++;\n                        try { jw.play(true); } catch (_) {}\n                        try {\n                          var playIcon = document.querySelector('.jw-display-icon-display');\n                          if (playIcon) playIcon.click();\n                        } catch (_) {}\n                      }\n                    }\n                    if (ready) {\n                      setChromeHidden(true);\n                      if (!playing && !ended && !window.__tdUserPaused && autoPlayTries < 4 && ticks % 4 === 0) {\n                        autoPlayTries++;\n                        window.__tdTvCtrl.setPlaying(true);\n                      }\n                      if (window.__tdPendingSeek > 2 && dur > 10) {\n                        var target = Math.min(window.__tdPendingSeek, dur - 3);\n                        window.__tdPendingSeek = 0;\n                        window.__tdTvCtrl.seekTo(target);\n                      }\n                      if (window.TvEmbedBridge && window.TvEmbedBridge.onEmbedState) {\n                        window.TvEmbedBridge.onEmbedState(!!playing, cur, dur, !!ended, true);\n                      }\n                    } else if (!errSent && ticks >= 14) {\n                      var alertEl = document.querySelector('.alert-message, .alert-title');\n                      if (alertEl) {\n                        var txt = (alertEl.innerText || alertEl.textContent || '').trim();\n                        if (txt) {\n                          errSent = true;\n                          setChromeHidden(false);\n                          if (window.TvEmbedBridge && window.TvEmbedBridge.onEmbedError) {\n                            window.TvEmbedBridge.onEmbedError(txt);\n                          }\n                        }\n                      }\n                    }\n                  } catch (_) {}\n                }, 250);\n              } catch (_) {}\n            })();\n        ");
            WebView webView2 = tvPlayerActivity.ytWebView;
            if (webView2 == null) {
                AppLog.throwUninitialized("ytWebView");
                throw null;
            }
            // The script runs in the activity's ytWebView rather than in the webView argument,
            // after the text passes through n3.f_2.d0.
            webView2.evaluateJavascript(StringHelper.trimIndent(sb.toString()), null);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Only main-frame responses with status 400 or above count; a null response reads as
        // status 0 and is ignored, and so are subresource errors.
        if (webResourceRequest != null && webResourceRequest.isForMainFrame() && (webResourceResponse != null ? webResourceResponse.getStatusCode() : 0) >= 400) {
            TvPlayerActivity tvPlayerActivity = this.activity;
            // Once embedLoaded is true, HTTP errors no longer reach the activity.
            if (tvPlayerActivity.embedMode && !tvPlayerActivity.embedLoaded) {
                tvPlayerActivity.mainHandler.post(new EmbedPlaybackTask(tvPlayerActivity, this.sourceUrl, 1));
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        if (webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (url != null) {
                String string = url.toString();
                if (string != null) {
                    // Lowercasing with Locale.ROOT keeps the list checks independent of the device
                    // locale; the list entries are lowercase to match.
                    String strLowerCase = string.toLowerCase(Locale.ROOT);
                    AppLog.checkNotNullExpressionValue("toLowerCase(...)", strLowerCase);
                    // Ad requests are answered with an empty 204 response
                    Iterator it = ListHelper.listOf(new String[]{"doubleclick", "googlesyndication", "popads", "adserver", "juicyads", "bet88", "8xbet", "vast"}).iterator();
                    while (it.hasNext()) {
                        if (StringHelper.contains(strLowerCase, (String) it.next(), false)) {
                            // Returning a response replaces the network load with an empty 204
                            // body; every path that returns super lets the WebView load normally,
                            // including a missing request or URL.
                            return new WebResourceResponse("text/plain", "utf-8", 204, "Blocked", MapsKt.emptyMap(), new ByteArrayInputStream(new byte[0]));
                        }
                    }
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        if (webResourceRequest == null) {
            // Returning true cancels the navigation and false lets the WebView load it, so a
            // missing request, URL or URL text is cancelled rather than loaded.
            return true;
        }
        Uri url = webResourceRequest.getUrl();
        if (url == null) {
            return true;
        }
        String string = url.toString();
        if (string == null) {
            return true;
        }
        String strLowerCase = string.toLowerCase(Locale.ROOT);
        AppLog.checkNotNullExpressionValue("toLowerCase(...)", strLowerCase);
        if (!StringHelper.startsWith(strLowerCase, "http://", false) && !StringHelper.startsWith(strLowerCase, "https://", false)) {
            return true;
        }
        // This navigation list differs from the request list in shouldInterceptRequest, so editing
        // one does not affect the other.
        Iterator it = ListHelper.listOf(new String[]{"popads", "adserver", "shopee.", "lazada.", "bet88", "8xbet", "789bet", "fun88", "juicyads", "doubleclick"}).iterator();
        while (it.hasNext()) {
            if (StringHelper.contains(strLowerCase, (String) it.next(), false)) {
                return true;
            }
        }
        // Main-frame navigation is only allowed to the embed host or the base domain and its subdomains
        if (webResourceRequest.isForMainFrame()) {
            Uri url2 = webResourceRequest.getUrl();
            String host = url2 != null ? url2.getHost() : null;
            // A missing host becomes an empty string so it runs through the same comparisons as
            // any other host.
            if (host == null) {
                host = "";
            }
            String lowerCase = host.toLowerCase(Locale.ROOT);
            AppLog.checkNotNullExpressionValue("toLowerCase(...)", lowerCase);
            if (!lowerCase.equals(this.embedHost)) {
                String domain = this.baseDomain;
                if (!lowerCase.equals(domain)) {
                    // When baseDomain is empty, only exact matches pass; otherwise the host is
                    // tested by n3.m_2.g0 against "." + baseDomain.
                    if (domain.length() <= 0 || !lowerCase.endsWith("." + domain)) {
                        return true;
                    }
                }
            }
        }
        // Subframe navigations that pass the scheme and ad checks are always allowed, because the
        // host check applies only to the main frame.
        return false;
    }
}
