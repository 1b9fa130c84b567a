/*
 * The kotlin.text string functions the code calls, each handing on to kotlin.text.StringsKt.
 */
package strings;

import kotlin.text.StringsKt;

public final class StringHelper {
    private StringHelper() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** The first n characters of text (the count comes first, as callers pass it). */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }
}
