/* Shared steps of the main-screen job tests: accounts and history on the stub server through the app's own ApiClient,
 * the app's prefs, clicks on shown views, dialogs, toasts, QR images and a phone member of the WebSocket pair room. */
package site.sysavex.tv;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tv.ApiClient;
import app.tv.UserProfile;
import kotlin.Pair;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import stubs.TvHost;

final class MainJobs {
    static final String PASSWORD = "secret1";

    private MainJobs() {
    }

    static ApiClient api(StubServer server) {
        return new ApiClient(server.baseUrl(), () -> "tv_00000000000000000000000000000000");
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sysavex_tv_prefs", 0);
    }

    /** Registers a user on the stub (any 6-digit OTP passes) and returns its token. */
    static String register(StubServer server, String email, String name) {
        return (String) registered(server, email, name).getFirst();
    }

    private static Pair registered(StubServer server, String email, String name) {
        return api(server).register(email, PASSWORD, name, "", "Test TV", "123456", "");
    }

    /** Registers a user and stores its sign-in in the prefs, as the app keeps a past sign-in. */
    static String signIn(StubServer server, String email, String name) {
        Pair user = registered(server, email, name);
        prefs().edit().putString("active_token", (String) user.getFirst())
                .putString("active_user_json", ((UserProfile) user.getSecond()).toJson().toString()).commit();
        return (String) user.getFirst();
    }

    static void watched(StubServer server, String token, JSONObject item) {
        ApiClient.postJson(api(server), "/api/history/progress", item, token, null, 8);
    }

    static TvMainActivity launch() throws Exception {
        return (TvMainActivity) TvHost.launch(TvHost.launcherIntent());
    }

    static boolean until(java.util.function.BooleanSupplier done) throws InterruptedException {
        return TvHost.runUntil(done, 10000);
    }

    /** Presses a view the user can see and reach. */
    static void click(View view) {
        assertTrue("not shown or not enabled: " + view, view.isShown() && view.isEnabled());
        view.performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first shown view under root of a type with this text (null: any). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root) && (text == null || text.equals(text(root)))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = find(((ViewGroup) root).getChildAt(i), type, text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The text of the QR code an ImageView shows, or null while it shows none. */
    static String qr(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** A phone in the pair room of a TV code: what the server relays to it, and what it sends. */
    static final class Phone implements AutoCloseable {
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        final WebSocket ws;

        Phone(StubServer server, String pairCode) {
            Request request = new Request.Builder().url(server.baseUrl().replace("http://", "ws://") + "/ws/tv-pair/" + pairCode).build();
            ws = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
                @Override
                public void onMessage(WebSocket socket, String text) {
                    try {
                        got.add(new JSONObject(text));
                    } catch (Exception ignored) {
                        // only JSON frames matter here
                    }
                }
            });
        }

        /** The latest message of a type, or null. */
        JSONObject last(String type) {
            return got.stream().filter(m -> type.equals(m.optString("type"))).reduce((a, b) -> b).orElse(null);
        }

        void send(JSONObject message) {
            ws.send(message.toString());
        }

        @Override
        public void close() {
            ws.close(1000, null);
        }
    }
}
