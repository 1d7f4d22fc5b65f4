/*
 * A Runnable that, once posted to a thread, passes the typeface it was built with to the holder's
 * callback through onFontRetrieved.
 */
package fontprovider;

import android.graphics.Typeface;

import callbacks.CallbackHolder;

/** Hands a loaded typeface to the holder's font callback. */
public final class FontRetrievedRunnable implements Runnable {
    public final CallbackHolder holder;
    public final Typeface typeface;
    public final int kind;

    public FontRetrievedRunnable(CallbackHolder holder, Typeface typeface, int kind) {
        this.holder = holder;
        this.typeface = typeface;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.holder.callback.onFontRetrieved(this.typeface);
    }
}
