// Stand-in for Firebase Analytics' internal event recorder (FirebaseAnalytics.a): b(event) logs the
// event and keeps it in `events`, where a test can read each event's name and bundle. Not served
// here.
package com.google.firebase.analytics;

import android.util.Log;

import com.google.android.gms.internal.measurement.r1_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsRecorder {

    public final List<r1_2> events = new CopyOnWriteArrayList<>();

    public void b(r1_2 event) {
        events.add(event);
        Log.i("FA", "Logging event: " + event.name + ", params: " + event.params);
    }
}
