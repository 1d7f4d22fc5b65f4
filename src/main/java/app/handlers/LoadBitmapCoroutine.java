/*
 * Coroutine body that decodes the activity's background image file into a Bitmap. It is started
 * through the same create and invoke pair as the other coroutine classes in this package.
 */
package app.handlers;

import android.graphics.BitmapFactory;

import com.lorvalio.music.MainActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class LoadBitmapCoroutine extends ContinuationImpl implements Function2 {
    public final MainActivity activity;

    public LoadBitmapCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new LoadBitmapCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadBitmapCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // decodeFile returns null when the file is missing or cannot be decoded, so callers
        // receive null rather than an exception.
        return BitmapFactory.decodeFile(((File) this.activity.backgroundFileLazy.getValue()).getAbsolutePath());
    }
}
