// Stand-in for Google Mobile Ads' internal code (not served): the exception reported when no JavaScript engine is available.
package com.google.android.gms.internal.ads;

public final class zzbmx extends Exception {

    public zzbmx(String message) {
        super(message);
    }
}
