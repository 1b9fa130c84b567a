/*
 * Click handler that removes a saved profile from the session store. If that profile belongs to
 * the active user, it also clears the current session and drops the activity's account state. In
 * every case the account UI is refreshed afterwards.
 */
package app.tv;

import android.view.View;

import app.bradelio.TvSession;

import runtime.AppLog;

import site.sysavex.tv.TvMainActivity;

public final class SessionSelectClickListener implements View.OnClickListener {
    public final TvMainActivity activity;
    public final SavedTvProfile profile;
    public final String activeUsername;

    public SessionSelectClickListener(TvMainActivity tvMainActivity, SavedTvProfile savedTvProfile, String str) {
        this.activity = tvMainActivity;
        this.profile = savedTvProfile;
        this.activeUsername = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TvMainActivity tvMainActivity = this.activity;
        TvSession tvSession = tvMainActivity.prefs;
        if (tvSession == null) {
            AppLog.throwUninitialized("prefs");
            throw null;
        }
        SavedTvProfile savedTvProfile = this.profile;
        tvSession.removeSavedProfile(savedTvProfile.username);
        // The comparison uses the active username captured when the listener was built, not one
        // read at click time.
        if (AppLog.areEqual(savedTvProfile.username, this.activeUsername)) {
            TvSession tvSession2 = tvMainActivity.prefs;
            if (tvSession2 == null) {
                AppLog.throwUninitialized("prefs");
                throw null;
            }
            tvSession2.clearSession(false);
            // accountState is cleared after clearSession, so the refreshAccountUi call that
            // follows runs with no account state.
            tvMainActivity.accountState = null;
        }
        tvMainActivity.refreshAccountUi();
    }
}
