package fontprovider;

import callbacks.CallbackHolder;

/** Reports a failed font request to the holder's callback with its reason. */
public final class FontErrorRunnable implements Runnable {
    public final CallbackHolder holder;
    public final int reason;

    public FontErrorRunnable(CallbackHolder holder, int reason) {
        this.holder = holder;
        this.reason = reason;
    }

    @Override
    public final void run() {
        this.holder.callback.onFontRetrievalFailed(this.reason);
    }
}
