// Stand-in for Google Mobile Ads' internal code (not served): a sink for a failure.
package com.google.android.gms.internal.ads;

public interface h20 {

    void c(Throwable error);
}
