/*
 * Runs each task later on the main thread by posting it to a Handler on the main Looper, even when
 * execute is called from that thread.
 */
package app.handlers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
