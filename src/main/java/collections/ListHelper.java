/*
 * List helpers the code calls, handing on to kotlin.collections.CollectionsKt. lastIndex (size - 1)
 * is the upper bound a position is clamped to before list.get.
 */
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListHelper {
    private ListHelper() {
    }

    public static List listOf(Object[] items) {
        return CollectionsKt.listOf(items);
    }

    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }
}
