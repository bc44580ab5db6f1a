package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

import app.feeds.Feed;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;

import favicon.FaviconCallback;
import favicon.FaviconQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import l0.a_2;
import l0.o_2;
import l0.r_2;

public final class DynamicShortcutPublisher {

	public final static String logTag = Logger.tagFor(AnalyticsHelper.class);

	public final Context context;

	public DynamicShortcutPublisher(Context context) {
		this.context = context;
	}

	/**
	 * An existing shortcut for the feed is reported as used and moved to the front. Otherwise room
	 * is made if needed, and a new shortcut is added once the favicon load finishes.
	 */
	public final void publish(Feed feed) {
		// Every failure, including the two checks below, is rethrown unchanged and unwrapped by
		// the catch at the end.
		try {
			if (feed.title == null || feed.title.length() == 0) {
				throw new Exception("Feed shortcuts must have a title.");
			}
			if (feed.objectId == null || feed.objectId.length() == 0) {
				throw new Exception("Feed shortcuts must have an id.");
			}
			Context context = this.context;
			ArrayList shortcuts = r_2.b(context);
			// An empty list skips the search and goes straight to the capacity check.
			if (shortcuts.size() > 0) {
				// Look for an existing shortcut for this feed
				o_2 existing = null;
				int index = 0;
				while (index < shortcuts.size()) {
					o_2 candidate = (o_2) shortcuts.get(index);
					// Shortcuts are matched by id, and addDynamicShortcut uses the feed's objectId
					// as that id.
					if (feed.objectId.equals(candidate.b)) {
						existing = candidate;
						break;
					}
					index++;
				}
				if (existing != null) {
					String shortcutId = existing.b;
					context.getClass();
					shortcutId.getClass();
					// reportShortcutUsed only exists from API 25, so older releases skip it.
					if (Build.VERSION.SDK_INT >= 25) {
						context.getSystemService(ShortcutManager.class).reportShortcutUsed(shortcutId);
					}
					ArrayList listeners = (ArrayList) r_2.c(context);
					for (int i = 0; i < listeners.size(); i++) {
						a_2 shortcutListener = (a_2) listeners.get(i);
						Collections.singletonList(shortcutId);
						shortcutListener.getClass();
					}
					// Already the first shortcut, nothing to move
					if (index == 0) {
						return;
					}
					// Move the existing shortcut to the front with the default icon
					o_2.a_2 builder = new o_2.a_2(context, existing.b);
					o_2 item = builder.a;
					item.e = existing.e;
					item.l = existing.l;
					PorterDuff.Mode mode = IconCompat.k;
					context.getClass();
					item.h = IconCompat.b(context.getResources(), context.getPackageName(), R.drawable.newsmode_24px);
					Intent[] intents = existing.c;
					// Only the last intent of the existing shortcut is kept. An empty intent array
					// would throw here.
					item.c = new Intent[] { intents[intents.length - 1] };
					// Rank 0 puts the shortcut first. The eviction below removes the highest l.
					item.l = 0;
					List shortcutItems = r_2.e(Collections.singletonList(builder.a()));
					// r_2.a runs only up to API 29, and ShortcutManager only from API 25, so API
					// 25 to 29 do both.
					if (Build.VERSION.SDK_INT <= 29) {
						r_2.a(context, shortcutItems);
					}
					if (Build.VERSION.SDK_INT >= 25) {
						ArrayList<ShortcutInfo> platformInfoItems = new ArrayList<>();
						for (Object shortcutItem : shortcutItems) {
							platformInfoItems.add(((o_2) shortcutItem).a());
						}
						// If the platform rejects the update, the method returns before
						// r_2.d(context).a() and the listener loop.
						if (!context.getSystemService(ShortcutManager.class).updateShortcuts(platformInfoItems)) {
							return;
						}
					}
					r_2.d(context).a();
					ArrayList updateListeners = (ArrayList) r_2.c(context);
					for (int i = 0; i < updateListeners.size(); i++) {
						((a_2) updateListeners.get(i)).getClass();
					}
					return;
				}
			}
			// Remove the shortcut with the highest rank when the limit is reached
			if (shortcuts.size() >= (Build.VERSION.SDK_INT >= 25 ? context.getSystemService(ShortcutManager.class).getMaxShortcutCountPerActivity() : 5)) {
				ArrayList prevShortcuts = r_2.b(this.context);
				o_2 oldest = null;
				if (prevShortcuts.size() != 0) {
					oldest = (o_2) prevShortcuts.get(0);
					for (int i = 1; i < prevShortcuts.size(); i++) {
						o_2 shortcutItem = (o_2) prevShortcuts.get(i);
						// Only a strictly higher l replaces the candidate, so on ties the earliest
						// entry is evicted.
						if (shortcutItem.l > oldest.l) {
							oldest = shortcutItem;
						}
					}
				}
				if (oldest != null) {
					String shortcutId = oldest.b;
					Context context2 = this.context;
					List ids = Collections.singletonList(shortcutId);
					if (Build.VERSION.SDK_INT >= 25) {
						context2.getSystemService(ShortcutManager.class).removeDynamicShortcuts(ids);
					}
					r_2.d(context2).b();
					ArrayList listeners2 = (ArrayList) r_2.c(context2);
					for (int i = 0; i < listeners2.size(); i++) {
						((a_2) listeners2.get(i)).getClass();
					}
				}
			}
			// The new shortcut is added later, from this callback, so publish returns before it
			// exists. A failed favicon load still adds it with the default icon.
			FaviconQueue.instance.loadFavicon(feed.website, new FaviconCallback() {
				@Override
				public final void onFailure(Throwable error) {
					PorterDuff.Mode mode = IconCompat.k;
					Context appContext = DynamicShortcutPublisher.this.context;
					appContext.getClass();
					IconCompat icon = IconCompat.b(appContext.getResources(), appContext.getPackageName(), R.drawable.newsmode_24px);
					addDynamicShortcut(feed, icon);
				}

				@Override
				public final void onSuccess(Bitmap bitmap) {
					IconCompat icon = new IconCompat(1);
					icon.b = bitmap;
					addDynamicShortcut(feed, icon);
				}
			});
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	/**
	 * Adds a rank 0 shortcut whose id is the feed's objectId. Its intent opens MainActivity with
	 * that id in APP_SHORTCUT_INTENT_EXTRA_FEED_ID. Failure is only logged.
	 */
	public final void addDynamicShortcut(Feed feed, IconCompat icon) {
		Context context = this.context;
		o_2.a_2 builder = new o_2.a_2(context, feed.objectId);
		String title = feed.title;
		o_2 item = builder.a;
		item.e = title;
		item.l = 0;
		item.h = icon;
		Intent feedIntent = new Intent(context, MainActivity.class);
		feedIntent.setAction("android.intent.action.VIEW");
		feedIntent.putExtra("APP_SHORTCUT_INTENT_EXTRA_FEED_ID", feed.objectId);
		item.c = new Intent[] { feedIntent };
		List shortcutItems = r_2.e(Collections.singletonList(builder.a()));
		boolean added = false;
		if (Build.VERSION.SDK_INT <= 29) {
			r_2.a(context, shortcutItems);
		}
		boolean succeeded = true;
		if (Build.VERSION.SDK_INT >= 25) {
			ArrayList<ShortcutInfo> platformInfoItems = new ArrayList<>();
			for (Object shortcutItem : shortcutItems) {
				platformInfoItems.add(((o_2) shortcutItem).a());
			}
			// addDynamicShortcuts returns false when the platform rate-limits the call.
			if (!context.getSystemService(ShortcutManager.class).addDynamicShortcuts(platformInfoItems)) {
				succeeded = false;
			}
		}
		if (succeeded) {
			r_2.d(context).a();
			ArrayList listeners = (ArrayList) r_2.c(context);
			for (int i = 0; i < listeners.size(); i++) {
				((a_2) listeners.get(i)).getClass();
			}
			added = true;
		}
		if (!added) {
			Logger.error(logTag, "Could not add dynamic shortcut. Error: API was rate-limited.");
		}
	}

	/**
	 * Throws any Throwable, checked or not, through an unchecked generic cast. The return type
	 * only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
