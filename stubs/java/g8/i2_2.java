// Stand-in for Google Play services measurement's scheduler (not served): runs tasks on its thread.
package g8;

public class i2_2 {

    // Checks that the caller is on the scheduler's thread.
    public void D() {
    }

    // Queues a task.
    public void L(Runnable task) {
        // Runs the task at once on the caller's thread, where the measurement scheduler queues it
        // for its own thread.
        task.run();
    }
}
