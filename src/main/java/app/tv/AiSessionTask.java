/*
 * Runnable that does one of two jobs, chosen by kind. Kind 0 calls ApiClient.startSession with the
 * player's current settings and stores the returned session id and token on the activity. It then
 * hands the response to parseSubtitles and posts a HideOsdTask, or posts an ErrorToastTask if
 * anything throws. Kind 1 installs a cue list on the activity and writes a status line into
 * tvOsdSubstatus.
 */
package app.tv;

import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import runtime.AppLog;

import site.sysavex.tv.TvPlayerActivity;

public final class AiSessionTask implements Runnable {
    // 0 starts the AI session, 1 applies the subtitle cues and shows the progress status
    public final int kind;
    public final TvPlayerActivity activity;
    /**
     * Kind 0 passes this as the second argument of startSession. Kind 1 keeps the status text
     * here, and an empty value means the text is built from timeSec.
     */
    public final String url;
    public final double timeSec;
    /**
     * Kind 0 stores the end time here as a Double, which may be null. Kind 1 stores the cue list.
     */
    public final Serializable payload;
    public final String targetLang;

    public AiSessionTask(TvPlayerActivity activity, String url, double timeSec, Double endSec, String targetLang) {
        this.kind = 0;
        this.activity = activity;
        this.url = url;
        this.timeSec = timeSec;
        this.payload = endSec;
        this.targetLang = targetLang;
    }

    public AiSessionTask(TvPlayerActivity activity, ArrayList cues, String status, double timeSec, String targetLang) {
        this.kind = 1;
        this.activity = activity;
        this.payload = cues;
        this.url = status;
        this.timeSec = timeSec;
        this.targetLang = targetLang;
    }

    @Override
    public final void run() {
        TvPlayerActivity activity = this.activity;
        Serializable payload = this.payload;
        switch (this.kind) {
            case 0:
                String displayName = this.url;
                double startSec = this.timeSec;
                Double endSec = (Double) payload;
                String lang = this.targetLang;
                // The api check sits inside the try, so the exception from a missing api also
                // lands in the catch and is reported through ErrorToastTask kind 1.
                try {
                    ApiClient apiClient = activity.api;
                    if (apiClient == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    JSONObject startSession = ApiClient.startSession(apiClient, displayName, activity.videoUrl, activity.pageUrl, activity.referer, startSec, endSec, activity.transStyle, activity.targetLang, activity.transMode, lang, activity.videoTitle);
                    // Missing keys become empty strings rather than null, so castSessionId and
                    // castSessionToken are never set to null here.
                    String sessionId = startSession.optString("session_id", "");
                    AppLog.checkNotNullExpressionValue("optString(...)", sessionId);
                    activity.castSessionId = sessionId;
                    String sessionToken = startSession.optString("session_token", "");
                    AppLog.checkNotNullExpressionValue("optString(...)", sessionToken);
                    activity.castSessionToken = sessionToken;
                    activity.parseSubtitles(startSession);
                    activity.mainHandler.post(new PlayerUiTask(activity, 5));
                    return;
                } catch (Exception e) {
                    activity.mainHandler.post(new ErrorToastTask(activity, e, 1));
                    return;
                }
            default:
                // Kind 1 replaces the activity's cue list and edits a TextView, so it must run on
                // the main thread.
                activity.subtitleCues = (ArrayList) payload;
                TextView view = activity.tvOsdSubstatus;
                if (view == null) {
                    AppLog.throwUninitialized("tvOsdSubstatus");
                    throw null;
                }
                String status = this.url;
                AppLog.checkNotNull(status);
                // An empty status is replaced with generated text. With timeSec 0.3 the fixed
                // preparing message is shown. With timeSec 75 the line shows activity.targetLang
                // in upper case, says VIP when this task's targetLang equals vip (Free otherwise)
                // and ends with formatTime(75).
                if (status.length() <= 0) {
                    double progressSec = this.timeSec;
                    if (progressSec > 0.5d) {
                        String upperCase = activity.targetLang.toUpperCase(Locale.ROOT);
                        AppLog.checkNotNullExpressionValue("toUpperCase(...)", upperCase);
                        status = "LT AI (" + upperCase + " • " + (AppLog.areEqual(this.targetLang, "vip") ? "VIP" : "Free") + "): Đã dịch tới " + TvPlayerActivity.formatTime(progressSec);
                    } else {
                        status = "AI đang chuẩn bị âm thanh & dịch câu đầu...";
                    }
                }
                view.setText(status);
                return;
        }
    }
}
