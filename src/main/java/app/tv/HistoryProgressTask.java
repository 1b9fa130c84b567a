/*
 * Runnable for two history calls, chosen by kind. Kind 0 saves a bookmark through
 * ApiClient.addBookmark and posts either the returned HistoryItem or the error to the activity's
 * main handler. Kind 1 posts the progress JSON to /api/history/progress and ignores the outcome.
 */
package app.tv;

import android.os.Handler;

import org.json.JSONObject;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

public final class HistoryProgressTask implements Runnable {
    // 0 saves a bookmark, 1 reports the watch progress
    public final int kind;
    public final TvPlayerActivity activity;
    public final String url;
    public final JSONObject progressJson;

    public HistoryProgressTask(TvPlayerActivity activity, String url, JSONObject progressJson, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
        this.progressJson = progressJson;
    }

    @Override
    public final void run() {
        TvPlayerActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                Handler handler = activity.mainHandler;
                String url = this.url;
                JSONObject progressJson = this.progressJson;
                // The api check is inside the try, so a missing api is reported through
                // ErrorToastTask kind 0 like any failed save.
                try {
                    ApiClient apiClient = activity.api;
                    if (apiClient == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    HistoryItem addBookmark = apiClient.addBookmark(url, progressJson);
                    handler.post(new ImageLoadTask(activity, 14, addBookmark));
                    return;
                } catch (Exception e) {
                    handler.post(new ErrorToastTask(activity, e, 0));
                    return;
                }
            default:
                // Unlike in kind 0, this check is outside the try, so a missing api makes run
                // throw instead of being swallowed.
                ApiClient apiClient2 = activity.api;
                if (apiClient2 == null) {
                    AppLog.throwUninitialized("api");
                    throw null;
                }
                String url2 = this.url;
                JSONObject progressJson2 = this.progressJson;
                // An empty url skips the request. Any failure of postJson is dropped, so progress
                // reporting never shows an error.
                if (url2.length() != 0) {
                    try {
                        ApiClient.postJson(apiClient2, "/api/history/progress", progressJson2, url2, null, 8);
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }
                return;
        }
    }
}
