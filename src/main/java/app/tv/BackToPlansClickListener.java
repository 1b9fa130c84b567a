/*
 * Gets the same flag and poll-task holder that the QR view's poll uses, so this click can cancel
 * exactly that task through cancelPendingTask.
 */
package app.tv;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

// Stops the payment polling and goes back from the QR view to the plan list.
public final class BackToPlansClickListener implements View.OnClickListener {
    public final LinearLayout qrContainer;
    public final LinearLayout planContainer;
    public final Ref.BooleanRef flag;
    public final ResultBox pollRunnable;
    public final TvMainActivity activity;

    public BackToPlansClickListener(LinearLayout qrContainer, LinearLayout planContainer, Ref.BooleanRef flag, ResultBox pollRunnable, TvMainActivity activity) {
        this.qrContainer = qrContainer;
        this.planContainer = planContainer;
        this.flag = flag;
        this.pollRunnable = pollRunnable;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancelling first ends the wait for this order. The QR views stay in qrContainer, only
        // hidden, until the next order's QR view clears them.
        TvMainActivity.cancelPendingTask(flag, pollRunnable, activity);
        qrContainer.setVisibility(View.GONE);
        planContainer.setVisibility(View.VISIBLE);
    }
}
