// Stand-in for Google Mobile Ads' internal code (not served): a builder of a message: e() prepares it for writing, q is the message, c() builds it.
package com.google.android.gms.internal.ads;

public class m12 {
    public Object q;

    public m12(Object q) {
        this.q = q;
    }

    public final void e() {
    }

    public final Object c() {
        return q;
    }
}
