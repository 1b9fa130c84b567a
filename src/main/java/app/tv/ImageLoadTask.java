/*
 * Image and progress updates of the main screen, chosen by kind: 2 shows the APK download
 * percentage, 9 shows why the sign-in QR could not be created, 10 draws the privacy-policy QR (on
 * the executor) and posts it to its view, and 11 puts the cast-tab pair QR into ivCastQr. On the
 * player: 13 applies a loaded episode list, 14 shows the bookmark state that the server saved.
 */
package app.tv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import imaging.Images;
import site.sysavex.tv.TvMainActivity;
import site.sysavex.tv.TvPlayerActivity;

public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ImageLoadTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((TvMainActivity) this.second).pbApkDownload.setProgress(((Integer) this.first).intValue());
                return;
            case 9: {
                TextView status = (TextView) this.first;
                status.setTextColor(Color.parseColor("#F87171"));
                status.setText("Không tạo được mã QR: " + ((Exception) this.second).getMessage());
                return;
            }
            case 10: {
                TvMainActivity activity = (TvMainActivity) this.first;
                Bitmap bitmap = Images.qrBitmap(300, "https://demo-player.example/privacy");
                activity.handler.post(new BitmapImageSetter(bitmap, (ImageView) this.second, 0));
                return;
            }
            case 13: {
                TvPlayerActivity player = (TvPlayerActivity) this.first;
                player.seriesInfo = (SeriesInfo) this.second;
                player.syncEpisodeSelection();
                player.updateEpisodeControls();
                return;
            }
            case 14: {
                // The saved state comes back in the item; the button shows it.
                TvPlayerActivity player = (TvPlayerActivity) this.first;
                player.isBookmarked = ((HistoryItem) this.second).isBookmarked;
                player.btnOsdBookmark.setText(player.isBookmarked ? "Đã lưu" : "Lưu phim");
                return;
            }
            default:
                new BitmapImageSetter((Bitmap) this.first, ((TvMainActivity) this.second).ivCastQr, 0).run();
                return;
        }
    }
}
