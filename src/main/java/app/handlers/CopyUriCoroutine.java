/*
 * Coroutine body that copies the content behind a picked Uri into the activity's background file
 * and reports success as a Boolean. create binds a fresh instance to each completion, and invoke
 * runs it at once, so the copy runs on whatever dispatcher the caller chose. Any Exception while
 * opening, reading or writing yields FALSE instead of propagating.
 */
package app.handlers;

import android.net.Uri;

import com.lorvalio.music.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

public final class CopyUriCoroutine extends ContinuationImpl implements Function2 {
    public final MainActivity activity;
    public final Uri sourceUri;

    public CopyUriCoroutine(MainActivity mainActivity, Uri uri, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.sourceUri = uri;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new CopyUriCoroutine(this.activity, this.sourceUri, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CopyUriCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MainActivity mainActivity = this.activity;
        // Rethrows if the coroutine was resumed with a failure, before any file is touched.
        ResultKt.throwOnFailure(result);
        // Copies the Uri's content into the file from backgroundFileLazy, overwriting it. A null
        // input stream yields FALSE.
        try {
            InputStream input = mainActivity.getContentResolver().openInputStream(this.sourceUri);
            if (input != null) {
                Long copied;
                try {
                    FileOutputStream output = new FileOutputStream((File) mainActivity.backgroundFileLazy.getValue());
                    long total = 0;
                    try {
                        // Copies in 8 KB chunks until read returns -1. total counts the bytes, but
                        // only whether copied is non-null is checked, so any completed copy, even
                        // of zero bytes, returns TRUE.
                        byte[] buffer = new byte[8192];
                        int read = input.read(buffer);
                        while (read >= 0) {
                            output.write(buffer, 0, read);
                            total += read;
                            read = input.read(buffer);
                        }
                    } catch (Throwable t) {
                        // closeFinally closes the output and adds any close error to t as
                        // suppressed before t is rethrown. The outer handler does the same for the
                        // input.
                        CloseableKt.closeFinally(output, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(output, null);
                    copied = new Long(total);
                } catch (Throwable t) {
                    CloseableKt.closeFinally(input, t);
                    throw t;
                }
                CloseableKt.closeFinally(input, null);
                return Boolean.valueOf(copied != null);
            }
            return Boolean.FALSE;
        } catch (Exception unused) {
            return Boolean.FALSE;
        }
    }
}
