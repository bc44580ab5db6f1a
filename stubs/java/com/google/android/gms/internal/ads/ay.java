// Stand-in for Google Mobile Ads' internal code (not served): a listener of ad events.
package com.google.android.gms.internal.ads;

public interface ay {

    void v2(wx event);
}
