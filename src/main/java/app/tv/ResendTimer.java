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

    public final h3.i_2 otpHolder;

    public ResendTimer(Dialog dialog, h3.h countdown, Button button, h3.i_2 otpHolder, TvMainActivity tvMainActivity) {
        this.mode = 1;
        this.state = countdown;
        this.dialog = dialog;
        this.activity = tvMainActivity;
        this.button = button;
        this.otpHolder = otpHolder;
    }

    public ResendTimer(h3.g_2 activeFlag, Dialog dialog, h3.i_2 otpHolder, TvMainActivity tvMainActivity, TextView textView) {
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
                h3.g_2 dialogRef = (h3.g_2) this.state;
                if (dialogRef.a) {
                    Dialog dialog = this.dialog;
                    if (dialog.isShowing()) {
                        h3.i_2 resultBox = this.otpHolder;
                        // Only non-empty text in otpHolder.b starts authentication; AuthRunnable
                        // receives this task, the flag, the dialog and the view.
                        if (((CharSequence) resultBox.b).length() != 0) {
                            String otp = (String) resultBox.b;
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
                    h3.h countdown = (h3.h) this.state;
                    // Decrement, then display: starting from 3, the label reads 2s and then 1s,
                    // and the third run reaches 0, enables the button, restores its label and
                    // clears otpHolder.b.
                    int remaining = countdown.a - 1;
                    countdown.a = remaining;
                    Button button = (Button) this.button;
                    if (remaining <= 0) {
                        button.setEnabled(true);
                        button.setText("Gửi OTP");
                        this.otpHolder.b = null;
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
