/*
 * Holds one episode entry: its number, label, title, playable url, referer and a mutable current
 * flag. equals, hashCode and toString cover all six fields, so two entries are equal only when
 * every field matches, current included.
 */
package app.tv;

import java.util.Objects;

import app.bradelio.Formatter;

public final class EpisodeItem {
    public final Double num;
    public final String label;
    public final String title;
    public final String url;

    public final String referer;

    /**
     * Because current is mutable and takes part in equals and hashCode, flipping it on an item
     * held in a HashSet or used as a HashMap key leaves that item in the wrong bucket.
     */
    public boolean current;

    public EpisodeItem(Double num, String label, String title, String url, String referer, boolean current) {
        this.num = num;
        this.label = label;
        this.title = title;
        this.url = url;
        this.referer = referer;
        this.current = current;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpisodeItem)) {
            return false;
        }
        EpisodeItem episodeItem = (EpisodeItem) other;
        Double otherNum = episodeItem.num;
        Double thisNum = this.num;
        // num may be null; Objects.equals here and the null check in hashCode both treat two null
        // numbers as equal.
        if (!Objects.equals(thisNum, otherNum)) {
            return false;
        }
        String thisLabel = this.label;
        String otherLabel = episodeItem.label;
        if (thisLabel == null) {
            if (otherLabel != null) {
                return false;
            }
        } else if (!thisLabel.equals(otherLabel)) {
            return false;
        }
        String thisTitle = this.title;
        String otherTitle = episodeItem.title;
        if (thisTitle == null) {
            if (otherTitle != null) {
                return false;
            }
        } else if (!thisTitle.equals(otherTitle)) {
            return false;
        }
        String thisUrl = this.url;
        String otherUrl = episodeItem.url;
        if (thisUrl == null) {
            if (otherUrl != null) {
                return false;
            }
        } else if (!thisUrl.equals(otherUrl)) {
            return false;
        }
        String thisReferer = this.referer;
        String otherReferer = episodeItem.referer;
        if (thisReferer == null) {
            if (otherReferer != null) {
                return false;
            }
        } else if (!thisReferer.equals(otherReferer)) {
            return false;
        }
        return this.current == episodeItem.current;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Double num = this.num;
        int numHash = (num == null ? 0 : num.hashCode()) * 31;
        // The hash starts from num's hash times 31 and folds in label, title, url and referer with
        // multiplier 31; the last term adds 1231 for true and 1237 for false, the values
        // Boolean.hashCode uses.
        return Formatter.mix(Formatter.mix(Formatter.mix(Formatter.mix(numHash, 31, this.label), 31, this.title), 31, this.url), 31, this.referer) + (this.current ? 1231 : 1237);
    }

    @Override // java.lang.Object
    public final String toString() {
        Double num = this.num;
        String label = this.label;
        String title = this.title;
        String url = this.url;
        String referer = this.referer;
        boolean current = this.current;
        // A Double prints with its decimal point and null prints as "null", e.g.
        // "EpisodeItem(num=3.0, label=null, ...".
        StringBuilder sb = new StringBuilder("EpisodeItem(num=");
        sb.append(num);
        sb.append(", label=");
        sb.append(label);
        sb.append(", title=");
        sb.append(title);
        sb.append(", url=");
        sb.append(url);
        sb.append(", referer=");
        sb.append(referer);
        sb.append(", current=");
        sb.append(current);
        sb.append(")");
        return sb.toString();
    }
}
