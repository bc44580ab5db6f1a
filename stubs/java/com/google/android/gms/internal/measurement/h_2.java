// Stand-in for Google Play services' internal measurement code (not served): a function value of the measurement script runtime.
package com.google.android.gms.internal.measurement;

public abstract class h_2 implements n_2, m_2 {

    @Override
    public final Boolean h() {
        return Boolean.TRUE;
    }
}
