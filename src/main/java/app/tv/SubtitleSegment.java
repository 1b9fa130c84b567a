/*
 * Immutable subtitle cue holding a start and end time in seconds and the text to show, with
 * equals, hashCode and toString over all three.
 */
package app.tv;

import runtime.AppLog;

public final class SubtitleSegment {
    public final double endSec;

    public final double startSec;

    public final String text;

    public SubtitleSegment(double startSec, double endSec, String text) {
        AppLog.checkNotNullParameter("text", text);
        this.startSec = startSec;
        this.endSec = endSec;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SubtitleSegment)) {
            return false;
        }
        SubtitleSegment that = (SubtitleSegment) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing below.
        if (Double.compare(this.startSec, that.startSec) != 0) {
            return false;
        }
        return Double.compare(this.endSec, that.endSec) == 0 && AppLog.areEqual(this.text, that.text);
    }

    @Override
    public final int hashCode() {
        long startBits = Double.doubleToLongBits(this.startSec);
        long endBits = Double.doubleToLongBits(this.endSec);
        // The 64 bits of each time are folded like Double.hashCode. text.hashCode() is called
        // directly, so text must be non-null to hash.
        return this.text.hashCode() + (((int) (startBits ^ (startBits >>> 32))) * 31 + ((int) ((endBits >>> 32) ^ endBits))) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SubtitleSegment(startSec=");
        sb.append(this.startSec);
        sb.append(", endSec=");
        sb.append(this.endSec);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(")");
        return sb.toString();
    }
}
