/*
 * Supplies a value from the player screen on demand through invoke(). Mode 0 gives the referer URL, or
 * pageUrl when the referer is empty; any other mode gives the result of prefs.getOrCreateDeviceId.
 */
package app.tv;

import app.bradelio.TvSession;
import kotlin.jvm.functions.Function0;
import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

public final class PlayerValueSupplier implements Function0 {
    public final int mode;
    public final TvPlayerActivity activity;

    public PlayerValueSupplier(TvPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        TvPlayerActivity tvPlayerActivity = this.activity;
        switch (mode) {
            case 0:
                String refererUrl = tvPlayerActivity.referer;
                return refererUrl.length() == 0 ? tvPlayerActivity.pageUrl : refererUrl;
            default:
                TvSession tvSession = tvPlayerActivity.prefs;
                // A null prefs ends in a throw rather than a null result.
                if (tvSession != null) {
                    return tvSession.getOrCreateDeviceId();
                }
                AppLog.throwUninitialized("prefs");
                throw null;
        }
    }
}
