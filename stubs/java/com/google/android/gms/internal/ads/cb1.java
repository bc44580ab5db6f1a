// Stand-in for Google Mobile Ads' internal code (not served): an ad configuration holding a value b.
package com.google.android.gms.internal.ads;

public final class cb1 {
    public String b;
}
