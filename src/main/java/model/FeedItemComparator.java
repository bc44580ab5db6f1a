/*
 * Comparator used to sort parsed entries by date.
 */
package model;

import app.parser.Entry;

import java.util.Comparator;

/**
 * Orders parsed items newest first; items without a date come last.
 */
public final class FeedItemComparator implements Comparator<Entry> {

    @Override
    public int compare(Entry lhs, Entry rhs) {
        if (lhs.date == null) {
            return rhs.date == null ? 0 : 1;
        }
        if (rhs.date == null) {
            return -1;
        }
        // The arguments are reversed for descending order: an older lhs and a newer rhs give a
        // positive result, so the newer entry sorts first.
        return rhs.date.compareTo(lhs.date);
    }
}
