/*
 * Robolectric tests of the catalogue sync run by SyncManager and of DataSeeder's import of the
 * bundled assets. Each sync test starts a local SyncServer over a JSON file, or a raw HttpServer,
 * and points the app at it through the "sync.server" system property, which tearDown clears again.
 * Sync requests run asynchronously on HttpClientHolder's OkHttp client, so a test polls before it
 * asserts. It polls either the per-class "pref_db_synced_" preference that a successful sync
 * stores, or the dispatcher's running calls when a failed sync leaves no flag behind. The
 * assertions then read the ActiveAndroid tables directly through Select.
 */
package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;
import com.belvadex.newsplus.NPApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import okhttp3.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.billing.AppPreferences;
import app.feeds.Category;
import app.feeds.Feed;
import app.feeds.Item;
import app.parser.Entry;
import syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private SyncServer server;

    @After
    public void tearDown() {
        // Cleared after every test, so a later test never syncs against a server that was stopped
        // here.
        System.clearProperty("sync.server");
        // Null in tests that never call serve, such as seedingImportsAssetsOnce.
        if (server != null) {
            server.stop();
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(NPApplication.instance);
    }

    private void serve(String json) throws Exception {
        File data = File.createTempFile("sync-data", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), json.getBytes("UTF-8"));
        // The port is not fixed here; failedSyncChangesNothing reads the bound one back from
        // server.server so that it can wait on calls to it.
        server = new SyncServer(data, 0);
        System.setProperty("sync.server", server.url());
    }

    private static Category category(String objectId) {
        return new Select().from(Category.class).where("object_id = ?", objectId).executeSingle();
    }

    /** Waits until no call to the given port is running (its callback has returned). */
    private static void awaitCalls(int port) throws InterruptedException {
        // Polls at most 200 times at 50 ms each, about 10 seconds, then returns without failing,
        // so a call still running is left for the assertions that follow to catch.
        for (int i = 0; i < 200; i++) {
            boolean running = false;
            for (Call call : HttpClientHolder.client.dispatcher().runningCalls()) {
                // Any running call whose URL has this port keeps the wait going; calls to other
                // ports are ignored.
                running |= call.request().url().port() == port;
            }
            if (!running) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void dueSyncInsertsUpdatesDeletesAndIsNotDueForAWeek() throws Exception {
        // cat_other belongs to edition 2 and the assertions below expect it to be absent, so only
        // edition 1 entries are kept; seeded rows missing from this answer, such as cat_technology
        // and feed_guardian_world, are expected to be deleted.
        serve("{\"categories\": ["
                + "{\"objectId\": \"cat_world\", \"name\": \"World News\", \"sort_order\": \"1\", \"edition_id\": \"1\"},"
                + "{\"objectId\": \"cat_new\", \"name\": \"New\", \"sort_order\": \"2\", \"edition_id\": \"1\"},"
                + "{\"objectId\": \"cat_other\", \"name\": \"Other\", \"edition_id\": \"2\"}],"
                + "\"feeds\": ["
                + "{\"objectId\": \"feed_bbc_world\", \"title\": \"BBC World\", \"category_id\": \"cat_world\", \"tags_endpoint\": \"http://bbc.test/tags\", \"edition_id\": \"1\"},"
                + "{\"objectId\": \"feed_new\", \"title\": \"New feed\", \"category_id\": \"cat_new\", \"edition_id\": \"1\"}]}");
        // No pref_db_synced_Category value is stored yet, so the check reports due.
        assertTrue(SyncManager.isSyncDue(Category.class));
        // The user's own feed, with an article saved from it, as adding it by its address stores it.
        app.parser.Feed parsed = new app.parser.Feed();
        parsed.url = "http://mine.test/rss";
        Entry entry = new Entry();
        entry.title = "Mine";
        parsed.items.add(entry);
        Feed mine = new Feed(parsed);
        mine.userAdded = true;
        // The assertions below find this feed by its address, so link holds parsed.url at this
        // point.
        mine.objectId = mine.link;
        mine.save();
        Item saved = mine.getItems().get(0);
        saved.userSaved = true;
        saved.save();

        SyncManager.startSyncIfOnline();
        // Waits up to 100 times 50 ms, 5 seconds, for both classes' synced flags; a timeout does
        // not fail here, the assertions do.
        for (int i = 0; i < 100 && !(prefs().contains("pref_db_synced_Category") && prefs().contains("pref_db_synced_Feed")); i++) {
            Thread.sleep(50);
        }

        assertEquals("World News", category("cat_world").name);
        assertEquals("New", category("cat_new").name);
        assertNull(category("cat_technology"));
        assertNull(category("cat_other"));
        // Two, because the seeded categories absent from the answer were removed and cat_other was
        // skipped.
        assertEquals(2, new Select().from(Category.class).execute().size());
        assertEquals("BBC World", Feed.findByObjectId("feed_bbc_world").title);
        assertEquals("http://bbc.test/tags", Feed.findByObjectId("feed_bbc_world").tagsEndpoint);
        assertNull(Feed.findByObjectId("feed_bbc_world").superFeedId);
        assertEquals("cat_new", Feed.findByObjectId("feed_new").categoryId);
        assertNull(Feed.findByObjectId("feed_guardian_world"));
        // Three: the two served feeds plus the user-added one, which the sync keeps although the
        // server does not list it.
        assertEquals(3, new Select().from(Feed.class).execute().size());
        assertEquals(1, Feed.findByObjectId("http://mine.test/rss").getItems().size());
        // The article saved from the user's feed also survives the sync.
        assertEquals("Mine", Item.getSavedItems().get(0).title);

        // The stored time makes the next check within a week not due, and one after it due.
        assertFalse(SyncManager.isSyncDue(Category.class));
        assertFalse(SyncManager.isSyncDue(Feed.class));
        // 86,400,000 milliseconds.
        long day = 24L * 3600 * 1000;
        // Six days back is still within the week, so the check is not due; eight days back, set
        // next, is past it.
        prefs().edit().putLong("pref_db_synced_Feed", System.currentTimeMillis() - 6 * day).commit();
        assertFalse(SyncManager.isSyncDue(Feed.class));
        prefs().edit().putLong("pref_db_synced_Feed", System.currentTimeMillis() - 8 * day).commit();
        assertTrue(SyncManager.isSyncDue(Feed.class));
    }

    @Test
    public void failedSyncChangesNothing() throws Exception {
        // The count left by the asset seeding, which is compared again at the end instead of a
        // fixed number.
        int categories = new Select().from(Category.class).execute().size();

        // Unreachable server.
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket frees it again, so a connection
        // to it is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("sync.server", "http://127.0.0.1:" + closedPort + "/");
        SyncManager.startSync(Category.class);
        awaitCalls(closedPort);

        // A non-2xx answer, even one that carries results, then an empty 2xx one.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The 503 body holds a cat_x result; the assertions check that it is never stored.
        failing.createContext("/", exchange -> {
            byte[] body = "{\"results\": [{\"objectId\": \"cat_x\", \"name\": \"X\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        int port = failing.getAddress().getPort();
        System.setProperty("sync.server", "http://127.0.0.1:" + port + "/");
        SyncManager.startSync(Category.class);
        awaitCalls(port);
        failing.stop(0);
        // Both lists are empty, so treating this as a complete answer would remove every category;
        // the count check below requires that nothing changes.
        serve("{\"categories\": [], \"feeds\": []}");
        SyncManager.startSync(Category.class);
        awaitCalls(server.server.getAddress().getPort());

        assertEquals(categories, new Select().from(Category.class).execute().size());
        assertNull(category("cat_x"));
        // With no synced flag stored, the next isSyncDue check still reports due.
        assertFalse(prefs().contains("pref_db_synced_Category"));
    }

    @Test
    public void seedingImportsAssetsOnce() {
        // NPApplication.onCreate has seeded the bundled categories.json and feeds.json.
        assertTrue(AppPreferences.isDbImported(NPApplication.instance, Category.class));
        assertTrue(AppPreferences.isDbImported(NPApplication.instance, Feed.class));
        // "World" is the asset's name, unlike the served "World News" in the first test.
        assertEquals("World", category("cat_world").name);
        assertEquals(4, new Select().from(Category.class).execute().size());
        assertNotNull(Feed.findByObjectId("feed_bbc_world"));
        assertEquals(10, new Select().from(Feed.class).execute().size());

        // Each flag guards its own import: a removed category stays removed, cleared feeds come
        // back once their flag is cleared.
        category("cat_business").delete();
        for (Object feed : new Select().from(Feed.class).execute()) {
            ((Feed) feed).delete();
        }
        // Only the Feed flag is cleared, so the reseed imports the feeds again, while the Category
        // flag that is still set keeps cat_business deleted.
        prefs().edit().remove("pref_db_imported_Feed").commit();
        DataSeeder.seedFromAssets();
        assertNull(category("cat_business"));
        assertEquals(10, new Select().from(Feed.class).execute().size());
        assertTrue(AppPreferences.isDbImported(NPApplication.instance, Feed.class));
    }
}
