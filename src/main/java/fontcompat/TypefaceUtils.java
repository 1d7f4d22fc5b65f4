package fontcompat;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;

/** Picks the font of a family that best fits a Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
public final class TypefaceUtils {
    public static Font matchFont(FontFamily family, int style) {
        FontStyle wanted = new FontStyle((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        Font best = family.getFont(0);
        int bestScore = distance(best.getStyle(), wanted);
        for (int index = 1; index < family.getSize(); index++) {
            Font font = family.getFont(index);
            int score = distance(font.getStyle(), wanted);
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /** Weight steps of 100 apart, with a wrong slant counting as two steps. */
    private static int distance(FontStyle style, FontStyle wanted) {
        return Math.abs(style.getWeight() - wanted.getWeight()) / 100 + (style.getSlant() == wanted.getSlant() ? 0 : 2);
    }
}
