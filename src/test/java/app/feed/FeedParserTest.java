/*
 * Runs FeedParser end to end under Robolectric against a small HTTP server on 127.0.0.1. Each test
 * puts documents in the Web rule, starts a parse and pumps the main looper with await until the
 * callback, posted there, has delivered. The rule is a field, so every test gets a fresh server
 * and an empty document map.
 */
package app.feed;

import static org.junit.Assert.*;

import app.feeds.Item;
import app.parser.*;
import app.request.DateUtil;
import com.belvadex.techport.R;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** Downloading and parsing RSS 2.0, RDF and Atom, storing new items, dates, and feed discovery. */
@RunWith(FeedParserTest.Loopback.class)
public class FeedParserTest {

    /** Points the app's sync at a closed port on 127.0.0.1 before the application starts. */
    public static class Loopback extends RobolectricTestRunner {
        public Loopback(Class<?> c) throws Exception {
            super(c);
            // Set in the runner's constructor, so it is in place before Robolectric creates the
            // application.
            System.setProperty("sync.server", "http://127.0.0.1:" + closedPort() + "/");
        }
    }

    public static int closedPort() throws IOException {
        // Port 0 takes a free loopback port. try-with-resources closes the socket before the
        // number is returned, so nothing in the test listens there.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** Serves docs (path to text, as ISO-8859-1) on 127.0.0.1; else 404. */
    public static class Web extends ExternalResource {
        /**
         * A concurrent map, because the server answers requests on its own thread while the test
         * thread fills it.
         */
        public final Map<String, String> docs = new ConcurrentHashMap<>();
        public HttpServer server;
        public String base;

        @Override
        protected void before() throws IOException {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                String doc = docs.get(ex.getRequestURI().getPath());
                byte[] body = doc == null ? new byte[0] : doc.getBytes(StandardCharsets.ISO_8859_1);
                // For a missing path, -1 means no body follows.
                ex.sendResponseHeaders(doc == null ? 404 : 200, doc == null ? -1 : body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }

        @Override
        protected void after() {
            server.stop(0);
        }
    }

    /** Runs the main looper and its clock until done holds (at most ~10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper clock by 100 ms so posted callbacks run, then sleeps 50
        // ms of real time for the worker and server threads. The 200 rounds bound the wait.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static final long JAN2 = 1704189600000L; // 2024-01-02T10:00:00Z
    /**
     * The two items are in date-ascending order, so the newest-first check means something. The
     * first has only a pubDate and an escaped img with a relative src. The second has a guid, a
     * dc:date and an image enclosure, and no link.
     */
    static final String RSS = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rss><channel><title>R</title>"
            + "<link>http://s.test/</link><item><title>Old</title><link>http://s.test/1</link>"
            + "<pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate><description>&lt;img src=\"/a.png\"&gt;</description></item>"
            + "<item><title>Caf\u00e9</title><guid>g2</guid><dc:date>2024-01-02T10:00:00Z</dc:date>"
            + "<enclosure url=\"http://s.test/e.jpg\" type=\"image/jpeg\"/></item></channel></rss>";

    @Rule
    public final Web web = new Web();

    /**
     * Returns the Feed, or the error's message as a String. Paths starting with "/" go to web;
     * anything else is fetched as given. If nothing arrives within await's limit, the result is
     * null.
     */
    Object parse(String path, boolean discover) throws InterruptedException {
        Object[] out = new Object[1];
        new FeedParser(RuntimeEnvironment.getApplication(), path.startsWith("/") ? web.base + path : path, discover,
                new FeedParser.Callback() {
                    public void onFeedParsed(Feed feed) { out[0] = feed; }
                    public void onError(Throwable error) { out[0] = error.getMessage(); }
                }).startParsing();
        await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void parsesRss2NewestFirstWithImagesAndEncoding() throws Exception {
        web.docs.put("/rss", RSS);
        Feed feed = (Feed) parse("/rss", false);
        assertEquals(web.base + "/rss", feed.url);
        // Café is second in the document but first here, because its date is newer.
        Entry cafe = feed.items.get(0), old = feed.items.get(1);
        assertEquals("Caf\u00e9", cafe.title);
        assertEquals("g2", cafe.id);
        assertEquals(JAN2, cafe.date.getTime());
        assertEquals("http://s.test/e.jpg", cafe.imageUrl);
        // One day (86400000 ms) before JAN2, read from the RFC 822 pubDate.
        assertEquals(JAN2 - 86400000L, old.date.getTime());
        // The relative "/a.png" from the escaped description is resolved against the item's site.
        assertEquals("http://s.test/a.png", old.imageUrl);
    }

    @Test
    public void parsesRdfAndAtom() throws Exception {
        web.docs.put("/rdf", "<rdf:RDF><channel><title>D</title></channel><item><title>A</title>"
                + "<dc:identifier>i1</dc:identifier><dc:date>2024-01-02T11:00:00+0100</dc:date></item></rdf:RDF>");
        Feed rdf = (Feed) parse("/rdf", false);
        // 3 is the RDF code; as in RSS 1.0, the item sits outside channel.
        assertEquals(3, rdf.type);
        Entry a = rdf.items.get(0);
        assertEquals("A", a.title);
        assertEquals("i1", a.id);
        // 11:00 at +0100 is 10:00 UTC, hence JAN2.
        assertEquals(JAN2, a.date.getTime());

        // A link without rel is an alternate link, for the feed and for an entry.
        web.docs.put("/atom", "<feed><title>T</title><link href=\"http://a.test/\"/><entry><title>E</title><link href=\"http://a.test/e\"/>"
                + "<link rel=\"enclosure\" href=\"http://a.test/p.png\" type=\"image/png\"/><published>2024-01-02T10:00:00Z</published>"
                + "<author><name>N</name></author><content type=\"xhtml\"><div>x &amp;<br/>y</div></content></entry></feed>");
        Feed atom = (Feed) parse("/atom", false);
        assertEquals(4, atom.type);
        assertEquals("http://a.test/", atom.link);
        Entry e = atom.items.get(0);
        assertEquals("E", e.title);
        assertEquals("http://a.test/e", e.link);
        assertEquals("http://a.test/p.png", e.imageUrl);
        assertEquals(JAN2, e.date.getTime());
        assertEquals("N", e.author);
        // The xhtml content stays markup: the ampersand stays escaped, and the empty br is written
        // as "<br />".
        assertEquals("<div>x &amp;<br />y</div>", e.content);
    }

    @Test
    public void discoversFeedFromHtmlPageAndReportsErrors() throws Exception {
        web.docs.put("/rss", RSS);
        web.docs.put("/page", "<!DOCTYPE html><html><head><link rel=\"alternate\" type=\"application/atom+xml\" href=\"/atom\">"
                + "<link rel=\"alternate\" type=\"application/rss+xml\" href=\"rss\"></head></html>");
        // The RSS link is relative: "rss" resolved against base + "/page" gives base + "/rss", the
        // served document. /atom is not served in this test.
        Feed feed = (Feed) parse("/page", true);
        assertEquals(web.base + "/rss", feed.url);
        assertEquals(2, feed.items.size());

        // Without discover, an HTML page gives the select-another error. A 404 and a port nobody
        // listens on both give the generic data error, even with discover.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_data_select_another), parse("/page", false));
        String noData = RuntimeEnvironment.getApplication().getString(R.string.error_data);
        assertEquals(noData, parse("/missing", true));
        assertEquals(noData, parse("http://127.0.0.1:" + closedPort() + "/rss", true));
    }

    @Test
    public void stoppedParseDeliversNothing() throws Exception {
        StringBuilder doc = new StringBuilder("<rss><channel><title>S</title>");
        // 5000 items make parsing take long enough for the stop to land midway.
        for (int i = 0; i < 5000; i++) {
            doc.append("<item><title>t").append(i).append("</title><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item>");
        }
        web.docs.put("/big", doc + "</channel></rss>");
        Object[] out = new Object[1];
        FeedParser parser = new FeedParser(RuntimeEnvironment.getApplication(), web.base + "/big", false, new FeedParser.Callback() {
            public void onFeedParsed(Feed feed) { out[0] = feed; }
            public void onError(Throwable error) { out[0] = error; }
        });
        parser.startParsing();
        // Stopped while parsing: the parse ends and neither a feed nor an error arrives.
        for (int i = 0; i < 10000 && parser.feed == null; i++) {
            Thread.sleep(1);
        }
        parser.stopParsing();
        // Runs the looper for two seconds of real time, so any callback posted despite the stop
        // would reach out.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        assertNull(out[0]);
    }

    @Test
    public void storesNewItemsOnlyAndKeepsFiftyNewest() throws Exception {
        web.docs.put("/rss", RSS);
        Feed parsed = (Feed) parse("/rss", false);
        // Building app.feeds.Feed stores the feed: link takes the downloaded address, and website
        // takes the channel link.
        app.feeds.Feed feed = new app.feeds.Feed(parsed);
        assertEquals(web.base + "/rss", feed.link);
        assertEquals("http://s.test/", feed.website);
        List<Item> items = feed.getItems();
        assertEquals("Caf\u00e9", items.get(0).title);
        assertEquals("http://s.test/e.jpg", new com.activeandroid.query.Select().from(app.feeds.Enclosure.class)
                .where("item = ?", items.get(0).getId()).<app.feeds.Enclosure>executeSingle().url);
        // A feed without a title is named after its site, also one given without a scheme.
        app.parser.Feed untitled = new app.parser.Feed();
        untitled.link = "www.s.test";
        assertEquals("s.test", new app.feeds.Feed(untitled).title);

        // Makes Old one day newer than Café, then adds the same two items again.
        parsed.items.get(1).date = new Date(JAN2 + 86400000L);
        feed.addNewItems(parsed.items);
        items = feed.getItems();
        // The count stays at two, so known items are not stored twice. The test expects Old first,
        // ordered by its new date.
        assertEquals(2, items.size());
        assertEquals("Old", items.get(0).title);

        ArrayList<Entry> more = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            Entry entry = new Entry();
            entry.title = "n" + i;
            entry.date = new Date(JAN2 - 86400000L * (i + 2));
            more.add(entry);
        }
        feed.addNewItems(more);
        items = feed.getItems();
        // 2 + 60 = 62 items, cut to the 50 newest: Old, Café, then n0 to n47. Index 49 is
        // therefore n47.
        assertEquals(50, items.size());
        assertEquals("Old", items.get(0).title);
        assertEquals("n47", items.get(49).title);
    }

    @Test
    public void parsesDateFormats() {
        // 12:00 at +0200 is 10:00 UTC.
        assertEquals(JAN2, DateUtil.parseDate("Tue, 2 Jan 2024 12:00:00 +0200", 2).getTime());
        // Fractional seconds are kept: ".500" adds 500 ms.
        assertEquals(JAN2 + 500, DateUtil.parseDate("2024-01-02T10:00:00.500Z", 3).getTime());
        // The test expects a time without a zone to be read as UTC.
        assertEquals(JAN2, DateUtil.parseDate("2024/01/02 10:00:00", 2).getTime());
        // CET is UTC+1, so 11:00 CET is 10:00 UTC.
        assertEquals(JAN2, DateUtil.parseDate("2024-01-02 11:00:00 CET", 2).getTime());
        assertEquals(JAN2, DateUtil.parseDate("2 Jan 2024 10:00:00 GMT", 3).getTime());
        assertNull(DateUtil.parseDate("soon", 2));
    }
}
