// Stand-in for Google Mobile Ads' internal code (not served): a view whose visibility can be set.
package com.google.android.gms.internal.ads;

public interface mh0 {

    void setVisibility(int visibility);
}
