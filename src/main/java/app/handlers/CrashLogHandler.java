package app.handlers;

import android.content.Context;
import android.util.Log;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    public final Context ctx;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashLogHandler(Context ctx, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.ctx = ctx;
        this.previousHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread t, Throwable e) {
        try {
            // Each crash goes into its own "crash-<millis>.txt" file under the "crash" folder.
            File file = new File(this.ctx.getExternalFilesDir(null), "crash");
            file.mkdirs();
            File file2 = new File(file, "crash-" + System.currentTimeMillis() + ".txt");
            FilesKt.writeText(file2, "thread=" + t.getName() + "\n" + Log.getStackTraceString(e), Charsets.UTF_8);
        } catch (Exception unused) {
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        // Chaining keeps the platform's normal crash handling. If there was no previous handler,
        // this just returns.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(t, e);
        }
    }
}
