/*
 * Cleanup that runs when the dialog closes. It sets flag.element to false, clears the activity's
 * authDialog if it still points to this dialog, and cancels the callbacks this dialog scheduled on
 * the activity's handler.
 */
package app.tv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;


import kotlin.jvm.internal.Ref;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef flag;
    public final TvMainActivity activity;
    public final Dialog dialog;
    public final ResendTimer dismissCallback;
    public final ResultBox pendingTask;

    public DialogDismissListener(Ref.BooleanRef flag, TvMainActivity tvMainActivity, Dialog dialog, ResendTimer cleanupRunnable, ResultBox taskRef) {
        this.flag = flag;
        this.activity = tvMainActivity;
        this.dialog = dialog;
        this.dismissCallback = cleanupRunnable;
        this.pendingTask = taskRef;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        String lastUrl = TvMainActivity.lastPlayedUrl;
        this.flag.element = false;
        TvMainActivity tvMainActivity = this.activity;
        // The identity check keeps this listener from clearing a newer dialog that has already
        // replaced this one.
        if (tvMainActivity.authDialog == this.dialog) {
            tvMainActivity.authDialog = null;
        }
        Handler handler = tvMainActivity.handler;
        // Both the ResendTimer and the runnable held in pendingTask.b are removed, so neither runs
        // after the dialog has closed. A null in pendingTask.b is skipped.
        handler.removeCallbacks(this.dismissCallback);
        Runnable runnable = (Runnable) this.pendingTask.value;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
