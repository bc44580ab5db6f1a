// Stand-in for Google Play services' internal measurement code (not served): argument count checks of the measurement script runtime.
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class o4_2 {

    // At least count arguments.
    public static void i(String name, int count, List args) {
        if (args.size() < count) {
            throw new IllegalArgumentException(name + " requires at least " + count + " parameters");
        }
    }

    // At most count arguments.
    public static void j(String name, int count, List args) {
        if (args.size() > count) {
            throw new IllegalArgumentException(name + " requires at most " + count + " parameters");
        }
    }
}
