/*
 * Pairs a word or phrase of a line with its start time in milliseconds, comparing by both values.
 */
package lyrics;

import kotlin.jvm.internal.Intrinsics;

public final class LyricWord {
    public final long startMs;
    public final String text;

    /**
     * Takes the text before the time, the reverse of the field order; parseLyrics calls it this
     * way.
     */
    public LyricWord(String text, long startMs) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.startMs = startMs;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LyricWord)) {
            return false;
        }
        LyricWord lyricWord = (LyricWord) obj;
        return this.startMs == lyricWord.startMs && Intrinsics.areEqual(this.text, lyricWord.text);
    }

    @Override
    public final int hashCode() {
        // Equals hash(startMs) * 31 + hash(text), over the same two fields that equals compares.
        return this.text.hashCode() + (Long.hashCode(this.startMs) * 31);
    }

    @Override
    public final String toString() {
        long wordStartMs = this.startMs;
        String wordText = this.text;
        StringBuilder sb = new StringBuilder("LyricWord(startMs=");
        sb.append(wordStartMs);
        sb.append(", text=");
        sb.append(wordText);
        sb.append(")");
        return sb.toString();
    }
}
