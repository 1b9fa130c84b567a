package app.bradelio;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import g.x_2;

import java.lang.ref.WeakReference;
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
                androidx.media3.exoplayer.hls.offline.a_2 executor = new androidx.media3.exoplayer.hls.offline.a_2();
                c2.e_2 callback = a1.h.a;
                a1.h.s(context, executor, callback, false);
                return;
            case 0:
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                threadPoolExecutor.execute(new LocaleUpdateTask(context, 1));
                return;
            default:
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        f0.g_2 locales = f0.g_2.b;
                        if (f0.b_2.a()) {
                            Object obj = null;
                            p.a_2 iterator = new p.a_2(g.k_2.g_3);
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                g.k_2 appDelegate = (g.k_2) ((WeakReference) iterator.next()).get();
                                if (appDelegate != null) {
                                    Context context2 = ((x_2) appDelegate).k;
                                    if (context2 != null) {
                                        obj = context2.getSystemService("locale");
                                        break;
                                    }
                                }
                            }
                            if (obj != null) {
                                LocaleList list = g.j_2.a(obj);
                                locales = new f0.g_2(new f0.k_2(list));
                            }
                        } else {
                            f0.g_2 stored = g.k_2.c;
                            if (stored != null) {
                                locales = stored;
                            }
                        }
                        if (locales.a.isEmpty()) {
                            String s = android.support.v4.media.session.b_2.S(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                g.j_2.b(systemService, g.i_2.a(s));
                            }
                        }
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                g.k_2.f_3 = true;
                return;
        }
    }
}
