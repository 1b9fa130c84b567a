/*
 * Immutable result of resolving a link. It holds the source kind, a direct playable URL or a
 * YouTube id, the page and referer to use, proxy and AI-support flags, the duration, a server
 * message and optional series info. The resolve task treats it as playable only when kind is not
 * "unsupported" and at least one of playableUrl or youtubeId is non-empty.
 */
package app.tv;

import app.bradelio.Formatter;
import runtime.AppLog;

public final class ResolvedVideo {
    public final String kind;
    public final String playableUrl;
    public final String pageUrl;
    public final String referer;
    public final String title;
    public final String youtubeId;
    public final boolean needsProxy;
    public final boolean supportsAi;
    public final double durationSec;
    public final String message;
    /**
     * Nullable: hashCode maps null to 0, and the resolve task reads null as no series known, which
     * triggers its episodes lookup.
     */
    public final SeriesInfo seriesInfo;

    public ResolvedVideo(String kind, String playableUrl, String pageUrl, String referer, String title, String youtubeId, boolean needsProxy, boolean supportsAi, double durationSec, String message, SeriesInfo seriesInfo) {
        this.kind = kind;
        this.playableUrl = playableUrl;
        this.pageUrl = pageUrl;
        this.referer = referer;
        this.title = title;
        this.youtubeId = youtubeId;
        this.needsProxy = needsProxy;
        this.supportsAi = supportsAi;
        this.durationSec = durationSec;
        this.message = message;
        this.seriesInfo = seriesInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResolvedVideo)) {
            return false;
        }
        ResolvedVideo resolvedVideo = (ResolvedVideo) obj;
        if (!AppLog.areEqual(this.kind, resolvedVideo.kind)) {
            return false;
        }
        if (!AppLog.areEqual(this.playableUrl, resolvedVideo.playableUrl)) {
            return false;
        }
        if (!AppLog.areEqual(this.pageUrl, resolvedVideo.pageUrl)) {
            return false;
        }
        if (!AppLog.areEqual(this.referer, resolvedVideo.referer)) {
            return false;
        }
        if (!AppLog.areEqual(this.title, resolvedVideo.title)) {
            return false;
        }
        if (!AppLog.areEqual(this.youtubeId, resolvedVideo.youtubeId)) {
            return false;
        }
        if (this.needsProxy != resolvedVideo.needsProxy) {
            return false;
        }
        if (this.supportsAi != resolvedVideo.supportsAi) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which matches the
        // doubleToLongBits fold in hashCode.
        if (Double.compare(this.durationSec, resolvedVideo.durationSec) != 0) {
            return false;
        }
        if (!AppLog.areEqual(this.message, resolvedVideo.message)) {
            return false;
        }
        return AppLog.areEqual(this.seriesInfo, resolvedVideo.seriesInfo);
    }

    @Override
    public final int hashCode() {
        // Folds the six leading strings in declaration order. kind.hashCode() is called directly,
        // so kind must not be null.
        int mix = Formatter.mix(Formatter.mix(Formatter.mix(Formatter.mix(Formatter.mix(this.kind.hashCode() * 31, 31, this.playableUrl), 31, this.pageUrl), 31, this.referer), 31, this.title), 31, this.youtubeId);
        // Each boolean adds 1231 for true or 1237 for false before the next multiply by 31.
        int i2 = (((mix + (this.needsProxy ? 1231 : 1237)) * 31) + (this.supportsAi ? 1231 : 1237)) * 31;
        long doubleToLongBits = Double.doubleToLongBits(this.durationSec);
        int mix2 = Formatter.mix((i2 + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31, 31, this.message);
        SeriesInfo seriesInfo = this.seriesInfo;
        // A missing seriesInfo adds 0, so it hashes the same as a series whose own hash is zero;
        // equals still tells them apart.
        return mix2 + (seriesInfo != null ? seriesInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ResolvedVideo(kind=" + this.kind + ", playableUrl=" + this.playableUrl + ", pageUrl=" + this.pageUrl + ", referer=" + this.referer + ", title=" + this.title + ", youtubeId=" + this.youtubeId + ", needsProxy=" + this.needsProxy + ", supportsAi=" + this.supportsAi + ", durationSec=" + this.durationSec + ", message=" + this.message + ", seriesInfo=" + this.seriesInfo + ")";
    }
}
