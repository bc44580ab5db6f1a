// Stand-in for Google Mobile Ads' internal code (not served): future helpers.
package com.google.android.gms.internal.ads;

import x9.a_2;

public final class vp1 {

    // An already completed future holding value.
    public static a_2 L(Object value) {
        return new a_2() {
        };
    }
}
