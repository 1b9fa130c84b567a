/*
 * Checks a saved profile's token, using two modes of one class. Mode 0 fetches the current user
 * for the saved token, stores it as the active session and posts AuthResultTask with that user. If
 * any step fails, mode 0 posts this same class in mode 1 on the activity handler. Mode 1 shows a
 * long toast naming the user, removes the saved profile and redraws the saved-profile list. Mode 1
 * is therefore the failure path of mode 0.
 */
package app.tv;

import android.widget.Toast;

import app.bradelio.Formatter;
import app.bradelio.TvSession;

import runtime.AppLog;

import site.sysavex.tv.TvMainActivity;

public final class AuthSyncTask implements Runnable {
    public final int mode;
    public final TvMainActivity activity;
    public final SavedTvProfile profile;

    public AuthSyncTask(TvMainActivity tvMainActivity, SavedTvProfile savedTvProfile, int i) {
        this.mode = i;
        this.activity = tvMainActivity;
        this.profile = savedTvProfile;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TvMainActivity tvMainActivity = this.activity;
        SavedTvProfile savedTvProfile = this.profile;
        switch (this.mode) {
            case 0:
                String str = savedTvProfile.token;
                String str2 = TvMainActivity.lastPlayedUrl;
                try {
                    ApiClient apiClient = tvMainActivity.api;
                    if (apiClient == null) {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                    UserProfile fetchCurrentUser = apiClient.fetchCurrentUser(str);
                    TvSession tvSession = tvMainActivity.prefs;
                    if (tvSession != null) {
                        // The session is stored before the result task is posted, so the stored
                        // session already matches the user that AuthResultTask receives.
                        tvSession.saveActiveSession(str, fetchCurrentUser);
                        tvMainActivity.handler.post(new AuthResultTask(tvMainActivity, fetchCurrentUser, 3));
                        return;
                    }
                    AppLog.throwUninitialized("prefs");
                    throw null;
                } catch (Exception unused) {
                    tvMainActivity.handler.post(new AuthSyncTask(tvMainActivity, savedTvProfile, 1));
                    return;
                }
            default:
                String str3 = TvMainActivity.lastPlayedUrl;
                String str4 = savedTvProfile.username;
                Toast.makeText(tvMainActivity, Formatter.concat3("Phiên của ", str4, " đã hết hạn, vui lòng đăng nhập lại"), 1).show();
                TvSession tvSession2 = tvMainActivity.prefs;
                if (tvSession2 != null) {
                    // The profile is removed by username, and renderSavedProfiles then redraws the
                    // list without it.
                    tvSession2.removeSavedProfile(str4);
                    tvMainActivity.renderSavedProfiles();
                    return;
                }
                AppLog.throwUninitialized("prefs");
                throw null;
        }
    }
}
