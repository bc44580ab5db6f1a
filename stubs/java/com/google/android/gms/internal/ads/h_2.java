// Stand-in for Google Mobile Ads' internal code (not served): a callback with no arguments.
package com.google.android.gms.internal.ads;

public interface h_2 {

    void a();
}
