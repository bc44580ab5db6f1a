// Stand-in for Google Play services' internal measurement code (not served): an immutable byte string.
package com.google.android.gms.internal.measurement;

public interface g6_2 {

    // The number of bytes.
    int i();

    // The byte at index.
    byte f(int index);
}
