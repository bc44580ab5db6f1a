// Stand-in for Google Mobile Ads' internal logger (error with a throwable). Not served here.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class u10 {

    private u10() {
    }

    public static void e(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
