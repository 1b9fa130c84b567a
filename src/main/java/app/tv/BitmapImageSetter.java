/*
 * Posted as a Runnable, it puts the bitmap into the target ImageView; a null bitmap leaves
 * whatever the view already shows.
 */
package app.tv;

import android.graphics.Bitmap;
import android.widget.ImageView;

// Shows a loaded bitmap; nothing happens when loading failed.
public final class BitmapImageSetter implements Runnable {
    /**
     * kind only selects the switch branch in run().
     */
    public final int mode;
    public final Bitmap bitmap;
    public final ImageView target;

    public BitmapImageSetter(Bitmap b, ImageView target, int kind) {
        this.mode = kind;
        this.bitmap = b;
        this.target = target;
    }

    @Override
    public void run() {
        ImageView target = this.target;
        Bitmap bmp = this.bitmap;
        switch (mode) {
            case 0: {
                if (bmp != null) target.setImageBitmap(bmp);
                break;
            }
            default: {
                if (bmp != null) target.setImageBitmap(bmp);
                break;
            }
        }
    }
}
