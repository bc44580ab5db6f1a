/*
 * Publishes one launcher shortcut per feed and puts the feed at rank 0. publish checks the feed,
 * then does one of two things. It either moves an existing shortcut with the same id to the front,
 * or frees a slot when the limit is reached and loads the site's favicon. addDynamicShortcut runs
 * from the favicon callback with the bitmap or a default icon, so a new shortcut appears only
 * after that load ends. Any Throwable is rethrown unchecked through sneakyThrow.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.feeds.Feed;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;

import favicon.FaviconCallback;
import favicon.FaviconQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DynamicShortcutPublisher {

	public final static String logTag = Logger.tagFor(DynamicShortcutPublisher.class);

	public final Context context;

	public DynamicShortcutPublisher(Context context) {
		this.context = context;
	}

	public final void publish(Feed feed) {
		try {
			// An empty title or id throws before any shortcut call, and sneakyThrow passes that
			// checked Exception to the caller unchanged.
			if (feed.title == null || feed.title.length() == 0) {
				throw new Exception("Feed shortcuts must have a title.");
			}
			if (feed.objectId == null || feed.objectId.length() == 0) {
				throw new Exception("Feed shortcuts must have an id.");
			}
			Context context = this.context;
			List shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
			if (shortcuts.size() > 0) {
				// Look for an existing shortcut for this feed
				ShortcutInfoCompat existing = null;
				int index = 0;
				// Linear search by id; after break, index holds the match's position, which
				// decides below whether a move is needed.
				while (index < shortcuts.size()) {
					ShortcutInfoCompat candidate = (ShortcutInfoCompat) shortcuts.get(index);
					if (feed.objectId.equals(candidate.getId())) {
						existing = candidate;
						break;
					}
					index++;
				}
				if (existing != null) {
					String shortcutId = existing.getId();
					ShortcutManagerCompat.reportShortcutUsed(context, shortcutId);
					// Already the first shortcut, nothing to move
					if (index == 0) {
						return;
					}
					// Move the existing shortcut to the front with the default icon
					ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, existing.getId());
					builder.setShortLabel(existing.getShortLabel());
					builder.setRank(existing.getRank());
					builder.setIcon(IconCompat.createWithResource(context, R.drawable.newsmode_24px));
					Intent[] intents = existing.getIntents();
					// Keeps only the last intent; addDynamicShortcut always sets exactly one.
					builder.setIntent(intents[intents.length - 1]);
					// Rank 0 puts the shortcut first. The eviction below removes the highest rank.
					builder.setRank(0);
					List shortcutItems = Collections.singletonList(builder.build());
					// Icon conversion runs only up to API 29, and ShortcutManager only from API 25, so API
					// 25 to 29 do both.
					// If the platform rejects the update, the method returns before
					// the shortcut saver and the listener loop.
					ShortcutManagerCompat.updateShortcuts(context, shortcutItems);
					return;
				}
			}
			// Remove the shortcut with the highest rank when the limit is reached
			if (shortcuts.size() >= ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)) {
				List prevShortcuts = ShortcutManagerCompat.getDynamicShortcuts(this.context);
				ShortcutInfoCompat oldest = null;
				if (prevShortcuts.size() != 0) {
					oldest = (ShortcutInfoCompat) prevShortcuts.get(0);
					for (int i = 1; i < prevShortcuts.size(); i++) {
						ShortcutInfoCompat shortcutItem = (ShortcutInfoCompat) prevShortcuts.get(i);
						// Only a strictly higher rank replaces the pick, so on a tie the earlier
						// entry is removed.
						if (shortcutItem.getRank() > oldest.getRank()) {
							oldest = shortcutItem;
						}
					}
				}
				if (oldest != null) {
					String shortcutId = oldest.getId();
					Context context2 = this.context;
					List ids = Collections.singletonList(shortcutId);
					ShortcutManagerCompat.removeDynamicShortcuts(context2, ids);
				}
			}
			// The shortcut is added only inside this callback. On failure the default drawable
			// stands in, so a shortcut is still added.
			FaviconQueue.instance.loadFavicon(feed.website, new FaviconCallback() {
				@Override
				public final void onFailure(Throwable error) {
					Context appContext = DynamicShortcutPublisher.this.context;
					IconCompat icon = IconCompat.createWithResource(appContext, R.drawable.newsmode_24px);
					addDynamicShortcut(feed, icon);
				}

				@Override
				public final void onSuccess(Bitmap bitmap) {
					IconCompat icon = IconCompat.createWithBitmap(bitmap);
					addDynamicShortcut(feed, icon);
				}
			});
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	public final void addDynamicShortcut(Feed feed, IconCompat icon) {
		Context context = this.context;
		// The feed id is also the shortcut id, which is what publish matches to find this shortcut
		// again.
		ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, feed.objectId);
		String title = feed.title;
		builder.setShortLabel(title);
		builder.setRank(0);
		builder.setIcon(icon);
		Intent feedIntent = new Intent(context, MainActivity.class);
		feedIntent.setAction(Intent.ACTION_VIEW);
		feedIntent.putExtra("APP_SHORTCUT_INTENT_EXTRA_FEED_ID", feed.objectId);
		builder.setIntent(feedIntent);
		List shortcutItems = Collections.singletonList(builder.build());
		boolean added = false;
		added = ShortcutManagerCompat.addDynamicShortcuts(context, shortcutItems);
		// A false result is only logged; the shortcut is then simply missing.
		if (!added) {
			Logger.error(logTag, "Could not add dynamic shortcut. Error: API was rate-limited.");
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
