/*
 * Builds one fixed set of CAM16 viewing-condition values when the class loads, and holds them in
 * public final fields for color conversion code to read. The static block derives each value from
 * ColorMath's white point, adapting luminance and CAT16 matrix, with each step using earlier ones:
 * first the white point in cone space, then the degree of adaptation, the per-channel factors, the
 * luminance-level factor, the background terms and last the adapted white's achromatic response.
 * The constructor only stores what it is given, so any other instance needs values derived the
 * same way.
 */
package color;

import colormath.ColorMath;

/** Viewing conditions affect perception of color. */
public final class ColorViewingConditions {

    /** sRGB-like viewing conditions. */
    public static final ColorViewingConditions DEFAULT;

    static {
        float[] whitePoint = ColorMath.WHITE_POINT;
        // Adapting luminance: 200 / pi times the background luminance, divided by 100.
        float adaptingIllumination = (float) (ColorMath.adaptingLuminance() * 63.66197723675813 / 100.0);
        float[][] cat16 = ColorMath.CAT16;
        // Multiplies the CAT16 matrix by the white point, one row per channel, giving the white in
        // the cone space that the later steps use.
        float[] whitePointRgb = new float[] {
                cat16[0][0] * whitePoint[0] + cat16[0][1] * whitePoint[1] + cat16[0][2] * whitePoint[2],
                cat16[1][0] * whitePoint[0] + cat16[1][1] * whitePoint[1] + cat16[1][2] * whitePoint[2],
                cat16[2][0] * whitePoint[0] + cat16[2][1] * whitePoint[1] + cat16[2][2] * whitePoint[2],
        };
        float chromaticInduction = 1.0f;
        // chromaticInduction is fixed at 1.0 on the line above, so the first branch is the one
        // taken here.
        float surroundFactor = chromaticInduction >= 0.9 ? 0.100000046f + 0.59f : 0.12999998f + 0.525f;
        // The exponential term shrinks as adapting luminance grows, so brighter surroundings give
        // a degree of adaptation closer to the chromatic induction factor.
        float degreesOfAdaptation = (1f - (1f / 3.6f) * (float) Math.exp((-adaptingIllumination - 42f) / 92f))
                * chromaticInduction;
        // The clamp keeps the degree of adaptation between 0 and 1 whatever the inputs.
        if (degreesOfAdaptation > 1f) {
            degreesOfAdaptation = 1f;
        } else if (degreesOfAdaptation < 0f) {
            degreesOfAdaptation = 0f;
        }
        // Cone response to the adapting illuminant.
        float[] rgbFactors = new float[] {
                (100f / whitePointRgb[0]) * degreesOfAdaptation + 1f - degreesOfAdaptation,
                (100f / whitePointRgb[1]) * degreesOfAdaptation + 1f - degreesOfAdaptation,
                (100f / whitePointRgb[2]) * degreesOfAdaptation + 1f - degreesOfAdaptation,
        };
        // Luminance level adaptation factor.
        float k = 1f / (5f * adaptingIllumination + 1f);
        // k4 is k to the fourth power, with k = 1 / (5 × LA + 1). When LA is 0, k4 is 1 and
        // luminanceFactor comes out as 0. A large LA drives k4 toward 0, so the cube-root term
        // dominates.
        float k4 = k * k * k * k;
        float luminanceFactor =
                ((k4 * adaptingIllumination) + (0.1f * (1f - k4) * (1f - k4) * (float) Math.cbrt(5.0 * adaptingIllumination)));

        // Luminance in background relative to world.
        float backgroundRatio = ColorMath.adaptingLuminance() / whitePoint[1];
        // The base exponent is 1.48 plus the square root of the background ratio; for example, a
        // ratio of 0.25 gives 1.98.
        float baseExponent = (float) Math.sqrt(backgroundRatio) + 1.48f;
        float nBb = 0.725f / (float) Math.pow(backgroundRatio, 0.2);
        // The background and chromatic induction factors share one value, so nCb is a copy of nBb.
        float nCb = nBb;

        // Achromatic response of adapted white
        float[] rgbCFactor = new float[3];
        // Each channel is scaled by the luminance factor and its own adaptation factor, then
        // raised to 0.42 before the response compression below.
        rgbCFactor[0] = (float) Math.pow(luminanceFactor * rgbFactors[0] * whitePointRgb[0] / 100.0, 0.42);
        rgbCFactor[1] = (float) Math.pow(luminanceFactor * rgbFactors[1] * whitePointRgb[1] / 100.0, 0.42);
        rgbCFactor[2] = (float) Math.pow(luminanceFactor * rgbFactors[2] * whitePointRgb[2] / 100.0, 0.42);
        // The compression 400x / (x + 27.13) maps each nonnegative input into the range 0 to 400,
        // and approaches 400 only as the input grows without bound.
        float[] rgbC =
                new float[] {
                        (400f * rgbCFactor[0] / (rgbCFactor[0] + 27.13f)),
                        (400f * rgbCFactor[1] / (rgbCFactor[1] + 27.13f)),
                        (400f * rgbCFactor[2] / (rgbCFactor[2] + 27.13f)),
                };
        // Weights red twice and blue at 0.05 relative to green, then scales the sum by nBb.
        float achromaticResponse =
                ((2f * rgbC[0]) + rgbC[1] + (0.05f * rgbC[2])) * nBb;
        // Stored precomputed so readers need not take the fourth root again.
        float fourthRootLuminance = (float) Math.pow(luminanceFactor, 0.25);

        // The argument order must match the constructor's parameter order, which differs from the
        // order the fields are declared in. Every parameter except rgbFactors is a float, so
        // swapping two of them still compiles.
        DEFAULT = new ColorViewingConditions(
                backgroundRatio,
                achromaticResponse,
                nBb,
                nCb,
                surroundFactor,
                chromaticInduction,
                rgbFactors,
                luminanceFactor,
                fourthRootLuminance,
                baseExponent);
    }

    /** Parameters are intermediate values of the CAM16 conversion process */
    public final float nBb;

    public final float nCb;
    /**
     * final fixes only the reference. The constructor keeps the caller's array, so writing to its
     * elements through either reference changes this instance.
     */
    public final float[] rgbFactors;
    public final float achromaticResponse;
    public final float baseExponent;
    public final float luminanceFactor;
    public final float fourthRootLuminance;

    /** Ratio of the background luminance to the white point luminance. */
    public final float backgroundRatio;

    public final float surroundFactor;
    public final float chromaticInduction;

    /**
     * Stores each argument as given, with no checks, and keeps the rgbFactors array reference
     * itself.
     */
    public ColorViewingConditions(
            float backgroundRatio,
            float achromaticResponse,
            float nBb,
            float nCb,
            float surroundFactor,
            float chromaticInduction,
            float[] rgbFactors,
            float luminanceFactor,
            float fourthRootLuminance,
            float baseExponent) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nBb = nBb;
        this.nCb = nCb;
        this.surroundFactor = surroundFactor;
        this.chromaticInduction = chromaticInduction;
        this.rgbFactors = rgbFactors;
        this.luminanceFactor = luminanceFactor;
        this.fourthRootLuminance = fourthRootLuminance;
        this.baseExponent = baseExponent;
    }
}
