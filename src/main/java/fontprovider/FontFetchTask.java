package fontprovider;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

/** One provider fetch for the executor; kind 0 is waited on, kind 1 replies through the pending list. */
public final class FontFetchTask implements Callable<FontResult> {
    public final String key;
    public final Context context;
    public final FontRequest request;
    public final int style;
    public final int kind;

    public FontFetchTask(String key, Context context, FontRequest request, int style, int kind) {
        this.key = key;
        this.context = context;
        this.request = request;
        this.style = style;
        this.kind = kind;
    }

    @Override
    public final FontResult call() {
        return FontCache.fetchTypeface(this.key, this.context, this.request, this.style);
    }
}
