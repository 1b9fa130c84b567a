/*
 * Dialog button handler that reads the text field and sends its text, with url, to an ApiTask on
 * the activity's executor. Kind 0 treats the text as a code; any other kind treats it as a
 * password.
 */
package app.tv;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

import runtime.AppLog;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;

public final class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditText input;
    public final TvMainActivity activity;
    public final String url;

    public PasswordDialogClickListener(EditText editText, TvMainActivity tvMainActivity, String str, int i2) {
        this.kind = i2;
        this.input = editText;
        this.activity = tvMainActivity;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        String str2 = this.url;
        final TvMainActivity tvMainActivity = this.activity;
        EditText editText = this.input;
        switch (this.kind) {
            case 0:
                String str = TvMainActivity.lastPlayedUrl;
                // Codes are trimmed and upper-cased with Locale.ROOT. For example, " ab12" is sent
                // as AB12 with ApiTask mode 3.
                String upperCase = StringHelper.trim(editText.getText().toString()).toString().toUpperCase(Locale.ROOT);
                AppLog.checkNotNullExpressionValue("toUpperCase(...)", upperCase);
                tvMainActivity.executor.execute(new ApiTask(tvMainActivity, str2, upperCase, 3));
                return;
            default:
                String str3 = TvMainActivity.lastPlayedUrl;
                // The password is sent exactly as typed, with no trimming, using ApiTask mode 2.
                // An empty field shows a toast and sends nothing.
                final String obj = editText.getText().toString();
                if (obj.length() == 0) {
                    Toast.makeText(tvMainActivity, "Vui lòng nhập mật khẩu.", 0).show();
                    return;
                } else {
                    tvMainActivity.executor.execute(new ApiTask(tvMainActivity, str2, obj, 2));
                    return;
                }
        }
    }
}
