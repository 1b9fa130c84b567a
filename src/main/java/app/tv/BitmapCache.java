/*
 * LRU bitmap cache keyed by string, with capacity counted in bytes.
 */
package app.tv;

import android.graphics.Bitmap;
import android.util.LruCache;

import runtime.AppLog;

public final class BitmapCache extends LruCache {
    public BitmapCache(int i2) {
        super(i2);
    }

    @Override
    public final int sizeOf(Object obj, Object obj2) {
        String str = (String) obj;
        Bitmap bitmap = (Bitmap) obj2;
        AppLog.checkNotNullParameter("key", str);
        AppLog.checkNotNullParameter("value", bitmap);
        // Size is the bitmap's byte count, so the constructor's maxSize is a byte budget rather
        // than an entry count.
        return bitmap.getByteCount();
    }
}
