/*
 * Uncaught-exception handler that writes the thread name and stack trace to a timestamped UTF-8
 * file in a crash folder under the app's external files directory. It then passes the same
 * exception on to the handler it replaced.
 */
package app.handlers;

import android.content.Context;
import android.util.Log;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    public final Context ctx;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashLogHandler(Context ctx, Thread.UncaughtExceptionHandler previousHandler) {
        this.ctx = ctx;
        this.previousHandler = previousHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread t, Throwable e) {
        // Write errors are swallowed so that a failed log never stops the previous handler from
        // running.
        try {
            File crashDir = new File(this.ctx.getExternalFilesDir(null), "crash");
            crashDir.mkdirs();
            File logFile = new File(crashDir, "crash-" + System.currentTimeMillis() + ".txt");
            FilesKt.writeText(logFile, "thread=" + t.getName() + "\n" + Log.getStackTraceString(e), Charsets.UTF_8);
        } catch (Exception unused) {
        }
        Thread.UncaughtExceptionHandler previous = this.previousHandler;
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
