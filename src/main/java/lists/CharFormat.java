/*
 * Formats a code's characters spaced apart for the big pair-code text ("A B C 2 3 4").
 */
package lists;

import kotlin.collections.ArraysKt;

public final class CharFormat {
    private CharFormat() {
    }

    public static CharSequence format(char[] chars) {
        return ArraysKt.joinToString(chars, " ", "", "", -1, "...", null);
    }
}
