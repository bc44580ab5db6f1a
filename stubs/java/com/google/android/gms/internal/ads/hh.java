// Stand-in for Google Mobile Ads' internal code (not served): the builder of an ad configuration message.
package com.google.android.gms.internal.ads;

public final class hh extends m12 {

    public hh(ih message) {
        super(message);
    }
}
