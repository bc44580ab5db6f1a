/*
 * A single generic null check that returns its argument, so it can wrap an expression inline, as
 * in x = checkNotNull(y).
 */
package checks;

/**
 * Argument checks.
 */
public final class Checks {

    // Throws a NullPointerException when reference is null, otherwise returns it.
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
