// Stand-in for Google Mobile Ads' internal code (not served): the builder of a middle configuration message.
package com.google.android.gms.internal.ads;

public final class kg extends m12 {

    public kg(lg message) {
        super(message);
    }
}
