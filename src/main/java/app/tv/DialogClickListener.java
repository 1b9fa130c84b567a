/*
 * Click handler shared by two dialogs, chosen by kind. Kinds 0 to 2 pass the auth dialog's views
 * to TvMainActivity.applyAuthMode, with the kind as the mode index. Kind 3 disables the pay
 * button, shows a progress label and queues a PaymentOrderTask on the activity's executor with
 * the VIP plan views and references. The Object fields are shared by both uses, so what each one
 * holds depends on which constructor ran, and onClick casts them back to match.
 */
package app.tv;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class DialogClickListener implements View.OnClickListener {
    // 0..2 switch the auth dialog mode, 3 starts creating the VIP payment QR
    public final int kind;
    /**
     * Holds the Ref.IntRef auth mode for kinds 0 to 2 and the TvMainActivity for kind 3.
     */
    public final Object activity;
    public final Object usernameField;
    public final Object passwordField;
    public final LinearLayout container;
    public final View codeField;
    public final Object confirmField;
    public final Object statusView;
    public final Object firstButton;
    public final Object secondButton;
    /**
     * A Button fits this KeyEvent.Callback type because every View implements it. Kinds 0 to 2
     * store btnGuest here, and kind 3 stores the Dialog.
     */
    public final KeyEvent.Callback dialog;
    public final Button actionButton;

    /**
     * Callers pass 0, 1 or 2 as kind here. The kind-3 branch reads the fields as set by the other
     * constructor.
     */
    public DialogClickListener(Ref.IntRef authMode, LinearLayout container, EditText usernameText, EditText passwordText, EditText codeText, EditText confirmText, TextView tvInfo, Button actionButton, Button btnToggle, Button btnForgot, Button btnGuest, int kind) {
        this.kind = kind;
        this.activity = authMode;
        this.container = container;
        this.usernameField = usernameText;
        this.passwordField = passwordText;
        this.codeField = codeText;
        this.confirmField = confirmText;
        this.statusView = tvInfo;
        this.actionButton = actionButton;
        this.firstButton = btnToggle;
        this.secondButton = btnForgot;
        this.dialog = btnGuest;
    }

    /**
     * Stores the plan item in usernameField, the plan label in passwordField and the QR layout in
     * codeField. The three ResultBox references go into confirmField, statusView and secondButton, in
     * that order. onClick reads each value back from the same slot and passes them to
     * PaymentOrderTask in constructor order.
     */
    public DialogClickListener(Dialog dialog, Button actionButton, LinearLayout container, LinearLayout qrLayout, VipPlanItem vipPlanItem, Ref.BooleanRef dialogFlag, ResultBox firstRef, ResultBox secondRef, ResultBox thirdRef, String planLabel, TvMainActivity tvMainActivity) {
        this.kind = 3;
        this.actionButton = actionButton;
        this.activity = tvMainActivity;
        this.usernameField = vipPlanItem;
        this.passwordField = planLabel;
        this.container = container;
        this.codeField = qrLayout;
        this.confirmField = firstRef;
        this.statusView = secondRef;
        this.firstButton = dialogFlag;
        this.secondButton = thirdRef;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                TvMainActivity.applyAuthMode((Ref.IntRef) this.activity, this.container, (EditText) this.usernameField, (EditText) this.passwordField, (EditText) this.codeField, (EditText) this.confirmField, (TextView) this.statusView, this.actionButton, (Button) this.firstButton, (Button) this.secondButton, (Button) this.dialog, 0);
                return;
            case 1:
                TvMainActivity.applyAuthMode((Ref.IntRef) this.activity, this.container, (EditText) this.usernameField, (EditText) this.passwordField, (EditText) this.codeField, (EditText) this.confirmField, (TextView) this.statusView, this.actionButton, (Button) this.firstButton, (Button) this.secondButton, (Button) this.dialog, 1);
                return;
            case 2:
                TvMainActivity.applyAuthMode((Ref.IntRef) this.activity, this.container, (EditText) this.usernameField, (EditText) this.passwordField, (EditText) this.codeField, (EditText) this.confirmField, (TextView) this.statusView, this.actionButton, (Button) this.firstButton, (Button) this.secondButton, (Button) this.dialog, 2);
                return;
            default:
                String lastUrl = TvMainActivity.lastPlayedUrl;
                Button button = this.actionButton;
                // Disabling the button before queueing the task means a second press cannot start
                // another QR request while the first is still running on the executor.
                button.setEnabled(false);
                button.setText("Đang tạo QR...");
                TvMainActivity tvMainActivity = (TvMainActivity) this.activity;
                tvMainActivity.executor.execute(new PaymentOrderTask((Dialog) this.dialog, button, this.container, (LinearLayout) this.codeField, (VipPlanItem) this.usernameField, (Ref.BooleanRef) this.firstButton, (ResultBox) this.confirmField, (ResultBox) this.statusView, (ResultBox) this.secondButton, (String) this.passwordField, tvMainActivity));
                return;
        }
    }
}
