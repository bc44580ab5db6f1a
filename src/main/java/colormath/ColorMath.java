/*
 * Holds the fixed inputs for the CAM16 viewing conditions: the D65 white, the CAT16 matrix and the
 * luminance of the assumed mid-grey background. adaptingLuminance derives that luminance from L*
 * with the inverse CIE lightness formula.
 */
package colormath;

/**
 * Constants and helpers of the CAM16 colour appearance model.
 */
public final class ColorMath {

    /** The D65 standard illuminant's white point in XYZ, with Y = 100. */
    public static final float[] WHITE_POINT = {95.047f, 100.0f, 108.883f};

    /** The CAT16 chromatic adaptation matrix, from XYZ to the cone space of CAM16. */
    public static final float[][] CAT16 = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f},
    };

    /** L* of the mid-grey background the default viewing conditions assume. */
    private static final float BACKGROUND_LSTAR = 50.0f;

    /**
     * Relative luminance Y (0..100) of the background, from its CIE L*. For L* = 50 this is about
     * 18.42.
     */
    public static float adaptingLuminance() {
        // Worked for L* = 50: ft = 66 / 116 ≈ 0.5690 and ft³ ≈ 0.1842, well above 216 / 24389 ≈
        // 0.00886, so the cube branch applies and gives Y ≈ 18.42.
        double ft = (BACKGROUND_LSTAR + 16.0) / 116.0;
        double ft3 = ft * ft * ft;
        // Below the CIE epsilon (216 / 24389) the curve is linear with slope 27 / 24389 per L*.
        double y = ft3 > 216.0 / 24389.0 ? ft3 : BACKGROUND_LSTAR * 27.0 / 24389.0;
        return (float) (y * 100.0);
    }
}
