/*
 * Results of main-screen background work, chosen by kind: 6 restores the VietQR button after a
 * failed payment order, 7 downloads the order's QR image (on the executor) and posts it to its
 * view, 8 shows the loaded history or bookmark list, and 9 restores the sign-in button and shows
 * the sign-in error. All kinds but 7 run on the UI thread.
 */
package app.tv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import site.sysavex.tv.TvMainActivity;

public final class MainResultTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MainResultTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 6: {
                Button button = (Button) this.first;
                button.setEnabled(true);
                button.setText("Quét VietQR");
                Toast.makeText((TvMainActivity) this.second, String.valueOf(((Exception) this.third).getMessage()), 1).show();
                return;
            }
            case 7: {
                TvMainActivity activity = (TvMainActivity) this.first;
                VipOrderResult result = (VipOrderResult) this.second;
                try {
                    Request request = new Request.Builder().url(result.qrUrl).build();
                    try (Response response = ((OkHttpClient) activity.api.client).newCall(request).execute()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        activity.handler.post(new BitmapImageSetter(bitmap, (ImageView) this.third, 0));
                    }
                } catch (Exception ignored) {
                    // The QR box stays empty; the transfer details beside it still apply.
                }
                return;
            }
            case 8: {
                TvMainActivity activity = (TvMainActivity) this.first;
                List items = (List) this.second;
                activity.historyAdapter.items = items;
                activity.historyAdapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    activity.rvHistory.setVisibility(8);
                    activity.libEmptyBox.setVisibility(0);
                    activity.tvLibEmptyMsg.setText("bookmarked".equals(this.third)
                            ? "Tủ phim trống. Nhấn Lưu trên một phim để thêm vào đây."
                            : "Chưa có phim nào đang xem dở.");
                } else {
                    activity.rvHistory.setVisibility(0);
                    activity.libEmptyBox.setVisibility(8);
                }
                return;
            }
            default: {
                ((Button) this.first).setEnabled(true);
                TextView status = (TextView) this.second;
                status.setTextColor(Color.parseColor("#F87171"));
                status.setText(((Exception) this.third).getMessage());
                status.setVisibility(0);
                return;
            }
        }
    }
}
