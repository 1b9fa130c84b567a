/*
 * Runs one of two account actions for a history entry, chosen by mode. Mode 0 toggles the series
 * bookmark, and any other mode deletes the history item. Both call the activity's API client with
 * the token and the item's series key. On success, each posts MainUiTask to the activity handler,
 * with mode 3 after a bookmark and mode 2 after a delete, so the refresh runs on the handler's
 * thread.
 */
package app.tv;

import android.os.Handler;

import org.json.JSONObject;

import runtime.AppLog;

import site.sysavex.tv.TvMainActivity;

public final class SeriesBookmarkTask implements Runnable {
    public final int mode;
    public final TvMainActivity activity;
    public final String token;
    public final HistoryItem historyItem;

    public SeriesBookmarkTask(TvMainActivity tvMainActivity, String str, HistoryItem historyItem, int i) {
        this.mode = i;
        this.activity = tvMainActivity;
        this.token = str;
        this.historyItem = historyItem;
    }

    @Override
    public final void run() {
        HistoryItem historyItem = this.historyItem;
        String str = this.token;
        TvMainActivity tvMainActivity = this.activity;
        switch (this.mode) {
            case 0:
                Handler handler = tvMainActivity.handler;
                String str2 = TvMainActivity.lastPlayedUrl;
                try {
                    ApiClient apiClient = tvMainActivity.api;
                    if (apiClient == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("series_key", historyItem.seriesKey);
                    // Sends the inverse of the item's current flag, so a bookmarked series becomes
                    // unbookmarked and the reverse. The HistoryItem itself is left unchanged here.
                    jSONObject.put("bookmarked", !historyItem.isBookmarked);
                    apiClient.addBookmark(str, jSONObject);
                    handler.post(new MainUiTask(tvMainActivity, 3));
                    return;
                } catch (Exception e) {
                    // Bookmark failures, including a missing client, are handed to MainErrorToastTask
                    // together with the exception.
                    handler.post(new MainErrorToastTask(e, tvMainActivity));
                    return;
                }
            default:
                String str3 = TvMainActivity.lastPlayedUrl;
                try {
                    ApiClient apiClient2 = tvMainActivity.api;
                    if (apiClient2 != null) {
                        apiClient2.deleteHistoryItem(str, historyItem.seriesKey);
                        tvMainActivity.handler.post(new MainUiTask(tvMainActivity, 2));
                        return;
                    }
                    AppLog.throwUninitialized("api");
                    throw null;
                } catch (Exception e) {
                    tvMainActivity.handler.post(new MainErrorToastTask(tvMainActivity, e, 0));
                    return;
                }
        }
    }
}
