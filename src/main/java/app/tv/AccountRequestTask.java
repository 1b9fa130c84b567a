/*
 * Sends one of three account requests chosen by authMode: 1 registers, 2 resets the password, and
 * any other value signs in. Each request returns a token and a UserSession. These are applied to
 * the activity and saved to prefs, and then a mode-0 LoginSuccessRunnable is posted. Every UI
 * effect goes through activity.handler; any exception instead posts an error task with the button,
 * status view and exception.
 */
package app.tv;

import android.app.Dialog;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import site.sysavex.tv.TvMainActivity;
import app.bradelio.TvSession;

// Runs the login, register or password reset request and reports the result on the UI thread.
public final class AccountRequestTask implements Runnable {
    /**
     * A Ref holder, so the value read is whatever the holder contains when run() starts, not when
     * the task was built.
     */
    public final Ref.IntRef authMode;
    public final TvMainActivity activity;
    public final String email;
    public final String password;
    public final String deviceId;
    public final String planId;
    public final String fullName;
    public final String bankId;
    public final Ref.BooleanRef flag;
    public final Dialog dialog;
    public final Button button;
    public final TextView statusView;

    public AccountRequestTask(Ref.IntRef authMode, TvMainActivity activity, String email, String password, String deviceId, String planId, String fullName, String bankId, Ref.BooleanRef flag, Dialog dialog, Button button, TextView statusView) {
        this.authMode = authMode;
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.planId = planId;
        this.fullName = fullName;
        this.bankId = bankId;
        this.flag = flag;
        this.dialog = dialog;
        this.button = button;
        this.statusView = statusView;
    }

    @Override
    public void run() {
        int mode;
        TvMainActivity activity = this.activity;
        String deviceId = this.deviceId;
        String planId = this.planId;
        String bankId = this.bankId;
        Ref.BooleanRef flag = this.flag;
        Dialog dialog = this.dialog;
        try {
            mode = this.authMode.element;
        } catch (Exception e) {
            activity.handler.post(new MainResultTask(this.button, this.statusView, e, 9));
            return;
        }
        String email = this.email;
        String password = this.password;
        String fullName = this.fullName;
        try {
            Pair authResult;
            if (mode != 1) {
                if (mode != 2) {
                    ApiClient api = activity.api;
                    // Build.MODEL is sent as the device name, falling back to "Android TV" when it
                    // is null. All three branches use the same fallback.
                    String deviceName = Build.MODEL;
                    authResult = api.login(email, password, deviceName != null ? deviceName : "Android TV");
                } else {
                    ApiClient api = activity.api;
                    String deviceName = Build.MODEL;
                    String string = deviceName != null ? deviceName : "Android TV";
                    // Reset is the only branch besides registration that sends fullName, here
                    // placed between the email and the new password.
                    authResult = api.resetPassword(email, fullName, password, string);
                }
            } else {
                ApiClient api = activity.api;
                String deviceName = Build.MODEL;
                // Only registration sends deviceId, planId and bankId.
                authResult = api.register(email, password, deviceId, planId, deviceName != null ? deviceName : "Android TV", fullName, bankId);
            }
            // Store the token and the signed-in user
            String token = (String) authResult.getFirst();
            // The session returned by applySession, not the one from the response, is the one
            // saved and passed on.
            UserProfile accountStateT = activity.attemptAutoRedeemLocalVip(token, (UserProfile) authResult.getSecond());
            TvSession prefsT = activity.prefs;
            prefsT.saveActiveSession(token, accountStateT);
            String vipCode = accountStateT.vipCode;
            try {
                // An empty vipCode leaves the stored local code untouched; a non-empty one
                // overwrites it.
                if (vipCode.length() > 0) {
                    TvSession prefsT2 = activity.prefs;
                    prefsT2.setLocalVipCode(vipCode);
                }
                // The flag is handed over here, and LoginSuccessRunnable sets it to false on the
                // UI thread.
                activity.handler.post(new LoginSuccessRunnable(flag, activity, accountStateT, dialog, 0));
            } catch (Exception e2) {
                activity.handler.post(new MainResultTask(this.button, this.statusView, e2, 9));
            }
        } catch (Exception e3) {
            activity.handler.post(new MainResultTask(this.button, this.statusView, e3, 9));
        }
    }
}
