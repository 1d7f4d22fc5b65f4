package fontprovider;

import androidx.core.util.Consumer;

import java.util.ArrayList;

/**
 * Kind 0 hands a result to its FontCallbackDispatcher; kind 1 ends the fetch of its key and hands
 * the result to every callback waiting in FontCache.pending.
 */
public final class FontResultCallback implements Consumer<FontResult> {
    public final int kind;
    public final Object target;

    public FontResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(FontResult result) {
        if (this.kind == 0) {
            ((FontCallbackDispatcher) this.target).dispatch(result);
            return;
        }
        ArrayList callbacks;
        synchronized (FontCache.lock) {
            callbacks = (ArrayList) FontCache.pending.remove(this.target);
        }
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FontResultCallback) callback).accept(result);
            }
        }
    }
}
