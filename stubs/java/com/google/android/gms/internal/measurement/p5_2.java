// Stand-in for Google Play services' internal measurement code (not served): a supplier of a value.
package com.google.android.gms.internal.measurement;

public interface p5_2 {
}
