// Stand-in for Google Play services measurement's service (not served): x is its logger, y its
// scheduler.
package g8;

public class j2_2 {
    public final j1_2 x = new j1_2();
    public final i2_2 y = new i2_2();

    // Checks that a component is there.
    public static void h(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
