// Stand-in for Google Mobile Ads' internal code (not served): a loader that loads ahead of a playback position.
package com.google.android.gms.internal.ads;

public interface bg2 {

    // Re-evaluates the buffer at positionUs.
    void b(long positionUs);

    // The buffered position, or Long.MIN_VALUE when everything is buffered.
    long c();

    // The next load position, or Long.MIN_VALUE when nothing is left to load.
    long d();

    // Continues loading; true when progress was made.
    boolean h(long positionUs);

    boolean o();
}
