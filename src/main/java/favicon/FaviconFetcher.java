/*
 * Finds a favicon for one page URL by trying sources in a fixed order, each fetched synchronously
 * on the calling thread: icon links in the page's HTML, then favicon.ico under the page URL, then
 * Google's favicon service. The three tried flags record how far the chain has gone. tryNextSource
 * and downloadBitmap call each other, and each failed download moves on to the next untried source
 * until a bitmap arrives or all sources are used. A bitmap goes to the callback and is then
 * written to FaviconCache on a new thread, keyed by pageUrl.
 */
package favicon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.belvadex.newsplus.NPApplication;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.billing.Logger;
import com.squareup.picasso.Picasso;

import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class FaviconFetcher {

    public final static String TAG = Logger.tagOf(FaviconFetcher.class);

    /**
     * Gets onSuccess with the first bitmap obtained, or onFailure once the chain gives up; when
     * null, failures are dropped and a bitmap is still cached.
     */
    public final FaviconCallback callback;

    /**
     * Each flag is set just before its source is tried, so a source is attempted at most once per
     * fetcher, even when it fails.
     */
    public boolean triedDirect = false;
    public boolean triedHtml = false;
    public boolean triedGoogle = false;
    /**
     * Must be set before tryNextSource runs: it is the HTML request target, the base of the direct
     * and Google URLs, and the cache key of a downloaded bitmap.
     */
    public String pageUrl;

    public FaviconFetcher(FetchCallback callback) {
        this.callback = callback;
    }

    /**
     * Both the log line and the forwarding happen only when a callback is set.
     */
    public void notifyFailure(Throwable throwable) {
        if (callback != null) {
            String message = "failure to retrieve favicon for " + this.pageUrl + " error: " + throwable.getMessage();
            Logger.debug(TAG, message);
            callback.onFailure(throwable);
        }
    }

    /**
     * Any failure here, whether an exception or a null bitmap, hands control to tryNextSource, so
     * only a real bitmap reaches the callback.
     */
    public void downloadBitmap(String path) {
        // A blank path, such as the empty abs:href of a link that could not be resolved, skips the
        // download and moves to the next source.
        if (path.trim().length() == 0) {
            Logger.warn(TAG, "Path must not be empty.");
            tryNextSource(new Error("Path must not be empty."));
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Picasso.get().load(path).get();
        } catch (Exception e) {
            Logger.error(TAG, "Favicon download error: '" + e.getMessage() + "' (picasso) " + path);
        } finally {
            // falls back to the next source whenever no bitmap was obtained
            if (bitmap == null) {
                tryNextSource(new Error("Bitmap data source returned success, but bitmap null (Picasso)."));
            }
        }
        // The finally block has already moved on to the next source, so this attempt ends here.
        if (bitmap == null) {
            return;
        }
        if (this.callback != null) {
            callback.onSuccess(bitmap);
        }

        // The cache write starts only after the callback returns; with FetchCallback, that
        // includes freeing the queue slot and draining further requests on this thread.
        new Thread(new BitmapWriteTask(FaviconCache.getInstance(), pageUrl, bitmap), "favicon add bitmap thread").start();
    }

    /**
     * Tries the first source whose flag is still false. The error argument matters only once all
     * sources are spent: it becomes the reported failure, such as the Error from a failed Google
     * download.
     */
    public void tryNextSource(Throwable error) {
        if (!this.triedHtml) {
            String targetUrl = this.pageUrl;
            this.triedHtml = true;

            Document document;
            try {
                // Fetches and parses the page, giving up after 10000 ms.
                document = Jsoup.connect(targetUrl).timeout(10000).get();
            } catch (IOException e) {
                Logger.error(TAG, "Favicon download error: '" + e.getMessage() + "' (Jsoup) " + targetUrl);
                tryNextSource(e);
                return;
            } catch (UncheckedIOException e) {
                Logger.error(TAG, "Favicon download error: '" + e.getMessage() + "' (Jsoup) " + targetUrl);
                tryNextSource(e);
                return;
            } catch (OutOfMemoryError e) {
                Logger.error(TAG, "Favicon download error: '" + e.getMessage() + "' (Jsoup) " + targetUrl);
                notifyFailure(e);
                return;
            } catch (Exception e) {
                Logger.error(TAG, "Favicon download error: '" + e.getMessage() + "' (Jsoup) " + targetUrl);
                tryNextSource(e);
                return;
            }

            // Matches link tags whose whole rel value, ignoring case, is one of the listed names:
            // rel="Shortcut Icon" matches, rel="icon mask" does not.
            Elements select = document.select("link[rel~=(?i)^(apple-touch-icon-precomposed|apple-touch-icon|touch-icon-iphone|shortcut|icon|shortcut icon)$]");
            if (select.isEmpty()) {
                tryNextSource(new Error("no favicon found in html"));
            } else if (select.size() == 0) {
                downloadBitmap(null);
            } else if (select.size() == 1) {
                Element element = select.get(0);
                // abs:href resolves the href against the page URL.
                String imageUrl = element.attr("abs:href");
                downloadBitmap(imageUrl);
            } else {
                // Preference order when several links match; the first value that has a matching
                // link wins.
                List<String> relValues = Arrays.asList("apple-touch-icon-precomposed", "apple-touch-icon", "touch-icon-iphone", "shortcut icon", "shortcut", "icon");

                Resources resources = NPApplication.instance.getApplicationContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int densityDpi = metrics.densityDpi;
                // Low and medium density screens reverse the order. With both rel="icon" and
                // rel="apple-touch-icon" links, a medium-density device picks the icon link and a
                // denser one picks the apple-touch-icon link.
                boolean isMdpi = densityDpi == DisplayMetrics.DENSITY_MEDIUM || densityDpi == DisplayMetrics.DENSITY_LOW;
                if (isMdpi) {
                    Collections.reverse(relValues);
                }

                String imageUrl = null;
                // The outer loop walks the preferences in order and stops once a URL is found; the
                // inner loop takes the first link, in document order, whose rel equals the value
                // ignoring case.
                for (String value : relValues) {
                    if (imageUrl != null) {
                        break;
                    }
                    for (int i = 0; i < select.size(); i++) {
                        Element element = select.get(i);
                        String attr = element.attr("rel");
                        if (attr != null) {
                            if (value.equalsIgnoreCase(attr)) {
                                imageUrl = element.attr("abs:href");
                                break;
                            }
                        }
                    }
                }

                // When no rel equals a listed value exactly, the first matching link is used.
                if (imageUrl == null) {
                    imageUrl = select.get(0).attr("abs:href");
                }

                downloadBitmap(imageUrl);
            }
        } else if (!this.triedDirect) {
            String requestUrl = this.pageUrl;
            this.triedDirect = true;
            if (requestUrl.endsWith("/")) {
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
            }
            requestUrl = requestUrl + "/favicon.ico";
            Logger.debug(TAG, "trying direct " + requestUrl);
            downloadBitmap(requestUrl);
        } else if (!this.triedGoogle) {
            String par = this.pageUrl;
            this.triedGoogle = true;
            // The whole page URL is appended as the domain parameter, unencoded.
            String requestUrl = "https://www.google.com/s2/favicons?domain=" + par;
            Logger.debug(TAG, "trying from google " + requestUrl);
            downloadBitmap(requestUrl);
        } else if (error == null) {
            notifyFailure(new Throwable("no more checks.."));
        } else {
            notifyFailure(error);
        }
    }

}
