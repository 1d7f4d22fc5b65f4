package app.handlers;

import android.net.Uri;

import com.lorvalio.music.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class CopyUriCoroutine extends J0.j_2 implements P0.p_2 {
    public final MainActivity activity;
    public final Uri sourceUri;

    public CopyUriCoroutine(MainActivity mainActivity, Uri uri, H0.d continuation) {
        super(continuation);
        this.activity = mainActivity;
        this.sourceUri = uri;
    }

    @Override
    public final H0.d create(Object obj, H0.d continuation) {
        return new CopyUriCoroutine(this.activity, this.sourceUri, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CopyUriCoroutine) create(scope, (H0.d) continuation)).invokeSuspend(D0.h.c);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        MainActivity mainActivity = this.activity;
        b0.a_2.J(obj);
        // Copies the Uri's content into the file from musicDirProvider, overwriting it. A null
        // input stream yields FALSE.
        try {
            InputStream input = mainActivity.getContentResolver().openInputStream(this.sourceUri);
            if (input != null) {
                Long copied;
                try {
                    FileOutputStream output = new FileOutputStream((File) mainActivity.musicDirProvider.a());
                    long total = 0;
                    try {
                        byte[] buffer = new byte[8192];
                        int read = input.read(buffer);
                        // read returns -1 at end of stream. A 0-byte read still loops.
                        while (read >= 0) {
                            output.write(buffer, 0, read);
                            total += read;
                            read = input.read(buffer);
                        }
                    } catch (Throwable t) {
                        // On failure each stream is passed to m with the throwable and rethrown.
                        // On success it is passed with null.
                        b0.a_2.m(output, t);
                        throw t;
                    }
                    b0.a_2.m(output, null);
                    copied = new Long(total);
                } catch (Throwable t) {
                    b0.a_2.m(input, t);
                    throw t;
                }
                b0.a_2.m(input, null);
                // copied is always non-null here, so any completed copy returns TRUE, even one of
                // 0 bytes.
                return Boolean.valueOf(copied != null);
            }
            return Boolean.FALSE;
        } catch (Exception unused) {
            return Boolean.FALSE;
        }
    }
}
