// Stand-in for Guava's ListenableFuture as bundled in Google Play services (not served).
package x9;

public interface a_2 {
}
