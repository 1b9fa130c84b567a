/*
 * Main-screen follow-ups posted to TvMainActivity.handler, chosen by kind: 0 ends an expired or
 * consumed TV sign-in code, 1 signs out after the server rejected the saved session, 2 and 3
 * reload the library after a history item was deleted or a bookmark toggled, 4 clears the pairing
 * flag after a failed pairing request, 5 signs out after the account was deleted, and 6 is the
 * activity's refreshTask, which polls the pending TV sign-in code again.
 */
package app.tv;

import android.widget.Toast;

import site.sysavex.tv.TvMainActivity;

public final class MainUiTask implements Runnable {
    public final int kind;
    public final TvMainActivity activity;

    public MainUiTask(TvMainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TvMainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.searchQuery = "";
                activity.pairingInFlight = false;
                activity.handler.removeCallbacks(activity.refreshTask);
                return;
            case 1:
                activity.prefs.clearSession(false);
                activity.accountState = null;
                activity.renderAccountState();
                Toast.makeText(activity, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", 1).show();
                return;
            case 2:
                activity.loadLibrary(activity.currentTab == 1 ? "bookmarked" : "all");
                return;
            case 3:
                // The account is fetched again as well, so the bookmark count follows the toggle.
                activity.loadLibrary(activity.currentTab == 1 ? "bookmarked" : "all");
                activity.refreshAccount();
                return;
            case 4:
                activity.pairingInFlight = false;
                return;
            case 5:
                activity.prefs.clearSession(true);
                activity.accountState = null;
                activity.renderAccountState();
                activity.loadLibrary("all");
                Toast.makeText(activity, "Đã xóa tài khoản", 1).show();
                return;
            default:
                activity.checkLoginStatus(activity.searchQuery, true, false);
                return;
        }
    }
}
