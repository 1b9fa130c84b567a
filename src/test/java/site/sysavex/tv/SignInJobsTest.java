/* Main-screen sign-in jobs against the stub server: the sign-in dialog (QR approved from the phone side, login,
 * register with an OTP, forgotten password) and the account refresh at start. */
package site.sysavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static site.sysavex.tv.MainJobs.click;
import static site.sysavex.tv.MainJobs.until;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.tv.ApiClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.TvHost;

/**
 * Each test starts its own StubServer in try-with-resources and launches the main screen through
 * MainJobs.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * Replaces the field's whole content. The id must name an EditText, or the cast throws.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Returns "" when the view or any ancestor is hidden, so a hidden message compares as empty.
     */
    private static String shown(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    /**
     * Opens the dialog through the Account tab's button. The QR test instead uses the header
     * button.
     */
    private static Dialog openAuthDialog(TvMainActivity main) {
        click(main.navAccount);
        click(main.btnAccOpenAuth);
        return MainJobs.dialog();
    }

    /**
     * Checks done after every sign-in: the dialog is closed, a token is stored, the header shows
     * the name with " • Free", and the first tab is selected.
     */
    private static void assertSignedInAs(TvMainActivity main, Dialog dialog, String name) {
        assertFalse(dialog.isShowing());
        assertFalse(main.prefs.getActiveToken().isEmpty());
        assertEquals(name + " • Free", MainJobs.text(main.btnHdrAccount));
        assertEquals(0, main.currentTab);
    }

    @Test
    public void qrSignInIsApprovedFromThePhoneSide() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            // Registering on the stub yields a phone-side token for the same account.
            String phoneToken = MainJobs.register(server, "giang@example.com", "Giang");
            TvMainActivity main = MainJobs.launch();
            String pair = main.prefs.getOrCreatePairCode();
            click(main.btnHdrAccount);
            Dialog dialog = MainJobs.dialog();
            ImageView qr = dialog.findViewById(R.id.iv_auth_qr);
            String prefix = server.baseUrl() + "/m?tv_auth=";
            // until polls until the QR image decodes to a URL that starts with the prefix.
            assertTrue(until(() -> MainJobs.qr(qr) != null && MainJobs.qr(qr).startsWith(prefix)));
            // Stripping the prefix and the &pair= part leaves the auth code.
            String first = MainJobs.qr(qr).substring(prefix.length()).replace("&pair=" + pair, "");
            // split("") yields single characters, so a code such as "AB12" must be shown as "A B 1
            // 2".
            assertEquals(String.join(" ", first.split("")), shown(dialog, R.id.tv_auth_code));

            click(dialog.findViewById(R.id.btn_auth_regen_qr));
            // Regenerating replaces the code, so the wait ends once the first code is gone from
            // the QR.
            assertTrue(until(() -> !MainJobs.qr(qr).contains(first)));
            String code = MainJobs.qr(qr).substring(prefix.length()).replace("&pair=" + pair, "");
            assertEquals(prefix + code + "&pair=" + pair, MainJobs.qr(qr));
            assertTrue(shown(dialog, R.id.tv_auth_qr_status).contains(code));

            // Approves the current code with the phone's token. The TV side must then notice the
            // approval on its own and close the dialog.
            ApiClient.postJson(MainJobs.api(server), "/api/tv-auth/approve", new JSONObject().put("auth_code", code), phoneToken, null, 8);
            assertTrue(until(() -> !dialog.isShowing()));
            assertSignedInAs(main, dialog, "Giang");
            assertEquals("Đăng nhập thành công từ ĐT: Giang", MainJobs.toast());
        }
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPasswordThenSignsIn() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            MainJobs.register(server, "hoa@example.com", "Hoa");
            TvMainActivity main = MainJobs.launch();
            Dialog dialog = openAuthDialog(main);
            type(dialog, R.id.et_auth_username, "hoa@example.com");
            type(dialog, R.id.et_auth_password, "wrong-password");
            click(dialog.findViewById(R.id.btn_auth_submit));
            // A wrong password shows the server's message, and no token is stored.
            assertTrue(until(() -> shown(dialog, R.id.tv_auth_err).equals("Sai email hoặc mật khẩu.")));
            assertTrue(main.prefs.getActiveToken().isEmpty());

            // The same dialog is reused with the right password.
            type(dialog, R.id.et_auth_password, MainJobs.PASSWORD);
            click(dialog.findViewById(R.id.btn_auth_submit));
            assertTrue(until(() -> !dialog.isShowing()));
            assertSignedInAs(main, dialog, "Hoa");
            assertEquals("Xin chào Hoa", MainJobs.toast());
        }
    }

    @Test
    public void registerSendsAnOtpWithResendCountdownAndCreatesTheAccount() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            TvMainActivity main = MainJobs.launch();
            Dialog dialog = openAuthDialog(main);
            click(dialog.findViewById(R.id.btn_auth_mode_register));
            click(dialog.findViewById(R.id.btn_auth_send_otp));
            // Sending an OTP with the email field empty shows a local error.
            assertEquals("Vui lòng nhập Email hợp lệ trước khi gửi OTP.", shown(dialog, R.id.tv_auth_err));

            type(dialog, R.id.et_auth_username, "khanh@example.com");
            click(dialog.findViewById(R.id.btn_auth_send_otp));
            TextView send = dialog.findViewById(R.id.btn_auth_send_otp);
            assertTrue(until(() -> shown(dialog, R.id.tv_auth_err).equals("Đã gửi mã OTP tới email.")));
            assertEquals("45s", send.getText().toString());
            assertFalse(send.isEnabled());
            // The resend button shows 45s and is disabled right after the send, then counts down
            // to 44s.
            assertTrue(until(() -> send.getText().toString().equals("44s")));

            type(dialog, R.id.et_auth_otp, "123456");
            type(dialog, R.id.et_auth_password, MainJobs.PASSWORD);
            type(dialog, R.id.et_auth_display, "Khánh");
            click(dialog.findViewById(R.id.btn_auth_submit));
            assertTrue(until(() -> !dialog.isShowing()));
            assertSignedInAs(main, dialog, "Khánh");
            MainJobs.api(server).login("khanh@example.com", MainJobs.PASSWORD, "Test TV"); // throws unless registered
        }
    }

    @Test
    public void forgottenPasswordIsResetWithAnOtpAndSignsIn() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            MainJobs.register(server, "lan@example.com", "Lan");
            TvMainActivity main = MainJobs.launch();
            Dialog dialog = openAuthDialog(main);
            click(dialog.findViewById(R.id.btn_auth_mode_forgot));
            type(dialog, R.id.et_auth_username, "lan@example.com");
            click(dialog.findViewById(R.id.btn_auth_send_otp));
            assertTrue(until(() -> shown(dialog, R.id.tv_auth_err).equals("Đã gửi mã OTP tới email.")));
            // The OTP and new password are submitted in forgot mode. The login at the end proves
            // the new password works.
            type(dialog, R.id.et_auth_otp, "654321");
            type(dialog, R.id.et_auth_password, "newsecret");
            click(dialog.findViewById(R.id.btn_auth_submit));
            assertTrue(until(() -> !dialog.isShowing()));
            assertSignedInAs(main, dialog, "Lan");
            MainJobs.api(server).login("lan@example.com", "newsecret", "Test TV"); // throws unless the password changed
        }
    }

    @Test
    public void startRefreshesTheCachedAccountFromTheServerAndKeepsTheLocalVipCode() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            String token = MainJobs.signIn(server, "minh@example.com", "Minh");
            // The cached profile gets an outdated display name, and a local VIP code is stored
            // beside it.
            JSONObject cached = new JSONObject(MainJobs.prefs().getString("active_user_json", "")).put("display_name", "Minh (cũ)");
            MainJobs.prefs().edit().putString("active_user_json", cached.toString()).putString("local_vip_code", "TD-TEST-0001").commit();
            TvMainActivity main = MainJobs.launch();
            assertTrue(until(() -> MainJobs.text(main.btnHdrAccount).equals("Minh • Free")));
            assertEquals(token, main.prefs.getActiveToken());
            // The server's account replaces the cached one: the name returns to "Minh", the user
            // is still Free, and the local VIP code is left untouched.
            assertFalse(main.accountState.vip.isVip);
            assertEquals("TD-TEST-0001", main.prefs.getLocalVipCode());
            assertEquals("Minh", new JSONObject(MainJobs.prefs().getString("active_user_json", "")).getString("display_name"));
        }
    }
}
