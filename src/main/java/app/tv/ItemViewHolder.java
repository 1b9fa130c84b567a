/*
 * Caches the views of one list row, so binding code reads fields instead of searching the view
 * tree. Every lookup happens once, in the constructor, and the fields never change afterwards.
 */
package app.tv;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import runtime.AppLog;
import site.sysavex.tv.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView badge;
    public final Button bookmarkButton;
    public final Button deleteButton;
    public final TextView domain;
    public final TextView meta;
    public final Button playButton;
    /**
     * progress is a ProgressBar and the three action fields are Buttons; the others are TextViews.
     * The row layout must use these view types for these ids.
     */
    public final ProgressBar progress;
    public final TextView starFlag;
    public final TextView title;

    /**
     * Each findViewById result is null-checked before the cast. A layout missing one of these ids
     * therefore fails when the holder is created rather than later at bind time, and a view of the
     * wrong type fails the cast.
     */
    public ItemViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.tv_item_badge);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById);
        this.badge = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.tv_item_domain);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById2);
        this.domain = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tv_item_star_flag);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById3);
        this.starFlag = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tv_item_title);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById4);
        this.title = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.tv_item_meta);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById5);
        this.meta = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.tv_item_progress);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById6);
        this.progress = (ProgressBar) findViewById6;
        View findViewById7 = view.findViewById(R.id.btn_item_play);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById7);
        this.playButton = (Button) findViewById7;
        View findViewById8 = view.findViewById(R.id.btn_item_bookmark);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById8);
        this.bookmarkButton = (Button) findViewById8;
        View findViewById9 = view.findViewById(R.id.btn_item_delete);
        AppLog.checkNotNullExpressionValue("findViewById(...)", findViewById9);
        this.deleteButton = (Button) findViewById9;
    }
}
