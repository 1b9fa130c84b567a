/*
 * Holds the views of one catalog movie card for a RecyclerView. The constructor looks up the card
 * root, poster, source badge, episode, resume, saved and title views by ID. Each lookup is checked
 * for null, so a layout missing any of these IDs fails when the holder is built instead of later.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import runtime.AppLog;

import site.sysavex.tv.R;

public final class CatalogMovieViewHolder extends RecyclerView.ViewHolder {
    public final View cardRoot;

    public CatalogMovieViewHolder(View view) {
        super(view);
        // The casts to ImageView and TextView below also fail at construction, with
        // ClassCastException, if the layout uses a different view type for that ID.
        View findViewById = view.findViewById(R.id.tv_cat_card_root);
        AppLog.checkNotNullValue("findViewById(...)", findViewById);
        this.cardRoot = findViewById;
        View findViewById2 = view.findViewById(R.id.iv_tv_cat_poster);
        AppLog.checkNotNullValue("findViewById(...)", findViewById2);
        ImageView imageView = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tv_cat_src_badge);
        AppLog.checkNotNullValue("findViewById(...)", findViewById3);
        TextView textView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tv_cat_ep);
        AppLog.checkNotNullValue("findViewById(...)", findViewById4);
        TextView textView2 = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.tv_cat_resume);
        AppLog.checkNotNullValue("findViewById(...)", findViewById5);
        TextView textView3 = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R.id.tv_cat_saved);
        AppLog.checkNotNullValue("findViewById(...)", findViewById6);
        TextView textView4 = (TextView) findViewById6;
        View findViewById7 = view.findViewById(R.id.tv_cat_movie_title);
        AppLog.checkNotNullValue("findViewById(...)", findViewById7);
        TextView textView5 = (TextView) findViewById7;
    }
}
