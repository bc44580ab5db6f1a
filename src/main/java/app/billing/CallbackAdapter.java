/*
 * One adapter serves three unrelated callback interfaces, and each casts the same delegate to the
 * type it needs. The delegate must be a Context when the adapter is used as an activity-result
 * callback, a CountDownLatch when used through f, and a jsoup Consumer when used as a NodeVisitor.
 * Any other pairing fails with ClassCastException.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;

import org.jsoup.helper.Consumer;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class CallbackAdapter
	implements androidx.activity.result.ActivityResultCallback, k8.a_2, NodeVisitor {
	
	public final Object delegate;

	public CallbackAdapter(Object obj) {
		this.delegate = obj;
	}

	@Override
	public final void onActivityResult(Object obj) {
		// Runs after the notification permission prompt: the flag is set to true whatever the
		// answer, and the answer is logged under "granted".
		Context context = (Context) this.delegate;
		Boolean bool = (Boolean) obj;
		String tag = NotificationLog.logTag;
		StringBuilder sb = new StringBuilder();
		sb.append("Notifications permission request granted? ");
		sb.append(bool);
		Logger.debug(tag, sb.toString());
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean("pref_ask_permission_notifications", true);
		edit.apply();
		Bundle bundle = new Bundle();
		bundle.putBoolean("granted", bool.booleanValue());
		AnalyticsHelper.logEvent(bundle, "notifications_permission_request");
	}

	@Override
	public final Object f(k8.g_2 task) {
		((CountDownLatch) this.delegate).countDown();
		return null;
	}

	@Override
	public final void head(Node node, int depth) {
		((Consumer) this.delegate).accept(node);
	}
}
