/*
 * Adapts a list of EpisodeItem to plain Buttons in a RecyclerView. offset turns a position in this
 * list into the index passed to the click listener, so a slice of a longer list can still report
 * absolute indexes.
 */
package app.tv;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import site.sysavex.tv.R;
import site.sysavex.tv.TvPlayerActivity;

/** "Tập N" buttons; the current episode is highlighted and gets the focus. */
public final class EpisodeAdapter extends RecyclerView.Adapter {
    public final List<EpisodeItem> items;
    public final int offset;
    public final TvPlayerActivity activity;

    public EpisodeAdapter(List<EpisodeItem> items, int offset, TvPlayerActivity activity) {
        this.items = items; this.offset = offset; this.activity = activity;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int v) {
        Button b = new Button(parent.getContext());
        b.setFocusable(true); b.setAllCaps(false); b.setTextSize(13);
        // The height of 116 and the margins of 8 are raw pixels, not dp, so they do not scale with
        // screen density.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, 116);
        lp.setMargins(8, 8, 8, 8);
        b.setLayoutParams(lp);
        return new ButtonViewHolder(b);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
        ButtonViewHolder hh = (ButtonViewHolder) h;
        // For example, offset 50 and pos 3 send index 53 to the listener, while the item itself is
        // read from pos 3 of this list.
        int absIndex = offset + pos;
        EpisodeItem it = items.get(pos);
        hh.button.setText("Tập ".concat(it.label));
        hh.button.setBackgroundResource(it.current ? R.drawable.tv_btn_primary_bg : R.drawable.tv_btn_bg);
        hh.button.setTextColor(it.current ? Color.WHITE : Color.parseColor("#D4D4D8"));
        hh.button.setOnClickListener(new ListIndexClickListener(activity, absIndex, 1));
        if (it.current) {
            // For the current item, the extra step is posted to the button's queue, so it runs
            // after binding has finished.
            hh.button.post(hh.button::requestFocus);
        }
    }

    @Override public int getItemCount() { return items.size(); }
}
