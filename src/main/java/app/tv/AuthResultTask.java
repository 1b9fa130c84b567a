/*
 * Applies a user profile to the main activity on its UI thread. Every mode stores account in
 * accountState and calls refreshAccountUi first; the modes differ in what follows. Mode 0 toasts
 * the VIP badge text, and mode 1 finishes a login driven from the phone: it clears the search,
 * stops pairing, dismisses the auth dialog, tells the phone over the socket and opens tab 0. Mode
 * 2 reloads the library on tabs 0 and 1, and any other mode toasts the account switch. Checked
 * exceptions from JSONObject.put are rethrown unchecked through sneakyThrow.
 */
package app.tv;

import org.json.JSONObject;

public final class AuthResultTask implements Runnable {
    public final int mode;
    public final site.sysavex.tv.TvMainActivity activity;
    public final UserProfile account;

    public AuthResultTask(site.sysavex.tv.TvMainActivity activity, UserProfile account, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void run() {
        try {
            UserProfile userProfile;
            site.sysavex.tv.TvMainActivity activity = this.activity;
            UserProfile userProfile2 = this.account;
            switch (mode) {
                case 0:
                    userProfile = userProfile2;
                    activity.accountState = userProfile;
                    activity.refreshAccountUi();
                    android.widget.Toast.makeText(activity, userProfile.vip.badgeText, 1).show();
                    return;
                case 1:
                    activity.searchQuery = "";
                    // Clearing pairingInFlight and removing any pending refreshTask stops the
                    // pairing poll, so it cannot run again after the login has completed.
                    activity.pairingInFlight = false;
                    activity.handler.removeCallbacks(activity.refreshTask);
                    activity.accountState = userProfile2;
                    activity.refreshAccountUi();
                    // Errors from dismissing the dialog are ignored so the rest of the login still
                    // runs, such as when the dialog's window is already gone.
                    try {
                        android.app.Dialog dialog = activity.authDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    // An uninitialized socket client ends in throw null, which the outer catch
                    // rethrows, so the confirmation and the tab switch do not happen.
                    PairSocketClient pairSocketClient = activity.wsManager;
                    if (pairSocketClient == null) {
                        runtime.AppLog.uninitialized("wsManager");
                        throw null;
                    }
                    // The phone receives an object such as
                    // {"type":"tv_auth_done","username":...,"display_name":...}; display_name is
                    // also reused in the toast below.
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("type", "tv_auth_done");
                    jSONObject.put("username", userProfile2.username);
                    String str = userProfile2.displayName;
                    jSONObject.put("display_name", str);
                    pairSocketClient.send(jSONObject);
                    android.content.Context context = activity;
                    android.widget.Toast.makeText(context, "Đã tự động đăng nhập từ ĐT: " + str, 1).show();
                    activity.selectTab(0);
                    return;
                case 2:
                    activity.accountState = userProfile2;
                    activity.refreshAccountUi();
                    // Only the first two tabs reload: tab 1 loads "bookmarked", tab 0 loads "all",
                    // and any other tab keeps its content.
                    int i = activity.currentTab;
                    if (i == 0 || i == 1) {
                        String str2;
                        if (i == 1) {
                            str2 = "bookmarked";
                        } else {
                            str2 = "all";
                        }
                        activity.loadLibrary(str2);
                        return;
                    }
                    return;
                default:
                    userProfile = userProfile2;
                    activity.accountState = userProfile;
                    activity.refreshAccountUi();
                    android.widget.Toast.makeText(activity, "Đã chuyển sang tài khoản " + userProfile.displayName, 0).show();
                    return;
            }
        } catch (Throwable thrown) {
            // The original Throwable is rethrown unchanged; the throw keyword only satisfies the
            // compiler, because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast is unchecked at runtime and any Throwable passes
        // through without being wrapped.
        throw (T) thrown;
    }
}
