/*
 * Runnable that reports an exception on the player screen, chosen by kind. Kind 0 shows a long
 * toast for a failed save. Kind 1 turns AI subtitles off and shows the error both in the OSD
 * status line and in a toast.
 */
package app.tv;

import android.widget.TextView;
import android.widget.Toast;

import runtime.AppLog;
import site.sysavex.tv.TvPlayerActivity;

public final class ErrorToastTask implements Runnable {
    // 0 reports a failed save, 1 reports a failed AI translation start
    public final int kind;
    public final TvPlayerActivity activity;
    public final Exception error;

    public ErrorToastTask(TvPlayerActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        Throwable error = this.error;
        TvPlayerActivity tvPlayerActivity = this.activity;
        switch (this.kind) {
            case 0:
                String message = error.getMessage();
                // Falls back to a fixed message when getMessage returns null, and the 1 is
                // Toast.LENGTH_LONG.
                Toast.makeText(tvPlayerActivity, message != null ? message : "Không thể lưu phim.", 1).show();
                return;
            default:
                // The AI flag and button are reset before the tvOsdSubstatus check, so they are
                // cleared even when that view is not set.
                tvPlayerActivity.aiSubsActive = false;
                tvPlayerActivity.updateAiButton();
                TextView textView = tvPlayerActivity.tvOsdSubstatus;
                if (textView == null) {
                    AppLog.throwUninitialized("tvOsdSubstatus");
                    throw null;
                }
                textView.setText("Không bật được LT AI: " + error.getMessage());
                Toast.makeText(tvPlayerActivity, "Lỗi bật Dịch AI: " + error.getMessage(), 1).show();
                return;
        }
    }
}
