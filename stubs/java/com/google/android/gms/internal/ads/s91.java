// Stand-in for Google Mobile Ads' internal code (not served): an event that is delivered to a listener.
package com.google.android.gms.internal.ads;

public interface s91 {

    void g_4(Object listener);
}
