/*
 * Precomputes the CAM16 constants for one set of viewing conditions, so ColorAppearance's forward
 * and reverse transforms only read fields. The constructor's order matters. It first takes the
 * white point into cone space, then lets the surround set F, c and Nc. The degree of adaptation
 * then gives rgbD, the adapting luminance gives FL, and the background gives n, z and Nbb. aw
 * comes last because it needs fl, rgbD and nbb.
 */
package app.res;

/**
 * CAM16 viewing conditions: the adapted white, surround and background that appearance values are
 * relative to. DEFAULT is sRGB's: D65, a 200 lux (64 cd/m2 / pi) adapting field, L* 50 background,
 * average surround.
 */
public final class ViewingEnvironment {
    /** CAM16's RGB cone space from XYZ. */
    static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };
    /**
     * Here Y at L* 50 is about 18.42, so the adapting luminance is 200/π × 0.1842 ≈ 11.73;
     * surround 2.0 gives F = 1.0.
     */
    public static final ViewingEnvironment DEFAULT = new ViewingEnvironment(ColorMath.WHITE_POINT_D65,
            (float) (200.0 / Math.PI * ColorMath.yFromLstar(50.0f) / 100.0), 50.0f, 2.0f, false);

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    public ViewingEnvironment(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround, boolean discounting) {
        float[][] m = XYZ_TO_CAM16RGB;
        float[] white = new float[3];
        for (int i = 0; i < 3; i++) {
            white[i] = whitePoint[0] * m[i][0] + whitePoint[1] * m[i][1] + whitePoint[2] * m[i][2];
        }
        float f = 0.8f + surround / 10.0f;
        // c is interpolated linearly between the surround steps; with F = 1.0 it is 0.59 + 0.1 ×
        // 0.1 × 10 = 0.69.
        this.c = f >= 0.9f ? 0.59f + (0.69f - 0.59f) * (f - 0.9f) * 10.0f : 0.525f + (0.59f - 0.525f) * (f - 0.8f) * 10.0f;
        // Discounting forces full adaptation, and otherwise the degree falls as the adapting
        // luminance drops; it is then clamped to 0..1.
        float degree = discounting ? 1.0f : f * (1.0f - (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f) / 3.6f);
        degree = Math.max(0.0f, Math.min(1.0f, degree));
        this.nc = f;
        this.rgbD = new float[3];
        for (int i = 0; i < 3; i++) {
            // With full adaptation each cone is scaled so that white lands on 100, and with a
            // degree of 0 the factor is 1, which leaves it unscaled.
            this.rgbD[i] = degree * (100.0f / white[i]) + 1.0f - degree;
        }
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        this.fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        this.flRoot = (float) Math.pow(this.fl, 0.25);
        // n is the ratio of background Y to white Y, about 0.184 for DEFAULT.
        this.n = ColorMath.yFromLstar(backgroundLstar) / whitePoint[1];
        this.z = 1.48f + (float) Math.sqrt(this.n);
        this.nbb = 0.725f / (float) Math.pow(this.n, 0.2);
        this.ncb = this.nbb;
        float[] adapted = new float[3];
        for (int i = 0; i < 3; i++) {
            float factor = (float) Math.pow(this.fl * this.rgbD[i] * white[i] / 100.0, 0.42);
            adapted[i] = 400.0f * factor / (factor + 27.13f);
        }
        // aw is the achromatic response of the adapted white, which J is normalized against, so
        // the white point gets J = 100.
        this.aw = (2.0f * adapted[0] + adapted[1] + 0.05f * adapted[2]) * this.nbb;
    }
}
