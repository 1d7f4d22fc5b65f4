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
        return Intrinsics.areEqual(coverBytes, otherCover) && Intrinsics.areEqual(lrcText, other.lrcText);
    }

    @Override
    public final int hashCode() {
        byte[] bArr = coverBytes;
        int i = 0;
        int hashCode = (bArr == null ? 0 : Arrays.hashCode(bArr)) * 31;
        String str = lrcText;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "Meta(coverBytes=" + Arrays.toString(coverBytes) + ", lrcText=" + lrcText + ")";
    }
}
