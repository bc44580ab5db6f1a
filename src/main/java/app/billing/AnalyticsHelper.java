package app.billing;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.r1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {

	public final static String initialize = Logger.tagFor(AnalyticsHelper.class);
	public static FirebaseAnalytics analytics;

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls keep the
	 * first instance and ignore their context.
	 */
	public static synchronized void initialize(Context context) {
		if (AnalyticsHelper.analytics == null)
			AnalyticsHelper.analytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Until initialize has run, events are dropped with a warning, not queued.
	 */
	public static void logEvent(Bundle bundle, String str) {
		FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.analytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.a.b(new r1_2(firebaseAnalytics.a, null, str, bundle, false));
		} else {
			Logger.warn(AnalyticsHelper.initialize, "Analytics not initialized");
		}
	}

	public static void logSimpleEvent(String str) {
		FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.analytics;
		if (firebaseAnalytics != null) {
			firebaseAnalytics.a.b(new r1_2(firebaseAnalytics.a, null, str, null, false));
		} else {
			Logger.warn(AnalyticsHelper.initialize, "Analytics not initialized");
		}
	}
}
