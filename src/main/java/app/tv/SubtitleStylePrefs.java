/*
 * An immutable value that holds subtitle styling: font size, text colour as a hex string, and
 * integer modes for background and position. copy builds a changed instance, with a bit mask
 * choosing which arguments are ignored in favour of the source's values. equals, hashCode and
 * toString all cover the same four fields.
 */
package app.tv;

import app.bradelio.Formatter;

import runtime.AppLog;

public final class SubtitleStylePrefs {
    public final float fontSizeSp;
    public final String textColorHex;
    public final int bgMode;
    public final int positionMode;

    public SubtitleStylePrefs(float f, String str, int i, int i2) {
        this.fontSizeSp = f;
        this.textColorHex = str;
        this.bgMode = i;
        this.positionMode = i2;
    }

    /**
     * Each set bit in i3 keeps the original field: 1 for font size, 2 for colour, 4 for
     * background, 8 for position. For example, i3 = 13 (1+4+8) keeps size, background and position
     * and takes only str as the new colour.
     */
    public static SubtitleStylePrefs copy(SubtitleStylePrefs subtitleStylePrefs, float f, String str, int i, int i2, int i3) {
        if ((i3 & 1) != 0) {
            f = subtitleStylePrefs.fontSizeSp;
        }
        String str2 = str;
        if ((i3 & 2) != 0) {
            str2 = subtitleStylePrefs.textColorHex;
        }
        int i4 = (i3 & 4) != 0 ? subtitleStylePrefs.bgMode : i;
        int i5 = (i3 & 8) != 0 ? subtitleStylePrefs.positionMode : i2;
        // The null check runs after the mask, so a null str is accepted when bit 2 keeps the old
        // colour.
        AppLog.checkNotNullParameter("textColorHex", str2);
        return new SubtitleStylePrefs(f, str2, i4, i5);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubtitleStylePrefs)) {
            return false;
        }
        SubtitleStylePrefs subtitleStylePrefs = (SubtitleStylePrefs) obj;
        // Float.compare is used instead of ==, so two NaN sizes compare equal and 0.0 differs from
        // -0.0, which matches floatToIntBits in hashCode.
        return Float.compare(this.fontSizeSp, subtitleStylePrefs.fontSizeSp) == 0 && AppLog.areEqual(this.textColorHex, subtitleStylePrefs.textColorHex) && this.bgMode == subtitleStylePrefs.bgMode && this.positionMode == subtitleStylePrefs.positionMode;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The fields are chained with multiplier 31 in the same order equals checks them, and
        // mixHash folds in the colour string.
        return (Formatter.mix(Float.floatToIntBits(this.fontSizeSp) * 31, 31, this.textColorHex) + this.bgMode) * 31 + this.positionMode;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "SubtitleStylePrefs(fontSizeSp=" + this.fontSizeSp + ", textColorHex=" + this.textColorHex + ", bgMode=" + this.bgMode + ", positionMode=" + this.positionMode + ")";
    }
}
