/* Main-screen account jobs against the stub server: binding and buying VIP (never paid here), auto-next, log out,
 * delete account, saved profiles, the app update and the privacy dialog. */
package site.sysavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static site.sysavex.tv.MainJobs.click;
import static site.sysavex.tv.MainJobs.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;

import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.TvHost;

/**
 * Each test runs a StubServer in try-with-resources, so it is closed at the end. Every test passes
 * 6 to startServer except the update test, which passes 7 and expects an update labelled vstub-7.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** Types into the field of an AlertDialog and presses its positive button. */
    private static void confirm(String text) {
        // The dialog currently shown has to be an AlertDialog that holds an EditText. Otherwise
        // the cast or the field lookup fails before anything is typed.
        AlertDialog dialog = (AlertDialog) MainJobs.dialog();
        MainJobs.find(MainJobs.root(dialog), EditText.class, null).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Returns true only when fetchCurrentUser throws an IllegalStateException whose message
     * contains "401". A successful call, or any other message, counts as still signed in.
     */
    private static boolean signedOutOnServer(StubServer server, String token) {
        try {
            MainJobs.api(server).fetchCurrentUser(token);
            return false;
        } catch (IllegalStateException e) {
            return e.getMessage().contains("401");
        }
    }

    @Test
    public void boundVipCodeIsRefusedAndTheAccountStaysFree() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "nam@example.com", "Nam");
            TvMainActivity main = MainJobs.launch();
            click(main.navAccount);
            click(main.btnAccBindVip);
            // The code is entered with spaces and in lower case. The stub server refuses it, and
            // the checks below confirm that nothing changed locally or on the server.
            confirm(" td-abcd-1234 ");
            // until keeps waiting while the bind request runs off the main thread, and returns
            // true once the expected toast appears.
            assertTrue(until(() -> MainJobs.toast().equals("Mã VIP không hợp lệ hoặc đã hết hạn.")));
            assertEquals("Nam • Free", MainJobs.text(main.btnHdrAccount));
            assertEquals("", main.prefs.getLocalVipCode());
            assertFalse(MainJobs.api(server).fetchCurrentUser(token).vip.isVip);
        }
    }

    @Test
    public void buyVipListsPlansShowsTheOrderAndPollsUntilTheDialogCloses() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            TvMainActivity main = MainJobs.launch();
            List<String> calls = new CopyOnWriteArrayList<>();
            // The interceptor records the encoded path of every request. The list is a
            // CopyOnWriteArrayList because OkHttp threads add to it while the test reads it.
            main.api.client = ((OkHttpClient) main.api.client).newBuilder().addInterceptor(chain -> {
                calls.add(chain.request().url().encodedPath());
                return chain.proceed(chain.request());
            }).build();
            // Counts only check-order requests for order ids starting with SV, which are the
            // payment polls.
            LongSupplier polls = () -> calls.stream().filter(p -> p.startsWith("/api/payment/check-order/SV")).count();
            click(main.navAccount);
            click(main.btnAccBuyVip);
            Dialog dialog = MainJobs.dialog();
            View root = MainJobs.root(dialog);
            // The plan prices load from the server, so the test waits for a known price before
            // reading the other plan names.
            assertTrue(until(() -> TvHost.visibleTexts(main).contains("69.000đ")));
            assertTrue(TvHost.visibleTexts(main).containsAll(List.of("Dùng thử 1 ngày", "VIP 30 ngày", "VIP 365 ngày")));
            // The button is looked up inside the row that holds the "VIP 30 ngày" label, found as
            // the parent of that label, so the 30-day plan is the one ordered.
            click(MainJobs.find((View) MainJobs.find(root, TextView.class, "VIP 30 ngày").getParent(), Button.class, "Quét VietQR"));

            assertTrue(until(() -> MainJobs.find(root, TextView.class, "VIP 30 ngày — 69.000đ") != null));
            assertTrue(String.join("\n", TvHost.visibleTexts(main)).contains("Ngân hàng: STUB\nSố TK: 0000000000\nChủ TK: MAY CHU THU"));
            ImageView qr = MainJobs.find(root, ImageView.class, null);
            // The QR payload is the bank code, the order id (SV plus eight digits) and the amount
            // 69000, with the separator of the displayed price 69.000đ removed.
            assertTrue(until(() -> MainJobs.qr(qr) != null && MainJobs.qr(qr).matches("STUB SV\\d{8} 69000")));
            // At least two check-order requests show that polling repeats rather than running
            // once.
            assertTrue(until(() -> polls.getAsLong() >= 2));
            assertTrue(TvHost.visibleTexts(main).contains("Đang chờ thanh toán (tự động kiểm tra)..."));

            click(MainJobs.find(root, Button.class, "Đóng"));
            assertFalse(dialog.isShowing());
            long before = polls.getAsLong();
            // The condition never holds, so runUntil simply keeps the app running for the full
            // 4000 while the test watches whether closing the dialog stopped the polls.
            TvHost.runUntil(() -> false, 4000);
            assertEquals(before, polls.getAsLong());
            // The order is never paid, so no VIP code is ever stored locally.
            assertEquals("", main.prefs.getLocalVipCode());
        }
    }

    @Test
    public void autoNextOnAFreeAccountOpensThePlansAndLogOutSignsOut() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "oanh@example.com", "Oanh");
            TvMainActivity main = MainJobs.launch();
            click(main.navAccount);
            // On a free account the auto-next button shows a lock label. Clicking it shows a toast
            // and opens the plans instead of writing the vip_auto_next_enabled preference.
            assertEquals("🔒 Tự chuyển tập (VIP)", MainJobs.text(main.btnAccToggleAutonext));
            click(main.btnAccToggleAutonext);
            assertTrue(MainJobs.toast().startsWith("Tự chuyển tập là tính năng VIP"));
            assertTrue(until(() -> TvHost.visibleTexts(main).contains("VIP 30 ngày")));
            assertFalse(MainJobs.prefs().contains("vip_auto_next_enabled"));
            click(MainJobs.find(MainJobs.root(MainJobs.dialog()), Button.class, "Đóng"));

            // Logging out clears the token locally at once and resets the header label. The server
            // only rejects the old token later, which is why until is used.
            click(main.btnAccLogout);
            assertEquals("Đã đăng xuất khỏi tài khoản", MainJobs.toast());
            assertEquals("", main.prefs.getActiveToken());
            assertEquals("Đăng nhập / Tài khoản", MainJobs.text(main.btnHdrAccount));
            assertTrue(until(() -> signedOutOnServer(server, token)));
            click(main.navContinue);
            // Once signed out, the Continue tab shows the empty box with a login button.
            assertTrue(main.libEmptyBox.isShown() && main.btnEmptyLogin.isShown());
            assertTrue(MainJobs.text(main.tvLibEmptyMsg).startsWith("Hãy đăng nhập tài khoản"));
        }
    }

    @Test
    public void deleteAccountTakesItsPassword() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "phuc@example.com", "Phúc");
            TvMainActivity main = MainJobs.launch();
            click(main.navAccount);
            click(main.btnAccDeleteAccount);
            // A wrong password leaves the account and its local token in place.
            confirm("wrong-password");
            assertTrue(until(() -> MainJobs.toast().equals("Mật khẩu không đúng.")));
            assertFalse(main.prefs.getActiveToken().isEmpty());

            click(main.btnAccDeleteAccount);
            // With the right password the account is deleted. The active token and all saved
            // profiles are cleared, the old token gets a 401, and the same email can register
            // again.
            confirm(MainJobs.PASSWORD);
            assertTrue(until(() -> MainJobs.toast().equals("Đã xóa tài khoản")));
            assertEquals("", main.prefs.getActiveToken());
            assertTrue(main.prefs.getSavedProfiles().isEmpty());
            assertTrue(signedOutOnServer(server, token));
            MainJobs.register(server, "phuc@example.com", "Phúc mới"); // the e-mail is free again
        }
    }

    @Test
    public void savedProfilesSwitchToAnotherAccountAndRemoveOne() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String quan = MainJobs.register(server, "quan@example.com", "Quân");
            String rin = MainJobs.signIn(server, "rin@example.com", "Rin");
            // The saved profiles are written straight into the saved_profiles_json preference
            // before launch. The signed-in account comes first and the other registered account
            // second.
            JSONArray saved = new JSONArray()
                    .put(new JSONObject().put("username", "rin@example.com").put("display_name", "Rin").put("token", rin))
                    .put(new JSONObject().put("username", "quan@example.com").put("display_name", "Quân").put("token", quan));
            MainJobs.prefs().edit().putString("saved_profiles_json", saved.toString()).commit();
            TvMainActivity main = MainJobs.launch();
            click(main.navAccount);
            assertEquals(2, main.llSavedProfiles.getChildCount());
            // The first row belongs to the active account, so its button is disabled.
            assertFalse(MainJobs.find(main.llSavedProfiles.getChildAt(0), Button.class, "Đang dùng").isEnabled());

            // Switching to the second row's account makes its token the active one and updates the
            // header label.
            click(MainJobs.find(main.llSavedProfiles.getChildAt(1), Button.class, "Chuyển sang"));
            assertTrue(until(() -> MainJobs.text(main.btnHdrAccount).equals("Quân • Free")));
            assertEquals("Đã chuyển sang tài khoản Quân", MainJobs.toast());
            assertEquals(quan, main.prefs.getActiveToken());

            // The row is found through its label text. Removing that inactive profile leaves one
            // row and one stored profile, and the active account stays unchanged.
            View rinRow = (View) MainJobs.find(main.llSavedProfiles, TextView.class, "Rin (@rin@example.com)  •  Free").getParent();
            click(MainJobs.find(rinRow, Button.class, "Xóa"));
            assertEquals(1, main.llSavedProfiles.getChildCount());
            assertEquals(1, main.prefs.getSavedProfiles().size());
            assertEquals("Quân • Free", MainJobs.text(main.btnHdrAccount));
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        try (StubServer server = TvHost.startServer(7)) {
            TvMainActivity main = MainJobs.launch();
            // The header button appears only after the version check finds the newer version that
            // the server started with 7 offers.
            assertTrue(until(() -> main.btnHdrUpdate.isShown()));
            assertEquals("Cập nhật vstub-7", MainJobs.text(main.btnHdrUpdate));
            click(main.navAccount);
            click(main.btnCheckApkUpdate);

            // Once the download finishes, the installer intent opens the cached APK through a
            // FileProvider content URI with read permission. The progress bar reaches 100, the
            // file is 64 KiB, and the button is relabelled to reinstall.
            assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://site.sysavex.tv.fileprovider/updates/SysaVex_TV.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(100, main.pbApkDownload.getProgress());
            assertEquals(64 * 1024, new File(new File(main.getCacheDir(), "updates"), "SysaVex_TV.apk").length());
            assertEquals("Cài đặt lại vstub-7", MainJobs.text(main.btnCheckApkUpdate));
        }
    }

    @Test
    public void privacyDialogShowsThePolicyAndItsQr() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            TvMainActivity main = MainJobs.launch();
            click(main.navAccount);
            // The privacy button has no field on the activity, so it is looked up by its id.
            click(main.findViewById(R.id.btn_acc_privacy));
            Dialog dialog = MainJobs.dialog();
            assertTrue(TvHost.visibleTexts(main).contains("Privacy Policy & Terms (DMCA)"));
            ImageView qr = MainJobs.find(MainJobs.root(dialog), ImageView.class, null);
            // The QR code in the dialog must decode to the privacy policy page address.
            assertTrue(until(() -> "https://demo-player.example/privacy".equals(MainJobs.qr(qr))));
            click(MainJobs.find(MainJobs.root(dialog), Button.class, "Close"));
            assertFalse(dialog.isShowing());
        }
    }
}
