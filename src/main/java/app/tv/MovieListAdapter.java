/*
 * Adapts a list of HistoryItem entries to RecyclerView rows. Each bind fills the title, kind
 * badge, host, star, time text and progress bar. It also wires the play, bookmark and delete
 * buttons to ItemClickListener instances that carry this adapter, an action code from 0 to 2 and
 * the holder.
 */
package app.tv;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import site.sysavex.tv.R;
import runtime.AppLog;

public final class MovieListAdapter extends RecyclerView.Adapter {
    public final TvWsHandler onPrimaryAction;
    public final TvWsHandler onSecondaryAction;
    public final TvWsHandler onTertiaryAction;

    // List of HistoryItem entries shown by the adapter.
    public Object items;

    public MovieListAdapter(TvWsHandler primary, TvWsHandler secondary, TvWsHandler tertiary) {
        this.onPrimaryAction = primary;
        this.onSecondaryAction = secondary;
        this.onTertiaryAction = tertiary;
        this.items = kotlin.collections.CollectionsKt.emptyList();
    }

    /**
     * Truncates to whole seconds and clamps negatives to 0. Hours appear only from 3600 s, so
     * 3725.9 gives "1:02:05" and 65 gives "01:05".
     */
    public static String formatTime(double sec) {
        long totalSec = (long)sec;
        if (totalSec < 0L) totalSec = 0L;
        long h = totalSec / 3600L;
        long m = (totalSec % 3600L) / 60L;
        long s = totalSec % 60L;

        if (h > 0L) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    @Override
    public int getItemCount() {
        return ((List) this.items).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        HistoryItem item = (HistoryItem) ((List) this.items).get(i);
        holder.title.setText(item.title);

        // Lower-cased with Locale.ROOT, so the match does not depend on device language. Any kind
        // other than youtube or mp4, including an empty one, shows HLS.
        String kind = item.videoKind.toLowerCase(Locale.ROOT);
        String labelText;
        if (AppLog.areEqual(kind, "youtube")) {
            labelText = "YOUTUBE";
        } else if (AppLog.areEqual(kind, "mp4")) {
            labelText = "MP4";
        } else {
            labelText = "HLS";
        }
        holder.badge.setText(labelText);

        // Uses streamUrl when pageUrl is empty. A null host or a parse exception leaves the domain
        // blank instead of failing the bind.
        String sourceUrl = item.pageUrl.length() == 0 ? item.streamUrl : item.pageUrl;
        String domainText = "";
        try {
            String host = Uri.parse(sourceUrl).getHost();
            if (host != null) {
                domainText = kotlin.text.StringsKt.removePrefix(host, "www.");
            }
        } catch (Exception e) { }
        holder.domain.setText(domainText);

        holder.starFlag.setVisibility(item.isBookmarked ? View.VISIBLE : View.GONE);

        String posStr = formatTime(item.positionSec);
        // The duration appears only above 5 seconds. With lastEpLabel "Ep 3", position 65 and
        // duration 3725, the text is "Ep 3 • 01:05 / 1:02:05".
        String durStr = item.durationSec > 5.0 ? " / " + formatTime(item.durationSec) : "";
        String epInfo = item.lastEpLabel.length() > 0 ? item.lastEpLabel + " \u2022 " : "";
        holder.meta.setText(epInfo + posStr + durStr);

        holder.progress.setProgress(imaging.Images.clamp(item.progressPct, 100));

        boolean hasProgress = item.positionSec > 5.0;
        holder.playButton.setText(hasProgress ? "Xem ti\u1ebfp" : "Ph\u00e1t ngay");
        holder.bookmarkButton.setText(item.isBookmarked ? "\u0110\u00e3 l\u01b0u" : "L\u01b0u");

        // New listeners are made on every bind and hold the holder, not a fixed position.
        holder.playButton.setOnClickListener(new ItemClickListener(this, 0, holder));
        holder.bookmarkButton.setOnClickListener(new ItemClickListener(this, 1, holder));
        holder.deleteButton.setOnClickListener(new ItemClickListener(this, 2, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so its layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_movie, viewGroup, false);
        return new ItemViewHolder(v);
    }
}
