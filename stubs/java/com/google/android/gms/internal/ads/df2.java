// Stand-in for Google Mobile Ads' internal code (not served): the task that logs a named event.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class df2 implements Runnable {
    public final Object owner;
    public final String name;
    public final Bundle bundle;

    public df2(Object owner, String name, Bundle bundle) {
        this.owner = owner;
        this.name = name;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
    }
}
