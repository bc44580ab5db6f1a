// Stand-in for Google Mobile Ads' internal code (not served): a source of an ad configuration: b.r is its configuration.
package com.google.android.gms.internal.ads;

public final class hb1 {
    public final Holder b = new Holder();

    public static final class Holder {
        public Object r;
    }
}
