// Stand-in for Google Mobile Ads' internal code (not served): an ad event.
package com.google.android.gms.internal.ads;

public interface wx {
}
