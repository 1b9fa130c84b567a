/*
 * Routes clicks from many controls of the TV main screen through one listener class. Each instance
 * pairs the activity with an action number, and onClick switches on that number to run one
 * behavior: switching tabs, opening sign-in, VIP, policy and account-deletion dialogs, playing
 * sample or typed streams, creating a pairing code, toggling a stored flag, signing out, or
 * handling app updates. Every branch reads shared state from the activity's fields (prefs,
 * accountState, apkUpdateInfo, input views) and uses its executor, so the activity must set these
 * before any click arrives. Any action number outside 0 to 21 falls to the default branch.
 */
package app.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

import app.bradelio.TvSession;
import runtime.AppLog;
import site.sysavex.tv.R;
import site.sysavex.tv.TvMainActivity;
import strings.StringHelper;

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and used as the switch key in onClick, so one instance always runs the
     * same branch.
     */
    public final int action;
    public final TvMainActivity activity;

    public ViewClickListener(TvMainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        TvMainActivity tvMainActivity = this.activity;
        switch (i) {
            case 0:
                EditText editText = tvMainActivity.etTvCatSearch;
                if (editText == null) {
                    // throwUninitialized reports the missing field by name, and the throw null
                    // ends the path if that call returns, so no branch ever continues with a null
                    // view or prefs; the same guard repeats below.
                    AppLog.throwUninitialized("etTvCatSearch");
                    throw null;
                }
                StringHelper.trim(editText.getText().toString()).toString();
                return;
            case 1:
                String string5 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.showAuthDialog();
                return;
            case 2:
                String string6 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.selectTab(3);
                // With update info already present, the download starts right after tab 3 is
                // shown, without the number and ready checks that action 20 applies; with none, a
                // forced update check runs instead.
                AppVersionInfo streamItem = tvMainActivity.apkUpdateInfo;
                if (streamItem != null) {
                    tvMainActivity.startApkDownload(streamItem);
                    return;
                } else {
                    tvMainActivity.checkForUpdates(true);
                    return;
                }
            case 3:
                // Reloads the library filtered to bookmarks only when tab 1 is current; any other
                // tab loads everything.
                tvMainActivity.loadLibrary(tvMainActivity.currentTab == 1 ? "bookmarked" : "all");
                return;
            case 4:
                String string7 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.showAuthDialog();
                return;
            case 5:
                String string8 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.selectTab(2);
                return;
            case 6:
                String string9 = TvMainActivity.lastPlayedUrl;
                // Actions 6 and 8 play the same sample stream with the same title.
                tvMainActivity.playHlsStream("Tears of Steel (Open Sci-Fi · CC BY)", "https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8");
                return;
            case 7:
                String string10 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.selectTab(0);
                return;
            case 8:
                String string11 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.playHlsStream("Tears of Steel (Open Sci-Fi · CC BY)", "https://demo.unified-streaming.com/k8s/features/stable/video/tears-of-steel/tears-of-steel.ism/.m3u8");
                return;
            case 9:
                String string12 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.playHlsStream("Big Buck Bunny (Open Animation · CC BY)", "https://test-streams.mux.dev/x36xhzz/x36xhzz.m3u8");
                return;
            case 10:
                String string13 = TvMainActivity.lastPlayedUrl;
                // Builds the policy dialog entirely in code: feature 1 is Window.FEATURE_NO_TITLE,
                // and the root row (orientation 0, horizontal) holds a vertical text column and a
                // vertical image column.
                Dialog dialog = new Dialog(tvMainActivity, R.style.TvDialogTheme);
                dialog.requestWindowFeature(1);
                LinearLayout linearLayout = new LinearLayout(tvMainActivity);
                linearLayout.setOrientation(0);
                linearLayout.setBackgroundColor(Color.parseColor("#0A0A0C"));
                linearLayout.setPadding(TvMainActivity.dp(tvMainActivity, 24), TvMainActivity.dp(tvMainActivity, 20), TvMainActivity.dp(tvMainActivity, 24), TvMainActivity.dp(tvMainActivity, 20));
                LinearLayout linearLayout2 = new LinearLayout(tvMainActivity);
                linearLayout2.setOrientation(1);
                // Width 0 with weight 1 makes the text column take whatever width is left beside
                // the fixed 150dp image column, with an 18dp gap at its end.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams.setMarginEnd(TvMainActivity.dp(tvMainActivity, 18));
                linearLayout2.setLayoutParams(layoutParams);
                TextView textView = new TextView(tvMainActivity);
                textView.setText(TvMainActivity.localize("Privacy Policy & Terms (DMCA)", "Chính sách Bảo mật & Điều khoản (DMCA)"));
                textView.setTextColor(Color.parseColor("#FFA25C"));
                textView.setTextSize(17.0f);
                // Style 1 is Typeface.BOLD, with null keeping the default family.
                textView.setTypeface(null, 1);
                linearLayout2.addView(textView);
                TextView textView2 = new TextView(tvMainActivity);
                textView2.setText(TvMainActivity.localize("• Demo Player is a personal HLS/MP4 media player & 14-language AI subtitle tool.\n• We do NOT host third-party videos or sell your personal data.\n• Audio segments are processed transiently solely to generate requested subtitles.\n• Delete your account anytime in Account Settings or at demo-player.example/delete-account.\n\nFull Policy: https://demo-player.example/privacy\nTerms & DMCA: https://demo-player.example/terms", "• Demo Player là trình phát luồng HLS/MP4 cá nhân kèm Phụ đề AI 14 ngôn ngữ.\n• Không lưu trữ video bên thứ ba, không bán dữ liệu cá nhân.\n• Âm thanh chỉ xử lý tức thời để tạo phụ đề theo yêu cầu.\n• Xóa tài khoản bất cứ lúc nào ngay trong App hoặc tại demo-player.example/delete-account.\n\nChính sách: https://demo-player.example/privacy\nĐiều khoản & DMCA: https://demo-player.example/terms"));
                textView2.setTextColor(Color.parseColor("#D4D4D8"));
                textView2.setTextSize(12.5f);
                textView2.setPadding(0, TvMainActivity.dp(tvMainActivity, 10), 0, TvMainActivity.dp(tvMainActivity, 14));
                linearLayout2.addView(textView2);
                Button button3 = new Button(tvMainActivity);
                button3.setText(TvMainActivity.localize("Close", "Đóng"));
                button3.setAllCaps(false);
                button3.setFocusable(true);
                button3.setTextColor(-1);
                button3.setBackgroundResource(R.drawable.tv_btn_primary_bg);
                button3.setPadding(TvMainActivity.dp(tvMainActivity, 20), 0, TvMainActivity.dp(tvMainActivity, 20), 0);
                // The close listener is built with the dialog itself, so the button can act on
                // this dialog once it is shown.
                button3.setOnClickListener(new DismissClickListener(dialog, 0));
                linearLayout2.addView(button3);
                LinearLayout linearLayout3 = new LinearLayout(tvMainActivity);
                linearLayout3.setOrientation(1);
                // Gravity 1 centers the image and its caption horizontally within their column.
                linearLayout3.setGravity(1);
                ImageView imageView = new ImageView(tvMainActivity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(TvMainActivity.dp(tvMainActivity, 150), TvMainActivity.dp(tvMainActivity, 150)));
                imageView.setBackgroundColor(-1);
                imageView.setPadding(TvMainActivity.dp(tvMainActivity, 6), TvMainActivity.dp(tvMainActivity, 6), TvMainActivity.dp(tvMainActivity, 6), TvMainActivity.dp(tvMainActivity, 6));
                linearLayout3.addView(imageView);
                TextView textView3 = new TextView(tvMainActivity);
                textView3.setText("demo-player.example/privacy");
                textView3.setTextColor(Color.parseColor("#A1A1AA"));
                textView3.setTextSize(11.0f);
                textView3.setPadding(0, TvMainActivity.dp(tvMainActivity, 6), 0, 0);
                linearLayout3.addView(textView3);
                // The image loads on the activity's executor, so the dialog opens at once with a
                // white 150dp box that fills in later.
                tvMainActivity.executor.execute(new ImageLoadTask(tvMainActivity, 10, imageView));
                linearLayout.addView(linearLayout2);
                linearLayout.addView(linearLayout3);
                dialog.setContentView(linearLayout);
                Window window = dialog.getWindow();
                if (window != null) {
                    // Width is 78% of the screen, truncated to whole pixels; for example a
                    // 1920px-wide display gives 1497px, while the height wraps the content.
                    window.setLayout((int) (tvMainActivity.getResources().getDisplayMetrics().widthPixels * 0.78d), -2);
                }
                dialog.show();
                // Focus moves to Close only after show(), so the D-pad starts on the one control
                // that dismisses the dialog.
                button3.requestFocus();
                return;
            case 11:
                TvSession tvSession = tvMainActivity.prefs;
                if (tvSession == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                // 6-character pairing code from an alphabet without look-alike characters
                SecureRandom secureRandom = new SecureRandom();
                StringBuilder sb = new StringBuilder();
                for (int i2 = 0; i2 < 6; i2++) {
                    // nextInt(32) returns 0 to 31, exactly the indices of the 32-character
                    // alphabet, so every character is equally likely and six picks give 32^6 =
                    // 1,073,741,824 possible codes.
                    sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(secureRandom.nextInt(32)));
                }
                String sb2 = sb.toString();
                AppLog.checkNotNullValue("toString(...)", sb2);
                ((SharedPreferences) tvSession.delegate).edit().putString("pair_code", sb2).apply();
                tvMainActivity.renderPairCode(sb2);
                tvMainActivity.connectWebSocket();
                return;
            case 12:
                EditText editText2 = tvMainActivity.etDirectUrl;
                if (editText2 == null) {
                    AppLog.throwUninitialized("etDirectUrl");
                    throw null;
                }
                String obj = StringHelper.trim(editText2.getText().toString()).toString();
                if (StringHelper.startsWith(obj, "http://", false) || StringHelper.startsWith(obj, "https://", false)) {
                    tvMainActivity.resolveAndPlay(obj, obj, 0.0d, "", "", "", false, null, "");
                    return;
                }
                TextView textView4 = tvMainActivity.tvDirectUrlStatus;
                if (textView4 != null) {
                    textView4.setText("Vui lòng nhập link bắt đầu bằng http:// hoặc https://");
                    return;
                } else {
                    AppLog.throwUninitialized("tvDirectUrlStatus");
                    throw null;
                }
            case 13:
                String string14 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.showAuthDialog();
                return;
            case 14:
                TvSession tvSession2 = tvMainActivity.prefs;
                if (tvSession2 == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                String activeToken = tvSession2.getActiveToken();
                // Without an active token the VIP code cannot be saved to an account, so the
                // sign-in dialog opens instead.
                if (activeToken.length() == 0) {
                    tvMainActivity.showAuthDialog();
                    return;
                }
                EditText editText3 = new EditText(tvMainActivity);
                editText3.setHint("Nhập mã VIP dạng TD-XXXX-XXXX (để trống = gỡ mã)");
                UserProfile userSession = tvMainActivity.accountState;
                // Pre-fills the current VIP code, or leaves the field empty when no account state
                // has loaded yet.
                editText3.setText(userSession != null ? userSession.vipCode : "");
                editText3.setTextColor(-1);
                editText3.setHintTextColor(Color.parseColor("#71717A"));
                // 4097 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_FLAG_CAP_CHARACTERS (4096), so the
                // keyboard offers capital letters.
                editText3.setInputType(4097);
                editText3.setPadding(32, 24, 32, 24);
                // Saving is handed to PasswordDialogClickListener along with the field, the
                // activity and the token read above; the negative button only closes the dialog.
                new AlertDialog.Builder(tvMainActivity).setTitle("Lưu Mã VIP vào Tài Khoản").setMessage("Mã VIP sẽ tự động đồng bộ giữa TV App và điện thoại (/m).").setView(editText3).setPositiveButton("Lưu VIP", new PasswordDialogClickListener(editText3, tvMainActivity, activeToken, 0)).setNegativeButton("Đóng", (DialogInterface.OnClickListener) null).show();
                return;
            case 15:
                String string15 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.showVipPlansDialog();
                return;
            case 16:
                // Auto-next may be toggled when the loaded account reports an active VIP, or,
                // failing that, when prefs report VIP; if neither holds, a toast is shown and the
                // purchase dialog opens.
                if (tvMainActivity.accountState == null || !tvMainActivity.accountState.vip.isVip) {
                    TvSession tvSession8 = tvMainActivity.prefs;
                    if (tvSession8 == null) {
                        AppLog.throwUninitialized("prefs");
                        throw null;
                    }
                    if (!tvSession8.isVip()) {
                        Toast.makeText(tvMainActivity, "Tự chuyển tập là tính năng VIP — mời bạn hoặc nâng VIP để bật!", 1).show();
                        tvMainActivity.showVipPlansDialog();
                        return;
                    }
                }
                TvSession tvSession3 = tvMainActivity.prefs;
                if (tvSession3 == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                // The stored default is true, so the first press on a fresh install writes false;
                // each later press flips the stored value, and refreshAccountUi then redraws from
                // it.
                boolean z = !((SharedPreferences) tvSession3.delegate).getBoolean("vip_auto_next_enabled", true);
                TvSession tvSession4 = tvMainActivity.prefs;
                if (tvSession4 == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                ((SharedPreferences) tvSession4.delegate).edit().putBoolean("vip_auto_next_enabled", z).apply();
                tvMainActivity.refreshAccountUi();
                return;
            case 17:
                TvSession tvSession5 = tvMainActivity.prefs;
                if (tvSession5 == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                // The token is read before clearSession so the background task still receives the
                // token that was active; local sign-out then completes at once without waiting for
                // that task.
                String activeToken2 = tvSession5.getActiveToken();
                tvMainActivity.executor.execute(new TvMainTask(tvMainActivity, activeToken2, 2));
                TvSession tvSession6 = tvMainActivity.prefs;
                if (tvSession6 == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                tvSession6.clearSession(false);
                tvMainActivity.accountState = null;
                tvMainActivity.refreshAccountUi();
                Toast.makeText(tvMainActivity, "Đã đăng xuất khỏi tài khoản", 0).show();
                return;
            case 18:
                String string16 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.selectTab(1);
                return;
            case 19:
                TvSession tvSession7 = tvMainActivity.prefs;
                if (tvSession7 == null) {
                    AppLog.throwUninitialized("prefs");
                    throw null;
                }
                String activeToken3 = tvSession7.getActiveToken();
                // With no active token this action does nothing, unlike action 14, which opens
                // sign-in.
                if (activeToken3.length() != 0) {
                    EditText editText4 = new EditText(tvMainActivity);
                    editText4.setHint("Nhập mật khẩu hiện tại để xác nhận xóa");
                    // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the
                    // typed password is masked.
                    editText4.setInputType(129);
                    editText4.setTextColor(-1);
                    editText4.setHintTextColor(Color.parseColor("#71717A"));
                    LinearLayout linearLayout4 = new LinearLayout(tvMainActivity);
                    linearLayout4.setOrientation(1);
                    // Converts 18dp to pixels by hand; at density 2.0 this gives 36px at the sides
                    // and 18px at the top and below the warning text.
                    int i3 = (int) (18 * linearLayout4.getResources().getDisplayMetrics().density);
                    linearLayout4.setPadding(i3, i3 / 2, i3, 0);
                    TextView textView5 = new TextView(tvMainActivity);
                    textView5.setText("Thao tác này xóa vĩnh viễn Email, phiên đăng nhập và toàn bộ Tủ phim khỏi hệ thống. Không thể khôi phục!");
                    textView5.setTextColor(Color.parseColor("#FCA5A5"));
                    textView5.setTextSize(13.0f);
                    textView5.setPadding(0, 0, 0, i3 / 2);
                    linearLayout4.addView(textView5);
                    linearLayout4.addView(editText4);
                    // The confirm button hands the password field, activity and token to
                    // PasswordDialogClickListener; Cancel only closes the dialog.
                    new AlertDialog.Builder(tvMainActivity).setTitle("Xóa tài khoản vĩnh viễn").setView(linearLayout4).setNegativeButton("Hủy", (DialogInterface.OnClickListener) null).setPositiveButton("Xóa vĩnh viễn", new PasswordDialogClickListener(editText4, tvMainActivity, activeToken3, 1)).show();
                    return;
                }
                return;
            case 20:
                AppVersionInfo streamItem2 = tvMainActivity.apkUpdateInfo;
                // The download starts only when update info exists, its number is above 6 and it
                // is marked ready; in every other case a forced update check runs.
                if (streamItem2 == null || streamItem2.versionCode <= 6 || !streamItem2.apkAvailable) {
                    tvMainActivity.checkForUpdates(true);
                    return;
                } else {
                    tvMainActivity.startApkDownload(streamItem2);
                    return;
                }
            case 21:
                String string17 = TvMainActivity.lastPlayedUrl;
                tvMainActivity.selectTab(2);
                return;
            default:
                String string18 = TvMainActivity.lastPlayedUrl;
                // Any unlisted action number lands here and shows tab 3.
                tvMainActivity.selectTab(3);
                return;
        }
    }
}
