/*
 * Orders SortedItems.Entry objects ascending by their rank field; any other object type makes
 * compare throw ClassCastException.
 */
package app.media;

import java.util.Comparator;

public final class IntFieldComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return Integer.compare(((SortedItems.Entry) first).rank, ((SortedItems.Entry) second).rank);
    }
}
