// Stand-in for Google Mobile Ads' internal code (not served): an inner configuration message holding one value.
package com.google.android.gms.internal.ads;

public final class ah {
    public String value;

    // A builder over a copy of this message.
    public final zg e() {
        ah copy = new ah();
        copy.value = value;
        return new zg(copy);
    }

    public static void y(ah message, String value) {
        message.value = value;
    }
}
