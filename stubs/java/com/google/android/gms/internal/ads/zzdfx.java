// Stand-in for Google Mobile Ads' internal code (not served): an exception of an ad request.
package com.google.android.gms.internal.ads;

public class zzdfx extends Exception {

    public zzdfx(String message) {
        super(message);
    }
}
