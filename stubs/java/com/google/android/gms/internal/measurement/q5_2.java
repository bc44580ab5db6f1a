// Stand-in for Google Play services' internal measurement code (not served): a serializable memoizing supplier.
package com.google.android.gms.internal.measurement;

import java.io.Serializable;

public final class q5_2 implements p5_2, Serializable {
    public final p5_2 delegate;

    public q5_2(p5_2 delegate) {
        this.delegate = delegate;
    }
}
