// Stand-in for Google Mobile Ads' internal code (not served): a listener of ad errors.
package com.google.android.gms.internal.ads;

public interface pf0 {

    void e(yb1 error);
}
