/*
 * Drives the OTP dialog of TvMainActivity in two modes that the constructors fix. Mode 0 checks
 * that the flag is set, the dialog is still showing and an OTP has been entered, then hands the
 * OTP to AuthRunnable on the activity executor. Mode 1 is a one-second countdown that re-posts
 * itself on the activity handler until the send button can be enabled again. Dismissing the dialog
 * stops both modes.
 */
package app.tv;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;


import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class ResendTimer implements Runnable {
    public final int mode;
    public final Dialog dialog;

    /**
     * Holds the countdown in mode 1 and the flag in mode 0; run casts it by mode, and each
     * constructor pairs the type with its mode, so the casts always match.
     */
    public final Serializable state;

    public final TvMainActivity activity;
    /**
     * Declared as TextView, but mode 1 casts it to Button; this holds because only the mode 1
     * constructor takes a Button.
     */
    public final TextView button;

    public final ResultBox otpHolder;

    public ResendTimer(Dialog dialog, Ref.IntRef countdown, Button button, ResultBox otpHolder, TvMainActivity tvMainActivity) {
        this.mode = 1;
        this.state = countdown;
        this.dialog = dialog;
        this.activity = tvMainActivity;
        this.button = button;
        this.otpHolder = otpHolder;
    }

    public ResendTimer(Ref.BooleanRef activeFlag, Dialog dialog, ResultBox otpHolder, TvMainActivity tvMainActivity, TextView textView) {
        this.mode = 0;
        this.state = activeFlag;
        this.dialog = dialog;
        this.otpHolder = otpHolder;
        this.activity = tvMainActivity;
        this.button = textView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Ref.BooleanRef dialogRef = (Ref.BooleanRef) this.state;
                if (dialogRef.element) {
                    Dialog dialog = this.dialog;
                    if (dialog.isShowing()) {
                        ResultBox resultBox = this.otpHolder;
                        // Only non-empty text in otpHolder.b starts authentication; AuthRunnable
                        // receives this task, the flag, the dialog and the view.
                        if (((CharSequence) resultBox.value).length() != 0) {
                            String otp = (String) resultBox.value;
                            TvMainActivity tvMainActivity = this.activity;
                            tvMainActivity.executor.execute(new AuthRunnable(tvMainActivity, otp, this, dialogRef, dialog, this.button));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Counts down once per second until the OTP can be requested again
                if (this.dialog.isShowing()) {
                    Ref.IntRef countdown = (Ref.IntRef) this.state;
                    // Decrement, then display: starting from 3, the label reads 2s and then 1s,
                    // and the third run reaches 0, enables the button, restores its label and
                    // clears otpHolder.b.
                    int remaining = countdown.element - 1;
                    countdown.element = remaining;
                    Button button = (Button) this.button;
                    if (remaining <= 0) {
                        button.setEnabled(true);
                        button.setText("Gửi OTP");
                        this.otpHolder.value = null;
                        return;
                    }
                    button.setText(remaining + "s");
                    // The next tick is scheduled only while the dialog is showing, so after a
                    // dismissal the countdown stays where it stopped.
                    this.activity.handler.postDelayed(this, 1000L);
                    return;
                }
                return;
        }
    }
}
