/* The app's start under its host: the main screen against the stub server. */
package site.sysavex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;
import stubs.TvHost;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsSignedOutMainScreenWithPairCode() throws Exception {
        try (StubServer server = TvHost.startServer(6)) {
            TvMainActivity main = (TvMainActivity) TvHost.launch(TvHost.launcherIntent());
            // runUntil polls for up to 10000 ms until the expected status text is visible, so the
            // pair code is read only after the screen has settled.
            assertTrue(TvHost.runUntil(() -> TvHost.visibleTexts(main).contains("\u25cf S\u1eb5n s\u00e0ng nh\u1eadn link \u0110T"), 10000));
            // getOrCreatePairCode returns the code the launch already created, so the header text
            // must carry that same code.
            String code = main.prefs.getOrCreatePairCode();
            assertTrue(TvHost.visibleTexts(main).contains("TV Code: " + code));
            // The test environment starts with no stored token, so the empty-library box is shown
            // along with its sign-in button.
            assertTrue(main.libEmptyBox.isShown());
            assertEquals("Đăng nhập", main.btnEmptyLogin.getText().toString());
        }
    }
}
