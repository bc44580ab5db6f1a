// Stand-in for Google Play services' internal measurement code (not served): a function called by the measurement script runtime.
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.rr;

import java.util.List;

public interface m_2 {

    n_2 a(rr runtime, List args);
}
