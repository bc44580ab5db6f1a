// Stand-in for Google Mobile Ads' internal code (not served): a provided value.
package com.google.android.gms.internal.ads;

public interface nh2 {
}
