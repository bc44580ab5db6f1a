// Stand-in for Google Mobile Ads' internal code (not served): the runtime that evaluates values of the measurement script.
package com.google.android.gms.internal.ads;

import com.google.android.gms.internal.measurement.n_2;

public interface rr {

    n_2 e(n_2 value);
}
