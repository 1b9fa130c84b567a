/*
 * Gate that starts a PairingTask on the activity executor, passing along the dialog, the status
 * view, the flag and the three ResultBox holders. It does so only while the flag's element is true
 * and the dialog is still showing.
 */
package app.tv;

import android.app.Dialog;
import android.widget.TextView;
import kotlin.jvm.internal.Ref;
import runtime.ResultBox;

import site.sysavex.tv.TvMainActivity;

public final class DialogExecuteTask implements Runnable {
    public final Dialog dialog;

    public final Ref.BooleanRef activeFlag;

    public final ResultBox firstRef;

    public final ResultBox secondRef;

    public final ResultBox thirdRef;

    public final TvMainActivity activity;

    public final TextView statusView;

    public DialogExecuteTask(Dialog dialog, TextView textView, Ref.BooleanRef activeFlag, ResultBox firstRef, ResultBox secondRef, ResultBox thirdRef, TvMainActivity tvMainActivity) {
        this.activeFlag = activeFlag;
        this.dialog = dialog;
        this.activity = tvMainActivity;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.statusView = textView;
        this.thirdRef = thirdRef;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Ref.BooleanRef flag = this.activeFlag;
        // Both checks are made when the task runs, not when it was queued, so a task that runs
        // after the dialog was dismissed or the flag was cleared starts nothing.
        if (flag.element) {
            Dialog dialog = this.dialog;
            if (dialog.isShowing()) {
                TvMainActivity tvMainActivity = this.activity;
                tvMainActivity.executor.execute(new PairingTask(dialog, this.statusView, flag, this.firstRef, this.secondRef, this.thirdRef, tvMainActivity));
            }
        }
    }
}
