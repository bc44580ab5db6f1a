// Stand-in for Google Mobile Ads' internal code (not served): a stream header (sample rate e, total samples j).
package com.google.android.gms.internal.ads;

public final class a0_2 {
    public final int e;
    public final long j;

    public a0_2(int e, long j) {
        this.e = e;
        this.j = j;
    }
}
