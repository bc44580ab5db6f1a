// Stand-in for Google Mobile Ads' internal code (not served): an outer configuration message holding a middle one.
package com.google.android.gms.internal.ads;

public final class ih {
    public lg middle = new lg();

    public final lg w() {
        return middle;
    }

    public static void F(ih message, lg middle) {
        message.middle = middle;
    }
}
