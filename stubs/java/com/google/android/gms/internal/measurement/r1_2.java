// Stand-in for Firebase Analytics' internal log-event call (recorder, origin, name, params,
// flag), handed to the recorder's b. Not served here.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.firebase.analytics.AnalyticsRecorder;

public final class r1_2 {

    public final String name;
    public final Bundle params;

    public r1_2(AnalyticsRecorder recorder, String origin, String name, Bundle params, boolean flag) {
        this.name = name;
        this.params = params;
    }
}
