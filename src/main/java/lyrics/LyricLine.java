/*
 * Holds one displayed lyric line: its start in milliseconds, the text to show, and per-word
 * timings, with value equality over all three fields.
 */
package lyrics;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LyricLine {
    public final long lineStartMs;
    public final String text;
    /**
     * Word timings, empty for lines without word tags; the constructor stores the list it is given
     * without copying it.
     */
    public final List<LyricWord> words;

    public LyricLine(long lineStartMs, String text, List<LyricWord> words) {
        // A null text or words fails here with an exception naming the parameter.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(words, "words");
        this.lineStartMs = lineStartMs;
        this.text = text;
        this.words = words;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LyricLine)) {
            return false;
        }
        LyricLine lyricLine = (LyricLine) obj;
        // Word lists compare element by element through LyricWord.equals, so lines match only if
        // every word's text and time match too.
        return this.lineStartMs == lyricLine.lineStartMs && Intrinsics.areEqual(this.text, lyricLine.text) && Intrinsics.areEqual(this.words, lyricLine.words);
    }

    @Override
    public final int hashCode() {
        // Computes (hash(start) * 31 + hash(text)) * 31 + hash(words) over the same fields equals
        // checks, so equal lines hash alike.
        return this.words.hashCode() + (Long.hashCode(this.lineStartMs) * 31 + this.text.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        long startMs = this.lineStartMs;
        String lineText = this.text;
        List<LyricWord> lineWords = this.words;
        StringBuilder sb = new StringBuilder("LyricLine(lineStartMs=");
        sb.append(startMs);
        sb.append(", text=");
        sb.append(lineText);
        sb.append(", words=");
        sb.append(lineWords);
        sb.append(")");
        return sb.toString();
    }
}
