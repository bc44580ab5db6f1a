/*
 * Holds app-wide constants; INVALID_ID is a boxed Long that marks "no id".
 */
package app.constants;

public final class Constants {

    /**
     * "No id": database ids start at 1.
     */
    public static final Long INVALID_ID = -1L;
}
