/*
 * Holds only the nested Entry, whose mutable rank decides its place.
 */
package app.media;

/**
 * Items kept in order of their rank.
 */
public final class SortedItems {

    public static final class Entry {
        public int rank;
    }
}
