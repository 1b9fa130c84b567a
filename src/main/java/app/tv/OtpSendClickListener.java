/*
 * Handles the send-OTP button in a dialog. It checks the typed email, picks the OTP purpose from
 * authMode, and queues a PairingTask on the activity's executor with the dialog, its views and the
 * pending state.
 */
package app.tv;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import strings.StringHelper;
import site.sysavex.tv.TvMainActivity;

public final class OtpSendClickListener implements View.OnClickListener {
    public final EditText emailInput;
    public final TextView statusText;
    public final Ref.IntRef authMode;
    public final Button sendButton;
    public final TvMainActivity activity;
    public final Dialog dialog;
    public final ResultBox pendingState;

    public OtpSendClickListener(EditText emailInput, TextView statusText, Ref.IntRef authMode, Button sendButton, TvMainActivity activity, Dialog dialog, ResultBox pendingState) {
        this.emailInput = emailInput;
        this.statusText = statusText;
        this.authMode = authMode;
        this.sendButton = sendButton;
        this.activity = activity;
        this.dialog = dialog;
        this.pendingState = pendingState;
    }

    @Override
    public final void onClick(View view) {
        String lastPlayedUrl = TvMainActivity.lastPlayedUrl;
        // The typed text is passed through n3.e_2.A0, and that processed value is what gets
        // checked and sent.
        String email = StringHelper.trim(this.emailInput.getText().toString()).toString();
        TextView textView = this.statusText;
        // An address failing the "@" check shows an error in the status view and returns before
        // the button is disabled, so the user can correct it and retry.
        if (!StringHelper.contains(email, "@", false)) {
            textView.setTextColor(Color.parseColor("#F87171"));
            textView.setText("Vui lòng nhập Email hợp lệ trước khi gửi OTP.");
            textView.setVisibility(0);
            return;
        }

        String purpose = "register";
        if (this.authMode.element == 2) { // password reset mode
            purpose = "reset_password";
        }
        // The button is disabled before the task is queued, so repeated clicks cannot queue a
        // second request. PairingTask receives the button along with the status view.
        textView.setVisibility(8);
        this.sendButton.setEnabled(false);
        TvMainActivity tvMainActivity = this.activity;
        tvMainActivity.executor.execute(new PairingTask(tvMainActivity, email, purpose, this.dialog, this.statusText, this.pendingState, this.sendButton));
    }
}
