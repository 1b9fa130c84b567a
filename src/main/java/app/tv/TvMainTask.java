/*
 * Runs one of four jobs for TvMainActivity, chosen by mode. Mode 0 renders a bitmap from the text
 * and hands it to ImageLoadTask. Mode 1 fetches a profile with the text as auth token and stores
 * the resulting session. Mode 2 sends a logout request with the text as token. Any other mode
 * shows the text in the direct-URL status view and as a toast. Modes 0 and 1 do their API or
 * rendering work here and pass view updates to the activity handler as further tasks.
 */
package app.tv;

import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import app.bradelio.TvSession;
import runtime.AppLog;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;
import imaging.Images;

public final class TvMainTask implements Runnable {
    /**
     * Fixed per instance by the constructor; run switches on it, and every value above 2 falls
     * into the status-text branch.
     */
    public final int mode;
    public final String text;
    public final TvMainActivity activity;

    /**
     * The two-argument constructor always selects mode 0, the bitmap job.
     */
    public TvMainTask(String text, TvMainActivity tvMainActivity) {
        this.mode = 0;
        this.text = text;
        this.activity = tvMainActivity;
    }

    public TvMainTask(TvMainActivity tvMainActivity, String text, int mode) {
        this.mode = mode;
        this.activity = tvMainActivity;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                TvMainActivity tvMainActivity = this.activity;
                String url = this.text;
                String lastUrl = TvMainActivity.lastPlayedUrl;
                // The bitmap is not applied to any view here; it is wrapped in ImageLoadTask with
                // code 11 and posted, so the view update happens on the handler's thread.
                Bitmap bitmap = Images.qrBitmap(340, url);
                tvMainActivity.handler.post(new ImageLoadTask(bitmap, 11, tvMainActivity));
                return;
            }
            case 1: {
                TvMainActivity tvMainActivity = this.activity;
                String authToken = this.text;
                String lastUrl = TvMainActivity.lastPlayedUrl;
                try {
                    ApiClient apiClient = tvMainActivity.api;
                    if (apiClient == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    // The activity turns the fetched profile into a UserSession; exceptions from
                    // fetchProfile and toSession both land in the catch below.
                    UserProfile session = tvMainActivity.attemptAutoRedeemLocalVip(authToken, apiClient.fetchCurrentUser(authToken));
                    TvSession tvSession = tvMainActivity.prefs;
                    if (tvSession == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    }
                    // The whole session is saved first, and the token is stored separately only
                    // when it is non-empty, so an empty session token never reaches saveToken.
                    tvSession.setActiveProfile(session);
                    String sessionToken = session.vipCode;
                    if (sessionToken.length() > 0) {
                        TvSession tvSession2 = tvMainActivity.prefs;
                        if (tvSession2 == null) {
                            AppLog.throwUninitialized("prefs");
                            throw null;
                        }
                        tvSession2.setLocalVipCode(sessionToken);
                    }
                    // The UI update is posted as ActivityDataTask mode 2 only after both saves
                    // have succeeded.
                    tvMainActivity.handler.post(new AuthResultTask(tvMainActivity, session, 2));
                } catch (Exception e) {
                    // Only an unauthorized or expired session is reported back to the UI
                    String message = e.getMessage();
                    // A null message, or one that passes neither the "401" check nor the second
                    // marker check, ends the task with nothing posted; only a match posts
                    // ActivityTask mode 1.
                    if (message == null || !StringHelper.contains(message, "401", false)) {
                        String message2 = e.getMessage();
                        if (message2 == null || !StringHelper.contains(message2, "hết hạn", false)) {
                            return;
                        }
                    }
                    tvMainActivity.handler.post(new MainUiTask(tvMainActivity, 1));
                }
                return;
            }
            case 2: {
                TvMainActivity tvMainActivity = this.activity;
                // The api null check comes before the token check, so a missing api throws even
                // when the token is empty.
                ApiClient apiClient = tvMainActivity.api;
                if (apiClient == null) {
                    AppLog.throwUninitialized("api");
                    throw null;
                }
                String token = this.text;
                // An empty token skips the logout request entirely.
                if (token.length() != 0) {
                    try {
                        // Any failure of the logout request is swallowed, so the caller gets no
                        // signal either way.
                        ApiClient.postJson(apiClient, "/api/auth/logout", new JSONObject(), token, null, 8);
                    } catch (Exception unused) {
                    }
                }
                return;
            }
            default: {
                TvMainActivity tvMainActivity = this.activity;
                // This branch sets view text and shows a toast directly, which Android allows only
                // on the UI thread, so a task in this mode must be run there.
                TextView textView = tvMainActivity.tvDirectUrlStatus;
                if (textView == null) {
                    AppLog.throwUninitialized("tvDirectUrlStatus");
                    throw null;
                }
                textView.setText(this.text);
                // Duration value 1 is Toast.LENGTH_LONG.
                Toast.makeText(tvMainActivity, this.text, 1).show();
                return;
            }
        }
    }
}
