// Stand-in for Google Play services measurement's event logging component (not served): A is its
// service.
package g8;

public class y4_2 {
    public j2_2 A;

    public i2_2 r() {
        return A.y;
    }
}
