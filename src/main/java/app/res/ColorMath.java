package app.res;

/** sRGB and CIE helpers for the L* search: linear channels and Y on a 0..100 scale. */
public final class ColorMath {
    public static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}
    };
    public static final float[][] XYZ_TO_SRGB = {
            {3.2413774f, -1.5376652f, -0.49885366f},
            {-0.96914525f, 1.8758853f, 0.041565856f},
            {0.055620937f, -0.20395525f, 1.0571799f}
    };
    /** D65, Y = 100. */
    public static final float[] WHITE_POINT_D65 = {95.047f, 100.0f, 108.883f};

    /** An 8-bit sRGB channel as linear light, 0..100. */
    public static float linearized(int channel) {
        float value = channel / 255.0f;
        return (value <= 0.04045f ? value / 12.92f : (float) Math.pow((value + 0.055f) / 1.055f, 2.4f)) * 100.0f;
    }

    /** Linear light 0..100 back to an 8-bit sRGB channel, clamped. */
    public static int delinearized(float linear) {
        float value = linear / 100.0f;
        float encoded = value <= 0.0031308f ? value * 12.92f : 1.055f * (float) Math.pow(value, 1.0 / 2.4) - 0.055f;
        return Math.max(0, Math.min(255, Math.round(encoded * 255.0f)));
    }

    /** Y (0..100) of a CIE L*. */
    public static float yFromLstar(float lstar) {
        return lstar > 8.0f ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) * 100.0f : lstar / 903.2963f * 100.0f;
    }

    public static int argbFromXyz(float x, float y, float z) {
        float[][] m = XYZ_TO_SRGB;
        int red = delinearized(m[0][0] * x + m[0][1] * y + m[0][2] * z);
        int green = delinearized(m[1][0] * x + m[1][1] * y + m[1][2] * z);
        int blue = delinearized(m[2][0] * x + m[2][1] * y + m[2][2] * z);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /** The opaque gray of that L*. */
    public static int argbFromLstar(float lstar) {
        int gray = delinearized(yFromLstar(lstar));
        return 0xFF000000 | gray << 16 | gray << 8 | gray;
    }
}
