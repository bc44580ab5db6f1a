// Stand-in for Google Mobile Ads' internal code (not served): a listener of ad values.
package com.google.android.gms.internal.ads;

public interface gf {

    void E(Object value);
}
