/*
 * RecyclerView adapter for catalog movie cards, backed by the items list. The item count is the
 * list size. Each new view holder inflates item_tv_catalog_movie into a CatalogMovieViewHolder.
 */
package app.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import runtime.AppLog;

import site.sysavex.tv.R;

public final class CatalogMovieAdapter extends RecyclerView.Adapter {
    /**
     * The list is owned by the adapter and read live by getItemCount, so changes appear only after
     * the usual notify calls.
     */
    public final ArrayList items = new ArrayList();

    public CatalogMovieAdapter(Object first, Object second) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CatalogMovieViewHolder catalogMovieViewHolder = (CatalogMovieViewHolder) viewHolder;
        AppLog.checkNotNullParameter("holder", catalogMovieViewHolder);
        this.items.get(i).getClass();
        throw new ClassCastException();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        AppLog.checkNotNullParameter("parent", viewGroup);
        // attachToRoot is false because RecyclerView adds the view itself. Passing the parent
        // still gives the card the parent's layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_catalog_movie, viewGroup, false);
        AppLog.checkNotNull(inflate);
        return new CatalogMovieViewHolder(inflate);
    }
}
