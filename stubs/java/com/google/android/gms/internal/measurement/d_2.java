// Stand-in for Google Play services' internal measurement code (not served): an array value of the measurement script runtime, which may have holes.
package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.TreeMap;

public final class d_2 implements n_2 {
    public final TreeMap<Integer, n_2> elements = new TreeMap<>();
    public int length;

    // The indices that hold an element, ascending.
    public final Iterator r() {
        return elements.keySet().iterator();
    }

    public final boolean v(int index) {
        return elements.containsKey(index);
    }

    public final n_2 p(int index) {
        return elements.get(index);
    }

    public final void u(int index, n_2 value) {
        elements.put(index, value);
        length = Math.max(length, index + 1);
    }

    public final int o() {
        return length;
    }

    @Override
    public final Boolean h() {
        return Boolean.TRUE;
    }
}
