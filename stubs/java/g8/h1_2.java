// Stand-in for Google Play services measurement's log channel of one level (not served).
package g8;

/**
 * b discards its message here, where the measurement logger records it.
 */
public class h1_2 {

    public void b(String message, Object argument) {
    }
}
