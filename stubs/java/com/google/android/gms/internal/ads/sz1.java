// Stand-in for Google Mobile Ads' internal code (not served): the kind of engine a factory makes.
package com.google.android.gms.internal.ads;

public final class sz1 {
    public static final sz1 b = new sz1();
}
