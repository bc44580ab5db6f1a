// Stand-in for Google Mobile Ads' internal code (not served): a middle configuration message holding an inner one.
package com.google.android.gms.internal.ads;

public final class lg {
    public ah inner = new ah();

    public final ah y() {
        return inner;
    }

    // A builder over a copy of this message.
    public final kg e() {
        lg copy = new lg();
        copy.inner = inner;
        return new kg(copy);
    }

    public static void A(lg message, ah inner) {
        message.inner = inner;
    }
}
