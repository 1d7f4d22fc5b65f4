package Q0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards the shrunk build's null-check helper calls, whose arguments come in the other order, to
 * kotlin.jvm.internal.Intrinsics. Kept under this name because about 130 call lines use it.
 */
public final class h {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(String parameter, Object value) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void h(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
