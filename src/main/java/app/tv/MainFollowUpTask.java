/*
 * UI-thread follow-ups of the sign-in and payment tasks, chosen by kind: 1 starts polling the TV
 * sign-in code that a pairing request created, 2 re-enables the OTP button and shows why sending
 * failed, and 3 schedules the next payment check while its dialog is open.
 */
package app.tv;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class MainFollowUpTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public MainFollowUpTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // first is the activity, second the new sign-in code; the device name and pair
                // code are not needed here.
                TvMainActivity activity = (TvMainActivity) this.first;
                String code = (String) this.second;
                activity.searchQuery = code;
                activity.checkLoginStatus(code, true, false);
                return;
            }
            case 2: {
                Dialog dialog = (Dialog) this.first;
                if (dialog.isShowing()) {
                    ((Button) this.second).setEnabled(true);
                    TextView status = (TextView) this.third;
                    status.setTextColor(Color.parseColor("#F87171"));
                    status.setText(((Exception) this.fourth).getMessage());
                    status.setVisibility(0);
                }
                return;
            }
            default: {
                Ref.BooleanRef polling = (Ref.BooleanRef) this.first;
                Dialog dialog = (Dialog) this.second;
                if (polling.element && dialog.isShowing()) {
                    TvMainActivity activity = (TvMainActivity) this.fourth;
                    activity.handler.postDelayed((Runnable) ((ResultBox) this.third).value, 3000L);
                }
                return;
            }
        }
    }
}
