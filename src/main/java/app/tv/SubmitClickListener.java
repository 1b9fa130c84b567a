/*
 * Click handler for the account and payment dialog's submit button. It reads the six text fields
 * and upper-cases the code and amount values. It then hides the status text, disables the button
 * and hands everything to a AccountRequestTask on the activity's executor.
 */
package app.tv;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import kotlin.jvm.internal.Ref;
import runtime.AppLog;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;

public final class SubmitClickListener implements View.OnClickListener {
    public final EditText userField;
    public final EditText passField;
    public final EditText emailField;
    public final EditText confirmField;
    public final EditText codeField;
    public final TvMainActivity activity;
    public final EditText amountField;
    public final TextView statusView;
    public final Button submitButton;
    public final Ref.IntRef session;
    public final Ref.BooleanRef callback;
    public final Dialog dialog;

    public SubmitClickListener(EditText usernameEditText, EditText passwordEditText, EditText emailEditText, EditText confirmPasswordEditText, EditText verificationCodeEditText, TvMainActivity tvMainActivity, EditText amountEditText, TextView statusTextView, Button submitButtonView, Ref.IntRef authMode, Ref.BooleanRef dialogFlag, Dialog dialog) {
        this.userField = usernameEditText;
        this.passField = passwordEditText;
        this.emailField = emailEditText;
        this.confirmField = confirmPasswordEditText;
        this.codeField = verificationCodeEditText;
        this.activity = tvMainActivity;
        this.amountField = amountEditText;
        this.statusView = statusTextView;
        this.submitButton = submitButtonView;
        this.session = authMode;
        this.callback = dialogFlag;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String lastUrl = TvMainActivity.lastPlayedUrl;
        // Every field except the password goes through n3.e_2.A0 before use, and the password is
        // taken exactly as typed.
        String username = StringHelper.trim(this.userField.getText().toString()).toString();
        String password = this.passField.getText().toString();
        String email = StringHelper.trim(this.emailField.getText().toString()).toString();
        String confirm = StringHelper.trim(this.confirmField.getText().toString()).toString();
        String code = StringHelper.trim(this.codeField.getText().toString()).toString();
        // Locale.ROOT keeps the upper-casing independent of the device language, so a letter such
        // as i maps to the same capital on every device.
        String upperCase = code.toUpperCase(Locale.ROOT);
        AppLog.checkNotNullExpressionValue("toUpperCase(...)", upperCase);
        String amount = StringHelper.trim(this.amountField.getText().toString()).toString();
        String upperCase2 = amount.toUpperCase(Locale.ROOT);
        AppLog.checkNotNullExpressionValue("toUpperCase(...)", upperCase2);
        // 8 is View.GONE, so the previous status is removed before a new attempt. The disabled
        // button blocks repeat submits while the task runs.
        this.statusView.setVisibility(8);
        this.submitButton.setEnabled(false);
        // AccountRequestTask takes its values by position as username, password, confirm, amount,
        // email, code, so the amount goes before the email and the code after it.
        this.activity.executor.execute(new AccountRequestTask(this.session, this.activity, username, password, confirm, upperCase2, email, upperCase, this.callback, this.dialog, this.submitButton, this.statusView));
    }
}
