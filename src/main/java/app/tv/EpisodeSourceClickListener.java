/*
 * Handles a click on an episode page button. It stores the chosen page index on the activity, then
 * rebuilds the episode ranges and redraws the episode list for the same series. The index is
 * written before both calls, so they run with the new epPageIndex already in place.
 */
package app.tv;

import android.view.View;

import site.sysavex.tv.TvPlayerActivity;

public final class EpisodeSourceClickListener implements View.OnClickListener {
    public final TvPlayerActivity activity;
    public final int pageIndex;
    public final SeriesInfo seriesInfo;

    public EpisodeSourceClickListener(TvPlayerActivity tvPlayerActivity, int i, SeriesInfo seriesInfo) {
        this.activity = tvPlayerActivity;
        this.pageIndex = i;
        this.seriesInfo = seriesInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TvPlayerActivity tvPlayerActivity = this.activity;
        tvPlayerActivity.lastEpPageIndex = this.pageIndex;
        SeriesInfo seriesInfo = this.seriesInfo;
        tvPlayerActivity.buildEpisodeRanges(seriesInfo);
        tvPlayerActivity.showEpisodePage(seriesInfo);
    }
}
