// Stand-in for Google Play services' internal measurement code (not served): a memoizing supplier.
package com.google.android.gms.internal.measurement;

public final class r5_2 implements p5_2 {
    public final p5_2 delegate;

    public r5_2(p5_2 delegate) {
        this.delegate = delegate;
    }
}
