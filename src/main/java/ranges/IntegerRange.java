/*
 * Immutable pair; first > last is not rejected. The toString of (3, 7) gives "3..7".
 */
package ranges;

/**
 * A closed range of ints, first..last.
 */
public final class IntegerRange {
    public final int first;
    public final int last;

    public IntegerRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
