/*
 * Names threads for a work executor as a prefix plus a running count that starts at 1: WM.task-1,
 * WM.task-2 when debugPrefix is set, otherwise androidx.work-1 and so on. The AtomicInteger keeps
 * the numbers distinct when threads are created concurrently.
 */
package work;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount;
    public final boolean debugPrefix;

    public WorkerThreadFactory(boolean debugPrefix) {
        this.debugPrefix = debugPrefix;
        this.threadCount = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable r) {
        String prefix = this.debugPrefix ? "WM.task-" : "androidx.work-";
        int count = this.threadCount.incrementAndGet();
        return new Thread(r, new StringBuilder(prefix).append(count).toString());
    }
}
