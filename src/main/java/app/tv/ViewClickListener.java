/*
 * Click handler that passes its captured title and subtitle views, icon, h3.i_2 panel reference
 * and ResendTimer to TvMainActivity.regenerateQr on every click.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import site.sysavex.tv.TvMainActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final TextView titleView;
    public final TvMainActivity activity;
    public final h3.i_2 panel;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ResendTimer state;

    public ViewClickListener(TextView titleView, TvMainActivity activity, h3.i_2 panel, TextView subtitleView, ImageView iconView, ResendTimer state) {
        this.titleView = titleView;
        this.activity = activity;
        this.panel = panel;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        h3.i_2 box = this.panel;
        ResendTimer state = this.state;
        // The clicked view itself is ignored. Every click reuses the objects captured at
        // construction, so one listener instance serves exactly one QR panel.
        TvMainActivity.regenerateQr(this.titleView, this.activity, box, this.subtitleView, this.iconView, state);
    }
}
