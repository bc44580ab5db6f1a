// Stand-in for the random-chance helper found in Google Mobile Ads' internal package: s(percent)
// is true with that probability. Not served here.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ThreadLocalRandom;

public final class u_2 {

    private u_2() {
    }

    /** True with a chance of percent in 100. */
    public static boolean s(int percent) {
        return ThreadLocalRandom.current().nextInt(100) < percent;
    }
}
