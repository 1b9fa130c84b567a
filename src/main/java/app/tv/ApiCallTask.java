/*
 * Sends one of two settings calls to the server from a worker thread. Mode 0 calls setLanguage;
 * any other mode calls setTranslationMode, both with the same url, slug and token. Nothing is
 * reported back: an exception from the call, or a missing api, is caught and the run simply ends.
 */
package app.tv;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

/** Runs one of two ApiClient calls off the main thread; failures are ignored. */
public final class ApiCallTask implements Runnable {
    public final int mode;
    public final TvPlayerActivity activity;
    public final String url;
    public final String slug;
    public final String token;

    public ApiCallTask(TvPlayerActivity activity, String url, String slug, String token, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.url = url;
        this.slug = slug;
        this.token = token;
    }

    @Override
    public final void run() {
        String token = this.token;
        String slug = this.slug;
        String url = this.url;
        TvPlayerActivity tvPlayerActivity = this.activity;
        // Each case breaks after its call or in its catch, so mode 0 never falls into the default
        // branch.
        switch (mode) {
            case 0: {
                try {
                    ApiClient apiClient = tvPlayerActivity.api;
                    // A null api leads to the throw inside the try, so it is swallowed just like a
                    // failed request.
                    if (apiClient != null) {
                        apiClient.setLanguage(url, slug, token);
                        break;
                    } else {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                } catch (Exception unused) {
                    break;
                }
            }
            default: {
                try {
                    ApiClient apiClient = tvPlayerActivity.api;
                    if (apiClient != null) {
                        apiClient.setTranslationMode(url, slug, token);
                        break;
                    } else {
                        AppLog.throwUninitialized("api");
                        throw null;
                    }
                } catch (Exception unused) {
                    break;
                }
            }
        }
    }
}
