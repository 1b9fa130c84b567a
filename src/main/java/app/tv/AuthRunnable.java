/*
 * Covers phone-approval sign-in and VIP activation display as one Runnable with three modes, each
 * set by its own constructor. Countdown mode disables the button for 45 seconds through an
 * AuthTickTask kept in a shared holder. Poll mode asks the server once about a code and then
 * either completes sign-in, stops on expiry, or reschedules the poller. Activation mode stops
 * payment polling and shows the activated VIP code.
 */
package app.tv;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;

import kotlin.jvm.internal.Ref;
import org.json.JSONObject;
import runtime.ResultBox;

import site.sysavex.tv.TvMainActivity;

public final class AuthRunnable implements Runnable {
    private static final int MODE_START_COUNTDOWN = 0;
    private static final int MODE_POLL_ONCE = 1;
    private static final int MODE_RENDER_ACTIVATION = 2;

    /**
     * Fields are reused by mode. dialogOrResult is a Dialog or a VipActivation, textOrFlag a
     * String or a BooleanRef, refOrTask an ObjectRef or an AuthTickTask, and buttonOrRef a Button
     * or a Ref; run() casts them according to mode.
     */
    public final int mode;
    public final Object dialogOrResult;
    public final TextView statusView;
    public final Serializable textOrFlag;
    public final Object refOrTask;
    public final Object buttonOrRef;
    public final TvMainActivity activity;

    public AuthRunnable(Dialog dialog, TextView statusView, String message, ResultBox taskRef, Button button, TvMainActivity activity) {
        this.mode = MODE_START_COUNTDOWN;
        this.dialogOrResult = dialog;
        this.statusView = statusView;
        this.textOrFlag = message;
        this.refOrTask = taskRef;
        this.buttonOrRef = button;
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView statusEl = this.statusView;
        switch (mode) {
            case MODE_START_COUNTDOWN: {
                Dialog dialog = (Dialog) dialogOrResult;
                if (!dialog.isShowing()) {
                    return;
                }
                ResultBox taskRef = (ResultBox) refOrTask;
                // Any tick still scheduled from an earlier countdown is removed first, so it does
                // not keep running beside the new one.
                Runnable previous = (Runnable) taskRef.value;
                TvMainActivity activity = this.activity;
                if (previous != null) {
                    activity.handler.removeCallbacks(previous);
                }
                Ref.IntRef secondsLeft = new Ref.IntRef();
                // The countdown is 45 seconds. The button shows "45s" at once, and the first tick
                // follows 1000 ms later.
                secondsLeft.element = 45;
                Button button = (Button) buttonOrRef;
                button.setEnabled(false);
                button.setText(secondsLeft.element + "s");
                ResendTimer tick = new ResendTimer(dialog, secondsLeft, button, taskRef, activity);
                // Storing the tick in taskRef lets the next countdown find and remove it.
                taskRef.value = tick;
                activity.handler.postDelayed(tick, 1000L);
                statusEl.setTextColor(Color.parseColor("#4ADE80"));
                statusEl.setText((String) textOrFlag);
                statusEl.setVisibility(0);
                return;
            }
            case MODE_POLL_ONCE: {
                TvMainActivity activity = this.activity;
                String code = (String) textOrFlag;
                Ref.BooleanRef flag = (Ref.BooleanRef) buttonOrRef;
                Dialog dialog = (Dialog) dialogOrResult;
                try {
                    ApiClient apiClient = activity.api;
                    // The code is URL-encoded before it is appended to the poll path.
                    JSONObject response = ApiClient.getJson(apiClient, "/api/tv-auth/poll/".concat(ApiClient.urlEncode(code)), null, null, 6);
                    // A missing status counts as PENDING, which falls through to the reschedule
                    // below.
                    String status = response.optString("status", "PENDING");
                    boolean approved = "APPROVED".equals(status);
                    Handler handler = activity.handler;
                    if (approved) {
                        // On approval, the response must carry token and user. getString and
                        // getJSONObject throw if either is absent, which lands in the catch and
                        // leads to a retry.
                        String token = response.getString("token");
                        JSONObject userJson = response.getJSONObject("user");
                        UserProfile session = activity.attemptAutoRedeemLocalVip(token, UserProfile.fromJson(userJson));
                        activity.prefs.saveActiveSession(token, session);
                        String vipCode = session.vipCode;
                        if (vipCode.length() > 0) {
                            activity.prefs.setLocalVipCode(vipCode);
                        }
                        handler.post(new LoginSuccessRunnable(flag, activity, session, dialog, 1));
                        return;
                    }
                    // An expired code returns without rescheduling, which ends polling for that
                    // code.
                    if ("EXPIRED".equals(status)) {
                        handler.post(() -> {
                            // The code cannot be approved any more; the user has to ask for a new QR.
                            statusEl.setTextColor(Color.parseColor("#F87171"));
                            statusEl.setText("Mã QR đã hết hạn, hãy tạo mã mới");
                        });
                        return;
                    }
                } catch (Exception ignored) {
                    // Failed requests are retried on the next poll
                }
                // Reached on PENDING, on any other status, or after an exception; the poller is
                // posted again after 2200 ms.
                activity.handler.postDelayed((ResendTimer) refOrTask, 2200L);
                return;
            }
            case MODE_RENDER_ACTIVATION: {
                Ref.BooleanRef flag = (Ref.BooleanRef) textOrFlag;
                ResultBox pollTaskRef = (ResultBox) buttonOrRef;
                TvMainActivity activity = this.activity;
                // Polling is cancelled first, using the shared flag and task holder, before the UI
                // is updated.
                TvMainActivity.cancelPendingTask(flag, pollTaskRef, activity);
                Object user = ((ResultBox) refOrTask).value;
                // A null user in the holder keeps the current accountState, and the UI is
                // refreshed either way.
                if (user != null) {
                    activity.accountState = (UserProfile) user;
                }
                activity.refreshAccountUi();
                String code = ((VipOrderStatus) dialogOrResult).licenseKey;
                statusEl.setText("Kích hoạt VIP thành công! Mã: ".concat(code));
                statusEl.setTextColor(Color.parseColor("#4ADE80"));
                statusEl.setBackground(TvMainActivity.roundedBackground(activity, "#052E16", "#22C55E", 8));
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(activity, "Đã kích hoạt VIP ".concat(code), 1).show();
                return;
            }
        }
    }

    public AuthRunnable(ResultBox userRef, TvMainActivity activity, TextView statusView, VipOrderStatus activation, Ref.BooleanRef flag, ResultBox pollTaskRef) {
        this.mode = MODE_RENDER_ACTIVATION;
        this.refOrTask = userRef;
        this.activity = activity;
        this.statusView = statusView;
        this.dialogOrResult = activation;
        this.textOrFlag = flag;
        this.buttonOrRef = pollTaskRef;
    }

    public AuthRunnable(TvMainActivity activity, String code, ResendTimer poller, Ref.BooleanRef flag, Dialog dialog, TextView statusView) {
        this.mode = MODE_POLL_ONCE;
        this.activity = activity;
        this.textOrFlag = code;
        this.refOrTask = poller;
        this.buttonOrRef = flag;
        this.dialogOrResult = dialog;
        this.statusView = statusView;
    }
}
