/*
 * Holds the scheduling conditions for work: network type, the battery, charging, idle and storage
 * flags, initial delay, interval and a Constraints object. A spec can start empty, be built from a
 * Builder, or be copied from another spec. equals and hashCode cover every field, so equal specs
 * hash alike.
 */
package work;

import android.os.Build;

import androidx.work.NetworkType;

public final class WorkSpec {

    /**
     * Spec made from an untouched Builder: no network needed, all flags false, both times -1 and a
     * fresh Constraints.
     */
    public static final WorkSpec DEFAULT;

    static {
        WorkSpec.Builder builder = new WorkSpec.Builder();
        DEFAULT = new WorkSpec(builder);
    }

    public NetworkType state;
    public boolean batteryNotLow;
    public boolean requiresCharging;
    public boolean deviceIdle = false;
    public boolean storageNotLow;
    public long initialDelayMillis;
    public long intervalMillis;
    public Constraints constraints;

    public WorkSpec() {
        this.state = NetworkType.NOT_REQUIRED;
        // -1 marks an unset delay or interval.
        this.initialDelayMillis = -1L;
        this.intervalMillis = -1L;
        this.constraints = new Constraints();
        this.batteryNotLow = false;
        this.requiresCharging = false;
        this.storageNotLow = false;
    }

    @Override
    public final boolean equals(Object o) {
        boolean ret = false;
        if (this == o) return true;

        if (o == null || WorkSpec.class != o.getClass()) return ret;

        WorkSpec workSpec = (WorkSpec) o;
        if (this.batteryNotLow != workSpec.batteryNotLow) return ret;
        if (this.requiresCharging != workSpec.requiresCharging) return ret;
        if (this.deviceIdle != workSpec.deviceIdle) return ret;
        if (this.storageNotLow != workSpec.storageNotLow) return ret;
        if (this.initialDelayMillis != workSpec.initialDelayMillis) return ret;
        if (this.intervalMillis != workSpec.intervalMillis) return ret;
        if (this.state != workSpec.state) return ret;
        return this.constraints.equals(workSpec.constraints);
    }

    @Override
    public final int hashCode() {
        // Fields are folded with the usual multiply-by-31 scheme. For the unset value -1, delay ^
        // (delay >>> 32) is 0xFFFFFFFF00000000, whose int cast is 0, so an unset time adds 0.
        int ret = ((((((this.state.hashCode() * 31)
                + (this.batteryNotLow ? 1 : 0)) * 31)
                + (this.requiresCharging ? 1 : 0)) * 31)
                + (this.deviceIdle ? 1 : 0)) * 31
                + (this.storageNotLow ? 1 : 0);
        long delay = this.initialDelayMillis;
        long interval = this.intervalMillis;
        ret = (((ret * 31) + (int) (delay ^ (delay >>> 32))) * 31) +
                (int) (interval ^ (interval >>> 32));
        return (ret * 31) + this.constraints.hashCode();
    }

    public WorkSpec(WorkSpec.Builder builder) {
        this.state = NetworkType.NOT_REQUIRED;
        this.initialDelayMillis = -1L;
        this.intervalMillis = -1L;
        this.constraints = new Constraints();
        this.batteryNotLow = false;
        int sdk_int = Build.VERSION.SDK_INT;
        this.requiresCharging = false;
        this.state = builder.state;
        this.deviceIdle = false;
        this.storageNotLow = false;
        // Only the network type is always taken from the builder, and its Constraints only on API
        // 24 and later. Older versions keep the new empty Constraints made above, and all flags
        // stay false.
        if (sdk_int >= 24) {
            this.constraints = builder.constraints;
            this.initialDelayMillis = -1L;
            this.intervalMillis = -1L;
        }
    }

    /**
     * Copies the flags and the network type, and shares the same Constraints object rather than a
     * copy. Delay and interval keep the -1 set above.
     */
    public WorkSpec(WorkSpec workSpec) {
        this.state = NetworkType.NOT_REQUIRED;
        this.initialDelayMillis = -1L;
        this.intervalMillis = -1L;
        this.constraints = new Constraints();
        this.batteryNotLow = workSpec.batteryNotLow;
        this.requiresCharging = workSpec.requiresCharging;
        this.state = workSpec.state;
        this.deviceIdle = workSpec.deviceIdle;
        this.storageNotLow = workSpec.storageNotLow;
        this.constraints = workSpec.constraints;
    }

    /**
     * Carries only the network type and the Constraints that WorkSpec(Builder) reads.
     */
    public static final class Builder {
        public NetworkType state;
        public final Constraints constraints;

        public Builder() {
            this.state = NetworkType.NOT_REQUIRED;
            this.constraints = new Constraints();
        }
    }
}
