// Stand-in for Google Play services' internal measurement code (not served): the undefined value of the measurement script runtime.
package com.google.android.gms.internal.measurement;

public final class f_2 implements n_2 {

    @Override
    public final Boolean h() {
        return Boolean.FALSE;
    }
}
