// Stand-in for Google Play services' Continuation (not served): runs after a task and gives a result.
package k8;

public interface a_2 {

    Object f(g_2 task);
}
