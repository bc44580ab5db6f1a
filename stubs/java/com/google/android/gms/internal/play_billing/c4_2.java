// Stand-in for Play Billing's internal immutable list (r: copy of a list; q: the empty-list
// marker). Not served here.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class c4_2<E> extends AbstractList<E> {

    public static final a4_2 q = new a4_2();

    private final List<E> items;

    private c4_2(List<E> items) {
        this.items = items;
    }

    /** copyOf(list). */
    public static <E> c4_2<E> r(List<E> list) {
        return new c4_2<>(new ArrayList<>(list));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
