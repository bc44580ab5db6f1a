// Stand-in for Google Play services' Task (not served): the outcome of an asynchronous operation.
package k8;

public interface g_2 {

    // Cancelled.
    boolean l();

    // Succeeded.
    boolean n();

    // The result of a successful task.
    Object j();

    // The failure, or null.
    Exception i();
}
