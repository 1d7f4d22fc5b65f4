package fontprovider;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

/**
 * Runs task on the executor's thread and posts its result, null when it threw, to consumer on
 * handler.
 */
public final class ReplyRunnable implements Runnable {
    public Callable task;
    public Consumer consumer;
    public Handler handler;

    @Override
    public final void run() {
        Object result;
        try {
            result = this.task.call();
        } catch (Exception e) {
            result = null;
        }
        Object value = result;
        Consumer consumer = this.consumer;
        this.handler.post(() -> consumer.accept(value));
    }
}
