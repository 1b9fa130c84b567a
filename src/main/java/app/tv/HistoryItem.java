/*
 * Records one immutable watch-history entry: its page, stream and referer URLs, video kind,
 * YouTube id and proxy flag, the last episode reached, position, duration, percent, bookmark flag
 * and update time. equals and hashCode cover all sixteen values in the same order. Doubles,
 * booleans and the long are folded the way their boxed types hash, so equal entries always hash
 * alike.
 */
package app.tv;

import org.json.JSONObject;

import core.HashSupport;
import runtime.AppLog;

public final class HistoryItem {
    /**
     * MovieListAdapter calls length on this, as it does on pageUrl and videoKind, so a row cannot
     * bind if any of them is null.
     */
    public final String lastEpLabel;
    public final String lastEpUrl;
    /**
     * May be null; hashCode counts a null as 0.
     */
    public final Double lastEpNum;
    public final String pageUrl;
    public final long updatedAt;
    public final int progressPct;
    /**
     * In seconds; MovieListAdapter changes the play button label once this exceeds 5.
     */
    public final double positionSec;
    public final double durationSec;
    public final String streamUrl;
    public final String youtubeId;
    public final String refererUrl;
    /**
     * Must be non-null, because hashCode calls seriesKey.hashCode directly.
     */
    public final String seriesKey;
    public final String videoKind;
    public final String title;
    public final boolean needsProxy;
    public final boolean isBookmarked;

    public HistoryItem(String seriesKey, String title, String pageUrl, String streamUrl, String refererUrl, String videoKind, String youtubeId, boolean needsProxy, Double lastEpNum, String lastEpLabel, String lastEpUrl, double positionSec, double durationSec, int progressPct, boolean isBookmarked, long updatedAt) {
        this.seriesKey = seriesKey;
        this.title = title;
        this.pageUrl = pageUrl;
        this.streamUrl = streamUrl;
        this.refererUrl = refererUrl;
        this.videoKind = videoKind;
        this.youtubeId = youtubeId;
        this.needsProxy = needsProxy;
        this.lastEpNum = lastEpNum;
        this.lastEpLabel = lastEpLabel;
        this.lastEpUrl = lastEpUrl;
        this.positionSec = positionSec;
        this.durationSec = durationSec;
        this.progressPct = progressPct;
        this.isBookmarked = isBookmarked;
        this.updatedAt = updatedAt;
    }

    /**
     * Reads one entry of the server's history list (the "items" of /api/history, the "item" of a
     * bookmark reply). Missing strings give "", so none is null; last_ep_num gives null when it is
     * absent or null.
     */
    public static HistoryItem fromJson(JSONObject json) {
        Double lastEpNum = json.has("last_ep_num") && !json.isNull("last_ep_num")
                ? Double.valueOf(json.optDouble("last_ep_num")) : null;
        return new HistoryItem(json.optString("series_key", ""), json.optString("title", ""),
                json.optString("page_url", ""), json.optString("stream_url", ""),
                json.optString("referer_url", ""), json.optString("video_kind", ""),
                json.optString("youtube_id", ""), json.optBoolean("needs_proxy", false), lastEpNum,
                json.optString("last_ep_label", ""), json.optString("last_ep_url", ""),
                json.optDouble("position_sec", 0.0), json.optDouble("duration_sec", 0.0),
                json.optInt("progress_pct", 0), json.optBoolean("bookmarked", false),
                json.optLong("updated_at", 0L));
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HistoryItem)) {
            return false;
        }
        HistoryItem other = (HistoryItem) obj;
        String otherKey = other.seriesKey;
        if (!AppLog.areEqual(this.seriesKey, otherKey)) {
            return false;
        }
        if (!AppLog.areEqual(this.title, other.title)) {
            return false;
        }
        if (!AppLog.areEqual(this.pageUrl, other.pageUrl)) {
            return false;
        }
        if (!AppLog.areEqual(this.streamUrl, other.streamUrl)) {
            return false;
        }
        if (!AppLog.areEqual(this.refererUrl, other.refererUrl)) {
            return false;
        }
        if (!AppLog.areEqual(this.videoKind, other.videoKind)) {
            return false;
        }
        if (!AppLog.areEqual(this.youtubeId, other.youtubeId)) {
            return false;
        }
        if (this.needsProxy != other.needsProxy) {
            return false;
        }
        if (!AppLog.areEqual(this.lastEpNum, other.lastEpNum)) {
            return false;
        }
        if (!AppLog.areEqual(this.lastEpLabel, other.lastEpLabel)) {
            return false;
        }
        if (!AppLog.areEqual(this.lastEpUrl, other.lastEpUrl)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // doubleToLongBits hashing and keeps equals and hashCode consistent.
        if (Double.compare(this.positionSec, other.positionSec) != 0) {
            return false;
        }
        if (Double.compare(this.durationSec, other.durationSec) != 0) {
            return false;
        }
        if (this.progressPct != other.progressPct) {
            return false;
        }
        if (this.isBookmarked != other.isBookmarked) {
            return false;
        }
        return this.updatedAt == other.updatedAt;
    }

    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int hash = (HashSupport.combine(HashSupport.combine(HashSupport.combine(HashSupport.combine(HashSupport.combine(HashSupport.combine(this.seriesKey.hashCode() * 31, 31, this.title), 31, this.pageUrl), 31, this.streamUrl), 31, this.refererUrl), 31, this.videoKind), 31, this.youtubeId) + (this.needsProxy ? 1231 : 1237)) * 31;
        Double epNum = this.lastEpNum;
        int hash2 = HashSupport.combine(HashSupport.combine((hash + (epNum == null ? 0 : epNum.hashCode())) * 31, 31, this.lastEpLabel), 31, this.lastEpUrl);
        // Each double is folded as Double.hashCode does, by XOR of the high and low halves of its
        // raw bits, so 0.0 gives 0.
        long positionBits = Double.doubleToLongBits(this.positionSec);
        long durationBits = Double.doubleToLongBits(this.durationSec);
        int hash3 = ((((hash2 + (int) (positionBits ^ (positionBits >>> 32))) * 31
                + (int) (durationBits ^ (durationBits >>> 32))) * 31 + this.progressPct) * 31 + (this.isBookmarked ? 1231 : 1237)) * 31;
        // Folded like Long.hashCode: an updatedAt of 4294967301 (2^32 + 5) gives 1 XOR 5 = 4.
        long updated = this.updatedAt;
        return hash3 + ((int) (updated ^ (updated >>> 32)));
    }

    /**
     * Lists all sixteen fields in constructor order; a null lastEpNum prints as "null".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("HistoryItem(seriesKey=");
        sb.append(this.seriesKey);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", pageUrl=");
        sb.append(this.pageUrl);
        sb.append(", streamUrl=");
        sb.append(this.streamUrl);
        sb.append(", refererUrl=");
        sb.append(this.refererUrl);
        sb.append(", videoKind=");
        sb.append(this.videoKind);
        sb.append(", youtubeId=");
        sb.append(this.youtubeId);
        sb.append(", needsProxy=");
        sb.append(this.needsProxy);
        sb.append(", lastEpNum=");
        sb.append(this.lastEpNum);
        sb.append(", lastEpLabel=");
        sb.append(this.lastEpLabel);
        sb.append(", lastEpUrl=");
        sb.append(this.lastEpUrl);
        sb.append(", positionSec=");
        sb.append(this.positionSec);
        sb.append(", durationSec=");
        sb.append(this.durationSec);
        sb.append(", progressPct=");
        sb.append(this.progressPct);
        sb.append(", isBookmarked=");
        sb.append(this.isBookmarked);
        sb.append(", updatedAt=");
        sb.append(this.updatedAt);
        sb.append(")");
        return sb.toString();
    }
}
