/*
 * List helpers the code calls: listOf hands on to kotlin.collections.CollectionsKt. size is the
 * list's last index (size - 1), the upper bound a position is clamped to before list.get.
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

    public static int size(List list) {
        return CollectionsKt.getLastIndex(list);
    }
}
