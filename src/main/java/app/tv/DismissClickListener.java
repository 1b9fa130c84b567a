/*
 * Click handler that dismisses the dialog it holds.
 */
package app.tv;

import android.app.Dialog;
import android.view.View;

import site.sysavex.tv.TvMainActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog, int i2) {
        this.kind = i2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every kind, including the default, only dismisses the dialog. kind changes nothing about
        // the behavior.
        switch (this.kind) {
            case 0:
                String str = TvMainActivity.lastPlayedUrl;
                this.dialog.dismiss();
                return;
            case 1:
                String str2 = TvMainActivity.lastPlayedUrl;
                this.dialog.dismiss();
                return;
            default:
                String str3 = TvMainActivity.lastPlayedUrl;
                this.dialog.dismiss();
                return;
        }
    }
}
