/*
 * Runnable that opens the player for a URL the user entered directly, once metadata and an
 * optional description sit in their ResultBox holders. It clears the direct-URL status text, picks
 * the stream to play, and hands its captured fields straight to TvMainActivity.openPlayer.
 */
package app.tv;

import android.widget.TextView;

import runtime.AppLog;
import runtime.ResultBox;
import site.sysavex.tv.TvMainActivity;

public final class StartDirectPlayTask implements Runnable {
    public final TvMainActivity activity;
    public final String url;
    public final ResultBox metadataRef;
    public final String title;
    public final double startPosition;
    public final ResultBox descriptionRef;
    public final boolean autoPlay;
    public final String episodeLabel;
    public final Double duration;
    public final String sourceTag;
    public final String serverName;

    public StartDirectPlayTask(TvMainActivity tvMainActivity, String url, ResultBox metadataRef, String title, double startPosition, ResultBox descriptionRef, boolean autoPlay, String episodeLabel, Double duration, String sourceTag, String serverName) {
        this.activity = tvMainActivity;
        this.url = url;
        this.metadataRef = metadataRef;
        this.title = title;
        this.startPosition = startPosition;
        this.descriptionRef = descriptionRef;
        this.autoPlay = autoPlay;
        this.episodeLabel = episodeLabel;
        this.duration = duration;
        this.sourceTag = sourceTag;
        this.serverName = serverName;
    }

    @Override
    public final void run() {
        String descriptionText;
        TvMainActivity tvMainActivity = this.activity;
        String url = this.url;
        ResultBox resultBox = this.metadataRef;
        String title = this.title;
        double position = this.startPosition;
        ResultBox descriptionBox = this.descriptionRef;
        TextView textView = tvMainActivity.tvDirectUrlStatus;
        if (textView != null) {
            textView.setText("");
            // metadataRef.value is cast without a null check, so it must already hold a Metadata
            // whose streamUrl is non-null before this runs.
            ResolvedVideo metadata = (ResolvedVideo) resultBox.value;
            // play the resolved stream, or the entered URL when nothing was resolved
            String playUrl = metadata.referer;
            // Example: with an empty streamUrl and an entered url U, playback uses U. U is passed
            // as the page URL either way.
            if (playUrl.length() == 0) {
                playUrl = url;
            }

            SeriesInfo description = (SeriesInfo) descriptionBox.value;
            // A missing description and a null content string both give an empty description.
            if (description == null || (descriptionText = description.toJson().toString()) == null) {
                descriptionText = "";
            }
            // Only a URL is known here, so the id and overview are empty, there is no image, the
            // series flag is false and the trailing optional arguments are null.
            TvMainActivity.openPlayer(
                tvMainActivity, "", url, playUrl, title, null,
                "", false, position, descriptionText, this.autoPlay, this.episodeLabel, this.duration,
                this.sourceTag, null, null, null, null, null,
                null, this.serverName, 0x7E010);
            return;
        }
        // Reached only when tvDirectUrlStatus is null, in which case nothing is played.
        AppLog.throwUninitialized("tvDirectUrlStatus");
        throw null;
    }
}
