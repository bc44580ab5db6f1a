// Stand-in for Firebase Analytics' FirebaseAnalytics: getInstance gives one instance whose recorder
// (a) keeps every event it is given. Nothing is sent anywhere. Not served here.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final AnalyticsRecorder a = new AnalyticsRecorder();

    /**
     * The context is ignored here, while Firebase Analytics builds its instance from it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
