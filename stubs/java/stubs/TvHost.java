/*
 * Stand-in for the Android host that starts this app: Robolectric plays the TV. run() starts the stub server,
 * stores its URL as "base_url" in the prefs "sysavex_tv_prefs", starts the activity that the manifest's launcher
 * intent names, runs the main looper for -Dhost.seconds (default 8) of real time while the app's background work
 * completes, prints the visible texts of the screen and stops. Not a test: surefire runs it only when named,
 *     mvn -q -B test -Dtest=TvHost -Dhost.seconds=8
 * The tests host the app through the same static members.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TvHost {
    /** Starts the stub server and points the app's prefs at it. */
    public static StubServer startServer(int tvVersionCode) throws Exception {
        StubServer server = StubServer.start(0, tvVersionCode);
        RuntimeEnvironment.getApplication().getSharedPreferences("sysavex_tv_prefs", 0).edit()
                .putString("base_url", server.baseUrl()).commit();
        return server;
    }

    /** The app's start, as the launcher sends it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, its clock kept with real time, until done holds or maxMs have passed. */
    public static boolean runUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(25);
        }
    }

    /** The texts a person sees: shown text views of the activity, then of an open dialog. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void run() throws Exception {
        try (StubServer server = startServer(Integer.getInteger("stub.tvVersionCode", 6))) {
            System.out.println("Stub server: " + server.baseUrl());
            Activity activity = launch(launcherIntent());
            runUntil(() -> false, Long.getLong("host.seconds", 8) * 1000);
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            for (String text : visibleTexts(activity)) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
    }
}
