// Stand-in for Google Play services' internal measurement code (not served): a value of the measurement script runtime.
package com.google.android.gms.internal.measurement;

public interface n_2 {

    // The value's truth.
    Boolean h();
}
