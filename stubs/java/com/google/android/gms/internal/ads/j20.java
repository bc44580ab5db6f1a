// Stand-in for Google Mobile Ads' internal code (not served): a step that fills a configuration message.
package com.google.android.gms.internal.ads;

public interface j20 {

    void y(hh outer);
}
