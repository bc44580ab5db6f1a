// Stand-in for Google Mobile Ads' internal code (not served): a map from a time to a sample index.
package com.google.android.gms.internal.ads;

public interface sk1 {

    long u(long timeUs);
}
