/*
 * Tests favicon loading for drawer feed rows against a local HTTP server that records every
 * requested path. The server answers /a with a page linking both a touch icon and a plain icon. It
 * serves the PNG for /a-icon.png and /b/favicon.ico, returns 404 for other .ico paths, and returns
 * a linkless page elsewhere. The first test builds MainActivity with a Local category and two
 * feeds, waits for the drawer icons to become the 4-pixel-wide PNG, then checks the sources
 * fetched, the memory and disk caches, and that reopening makes no new requests. The second drives
 * FaviconFetcher directly on a site with no icon and expects its failure callback.
 */
package favicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.belvadex.newsplus.NPApplication;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.newsplus.views.MainNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.feeds.Category;
import app.feeds.Feed;

@RunWith(RobolectricTestRunner.class)
public class FaviconTest {

    /** A 4x4 red PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR4nGP4z8DwHxkzkC4AADxAH+HggXe0AAAAAElFTkSuQmCC");

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's handler threads append while the test thread reads.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Android creates the manifest's providers before the application; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Bound to loopback on port 0, so the system picks a free port, read back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = "<html><head><title>no icon</title></head></html>".getBytes("UTF-8");
            int code = 200;
            if (path.equals("/a")) {
                body = ("<html><head><link rel=\"apple-touch-icon\" href=\"/a-touch.png\">"
                        + "<link rel=\"icon\" href=\"/a-icon.png\"></head></html>").getBytes("UTF-8");
            } else if (path.equals("/a-icon.png") || path.equals("/b/favicon.ico")) {
                body = PNG;
            } else if (path.endsWith(".ico")) {
                // Any other .ico, such as /a/favicon.ico or /c/favicon.ico, gets 404 with the
                // linkless page as its body.
                code = 404;
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // No trailing slash, so callers append paths with a leading slash.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Feed feed(String name) {
        Feed feed = new Feed();
        feed.objectId = "feed_" + name;
        feed.title = name;
        // For name a, this is base plus /a, the page the server answers with the two icon links.
        feed.website = base + "/" + name;
        // Must match the objectId of the cat_local category the test saves, or the feed lists
        // under no shown category.
        feed.categoryId = "cat_local";
        feed.save();
        return feed;
    }

    private static void poll(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds. It returns silently, so the asserts that
        // follow report a timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void drawerShowsFetchedFavicons() throws Exception {
        Category category = new Category();
        category.objectId = "cat_local";
        category.name = "Local";
        category.save();
        feed("a");
        feed("b");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainNavigationView navigation = activity.navigationView;
        final Menu menu = navigation.getMenu();
        openLocal(menu);
        assertEquals(2, menu.size());
        // Before any fetch completes, the row's icon is not yet the 4-wide PNG.
        assertNotEquals(4, iconWidth(menu.getItem(0)));

        // a: the page's <link rel="icon">; b: no link, so /favicon.ico.
        poll(() -> iconWidth(menu.getItem(0)) == 4 && iconWidth(menu.getItem(1)) == 4);
        assertEquals(4, iconWidth(menu.getItem(0)));
        assertEquals(4, iconWidth(menu.getItem(1)));
        // With several links, a medium density screen (Robolectric's) prefers the plain icon.
        assertTrue(requested.contains("/a-icon.png"));
        assertFalse(requested.contains("/a-touch.png") || requested.contains("/a/favicon.ico"));
        assertTrue(requested.contains("/b/favicon.ico"));

        // Stored in memory and on disk under the page URL.
        poll(() -> FaviconCache.instance.getFromMemory(base + "/a") != null);
        assertNotNull(FaviconCache.instance.getFromMemory(base + "/a"));
        assertEquals(4, fromDisk(base + "/a").getWidth());
        assertEquals(4, fromDisk(base + "/b").getWidth());

        // Reopened, the drawer takes the icon from memory at once; after a memory trim, from disk.
        int fetches = requested.size();
        // Going back to the categories and reopening Local rebuilds the rows, so their icons are
        // looked up again.
        navigation.showCategories();
        openLocal(menu);
        assertEquals(4, iconWidth(menu.getItem(0)));
        // A low-memory trim empties the memory cache, as the next assertion checks.
        NPApplication.instance.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNull(FaviconCache.instance.getFromMemory(base + "/a"));
        navigation.showCategories();
        openLocal(menu);
        poll(() -> iconWidth(menu.getItem(0)) == 4);
        assertEquals(4, iconWidth(menu.getItem(0)));
        // The icon came from disk, so the server saw no new request.
        assertEquals(fetches, requested.size());
    }

    /** The disk cache refuses the main thread. Waits for a pending write. */
    private static Bitmap fromDisk(String url) throws InterruptedException {
        // A one-element array lets the reader thread hand its result back to this method.
        final Bitmap[] bitmap = new Bitmap[1];
        for (int i = 0; i < 100 && bitmap[0] == null; i++) {
            Thread reader = new Thread(() -> bitmap[0] = FaviconCache.instance.getFromDisk(url));
            reader.start();
            // Each attempt waits at most five seconds. A null result, from a write still pending,
            // retries after 50 ms, up to 100 times.
            reader.join(5000);
            Thread.sleep(bitmap[0] == null ? 50 : 0);
        }
        return bitmap[0];
    }

    private static int iconWidth(MenuItem item) {
        // The cast fails unless the row's icon is a BitmapDrawable.
        return ((BitmapDrawable) item.getIcon()).getBitmap().getWidth();
    }

    private static void openLocal(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if ("Local".equals(menu.getItem(i).getTitle().toString())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                // The item is run the way a tap would run it. Idling lets the drawer switch to the
                // category's feeds; with no Local row, nothing changes.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
    }

    @Test
    public void missingIconFails() throws Exception {
        final String website = base + "/c";
        final Throwable[] failure = new Throwable[1];
        FaviconQueue.Request request = new FaviconQueue.Request(website, new FaviconCallback() {
            @Override public void onSuccess(Bitmap bitmap) {
            }

            @Override public void onFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        // A fresh queue with the request ties the fetcher's result to the callback above, which
        // records the failure.
        final FaviconFetcher fetcher = new FaviconFetcher(new FetchCallback(new FaviconQueue(), request));
        fetcher.pageUrl = website;
        fetcher.triedGoogle = true; // the fallback service is on the internet, not here
        // Run off the main thread and joined for at most twenty seconds.
        Thread thread = new Thread(() -> fetcher.tryNextSource(null));
        thread.start();
        thread.join(20000);
        assertNotNull(failure[0]);
        // The fetcher tried the page and then /c/favicon.ico, and got no icon from either.
        assertTrue(requested.contains("/c") && requested.contains("/c/favicon.ico"));
        assertNull(FaviconCache.instance.getFromMemory(website));
    }
}
