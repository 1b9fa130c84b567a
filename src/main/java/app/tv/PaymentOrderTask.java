/*
 * Runnable that asks the activity's API client to create a payment order for the chosen plan and
 * payment method. It then posts a PaymentViewUpdater carrying the result, the dialog views and the
 * result holders to the activity handler. Any exception, including one from a null api field, is
 * posted instead as a MainResultTask with kind 6. createPaymentOrder runs on whichever thread calls
 * run(), and only the follow-up work goes through the handler.
 */
package app.tv;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import runtime.AppLog;
import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class PaymentOrderTask implements Runnable {
    public final TvMainActivity activity;
    public final VipPlanItem plan;
    public final String paymentMethod;
    public final Button button;
    public final LinearLayout formLayout;
    public final LinearLayout resultLayout;
    public final ResultBox orderRef;
    public final ResultBox pollRef;
    public final Ref.BooleanRef dialogRef;
    public final ResultBox checkRef;
    public final Dialog dialog;

    public PaymentOrderTask(Dialog dialog, Button button, LinearLayout formLayout, LinearLayout resultLayout, VipPlanItem plan, Ref.BooleanRef dialogRef, ResultBox orderRef, ResultBox pollRef, ResultBox checkRef, String paymentMethod, TvMainActivity tvMainActivity) {
        this.activity = tvMainActivity;
        this.plan = plan;
        this.paymentMethod = paymentMethod;
        this.button = button;
        this.formLayout = formLayout;
        this.resultLayout = resultLayout;
        this.orderRef = orderRef;
        this.pollRef = pollRef;
        this.dialogRef = dialogRef;
        this.checkRef = checkRef;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        TvMainActivity tvMainActivity = this.activity;
        VipPlanItem plan = this.plan;
        String paymentMethod = this.paymentMethod;
        final Button button = this.button;
        LinearLayout formLayout = this.formLayout;
        LinearLayout resultLayout = this.resultLayout;
        ResultBox orderRef = this.orderRef;
        ResultBox pollRef = this.pollRef;
        Ref.BooleanRef dialogRef = this.dialogRef;
        ResultBox checkRef = this.checkRef;
        Dialog dialog = this.dialog;
        try {
            ApiClient apiClient = tvMainActivity.api;
            if (apiClient != null) {
                // plan.id and paymentMethod go to createPaymentOrder unchanged. A null plan raises
                // a NullPointerException that the catch below handles.
                VipOrderResult apiResult = apiClient.createPaymentOrder(plan.planId, paymentMethod);
                PaymentViewUpdater task =
                    new PaymentViewUpdater(
                        button,
                        apiResult,
                        formLayout,
                        resultLayout,
                        tvMainActivity,
                        orderRef,
                        pollRef,
                        dialogRef,
                        checkRef,
                        dialog
                    );
                // Posting the task moves the dialog updates onto the handler's thread instead of
                // the caller's.
                tvMainActivity.handler.post(task);
                return;
            }
            // Any Exception raised here, including the one from throw null, is caught below like
            // any other failure.
            AppLog.throwUninitialized("api");
            throw null;
        } catch (Exception e) {
            Exception exc = e;
            // The button, the activity and the exception travel together into the error task.
            tvMainActivity.handler.post(new MainResultTask(button, tvMainActivity, exc, 6));
        }
    }
}
