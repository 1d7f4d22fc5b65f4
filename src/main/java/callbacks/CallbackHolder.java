package callbacks;

import androidx.core.content.res.ResourcesCompat;

/** Holds the callback that one font request reports to. */
public final class CallbackHolder {
    public final int kind;
    public ResourcesCompat.FontCallback callback;

    public CallbackHolder(int kind) {
        this.kind = kind;
    }
}
