// Stand-in for Google Play services' internal measurement code (not served): a number value of the measurement script runtime.
package com.google.android.gms.internal.measurement;

public final class g_2 implements n_2 {
    public final double value;

    public g_2(double value) {
        this.value = value;
    }

    // Zero and NaN are false.
    @Override
    public final Boolean h() {
        return Boolean.valueOf(value != 0.0 && !Double.isNaN(value));
    }
}
