package app.cache;

import functions.OneArgFunction;

import runtime.Intrinsics;
import runtime.LambdaBase;

import java.io.File;

public final class IsFilePredicate extends LambdaBase implements OneArgFunction {
    public static final IsFilePredicate INSTANCE = new IsFilePredicate(1);

    public IsFilePredicate(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        // Yields true only for regular files; directories and missing paths give false.
        File file = (File) obj;
        Intrinsics.checkNotNullParameter("it", file);
        return Boolean.valueOf(file.isFile());
    }
}
