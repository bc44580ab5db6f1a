// Stand-in for Google Mobile Ads' internal code (not served): an ad error with a code and a message.
package com.google.android.gms.internal.ads;

public final class yb1 {
    public final int code;
    public final String message;

    public yb1(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static yb1 d(int code, String message, Object cause) {
        return new yb1(code, message);
    }
}
