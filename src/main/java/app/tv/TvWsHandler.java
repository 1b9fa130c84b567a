/*
 * Routes TV main-screen callbacks to TvMainActivity, and kind picks the behavior. As a
 * one-argument function it handles incoming JSON messages (kind 0) that start playback or drive
 * the TV login handshake. It also replays a history item (2), posts an integer to the activity's
 * handler (3), and queues history background tasks for a logged-in user (4 and any other kind).
 * Its two-argument form a refreshes the connection status label. Every path reads the activity's
 * prefs, which must be set before any callback fires.
 */
package app.tv;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

import app.bradelio.TvSession;
import runtime.AppLog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;

/**
 * One instance serves a single kind for its whole life, because kind and activity are fixed at
 * construction.
 */
public final class TvWsHandler implements Function1, Function2 {
    public final int kind;
    public final TvMainActivity activity;

    public TvWsHandler(TvMainActivity tvMainActivity, int i2) {
        this.kind = i2;
        this.activity = tvMainActivity;
    }

    /**
     * Returns Unit for every kind. Results reach the user only through calls on the activity.
     */
    @Override
    public final Object invoke(Object obj) {
        final TvMainActivity tvMainActivity = this.activity;
        // There is no case 1, so kind 1 takes the default branch like any other unlisted kind.
        switch (this.kind) {
            case 0:
                final JSONObject msg = (JSONObject) obj;
                String lastPlayedUrl = TvMainActivity.lastPlayedUrl;
                AppLog.checkNotNullParameter("msg", msg);
                String type = msg.optString("type");
                // init_session is ignored while reloadPending is set, so a burst of repeated
                // messages cannot open several players before the first reload settles. Unknown
                // message types fall through every branch and are ignored.
                if (AppLog.areEqual(type, "init_session") && !tvMainActivity.reloadPending) {
                    // The dedupe key joins URL, position and session. For example, URL v.m3u8 at
                    // 12.5 s in session s1 gives v.m3u8|12.5|s1. A missing current_time becomes
                    // 0.0.
                    String str = msg.optString("video_url") + "|" + msg.optDouble("current_time", 0.0d) + "|" + msg.optString("session_id");
                    // The same key replays only once 310000 ms (310 s) have passed since
                    // lastPlayedTimeMs. This branch does not update that timestamp itself.
                    if (!AppLog.areEqual(str, TvMainActivity.lastPlayedUrl) || System.currentTimeMillis() - TvMainActivity.lastPlayedTimeMs >= 310000) {
                        // The key and reloadPending are set before openPlayer, so a message
                        // handled during the launch already sees them and is skipped.
                        TvMainActivity.lastPlayedUrl = str;
                        tvMainActivity.reloadPending = true;
                        String videoUrl = msg.optString("video_url", "");
                        // Missing fields fall back along a chain: page_url defaults to video_url,
                        // and referer defaults to page_url. A message carrying only video_url
                        // therefore uses it for all three.
                        String pageUrl = msg.optString("page_url", videoUrl);
                        String referer = msg.optString("referer", pageUrl);
                        String title = msg.optString("title", "Smart TV Video");
                        String youtubeId = msg.optString("youtube_id", "");
                        String videoKind = msg.optString("video_kind", "");
                        boolean needsProxy = msg.optBoolean("needs_proxy", false);
                        double currentTime = msg.optDouble("current_time", 0.0d);
                        JSONObject seriesInfo = msg.optJSONObject("series_info");
                        String sessionId = msg.optString("session_id", "");
                        String sessionToken = msg.optString("session_token", "");
                        String accessKey = msg.optString("access_key", "");
                        TvSession tvSession = tvMainActivity.prefs;
                        // prefs must be initialised before messages arrive. uninitialized reports
                        // the field name, and the throw aborts handling of this message.
                        if (tvSession == null) {
                            AppLog.uninitialized("prefs");
                            throw null;
                        }
                        String savedLang = ((SharedPreferences) tvSession.delegate).getString("target_lang", "en");
                        // Each translation setting prefers the message value, then the saved
                        // preference, then a fixed default. The null checks keep a null from
                        // getString from reaching optString.
                        String targetLanguage = msg.optString("target_language", savedLang != null ? savedLang : "en");
                        TvSession tvSession1 = tvMainActivity.prefs;
                        if (tvSession1 == null) {
                            AppLog.uninitialized("prefs");
                            throw null;
                        }
                        String savedStyle = ((SharedPreferences) tvSession1.delegate).getString("trans_style", "xianxia");
                        String style = msg.optString("style", savedStyle != null ? savedStyle : "xianxia");
                        TvSession tvSession2 = tvMainActivity.prefs;
                        if (tvSession2 == null) {
                            AppLog.uninitialized("prefs");
                            throw null;
                        }
                        String savedMode = ((SharedPreferences) tvSession2.delegate).getString("trans_mode", "fast");
                        String translationMode = msg.optString("translation_mode", savedMode != null ? savedMode : "fast");
                        // series_info is passed on as its JSON text, or as an empty string when
                        // absent.
                        String seriesInfoJson = seriesInfo != null ? seriesInfo.toString() : "";
                        TvMainActivity.openPlayer(tvMainActivity, videoUrl, pageUrl, referer, title, videoKind, youtubeId, needsProxy, currentTime, seriesInfoJson, false, null, null, null, sessionId, sessionToken, accessKey, targetLanguage, style, translationMode, null, 1580544);
                    }
                } else if (AppLog.areEqual(type, "tv_auth_handoff")) {
                    String code = msg.optString("claim_code", "");
                    AppLog.checkNotNullExpressionValue("optString(...)", code);
                    // Claim codes are trimmed and upper-cased with Locale.ROOT, so the device
                    // language cannot change their letters. For example, " ab12 " becomes AB12.
                    String trimmed = StringHelper.trim(code).toString();
                    Locale locale = Locale.ROOT;
                    String upperCase = trimmed.toUpperCase(locale);
                    AppLog.checkNotNullExpressionValue("toUpperCase(...)", upperCase);
                    boolean optBoolean = msg.optBoolean("force", false);
                    // Codes shorter than 4 characters, or equal to the one already in
                    // currentSource, are dropped, so a repeated handoff is processed once.
                    if (upperCase.length() >= 4 && !AppLog.areEqual(upperCase, tvMainActivity.currentSource)) {
                        TvSession tvSession = tvMainActivity.prefs;
                        if (tvSession == null) {
                            AppLog.uninitialized("prefs");
                            throw null;
                        }
                        // A TV that already holds a token ignores the handoff unless force is
                        // true.
                        if (tvSession.getActiveToken().length() == 0 || optBoolean) {
                            // currentSource is stored before the check, so a repeat of this code
                            // during the check is rejected above. Cancelling the pending
                            // statusHideTask keeps the status from hiding mid-check.
                            tvMainActivity.currentSource = upperCase;
                            tvMainActivity.handler.removeCallbacks(tvMainActivity.refreshTask);
                            tvMainActivity.checkLoginStatus(upperCase, false, optBoolean);
                        }
                    }
                } else if (AppLog.areEqual(type, "phone_hello") && msg.optBoolean("logged_in", false)) {
                    TvSession tvSession2 = tvMainActivity.prefs;
                    if (tvSession2 == null) {
                        AppLog.uninitialized("prefs");
                        throw null;
                    }
                    if (tvSession2.getActiveToken().length() == 0) {
                        tvMainActivity.requestDevicePairing();
                    }
                } else if (AppLog.areEqual(type, "tv_auth_approved")) {
                    String code2 = msg.optString("auth_code", "");
                    AppLog.checkNotNullExpressionValue("optString(...)", code2);
                    String trimmed2 = StringHelper.trim(code2).toString();
                    Locale locale2 = Locale.ROOT;
                    String upperCase2 = trimmed2.toUpperCase(locale2);
                    AppLog.checkNotNullExpressionValue("toUpperCase(...)", upperCase2);
                    // An empty auth_code falls back to searchQuery. If that is empty too, nothing
                    // happens.
                    if (upperCase2.length() == 0) {
                        upperCase2 = tvMainActivity.searchQuery;
                    }
                    if (upperCase2.length() > 0) {
                        TvSession tvSession3 = tvMainActivity.prefs;
                        if (tvSession3 == null) {
                            AppLog.uninitialized("prefs");
                            throw null;
                        }
                        // Approval is acted on only while the TV has no token, and the login check
                        // is never forced here.
                        if (tvSession3.getActiveToken().length() == 0) {
                            tvMainActivity.handler.removeCallbacks(tvMainActivity.refreshTask);
                            tvMainActivity.checkLoginStatus(upperCase2, false, false);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 2:
                final HistoryItem item = (HistoryItem) obj;
                String lastPlayedUrl2 = TvMainActivity.lastPlayedUrl;
                AppLog.checkNotNullParameter("item", item);
                // Play URL priority is lastEpUrl, then pageUrl, then streamUrl. For example, an
                // empty lastEpUrl with pageUrl p picks p.
                String playUrl = item.lastEpUrl;
                String itemPageUrl = item.pageUrl;
                if (playUrl.length() == 0) {
                    if (itemPageUrl.length() == 0) {
                        playUrl = item.streamUrl;
                    } else {
                        playUrl = itemPageUrl;
                    }
                }
                String trimmed3 = StringHelper.trim(playUrl).toString();
                Locale locale3 = Locale.ROOT;
                // The lower-cased copy is used only for matching, and playUrl keeps its original
                // case.
                String lowerCase = trimmed3.toLowerCase(locale3);
                AppLog.checkNotNullExpressionValue("toLowerCase(...)", lowerCase);
                // Signed HLS stream links expire, so the page URL is replayed instead when available
                if ((StringHelper.contains(lowerCase, "streamfree.vip/hls/", false) || StringHelper.contains(lowerCase, "streamfreevip.vip/hls/", false) || (StringHelper.contains(lowerCase, "snonce=", false) && StringHelper.contains(lowerCase, "cnonce=", false) && StringHelper.contains(lowerCase, ".m3u8", false))) && StringHelper.startsWith(itemPageUrl, "http", false)) {
                    // The swap also requires a pageUrl starting with http. Otherwise the matched
                    // link is kept.
                    playUrl = itemPageUrl;
                }
                String itemYoutubeId = item.youtubeId;
                // With neither a URL nor a YouTube id, the item is skipped silently.
                if (playUrl.length() != 0 || itemYoutubeId.length() != 0) {
                    // A YouTube id wins over any URL. The watch URL built from it is used as the
                    // video, and also as the page URL when pageUrl is empty.
                    if (itemYoutubeId.length() > 0) {
                        TvMainActivity.openPlayer(tvMainActivity, "https://www.youtube.com/watch?v=".concat(itemYoutubeId), itemPageUrl.length() == 0 ? "https://www.youtube.com/watch?v=".concat(itemYoutubeId) : itemPageUrl, item.refererUrl, item.title, "youtube", itemYoutubeId, false, item.positionSec, "", item.isBookmarked, item.seriesKey, item.lastEpNum, item.lastEpLabel, null, null, null, null, null, null, null, 2088960);
                    } else {
                        // Other items go through playPreparedHistoryItem, with playUrl standing in
                        // as the page URL when the item has none.
                        String pageUrlForPlay = itemPageUrl.length() == 0 ? playUrl : itemPageUrl;
                        tvMainActivity.resolveAndPlay(playUrl, pageUrlForPlay, item.positionSec, item.title, item.refererUrl, item.seriesKey, item.isBookmarked, item.lastEpNum, item.lastEpLabel);
                    }
                }
                return Unit.INSTANCE;
            case 3:
                final int intValue2 = ((Integer) obj).intValue();
                // The value is posted rather than handled here, so ValueTask runs later on the
                // activity's handler.
                tvMainActivity.handler.post(new ImageLoadTask(intValue2, 2, tvMainActivity));
                return Unit.INSTANCE;
            case 4:
                final HistoryItem item2 = (HistoryItem) obj;
                String lastPlayedUrl3 = TvMainActivity.lastPlayedUrl;
                AppLog.checkNotNullParameter("item", item2);
                TvSession tvSession4 = tvMainActivity.prefs;
                if (tvSession4 == null) {
                    AppLog.uninitialized("prefs");
                    throw null;
                }
                final String activeToken = tvSession4.getActiveToken();
                // History actions need an active token, so a logged-out user gets no effect. The
                // task runs on the executor, off the calling thread, with HistoryItemTask mode 0.
                if (activeToken.length() != 0) {
                    tvMainActivity.executor.execute(new SeriesBookmarkTask(tvMainActivity, activeToken, item2, 0));
                }
                return Unit.INSTANCE;
            default:
                final HistoryItem item3 = (HistoryItem) obj;
                String lastPlayedUrl4 = TvMainActivity.lastPlayedUrl;
                AppLog.checkNotNullParameter("item", item3);
                TvSession tvSession5 = tvMainActivity.prefs;
                if (tvSession5 == null) {
                    AppLog.uninitialized("prefs");
                    throw null;
                }
                final String activeToken2 = tvSession5.getActiveToken();
                // Same as kind 4 but with HistoryItemTask mode 1. This branch also serves kind 1
                // and any kind above 4.
                if (activeToken2.length() != 0) {
                    tvMainActivity.executor.execute(new SeriesBookmarkTask(tvMainActivity, activeToken2, item3, 1));
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes a readiness flag and a count. A count of 2 or more shows the connected state including
     * the count; otherwise the flag chooses between the ready text and the reconnecting text.
     */
    public Object invoke(Object obj, Object obj2) {
        int i2;
        String str;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int intValue = ((Integer) obj2).intValue();
        TextView textView = this.activity.tvRailWsStatus;
        if (textView == null) {
            AppLog.uninitialized("tvRailWsStatus");
            throw null;
        }
        // For example, count 3 shows the connected text ending in (3). Count 1 with the flag true
        // shows the ready text, and the flag false shows reconnecting. The same thresholds pick
        // the color below, so change both together.
        if (intValue >= 2) {
            str = "● Đã kết nối với ĐT (" + intValue + ")";
        } else if (booleanValue) {
            str = "● Sẵn sàng nhận link ĐT";
        } else {
            str = "● Đang kết nối lại TV...";
        }
        textView.setText(str);
        TextView textView2 = this.activity.tvRailWsStatus;
        if (textView2 == null) {
            AppLog.uninitialized("tvRailWsStatus");
            throw null;
        }
        if (intValue >= 2) {
            i2 = Color.parseColor("#4ADE80");
        } else {
            i2 = booleanValue ? Color.parseColor("#FFA25C") : Color.parseColor("#F87171");
        }
        textView2.setTextColor(i2);
        // Once the flag is set and the count reaches 2, a TV with no token requests a cast code.
        if (booleanValue && intValue >= 2) {
            TvSession tvSession = this.activity.prefs;
            if (tvSession == null) {
                AppLog.uninitialized("prefs");
                throw null;
            }
            if (tvSession.getActiveToken().length() == 0) {
                this.activity.requestDevicePairing();
            }
        }
        return Unit.INSTANCE;
    }
}
