/*
 * Kotlin's null and equality checks as the code calls them: the property name or expression
 * text comes first, the value second. Each member hands on to kotlin.jvm.internal.Intrinsics with the
 * arguments in Kotlin's order. The second names (checkNotNullValue, uninitialized) are the same
 * checks under the names other files call them by.
 */
package runtime;

import kotlin.jvm.internal.Intrinsics;

public final class AppLog {
    private AppLog() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullValue(String expression, Object value) {
        checkNotNullExpressionValue(expression, value);
    }

    public static void checkNotNullParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** A lateinit property read before it was set. */
    public static void throwUninitialized(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static void uninitialized(String property) {
        throwUninitialized(property);
    }
}
