// Stand-in for Google Mobile Ads' internal code (not served): a future that is completed from outside.
package com.google.android.gms.internal.ads;

public class qi1 {
    public Object value;
    public Throwable error;
    public boolean cancelled;

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    public boolean f(Object value) {
        this.value = value;
        return true;
    }

    public boolean g(Throwable error) {
        this.error = error;
        return true;
    }
}
