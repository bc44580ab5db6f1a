/*
 * Base type for a unit of work, made of an id, a WorkSpecEntity and a set of tags. Its Builder
 * creates a random id and a spec for the worker class, tagged with the class name, and build turns
 * the builder into a WorkRequestImpl.
 */
package work;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import model.WorkSpecEntity;

public abstract class WorkRequest {
    public final UUID requestId;
    public final WorkSpecEntity workSpec;
    public final Set<String> tags;

    public WorkRequest(UUID requestId, WorkSpecEntity workSpec, HashSet tags) {
        this.requestId = requestId;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    /**
     * B and W type the concrete builder and request. build casts this to WorkRequestImpl.Builder,
     * so only that subclass can call it; any other subclass fails there with ClassCastException.
     */
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        public UUID requestId;
        public WorkSpecEntity workSpec;
        public final HashSet tags;

        public Builder(Class<? extends ListenableWorker> clazz) {
            this.tags = new HashSet();
            this.requestId = UUID.randomUUID();
            this.workSpec = new WorkSpecEntity(requestId.toString(), clazz.getName());
            this.tags.add(clazz.getName());
        }

        public final WorkRequestImpl build() {
            WorkRequestImpl.Builder builder = (WorkRequestImpl.Builder) this;
            WorkRequestImpl impl = new WorkRequestImpl(builder);
            WorkSpec spec = this.workSpec.spec;
            int sdk_int = Build.VERSION.SDK_INT;
            // Expedited work may use only network and storage constraints. Content URI triggers
            // (API 24 and later), device idle (API 23 and later), battery-not-low or
            // requires-charging make build throw.
            boolean hasZeroDelayConstraints = (sdk_int >= 24 && spec.constraints.contentUriTriggers.size() > 0)
                    || (sdk_int >= 23 && spec.deviceIdle) || spec.batteryNotLow || spec.requiresCharging;
            if (this.workSpec.expedited && hasZeroDelayConstraints) {
                throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }
            // After the request is made, the builder gets a new id and a copy of its spec.
            // Building again from the same builder therefore gives a request with a different id
            // that does not share the first request's spec object.
            this.requestId = UUID.randomUUID();
            WorkSpecEntity updatedWorkSpec = new WorkSpecEntity(this.workSpec);
            this.workSpec = updatedWorkSpec;
            updatedWorkSpec.id = this.requestId.toString();
            return impl;
        }
    }
}
