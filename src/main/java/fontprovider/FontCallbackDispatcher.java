/*
 * Turns a FontResult into a callback posted on the given handler. A result that carries a typeface
 * posts a FontRetrievedRunnable; any other result posts a FontErrorRunnable with the result's
 * code. Either way the holder's callback runs on the handler's thread, not on the thread that did
 * the fetch.
 */
package fontprovider;

import android.os.Handler;

import callbacks.CallbackHolder;

/** Posts a fetch's outcome to the holder's callback on handler. */
public final class FontCallbackDispatcher {
    public final Object holder;
    public final Object handler;

    public FontCallbackDispatcher(CallbackHolder holder, Handler handler) {
        this.holder = holder;
        this.handler = handler;
    }

    public final void dispatch(FontResult result) {
        CallbackHolder holder = (CallbackHolder) this.holder;
        // A null result is reported with reason -3, and a non-null result without a typeface
        // passes on its own code.
        if (result != null && result.typeface != null) {
            ((Handler) this.handler).post(new FontRetrievedRunnable(holder, result.typeface, 1));
        } else {
            // -3 is FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR.
            ((Handler) this.handler).post(new FontErrorRunnable(holder, result != null ? result.code : -3));
        }
    }
}
