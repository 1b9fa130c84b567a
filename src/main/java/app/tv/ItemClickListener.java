/*
 * Click handler for list rows and session entries. Kinds 0 to 2 pass the clicked row's item to one
 * of MovieListAdapter's three actions. Any other kind starts a session check in the background.
 */
package app.tv;

import android.view.View;

import java.util.List;

import collections.ListHelper;
import site.sysavex.tv.TvMainActivity;
import imaging.Images;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object holder;

    /**
     * target and holder are cast according to kind. Kinds 0 to 2 expect an adapter and an
     * ItemViewHolder; other kinds expect TvMainActivity and SessionInfo.
     */
    public ItemClickListener(Object obj, int i2, Object obj2) {
        this.kind = i2;
        this.target = obj;
        this.holder = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i2;
        final Object obj = this.target;
        Object obj2 = this.holder;
        switch (this.kind) {
            case 0:
                MovieListAdapter movieListAdapter = (MovieListAdapter) obj;
                List list = (List) movieListAdapter.items;
                // Position is read at click time, not bind time, so rows moved or removed since
                // binding resolve to their current item. Images.clamp bounds the position by the
                // list size before get is called.
                i2 = Images.clamp(((ItemViewHolder) obj2).getBindingAdapterPosition(), ListHelper.lastIndex(list));
                movieListAdapter.onPrimaryAction.invoke(list.get(i2));
                return;
            case 1:
                MovieListAdapter movieListAdapter2 = (MovieListAdapter) obj;
                List list2 = (List) movieListAdapter2.items;
                i2 = Images.clamp(((ItemViewHolder) obj2).getBindingAdapterPosition(), ListHelper.lastIndex(list2));
                movieListAdapter2.onSecondaryAction.invoke(list2.get(i2));
                return;
            case 2:
                MovieListAdapter movieListAdapter3 = (MovieListAdapter) obj;
                List list3 = (List) movieListAdapter3.items;
                i2 = Images.clamp(((ItemViewHolder) obj2).getBindingAdapterPosition(), ListHelper.lastIndex(list3));
                movieListAdapter3.onTertiaryAction.invoke(list3.get(i2));
                return;
            default:
                String str = TvMainActivity.lastPlayedUrl;
                final TvMainActivity tvMainActivity = (TvMainActivity) obj;
                // The check runs on the activity's executor, so the click returns at once.
                tvMainActivity.executor.execute(new AuthSyncTask(tvMainActivity, (SavedTvProfile) obj2, 0));
                return;
        }
    }
}
