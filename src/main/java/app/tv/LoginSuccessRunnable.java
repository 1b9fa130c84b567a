/*
 * Applied on the UI thread through activity.handler.post. Both modes clear the shared flag, store
 * the session as accountState, refresh the account UI, dismiss the dialog and switch to tab 0.
 * They differ only in the toast text and length.
 */
package app.tv;

import android.app.Dialog;
import android.widget.Toast;

import kotlin.jvm.internal.Ref;
import site.sysavex.tv.TvMainActivity;

// Applies a successful sign-in: mode 0 after signing in on the TV, otherwise after approval from the phone.
public final class LoginSuccessRunnable implements Runnable {
    public final int mode;
    public final Ref.BooleanRef flag;
    public final TvMainActivity activity;
    public final UserProfile session;
    public final Dialog dialog;

    public LoginSuccessRunnable(Ref.BooleanRef flag, TvMainActivity activity, UserProfile accountStateT, Dialog dialog, int m) {
        this.mode = m; this.flag = flag; this.activity = activity; this.session = accountStateT; this.dialog = dialog;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // The flag is the BooleanRef passed in by the requesting task, and it is set false
                // before any UI changes.
                this.flag.element = false;
                this.activity.accountState = this.session;
                // accountState is assigned before refreshAccountUi so the refresh reads the new
                // session.
                this.activity.refreshAccountUi();
                this.dialog.dismiss();
                // 0 is Toast.LENGTH_SHORT; the phone-approval branch uses 1, LENGTH_LONG.
                Toast.makeText(this.activity, "Xin chào ".concat(this.session.displayName), 0).show();
                this.activity.selectTab(0);
            } break;
            default:
            {
                this.flag.element = false;
                this.activity.accountState = this.session;
                this.activity.refreshAccountUi();
                this.dialog.dismiss();
                Toast.makeText(this.activity, "Đăng nhập thành công từ ĐT: " + this.session.displayName, 1).show();
                this.activity.selectTab(0);
            }
        }
    }
}
