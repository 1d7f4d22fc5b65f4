/*
 * Kotlin one-argument function object whose result tells whether a File is a regular file, shared
 * through INSTANCE. Directories and missing paths give false.
 */
package app.cache;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class IsFilePredicate extends Lambda implements Function1 {
    public static final IsFilePredicate INSTANCE = new IsFilePredicate(1);

    public IsFilePredicate(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object value) {
        File file = (File) value;
        Intrinsics.checkNotNullParameter(file, "it");
        return Boolean.valueOf(file.isFile());
    }
}
