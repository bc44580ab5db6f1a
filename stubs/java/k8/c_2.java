// Stand-in for Google Play services' OnCompleteListener (not served): told when a task completes.
package k8;

public interface c_2 {

    void z(g_2 task);
}
