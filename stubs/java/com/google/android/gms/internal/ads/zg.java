// Stand-in for Google Mobile Ads' internal code (not served): the builder of an inner configuration message.
package com.google.android.gms.internal.ads;

public final class zg extends m12 {

    public zg(ah message) {
        super(message);
    }
}
