// Stand-in for Google Play services measurement's logger (not served): B is its error channel.
package g8;

public class j1_2 {
    public final h1_2 B = new h1_2();
}
