package app.styleable;

import com.lorvalio.music.R;

/** The attributes of a color state list item, ascending as obtainAttributes needs them. */
public final class ColorStateStyleable {
    /** android:color, android:alpha, android:lStar, then the library's own alpha and lStar. */
    public static final int[] COLOR_STATE_LIST_ITEM = {
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, R.attr.alpha, R.attr.lStar
    };
}
