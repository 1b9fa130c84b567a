/*
 * Click handler bound to one list index. Kind 0 selects that server with selectServer(index,
 * false), and any other kind plays that episode through playEpisode.
 */
package app.tv;

import android.view.View;

import site.sysavex.tv.TvPlayerActivity;

public final class ListIndexClickListener implements View.OnClickListener {
    // 0 selects a server, 1 plays an episode
    public final int kind;
    public final TvPlayerActivity activity;
    /**
     * The index is fixed at construction, so each row in a list needs its own listener instance
     * carrying its position.
     */
    public final int index;

    public ListIndexClickListener(TvPlayerActivity activity, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        TvPlayerActivity tvPlayerActivity = this.activity;
        switch (this.kind) {
            case 0: {
                tvPlayerActivity.selectServer(index, false);
                break;
            }
            default: {
                tvPlayerActivity.playEpisode(index);
                break;
            }
        }
    }
}
