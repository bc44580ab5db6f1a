package app.anim;

import android.view.animation.Interpolator;

/**
 * Interpolator that takes a series of values and does linear interpolation between them
 * on fixed intervals.
 */
public abstract class LookupInterpolator implements Interpolator {
  public final float[] values;
  public final float step;

  public LookupInterpolator(final float[] values) {
    this.values = values;
    this.step = 1.0f / (values.length - 1);
  }

  @Override public final float getInterpolation(float input) {
    if (input >= 1.0f) { return 1.0f; } else if (input <= 0.0f) { return 0.0f; }
    // Clamping to length - 2 keeps pos + 1 in range. With 5 values, input 0.6 gives pos 2 and
    // stepPercent 0.4, blending values[2] and values[3].
    final int pos = Math.min((int)(input * (values.length - 1)), values.length - 2);
    final float min = values[pos], max = values[pos + 1], stepPercent = (input - pos * step) / step;
    return min + stepPercent * (max - min);
  }
}
