/*
 * Runnable that reports one captured exception to the user on a TvMainActivity, choosing the
 * message and any extra UI change by the kind code fixed at construction. The two-argument
 * constructor always sets kind 4, while the three-argument one accepts any value, and kinds
 * outside 0 to 4 fall to the default branch. Every branch reads exc.getMessage(), so the exception
 * must be non-null.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import runtime.AppLog;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;
import app.bradelio.Formatter;

public final class MainErrorToastTask implements Runnable {
    public final int kind;
    public final Exception error;
    public final TvMainActivity activity;

    public MainErrorToastTask(Exception exception, TvMainActivity activity) {
        this.kind = 4;
        this.error = exception;
        this.activity = activity;
    }

    // kind selects which failure is reported to the user
    @Override
    public final void run() {
        TvMainActivity tvMainActivity = this.activity;
        Exception exc = this.error;
        switch (this.kind) {
            case 0:
                // Toast length 1 is LENGTH_LONG. String.valueOf turns a null message into the text
                // "null" rather than failing.
                Toast.makeText(tvMainActivity, String.valueOf(exc.getMessage()), 1).show();
                break;
            case 1:
                // Length 0 (LENGTH_SHORT) is used here, unlike the other branches.
                Toast.makeText(tvMainActivity, Formatter.concat("Không tải được tủ phim: ", exc.getMessage()), 0).show();
                break;
            case 2:
                // The error goes into the direct-URL status line as well as a toast. If that view
                // is null, the branch ends in a NullPointerException from throw null after
                // AppLog.throwUninitialized, and no toast is shown.
                TextView textView = tvMainActivity.tvDirectUrlStatus;
                if (textView != null) {
                    textView.setText("Lỗi: " + exc.getMessage());
                    Toast.makeText(tvMainActivity, "Lỗi phân giải: " + exc.getMessage(), 1).show();
                    break;
                } else {
                    AppLog.throwUninitialized("tvDirectUrlStatus");
                    throw null;
                }
            case 3:
                View view = tvMainActivity.pbApkDownload;
                if (view == null) {
                    AppLog.throwUninitialized("pbApkDownload");
                    throw null;
                }
                // 8 is View.GONE, which hides the download progress. The update button is then
                // re-enabled and relabelled so the user can retry.
                view.setVisibility(8);
                View updateButton = tvMainActivity.btnCheckApkUpdate;
                if (updateButton == null) {
                    AppLog.throwUninitialized("btnCheckApkUpdate");
                    throw null;
                }
                updateButton.setEnabled(true);
                // btnCheckApkUpdate is read a second time as a TextView to set its label, with the
                // same null check repeated.
                TextView updateButtonText = tvMainActivity.btnCheckApkUpdate;
                if (updateButtonText == null) {
                    AppLog.throwUninitialized("btnCheckApkUpdate");
                    throw null;
                }
                updateButtonText.setText("Thử tải lại");
                Toast.makeText(tvMainActivity, "Lỗi tải bản cập nhật: " + exc.getMessage(), 1).show();
                break;
            case 4:
                // A null message falls back to a fixed text, so the keyword test below never
                // receives null.
                String message = exc.getMessage();
                if (message == null) {
                    message = "Không thể lưu phim.";
                }
                Toast.makeText(tvMainActivity, message, 1).show();
                // plan limit reached: offer an upgrade
                if (StringHelper.contains(message, "tối đa", false) || StringHelper.contains(message, "VIP", false) || StringHelper.contains(message, "Free", false)) {
                    // The prompt comes after the toast, so the user sees both the message and the
                    // prompt.
                    tvMainActivity.showVipPlansDialog();
                    break;
                }
                break;
            default:
                // Any kind other than 0 to 4 lands here, with its own fallback text for a null
                // message.
                String errorMessage = exc.getMessage();
                Toast.makeText(tvMainActivity, errorMessage != null ? errorMessage : "Không thể xóa tài khoản.", 1).show();
                break;
        }
    }

    /**
     * General constructor, which takes its arguments in a different order from the two-argument
     * form.
     */
    public MainErrorToastTask(TvMainActivity activity, Exception exception, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = exception;
    }
}
