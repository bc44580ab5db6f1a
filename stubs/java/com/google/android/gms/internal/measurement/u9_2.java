// Stand-in for Google Play services' internal measurement code (not served): a holder of measurement feature flags.
package com.google.android.gms.internal.measurement;

public final class u9_2 {
    public static final u9_2 q = new u9_2();

    // The flags this holder supplies; the stand-in is its own flag set.
    public final u9_2 a() {
        return this;
    }

    // Every flag is off.
    public final boolean q() {
        return false;
    }

    public final boolean y() {
        return false;
    }
}
