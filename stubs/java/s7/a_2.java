// Stand-in for Google Play services' Clock (not served).
package s7;

public interface a_2 {
}
