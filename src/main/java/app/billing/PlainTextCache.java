/*
 * Caches the plain text of HTML strings in one shared LRU map, parsing with jsoup only on a miss.
 * getInstance creates that instance lazily and without locking.
 */
package app.billing;

import android.util.LruCache;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class PlainTextCache {

	public static PlainTextCache instance;

	public final PlainTextLruCache cache = new PlainTextLruCache();

	public static PlainTextCache getInstance() {
		if (PlainTextCache.instance == null)
			PlainTextCache.instance = new PlainTextCache();
		return PlainTextCache.instance;
	}

	public final void clear() {
		this.cache.evictAll();
	}

	public final String getPlainText(String htmlString) {
		// Null returns null without a lookup, since LruCache rejects null keys.
		if (htmlString != null)
			return this.cache.get(htmlString);
		return null;
	}

	public static final class PlainTextLruCache extends LruCache<String, String> {

		public PlainTextLruCache() {
			// At most 1000 entries: sizeOf is not overridden, so each entry counts as one.
			super(1000);
		}

		@Override
		public final String create(String htmlString) {
			String str;
			if (htmlString == null) {
				htmlString = null;
			} else if (htmlString.length() != 0) {
				Document doc = Jsoup.parse(htmlString);
				htmlString = doc.text();
			}
			str = htmlString;
			return str;
		}
	}
}
