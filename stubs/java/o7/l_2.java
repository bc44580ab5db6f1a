// Stand-in for Google Play services' Preconditions (j: checkState with its message first; h:
// checkNotNull). Not served here.
package o7;

public final class l_2 {

    private l_2() {
    }

    /** checkState: throws IllegalStateException with the message when the condition is false. */
    public static void j(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** checkNotNull: throws NullPointerException for null, else returns the reference. */
    public static <T> T h(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
