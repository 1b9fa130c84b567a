/*
 * Click handler that passes its captured title and subtitle views, icon, ResultBox panel reference
 * and ResendTimer to TvMainActivity.regenerateQr on every click.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import runtime.ResultBox;

import site.sysavex.tv.TvMainActivity;

public final class RegenQrClickListener implements View.OnClickListener {
    public final TextView titleView;
    public final TvMainActivity activity;
    public final ResultBox panel;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ResendTimer state;

    public RegenQrClickListener(TextView titleView, TvMainActivity activity, ResultBox panel, TextView subtitleView, ImageView iconView, ResendTimer state) {
        this.titleView = titleView;
        this.activity = activity;
        this.panel = panel;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        ResultBox box = this.panel;
        ResendTimer state = this.state;
        // The clicked view itself is ignored. Every click reuses the objects captured at
        // construction, so one listener instance serves exactly one QR panel.
        TvMainActivity.regenerateAuthQr(this.titleView, this.activity, box, this.subtitleView, this.iconView, state);
    }
}
