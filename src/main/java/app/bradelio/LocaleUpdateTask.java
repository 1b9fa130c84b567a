/*
 * Runnable whose mode picks one of three jobs. Mode 1 writes the app profile through
 * ProfileInstaller. Mode 0 hands a mode-1 task to a new single-thread executor, so the write runs
 * off the caller's thread. Any other mode enables the AppLocalesMetadataHolderService component on
 * API 33 and later.
 */
package app.bradelio;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleUpdateTask implements Runnable {

    public final int mode;
    public final Context context;

    public LocaleUpdateTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    public final void run() {
        Context context = this.context;
        switch (this.mode) {
            case 1:
                ProfileInstaller.writeProfile(context);
                return;
            case 0:
                // Core size 0 and keep-alive 0 let the worker thread end once its queue is empty.
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                threadPoolExecutor.execute(new LocaleUpdateTask(context, 1));
                return;
            default:
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // 1 is COMPONENT_ENABLED_STATE_ENABLED, and the flag 1 passed below is
                    // DONT_KILL_APP, so enabling the component does not stop the running app.
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                return;
        }
    }
}
