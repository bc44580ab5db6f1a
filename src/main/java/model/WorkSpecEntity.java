/*
 * A new entity starts from WorkSpec.DEFAULT and is not expedited. The copy constructor takes the
 * id, worker class and flag as they are and builds a new WorkSpec from the other's spec.
 */
package model;

import work.WorkSpec;

/**
 * The stored description of one piece of work: its id, the worker class that runs it and the
 * constraints it runs under.
 */
public final class WorkSpecEntity {
    public String id;
    /**
     * Only workerClassName is final; id and spec can be reassigned after construction.
     */
    public final String workerClassName;
    public WorkSpec spec;
    public boolean expedited;

    public WorkSpecEntity(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
        this.spec = WorkSpec.DEFAULT;
    }

    // A copy with its own constraints object.
    public WorkSpecEntity(WorkSpecEntity other) {
        this.id = other.id;
        this.workerClassName = other.workerClassName;
        this.spec = new WorkSpec(other.spec);
        this.expedited = other.expedited;
    }
}
