// Stand-in for Google Mobile Ads' internal code (not served): an asynchronous function.
package com.google.android.gms.internal.ads;

public interface eg {

    x9.a_2 a_7();
}
