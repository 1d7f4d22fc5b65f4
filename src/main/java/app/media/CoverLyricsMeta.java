/*
 * Pairs raw cover image bytes with LRC lyrics text, either possibly null, as a value object with
 * equality, hashing and a debug string.
 */
package app.media;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class CoverLyricsMeta {
    public final byte[] coverBytes;
    public final String lrcText;

    public CoverLyricsMeta(byte[] coverBytes, String lrcText) {
        this.coverBytes = coverBytes;
        this.lrcText = lrcText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CoverLyricsMeta)) {
            return false;
        }
        CoverLyricsMeta other = (CoverLyricsMeta) obj;
        byte[] otherCover = other.coverBytes;
        // Intrinsics.areEqual falls back to Object.equals, which for byte arrays is identity, so
        // equal but distinct cover arrays compare unequal.
        return Intrinsics.areEqual(coverBytes, otherCover) && Intrinsics.areEqual(lrcText, other.lrcText);
    }

    @Override
    public final int hashCode() {
        byte[] cover = coverBytes;
        int lyricsHash = 0;
        // Null fields count as 0; with no cover and lyrics "a" the result is 0*31 + 97 = 97.
        int coverHash = (cover == null ? 0 : Arrays.hashCode(cover)) * 31;
        String lyrics = lrcText;
        if (lyrics != null) {
            lyricsHash = lyrics.hashCode();
        }
        return coverHash + lyricsHash;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints every cover byte, so the text grows with the image.
        return "Meta(coverBytes=" + Arrays.toString(coverBytes) + ", lrcText=" + lrcText + ")";
    }
}
