/*
 * Runnable that opens the player from resolved metadata, filling each empty resolved field with a
 * value the caller passed. It clears the direct-URL status text, merges the id, page URL, stream
 * URL and title, reads an optional description, and calls TvMainActivity.openPlayer with the
 * result plus the captured playback settings.
 */
package app.tv;

import android.widget.TextView;

import runtime.AppLog;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class StartResolvedPlayTask implements Runnable {
    public final TvMainActivity activity;
    public final ResultBox metadataRef;
    public final String title;
    public final double startPosition;
    public final ResultBox descriptionRef;
    public final boolean autoPlay;
    public final String episodeLabel;
    public final Double duration;
    public final String sourceTag;
    public final String fallbackId;
    public final String fallbackUrl;
    public final String fallbackStreamUrl;

    public StartResolvedPlayTask(TvMainActivity tvMainActivity, ResultBox metadataRef, String title, double startPosition, ResultBox descriptionRef, boolean autoPlay, String episodeLabel, Double duration, String sourceTag, String fallbackId, String fallbackUrl, String fallbackStreamUrl) {
        this.activity = tvMainActivity;
        this.metadataRef = metadataRef;
        this.title = title;
        this.startPosition = startPosition;
        this.descriptionRef = descriptionRef;
        this.autoPlay = autoPlay;
        this.episodeLabel = episodeLabel;
        this.duration = duration;
        this.sourceTag = sourceTag;
        this.fallbackId = fallbackId;
        this.fallbackUrl = fallbackUrl;
        this.fallbackStreamUrl = fallbackStreamUrl;
    }

    @Override
    public final void run() {
        String descriptionText;
        TvMainActivity tvMainActivity = this.activity;
        ResultBox resultBox = this.metadataRef;
        double position = this.startPosition;
        ResultBox descriptionBox = this.descriptionRef;
        TextView textView = tvMainActivity.tvDirectUrlStatus;
        if (textView != null) {
            textView.setText("");
            // resolved values win; empty ones fall back to what the caller passed
            ResolvedVideo metadata = (ResolvedVideo) resultBox.value;
            // The cast has no null check, and every field read here has length() called on it, so
            // the Metadata and these strings must be non-null.
            String itemId = metadata.playableUrl;
            if (itemId.length() == 0) {
                itemId = this.fallbackId;
            }
            String pageUrl = metadata.pageUrl;
            if (pageUrl.length() == 0) {
                pageUrl = this.fallbackUrl;
            }
            // Stream fallback order is the resolved streamUrl, then fallbackStreamUrl, then
            // fallbackUrl. Example: with empty streamUrl and fallbackStreamUrl and a fallbackUrl
            // P, the player gets P.
            String streamUrl = metadata.referer;
            if (streamUrl.length() == 0) {
                String alternativeUrl;
                if (this.fallbackStreamUrl.length() != 0) {
                    alternativeUrl = this.fallbackStreamUrl;
                } else {
                    alternativeUrl = this.fallbackUrl;
                }
                streamUrl = alternativeUrl;
            }
            // Title priority is reversed relative to the fields above: the caller's title wins,
            // then the resolved title, then the fixed default. An empty caller title and an empty
            // resolved title give "Phim Sample".
            String title = this.title;
            if (title.length() == 0) {
                title = metadata.title;
                if (title.length() == 0) {
                    title = "Phim Sample";
                }
            }
            // imageUrl, overview and isSeries come only from metadata and have no fallback.
            String imageUrl = metadata.kind;
            SeriesInfo description = (SeriesInfo) descriptionBox.value;
            // A missing description and a null content string both become an empty description.
            if (description == null || (descriptionText = description.toJson().toString()) == null) {
                descriptionText = "";
            }
            TvMainActivity.openPlayer(
                tvMainActivity, itemId, pageUrl, streamUrl, title,
                imageUrl, metadata.youtubeId, metadata.needsProxy, position, descriptionText, this.autoPlay,
                this.episodeLabel, this.duration, this.sourceTag, null, null, null,
                null, null, null, null, 0x1FE000);
            return;
        }
        // Reached only when tvDirectUrlStatus is null, in which case the player is not opened.
        AppLog.throwUninitialized("tvDirectUrlStatus");
        throw null;
    }
}
