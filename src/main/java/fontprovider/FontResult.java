package fontprovider;

import android.graphics.Typeface;

/** A provider fetch's outcome: the typeface, or a FontRequestCallback failure reason in code. */
public final class FontResult {
    public final Typeface typeface;
    public final int code;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.code = 0;
    }

    public FontResult(int code) {
        this.typeface = null;
        this.code = code;
    }
}
