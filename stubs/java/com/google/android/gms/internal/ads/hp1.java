// Stand-in for Google Mobile Ads' internal code (not served): a provider.
package com.google.android.gms.internal.ads;

public interface hp1 {

    Object a_6();
}
