/*
 * Converts colors between sRGB ints and CAM16 appearance values. fromInt runs the model forward:
 * it linearizes the channels, converts them to XYZ and then to cone space scaled by the
 * environment's adaptation factors, compresses each cone response, and derives hue, lightness J
 * and chroma. fromJch builds the same object directly from J, chroma and hue. viewed runs the
 * model in reverse under any environment and returns an ARGB color clamped to the gamut. The
 * constructor derives the UCS coordinates that both factories store.
 */
package app.res;

/**
 * A color's CAM16 appearance under ViewingEnvironment.DEFAULT: hue, chroma, lightness J and the
 * CAM16-UCS coordinates (jStar, aStar, bStar) that distances are measured in.
 */
public final class ColorAppearance {
    public final float hue;
    public final float chroma;
    public final float j;
    public final float jStar;
    public final float aStar;
    public final float bStar;

    ColorAppearance(float hue, float chroma, float j, float m) {
        this.hue = hue;
        this.chroma = chroma;
        this.j = j;
        // J* compresses lightness while fixing the endpoints: J=100 gives 170/1.7 = 100, and J=50
        // gives 85/1.35 ≈ 62.96.
        this.jStar = (1.0f + 100.0f * 0.007f) * j / (1.0f + 0.007f * j);
        // Colorfulness M is compressed logarithmically into M*, and M=0 gives M*=0.
        float mStar = (float) (Math.log1p(0.0228 * m) / 0.0228);
        double hueRadians = Math.toRadians(hue);
        // Turning the polar pair (M*, hue) into Cartesian a* and b* lets color differences be
        // plain Euclidean distances.
        this.aStar = mStar * (float) Math.cos(hueRadians);
        this.bStar = mStar * (float) Math.sin(hueRadians);
    }

    public static ColorAppearance fromInt(int argb) {
        ViewingEnvironment env = ViewingEnvironment.DEFAULT;
        // The shifts and masks pick out red, green and blue; the alpha byte never takes part.
        float red = ColorMath.linearized(argb >> 16 & 255);
        float green = ColorMath.linearized(argb >> 8 & 255);
        float blue = ColorMath.linearized(argb & 255);
        float[][] toXyz = ColorMath.SRGB_TO_XYZ;
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            xyz[i] = toXyz[i][0] * red + toXyz[i][1] * green + toXyz[i][2] * blue;
        }
        float[][] toCone = ViewingEnvironment.XYZ_TO_CAM16RGB;
        float[] adapted = new float[3];
        for (int i = 0; i < 3; i++) {
            float cone = env.rgbD[i] * (toCone[i][0] * xyz[0] + toCone[i][1] * xyz[1] + toCone[i][2] * xyz[2]);
            // Compression is applied to the magnitude of the cone value, and signum then restores
            // the sign, so negative cone values stay negative.
            float factor = (float) Math.pow(env.fl * Math.abs(cone) / 100.0, 0.42);
            adapted[i] = Math.signum(cone) * 400.0f * factor / (factor + 27.13f);
        }
        // a is the red-green opponent signal, b the yellow-blue one, u the sum used in t's
        // denominator, and p2 the achromatic response that J is built from.
        float a = (11.0f * adapted[0] - 12.0f * adapted[1] + adapted[2]) / 11.0f;
        float b = (adapted[0] + adapted[1] - 2.0f * adapted[2]) / 9.0f;
        float u = (20.0f * adapted[0] + 20.0f * adapted[1] + 21.0f * adapted[2]) / 20.0f;
        float p2 = (40.0f * adapted[0] + 20.0f * adapted[1] + adapted[2]) / 20.0f;
        float hue = (float) Math.toDegrees(Math.atan2(b, a));
        // atan2 returns -180..180 degrees, so this folds hue into [0, 360); for example, -30
        // becomes 330.
        if (hue < 0.0f) {
            hue += 360.0f;
        } else if (hue >= 360.0f) {
            hue -= 360.0f;
        }
        float j = 100.0f * (float) Math.pow(p2 * env.nbb / env.aw, env.c * env.z);
        float huePrime = hue < 20.14f ? hue + 360.0f : hue;
        float eHue = 0.25f * ((float) Math.cos(Math.toRadians(huePrime) + 2.0) + 3.8f);
        float p1 = 50000.0f / 13.0f * eHue * env.nc * env.ncb;
        float t = p1 * (float) Math.hypot(a, b) / (u + 0.305f);
        float alpha = (float) (Math.pow(t, 0.9) * Math.pow(1.64 - Math.pow(0.29, env.n), 0.73));
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        // Colorfulness is passed as chroma × flRoot of DEFAULT, so the stored UCS values always
        // refer to the default environment.
        return new ColorAppearance(hue, chroma, j, chroma * env.flRoot);
    }

    public static ColorAppearance fromJch(float j, float chroma, float hue) {
        // M uses DEFAULT's flRoot here as well, even though viewed can later render under another
        // environment.
        return new ColorAppearance(hue, chroma, j, chroma * ViewingEnvironment.DEFAULT.flRoot);
    }

    /** The sRGB color with this appearance under env, clamped to the gamut. */
    public int viewed(ViewingEnvironment env) {
        // A chroma or J of zero gives alpha 0, which yields a gray and keeps the division by
        // sqrt(J/100) from ever seeing zero.
        float alpha = chroma == 0.0f || j == 0.0f ? 0.0f : chroma / (float) Math.sqrt(j / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, env.n), 0.73), 1.0 / 0.9);
        double hueRadians = Math.toRadians(hue);
        float eHue = 0.25f * ((float) Math.cos(hueRadians + 2.0) + 3.8f);
        // This inverts J = 100·(A/aw)^(c·z) to recover the achromatic response A from J.
        float ac = env.aw * (float) Math.pow(j / 100.0, 1.0 / env.c / env.z);
        float p1 = eHue * (50000.0f / 13.0f) * env.nc * env.ncb;
        float p2 = ac / env.nbb;
        float sin = (float) Math.sin(hueRadians);
        float cos = (float) Math.cos(hueRadians);
        // gamma is the opponent magnitude that reproduces t for this hue, and splitting it by cos
        // and sin gives back a and b.
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * cos + 108.0f * t * sin);
        float a = gamma * cos;
        float b = gamma * sin;
        float[] adapted = {
                (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f,
                (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f,
                (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f
        };
        float[] cone = new float[3];
        for (int i = 0; i < 3; i++) {
            // This undoes the response compression: a response above 400 makes the fraction
            // negative, so base is clamped to 0 and that cone becomes 0.
            float base = Math.max(0.0f, 27.13f * Math.abs(adapted[i]) / (400.0f - Math.abs(adapted[i])));
            cone[i] = Math.signum(adapted[i]) * (100.0f / env.fl) * (float) Math.pow(base, 1.0 / 0.42) / env.rgbD[i];
        }
        // These coefficients map cone space back to XYZ as the inverse of XYZ_TO_CAM16RGB, and
        // argbFromXyz then clamps each channel to 0..255.
        float x = 1.86206786f * cone[0] - 1.01125463f * cone[1] + 0.14918677f * cone[2];
        float y = 0.38752654f * cone[0] + 0.62144744f * cone[1] - 0.00897398f * cone[2];
        float z = -0.01584150f * cone[0] - 0.03412294f * cone[1] + 1.04996444f * cone[2];
        return ColorMath.argbFromXyz(x, y, z);
    }
}
