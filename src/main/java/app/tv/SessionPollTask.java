/*
 * Runs on the executor and does one round of the subtitle poll: it sends a heartbeat with the
 * position and flag, fetches the session status with an X-Session-Token header, and passes the
 * JSON to parseSubtitles. It then reposts the PlaybackTickTask to the main handler after 1100 ms,
 * which keeps the loop going. An error whose message contains "401" or "404" posts PlayerUiTask
 * mode 9 instead and ends the loop; any other error still reschedules.
 */
package app.tv;

import org.json.JSONObject;

import app.bradelio.Formatter;

public final class SessionPollTask implements Runnable {
    public final site.sysavex.tv.TvPlayerActivity activity;
    public final String sessionId;
    public final String sessionToken;
    public final double position;
    public final boolean playing;
    public final PlaybackTickTask pollTask;

    public SessionPollTask(site.sysavex.tv.TvPlayerActivity activity, String sessionId, String sessionToken, double position, boolean playing, PlaybackTickTask pollTask) {
        super();
        this.activity = activity;
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
        this.position = position;
        this.playing = playing;
        this.pollTask = pollTask;
    }

    @Override
    public final void run() {
        site.sysavex.tv.TvPlayerActivity activity = this.activity;
        android.os.Handler handler = activity.mainHandler;
        String str = sessionId;
        String str2 = sessionToken;
        double position = this.position;
        boolean playing = this.playing;
        try {
            ApiClient api = activity.api;
            if (api == null) {
                runtime.AppLog.uninitialized("api");
                throw null;
            }
            // The heartbeat goes first; if it throws, the status is not fetched and the catch
            // below decides whether polling continues.
            api.sendHeartbeat(str, str2, position, false, playing);
            ApiClient api2 = activity.api;
            if (api2 == null) {
                runtime.AppLog.uninitialized("api");
                throw null;
            }
            runtime.AppLog.checkNotNullParameter("sessionId", str);
            runtime.AppLog.checkNotNullParameter("sessionToken", str2);
            // Session id "abc" gives "/api/session/abc/status"; the session token is sent as a
            // header, and null is passed as the token argument.
            JSONObject json = ApiClient.getJson(api2, Formatter.concat3("/api/session/", ApiClient.urlEncode(str), "/status"), null, kotlin.collections.MapsKt.mapOf(new kotlin.Pair("X-Session-Token", str2)), 2);
            // parseSubtitles runs here on the executor thread, not on the main handler.
            activity.parseSubtitles(json);
        } catch (Exception e) {
            // A 401 or 404 ends the session; any other error keeps polling.
            String message = e.getMessage();
            if (message != null) {
                // The check is a substring test on the message, so any error text that contains
                // "401" ends the session.
                if (strings.StringHelper.contains(message, "401", false)) {
                    handler.post(new PlayerUiTask(activity, 9));
                    return;
                }
            }
            String message2 = e.getMessage();
            if (message2 != null) {
                if (strings.StringHelper.contains(message2, "404", false)) {
                    handler.post(new PlayerUiTask(activity, 9));
                    return;
                }
            }
            // Other errors, such as timeouts, keep polling at the same 1100 ms interval.
            handler.postDelayed(this.pollTask, 1100L);
            return;
        }
        handler.postDelayed(this.pollTask, 1100L);
    }
}
