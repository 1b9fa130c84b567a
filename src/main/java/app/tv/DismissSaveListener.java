/*
 * Dismiss listener that passes its dialog reference, result box and activity to
 * TvMainActivity.cancelPendingTask. Any way of closing the dialog, by the back key or by code,
 * therefore makes that same call. The listener keeps no state of its own.
 */
package app.tv;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;
import runtime.ResultBox;

import site.sysavex.tv.TvMainActivity;

public final class DismissSaveListener implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef dialogRef;
    public final ResultBox resultBox;
    public final TvMainActivity activity;

    public DismissSaveListener(Ref.BooleanRef dialogRef, ResultBox resultBox, TvMainActivity tvMainActivity) {
        this.dialogRef = dialogRef;
        this.resultBox = resultBox;
        this.activity = tvMainActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        TvMainActivity.cancelPendingTask(this.dialogRef, this.resultBox, this.activity);
    }
}
