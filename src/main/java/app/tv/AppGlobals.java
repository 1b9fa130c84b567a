/*
 * Holds the shared HttpClient in a volatile static field, so a value written by one thread is
 * visible to reads on others.
 */
package app.tv;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public abstract class AppGlobals {
    public static volatile OkHttpClient posterClient;

    static {
        new Handler(Looper.getMainLooper());
        Executors.newFixedThreadPool(4);
        new BitmapCache(25165824);
    }
}
