/*
 * Concrete WorkRequest built only through its Builder. The constructor passes the builder's
 * request id, work spec and tags to the superclass; the Builder only names the worker class.
 */
package work;

import androidx.work.ListenableWorker;

/**
 * A request for one run of a worker.
 */
public final class WorkRequestImpl extends WorkRequest {

    public WorkRequestImpl(Builder builder) {
        super(builder.requestId, builder.workSpec, builder.tags);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, WorkRequestImpl> {

        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }
    }
}
