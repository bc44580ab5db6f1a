/*
 * Sends analytics events through one shared FirebaseAnalytics instance, which initialize must
 * create before any event is recorded. Both logging methods read the shared field once. If it is
 * still null they only log a warning, so events sent before initialization are dropped, not
 * queued.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.r1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {

	public final static String TAG = Logger.tagFor(AnalyticsHelper.class);
	public static FirebaseAnalytics analytics;

	/**
	 * Synchronized so that concurrent first calls assign the field only once; later calls leave it
	 * unchanged.
	 */
	public static synchronized void initialize(Context context) {
		if (AnalyticsHelper.analytics == null)
			AnalyticsHelper.analytics = FirebaseAnalytics.getInstance(context);
	}

	public static void logEvent(Bundle bundle, String eventName) {
		FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.analytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.a.b(new r1_2(firebaseAnalytics.a, null, eventName, bundle, false));
		} else {
			Logger.warn(TAG, "Analytics not initialized");
		}
	}

	public static void logSimpleEvent(String eventName) {
		FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.analytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.a.b(new r1_2(firebaseAnalytics.a, null, eventName, null, false));
		} else {
			Logger.warn(TAG, "Analytics not initialized");
		}
	}
}
