package android.support.v4.media;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

/** Runs task b on the executor's thread and posts its result, null when it threw, to c on handler d. */
public final class i_2 implements Runnable {
    public Callable b;
    public Consumer c;
    public Handler d;

    @Override
    public final void run() {
        Object result;
        try {
            result = this.b.call();
        } catch (Exception e) {
            result = null;
        }
        Object value = result;
        Consumer consumer = this.c;
        this.d.post(() -> consumer.accept(value));
    }
}
