/*
 * Click listener whose two modes both only read TvMainActivity.lastPlayedUrl and return, so a
 * click changes nothing on screen.
 */
package app.tv;

import android.view.View;

import site.sysavex.tv.TvMainActivity;

public final class CatalogClickListener implements View.OnClickListener {
    public final int mode;

    public CatalogClickListener() {
        this.mode = 0;
    }

    /**
     * The activity argument only selects mode 1 and is not kept.
     */
    public CatalogClickListener(TvMainActivity tvMainActivity) {
        this.mode = 1;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                String lastUrl = TvMainActivity.lastPlayedUrl;
                break;
            default:
                String lastUrl2 = TvMainActivity.lastPlayedUrl;
                break;
        }
    }
}
