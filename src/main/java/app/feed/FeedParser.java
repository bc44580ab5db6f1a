/*
 * Downloads a feed address with OkHttp, turns the bytes into text using a charset taken from the
 * Content-Type header, the XML declaration or UTF-8, and runs that text through a SAX parser with
 * this class as its content handler. startParsing resets state and starts a thread for
 * downloadAndParse. startElement tracks a slash-separated path of open elements and detects RSS
 * 2.0, RDF or Atom from the root element. endElement maps text at known paths onto the current
 * Entry or the Feed and appends each finished entry to feed.items. The document end calls
 * finishParsing, which posts the result to the main looper, while failures go through
 * dispatchError; once the volatile done flag is set, both of these do nothing and the parser stops
 * at its next start tag. If the XML parse fails and autoDiscover is set, the text is read once as
 * HTML and the first advertised feed link is downloaded instead.
 */
package app.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;

import app.billing.Logger;

import com.belvadex.techport.R;

import app.request.DateUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.parser.Enclosure;
import app.parser.Feed;
import app.parser.Entry;
import model.FeedItemComparator;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import app.types.FeedTypes;

import util.LinkExtractor;
import util.TextUtil;

/**
 * All parse state lives in instance fields shared by the download callback and the SAX callbacks,
 * so an instance serves one parse at a time, and reset clears the per-document part of that state.
 */
public final class FeedParser implements ContentHandler {

    public static final String TAG = Logger.tag(FeedParser.class);

    /**
     * Element names that are written as self-closing "<name />" and given no closing tag when Atom
     * xhtml content is copied back into buffer as markup.
     */
    public static final String[] VOID_ELEMENTS = {
            "br", "img", "input", "hr", "link", "base", "basefront", "frame", "meta", "area", "col", "param"
    };

    // Parsing Modes
    public final int mode;
    /**
     * FULL reads feed-level fields and every entry; the only constructor always picks this mode.
     */
    private static final int FULL = 1;
    /**
     * SKIP_ITEMS turns off the feed-level field matching in endElement and the early return for
     * the channel element in startElement.
     */
    private static final int SKIP_ITEMS = 2;
    /**
     * INFO_ONLY ends the parse through finishParsing at the first item's start tag, so only
     * feed-level data reaches the callback.
     */
    private static final int INFO_ONLY = 3;

    // Main output feed object
    public Feed feed;

    // Configurations
    public final Context context;
    /**
     * Receives onError or the parsed feed on the main thread; startParsing reports an error
     * instead of starting when this is null.
     */
    public final Callback callback;
    /**
     * When true, a document that fails to parse as XML is read once as HTML to look for advertised
     * feed links.
     */
    public final boolean autoDiscover;

    // Connection stuff
    public Call call;
    /**
     * Created on the first download and reused when the HTML fallback downloads a discovered feed
     * address.
     */
    public OkHttpClient httpClient;
    /**
     * Built on the first parse with this handler attached and reused afterwards; stopParsing and
     * dispatchError drop it, so the next parse builds a new one.
     */
    public XMLReader xmlReader;

    // Data
    public String url;
    // 1 = not detected yet, 2 = RSS 2.0, 3 = RSS 1.0 (RDF), 4 = Atom
    public int feedType;
    /**
     * True from startParsing until the parse finishes, fails or is stopped.
     */
    public boolean loading;
    // Set by stopParsing on the caller's thread and read by the parser thread.
    public volatile boolean done;

    // Parsing stuff
    public boolean itemStarted;
    /**
     * True while inside an Atom element with type="xhtml"; its child elements are copied into
     * buffer as HTML text instead of being matched by path.
     */
    public boolean inXhtml;
    /**
     * Never cleared by reset, so HTML link discovery happens at most once per instance and a
     * discovered address that also fails ends in an error instead of looping.
     */
    public boolean triedHtmlFallback;
    /**
     * Path of the element that opened xhtml mode; endElement leaves that mode when the path
     * shrinks back to this length.
     */
    public String xhtmlPath;

    /**
     * The item being filled; replaced by a new Entry at each item start and right after each item
     * is appended to the feed.
     */
    public Entry entry;

    // Parsing states
    public StringBuffer buffer;
    /**
     * Qualified names of the open elements joined by "/", such as "/rss/channel/item/title";
     * startElement appends a segment and endElement removes it only after matching.
     */
    public String path;

    /**
     * Copy of the most recent non-empty attribute list, read at end tags for feed links, entry
     * links and enclosures.
     */
    public AttributesImpl attributes;

    /**
     * Only the application context is kept, and it is used to look up error strings.
     */
    public FeedParser(Context c, String url, boolean autoDiscover, Callback callback) {
        super();
        this.context = c.getApplicationContext();
        this.callback = callback;
        this.url = url;
        this.mode = FULL;
        this.autoDiscover = autoDiscover;
    }

    /**
     * Drops the last "/segment": "/rss/channel/item" gives "/rss/channel", and "/rss" gives "",
     * which startElement then extends as "/name". Paths of length 0 or 1 and paths without any
     * slash come back unchanged.
     */
    public static String parentPath(String currPath) {
        if (currPath.length() == 0 || currPath.length() == 1) {
            return currPath;
        }
        int index = currPath.lastIndexOf("/");
        if (index == -1) {
            Logger.verbose(TAG, "path " + currPath);
            return currPath;
        } else {
            return currPath.substring(0, index);
        }
    }

    /**
     * May be called from a thread other than the parser's; reset cancels the in-flight HTTP call,
     * and OkHttp reports a cancelled call through onFailure, which dispatchError then ignores
     * because done is already set.
     */
    public void stopParsing() {
        loading = false;
        // A stopped parse delivers nothing: finishParsing and dispatchError skip a done parse, and
        // the parser thread ends at its next start tag with the "Finished" exception below.
        done = true;
        if (xmlReader != null) {
            xmlReader = null;
        }
        reset();
        try {
            throw new SAXException("Finished");
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the enclosure address, MIME type and length from the attribute names of the detected
     * format: href with rel="enclosure" for Atom, url for RSS, and rdf:resource plus enc: names
     * for RDF. It then appends an Enclosure to the current entry, creating the list on first use.
     */
    public void parseEnclosure(AttributesImpl attrs) {
        if (attrs == null) {
            return;
        }
        if (attrs.getLength() == 0) {
            return;
        }
        String url = null;
        String length = null;
        String type = null;
        // Ordinal of the feed type: 1 = RSS 2.0, 2 = RSS 1.0 (RDF), 3 = Atom
        int typeId = FeedTypes.ordinal(feedType);
        if (typeId == 3) {
            String rel = attrs.getValue("rel");
            if (rel != null && rel.equals("enclosure")) {
                url = attrs.getValue("href");
                type = attrs.getValue("type");
                length = attrs.getValue("length");
            }
        } else if (typeId == 1) {
            url = attrs.getValue("url");
            type = attrs.getValue("type");
            length = attrs.getValue("length");
        } else if (typeId == 2) {
            url = attrs.getValue("rdf:resource");
            type = attrs.getValue("enc:type");
            length = attrs.getValue("enc:length");
        }
        // Without an address nothing is added, so an Atom link whose rel is not "enclosure" is
        // ignored here.
        if (url == null) {
            return;
        }
        Enclosure enclosure = new Enclosure();
        enclosure.url = url;
        // A missing type or length leaves the Enclosure's own default for that field in place.
        if (type != null) {
            enclosure.type = type;
        }
        if (length != null) {
            enclosure.length = length;
        }
        if (entry.enclosures == null) {
            entry.enclosures = new ArrayList<>();
        }
        entry.enclosures.add(enclosure);
    }

    /**
     * Marks the parse as done, so a later finishParsing delivers nothing, and reports the error on
     * the main thread.
     * A parse that is already done or stopped reports nothing.
     */
    public void dispatchError(final Throwable error) {
        if (done) {
            return;
        }
        Logger.warn(TAG, "dispatched: " + error.toString());
        loading = false;
        done = true;
        if (xmlReader != null) {
            xmlReader = null;
        }
        // reset cancels the HTTP call and clears the per-document fields, while feed keeps
        // whatever was parsed so far.
        reset();
        if (callback != null) {
            // Use Handler with main Looper to run it in the Main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // SAX may split one text node over several calls, so text is appended and only read at the
        // end tag. Inside xhtml content the text is escaped so that buffer stays valid HTML next
        // to the copied tags.
        String s = new String(chars, start, length);
        if (!inXhtml) {
            buffer.append(s);
        } else {
            buffer.append(Html.escapeHtml(s));
        }
    }

    /**
     * Enqueues an asynchronous GET for url, so everything in the callback runs on an OkHttp
     * thread; the HTML fallback calls this method again from that thread with a discovered
     * address. An address OkHttp rejects reports error_data at once.
     */
    public void downloadAndParse() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request.Builder request = new Request.Builder();
        try {
            request.url(url);
        } catch (IllegalArgumentException e) {
            if (Logger.enabled) {
                Log.w(TAG, "Bad URL: " + url, e);
            }
            dispatchError(new Throwable(context.getString(R.string.error_data)));
            return;
        }
        request.build();

        call = httpClient.newCall(request.build());

        Logger.info(TAG, "Starting data download...");
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                int code = response.code();
                // Any status outside 200 to 299 is reported as an error without reading the body.
                if (!(code >= 200 && code < 300)) {
                    dispatchError(new Throwable(context.getString(R.string.error_data)));
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    dispatchError(new Throwable(context.getString(R.string.error_data)));
                    return;
                }
                byte[] rawData;
                rawData = body.bytes();

                Logger.info(TAG, "downloaded data. size (bytes): " + rawData.length);
                if (rawData.length == 0) {
                    dispatchError(new Throwable(context.getString(R.string.error_data)));
                    return;
                }

                // Only the second ";"-separated token of Content-Type is examined: "text/xml;
                // charset=ISO-8859-1" gives "ISO-8859-1", and a header without parameters leaves
                // encoding null.
                String encoding = null;
                String contentType = response.headers().get("Content-Type");
                if (contentType != null) {
                    String[] tokens = contentType.split(";");
                    if (tokens.length > 1 && tokens[1].contains("charset=")) {
                        String[] tokens2 = tokens[1].split("=");
                        if (tokens2.length > 1) {
                            encoding = tokens2[1];
                        }
                    }
                }

                Logger.info(TAG, "starting to parse data with text encoding " + encoding);
                String text = null;
                if (rawData.length != 0) {
                    Charset charset;
                    if (encoding != null) {
                        // Charset.isSupported throws for illegal names, so a failure here, like
                        // the later lookups, just leaves charset null and moves on to the next
                        // source.
                        try {
                            if (Charset.isSupported(encoding)) {
                                charset = Charset.forName(encoding);
                            } else {
                                charset = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            charset = null;
                        }
                        // Try the name as a Windows code page
                        if (charset == null) {
                            // A bare header value such as "1252" is retried as "windows-1252".
                            String windowsEncoding = String.format("windows-%s", encoding);
                            try {
                                if (Charset.isSupported(windowsEncoding)) {
                                    charset = Charset.forName(windowsEncoding);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        charset = null;
                    }
                    if (charset == null) {
                        // Read the encoding from the XML declaration
                        String declaredEncoding = null;
                        if (rawData.length != 0) {
                            // Only the first 100 bytes are looked at, decoded with the platform
                            // default charset, since the declaration must sit at the very start of
                            // the document.
                            byte[] head = Arrays.copyOfRange(rawData, 0, Math.min(100, rawData.length));
                            String prolog = new String(head, Charset.defaultCharset());
                            Logger.verbose(TextUtil.TAG, "extracting encoding from: " + prolog);
                            if (prolog.length() != 0 && prolog.startsWith("<?xml")) {
                                int declarationEnd = prolog.indexOf("?>");
                                if (declarationEnd != -1) {
                                    String declaration = prolog.substring(0, declarationEnd);
                                    int start = declaration.indexOf("encoding=\"");
                                    if (start != -1) {
                                        start += 10;
                                        int end = declaration.indexOf("\"", start);
                                        if (end != -1) {
                                            declaredEncoding = prolog.substring(start, end);
                                        }
                                    } else {
                                        // A single-quoted declaration is read the same way, ending
                                        // at the next single quote.
                                        start = declaration.indexOf("encoding='");
                                        if (start != -1) {
                                            start += 10;
                                            int end = declaration.indexOf("'", start);
                                            if (end != -1) {
                                                declaredEncoding = prolog.substring(start, end);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (declaredEncoding != null) {
                            Logger.debug(TextUtil.TAG, "Extracted charset: " + declaredEncoding);
                            try {
                                // A declared name that Java does not know throws here and leaves
                                // charset null, so UTF-8 is used.
                                charset = Charset.forName(declaredEncoding);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (charset == null) {
                        charset = StandardCharsets.UTF_8;
                    }
                    if (charset != null) {
                        Logger.verbose(TextUtil.TAG, "parsing data with charset " + charset.name());
                    } else {
                        Logger.verbose(TextUtil.TAG, "parsing data with charset UTF-8");
                    }
                    try {
                        // text stays null only when decoding throws one of the caught exceptions,
                        // and that case reports error_data_select_another.
                        text = TextUtil.sanitize(
                                charset != null ? new String(rawData, charset) : new String(rawData, "UTF-8"));
                    } catch (UnsupportedOperationException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (text == null) {
                    dispatchError(new Throwable(context.getString(R.string.error_data_select_another)));
                    return;
                }
                // Trimming removes leading whitespace, which an XML parser rejects before an XML
                // declaration.
                text = text.trim();

                // A fresh Feed for each download, so a discovered feed address starts from an
                // empty result.
                feed = new Feed();
                feed.url = url;

                try {
                    if (xmlReader == null) {
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        // With namespace processing off and prefixes kept, qName carries the
                        // literal prefix, so endElement can match names such as "content:encoded"
                        // or "dc:date"; a document that binds those namespaces to other prefixes
                        // does not match them.
                        factory.setFeature("http://xml.org/sax/features/namespaces", false);
                        factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        // Do not resolve external entities
                        try {
                            // A platform parser that does not recognise these feature names throws
                            // SAXException, which is ignored so the parse still runs.
                            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException ignored) {
                        }
                        reader.setContentHandler(FeedParser.this);
                        xmlReader = reader;
                    }
                    InputSource source = new InputSource(new StringReader(text));
                    if (xmlReader != null) {
                        // Parses on this thread, calling back into startElement, characters and
                        // endElement; a complete document ends in endDocument and finishParsing.
                        xmlReader.parse(source);
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    // This message comes from startElement once done is set, so the result was
                    // already delivered or dropped by stopParsing and nothing more is reported.
                    if (msg != null && msg.equals("Finished")) {
                        return;
                    }
                    e.printStackTrace();
                    if (autoDiscover && !triedHtmlFallback) {
                        // reset clears what the failed XML parse left behind, including feedType,
                        // so the discovered document is detected afresh.
                        reset();
                        triedHtmlFallback = true;
                        // Look for feed links in an HTML page
                        List<Feed> foundFeeds = new ArrayList<>();
                        // Jsoup resolves each abs:href against url; RSS links are listed before
                        // Atom links, so an RSS link wins when a page offers both.
                        Element document = Jsoup.parse(text, url);
                        if ("html".equals(document.children().get(0).tagName())) {
                            Elements links = document.select("link[type=application/rss+xml]");
                            Elements atomLinks = document.select("link[type=application/atom+xml]");
                            if (!atomLinks.isEmpty()) {
                                links.addAll(atomLinks);
                            }
                            if (!links.isEmpty()) {
                                for (Element link : links) {
                                    String href = link.attr("abs:href");
                                    if (href != null) {
                                        String title = link.attr("title");
                                        Feed foundFeed = new Feed();
                                        foundFeed.title = title;
                                        foundFeed.url = href;
                                        foundFeeds.add(foundFeed);
                                    }
                                }
                            }
                        }
                        if (foundFeeds.size() > 0) {
                            String extractedUrl = foundFeeds.get(0).url;
                            Logger.debug(TAG, "extracted feed url from html " + extractedUrl);
                            url = extractedUrl;
                            // Starts a new download of the discovered address from this OkHttp
                            // thread; triedHtmlFallback is already set, so if that document also
                            // fails it goes straight to an error.
                            FeedParser.this.downloadAndParse();
                        } else {
                            dispatchError(new Throwable(context.getString(R.string.error_data_select_another)));
                        }
                    } else {
                        dispatchError(new Throwable(context.getString(R.string.error_data_select_another)));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and cancelled calls arrive here; a cancel caused by
                // stopParsing is ignored by dispatchError because done is already true.
                if (Logger.enabled) {
                    Log.w(TAG, "Failed to download data", e);
                }
                dispatchError(new Throwable(context.getString(R.string.error_data)));
            }
        });
    }

    /**
     * reset runs first so a reused instance starts again at feedType 1 with path "/", and the
     * download then runs off the calling thread.
     */
    public void startParsing() {
        reset();

        if (url == null) {
            dispatchError(new Throwable(context.getString(R.string.error_general)));
            return;
        }
        if (callback == null) {
            dispatchError(new Throwable(context.getString(R.string.error_general)));
            return;
        }
        loading = true;
        done = false;
        Logger.info(TAG, "Parsing Url: " + url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadAndParse();
            }
        }).start();
    }

    @Override
    public void endDocument() {
        Logger.debug(TAG, "ended document");
        Logger.debug(TAG, "parsed feed: <" + feed + ">");
        finishParsing();
    }

    @Override
    public void endElement(String uri, String name, String qName) {
        // Set when the path matched a known field; the item or entry end tag matches none of them,
        // which is how the code below recognises the end of an item.
        boolean parsedEntry = false;

        // End tags nested in xhtml content are written back as closing tags; the end tag of the
        // container itself leaves xhtml mode and falls through, so its copied markup becomes the
        // entry's content or summary.
        if (inXhtml) {
            if (path.length() > xhtmlPath.length()) {
                boolean isVoid = false;
                for (int i = 0; i < VOID_ELEMENTS.length; i++) {
                    if (qName.equals(VOID_ELEMENTS[i])) {
                        isVoid = true;
                        break;
                    }
                }
                if (!isVoid) {
                    buffer.append("</").append(qName).append(">");
                }

                path = FeedParser.parentPath(path);
                return;
            } else {
                inXhtml = false;
                xhtmlPath = null;
            }
        }

        if (buffer != null) {
            String text = buffer.toString();

            // entry is null after reset until the first item starts, so end tags of channel-level
            // elements get a placeholder Entry and the field assignments below do not fail.
            if (entry == null) {
                entry = new Entry();
            }

            // Ordinal of the feed type: 1 = RSS 2.0, 2 = RSS 1.0 (RDF), 3 = Atom
            int typeId = FeedTypes.ordinal(feedType);

            // The path still includes the element being closed here. Empty text never overwrites a
            // field, so an empty element keeps an earlier value.
            if (typeId == 3) {
                if (path.equals("/feed/entry/title")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.title = text;
                    }
                } else if (path.equals("/feed/entry/link")) {
                    parsedEntry = true;
                    parseLink(attributes);
                } else if (path.equals("/feed/entry/id")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.id = text;
                    }
                } else if (path.equals("/feed/entry/summary")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.description = text;
                    }
                } else if (path.equals("/feed/entry/content")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.content = text;
                    }
                } else if (path.equals("/feed/entry/published")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.date = DateUtil.parseDate(text, 3);
                    }
                } else if (path.equals("/feed/entry/updated")) {
                    // Matched only so it counts as parsed; its text is not stored.
                    parsedEntry = true;
                } else if (path.equals("/feed/entry/author/name")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.author = text;
                    }
                }

                // Feed-level fields are checked only when no entry field matched, and SKIP_ITEMS
                // leaves them unread.
                if (!parsedEntry) {
                    if (mode != SKIP_ITEMS) {
                        if (path.equals("/feed/title")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.title = text;
                            }
                        } else if (path.equals("/feed/description")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.description = text;
                            }
                        } else if (path.equals("/feed/link")) {
                            // href is taken from a link with no rel or rel="alternate"; any other
                            // rel keeps the previous value, so a later self link does not replace
                            // the site link.
                            feed.link = attributes.getValue("rel") == null || "alternate".equals(attributes.getValue("rel")) ? attributes.getValue("href") : feed.link;
                            parsedEntry = true;
                        } else if (path.equals("/feed/xml:lang")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.language = text;
                            }
                        }
                    }
                }
            } else if (typeId == 2) {
                if (path.equals("/rdf:RDF/item/title")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.title = text;
                    }
                } else if (path.equals("/rdf:RDF/item/link")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.link = text;
                    }
                } else if (path.equals("/rdf:RDF/item/dc:identifier")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.id = text;
                    }
                } else if (path.equals("/rdf:RDF/item/description")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.description = text;
                    }
                } else if (path.equals("/rdf:RDF/item/content:encoded")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.content = text;
                    }
                } else if (path.equals("/rdf:RDF/item/dc:date")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.date = DateUtil.parseDate(text, 3);
                    }
                } else if (path.equals("/rdf:RDF/item/enc:enclosure")) {
                    parsedEntry = true;
                    parseEnclosure(attributes);
                } else if (path.equals("/rdf:RDF/item/dc:subject")) {
                    parsedEntry = true;
                }

                if (!parsedEntry) {
                    if (mode != SKIP_ITEMS) {
                        if (path.equals("/rdf:RDF/channel/title")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.title = text;
                            }
                        } else if (path.equals("/rdf:RDF/channel/description")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.description = text;
                            }
                        } else if (path.equals("/rdf:RDF/channel/link")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.link = text;
                            }
                        }
                    }
                }
            } else if (typeId == 1) {
                if (path.equals("/rss/channel/item/title")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.title = text;
                    }
                } else if (path.equals("/rss/channel/item/guid")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.id = text;
                    }
                } else if (path.equals("/rss/channel/item/link") || path.equals("/rss/channel/item/IphoneUrl")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.link = text;
                    }
                } else if (path.equals("/rss/channel/item/description") || path.equals("/rss/channel/item/subtitle")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.description = text;
                    }
                } else if (path.equals("/rss/channel/item/content:encoded") || path.equals("/rss/channel/item/yandex:full-text")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.content = text;
                    }
                } else if (path.equals("/rss/channel/item/pubDate")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.date = DateUtil.parseDate(text, 2);
                    }
                } else if (path.equals("/rss/channel/item/dc:date")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.date = DateUtil.parseDate(text, 3);
                    }
                } else if (path.equals("/rss/channel/item/author") || path.equals("/rss/channel/item/dc:creator")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.author = text;
                    }
                } else if (path.equals("/rss/channel/item/image") || path.equals("/rss/channel/item/image/url")
                        || path.equals("/rss/channel/item/picture") || path.equals("/rss/channel/item/leading_image")) {
                    // This only sets imageUrl provisionally: at the item's end tag an image found
                    // in enclosures, description or content replaces it.
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.imageUrl = text;
                    }
                } else if (path.equals("/rss/channel/item/enclosure") || path.equals("/rss/channel/item/media:content")
                        || path.equals("/rss/channel/item/media:thumbnail")) {
                    // media:content and media:thumbnail are read with the RSS url attribute, the
                    // same way as enclosure.
                    parsedEntry = true;
                    parseEnclosure(attributes);
                } else if (path.equals("/rss/channel/item/category") || path.equals("/rss/channel/item/categories/category")) {
                    // Categories count as parsed but are not stored.
                    parsedEntry = true;
                } else if (path.equals("/rss/channel/item/comments")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.comments = text;
                    }
                } else if (path.equals("/rss/channel/item/wfw:commentRss") || path.equals("/rss/channel/item/wfw:commentRSS")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        entry.commentsRss = text;
                    }
                } else if (path.equals("/rss/channel/item/slash:comments")) {
                    parsedEntry = true;
                    if (text.length() > 0) {
                        // Surrounding whitespace is trimmed; a non-numeric count is skipped.
                        try {
                            entry.commentCount = Integer.parseInt(text.trim());
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }

                if (!parsedEntry) {
                    if (mode != SKIP_ITEMS) {
                        if (path.equals("/rss/channel/title")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.title = text;
                            }
                        } else if (path.equals("/rss/channel/description")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.description = text;
                            }
                        } else if (path.equals("/rss/channel/link")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.link = text;
                            }
                        } else if (path.equals("/rss/channel/language")) {
                            parsedEntry = true;
                            if (text.length() > 0) {
                                feed.language = text;
                            }
                        } else if (path.equals("/rss/channel/image/url")) {
                            // The channel image address is matched but not stored.
                            parsedEntry = true;
                        }
                    }
                }
            }
        }

        // Removing the segment after matching keeps path in step with the open elements for the
        // next start tag.
        path = FeedParser.parentPath(path);

        if (!parsedEntry) {
            // Uses the raw feedType values (2 for RSS 2.0, 3 for RDF, 4 for Atom), not the ordinal
            // used above; qName is the end tag of an item or entry.
            if ((feedType == 2 || feedType == 3) && qName.equals("item") || feedType == 4 && qName.equals("entry")) {
                String imageUrl = null;
                // The image is chosen in this order: the first enclosure address that
                // LinkExtractor.isImage accepts, then the first image in description, then the
                // first in content.
                if (entry.enclosures != null && entry.enclosures.size() > 0) {
                    for (Enclosure enc : entry.enclosures) {
                        if (enc.url != null && LinkExtractor.isImage(enc.url)) {
                            imageUrl = enc.url;
                            break;
                        }
                    }
                }
                if (imageUrl == null && entry.description != null && !entry.description.isEmpty()) {
                    List<String> imgs = LinkExtractor.extractImages(entry.description);
                    if (imgs.size() > 0) {
                        String imgUrl = imgs.get(0);
                        imageUrl = imgUrl;
                    }
                }
                if (imageUrl == null && entry.content != null && !entry.content.isEmpty()) {
                    List<String> imgs = LinkExtractor.extractImages(entry.content);
                    if (imgs.size() > 0) {
                        String imgUrl = imgs.get(0);
                        imageUrl = imgUrl;
                    }
                }
                if (imageUrl != null) {
                    if (imageUrl.startsWith("//")) {
                        // Protocol-relative: takes the scheme of the feed's address.
                        imageUrl = url.substring(0, url.indexOf("//")) + imageUrl;
                    } else if (imageUrl.startsWith("/")) {
                        // A root-relative path is joined to feed.link without doubling the slash:
                        // a link ending in "/" plus "/img/a.png" drops the path's own leading
                        // slash. Without a feed link the path is stored as it is.
                        if (feed.link != null && feed.link.length() > 0) {
                            if (feed.link.endsWith("/")) {
                                imageUrl = feed.link + imageUrl.substring(1);
                            } else {
                                imageUrl = feed.link + imageUrl;
                            }
                        }
                    }
                    entry.imageUrl = imageUrl;
                }
                // The list is sorted again with FeedItemComparator after every append, so it is
                // always in comparator order while the parse runs.
                List<Entry> items = feed.items;
                items.add(entry);
                if (items != null && items.size() != 0) {
                    Collections.sort(items, new FeedItemComparator());
                }
                // A fresh Entry replaces the appended one, so later end tags cannot change an item
                // already in the list.
                entry = new Entry();
            }
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    /**
     * Called from endDocument or, in INFO_ONLY mode, at the first item; the done check makes a
     * second call, or a call after an error or stop, do nothing.
     */
    public void finishParsing() {
        if (done) {
            return;
        }

        loading = false;
        done = true;
        if (callback != null) {
            // The callback is posted to the main looper, while the parsing itself runs on the
            // thread started in startParsing.
            new Handler(Looper.getMainLooper()).post(new FeedParsedRunnable(this));
        }
        // reset runs after posting and clears per-document fields such as entry and path, but not
        // feed.
        reset();
    }

    @Override
    public void ignorableWhitespace(char[] chars, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void startDocument() {
        Logger.debug(TAG, "started document");
    }

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
        // Once stopParsing or finishParsing has set done, this exception aborts the running parse,
        // and downloadAndParse returns quietly when it sees the message.
        if (done) {
            throw new SAXException("Finished");
        }
        // After reset path is "/", so the root rss gives "/rss" and its child channel gives
        // "/rss/channel".
        if (path != null) {
            if (path.equals("/")) {
                path = path + qName;
            } else {
                path = path + "/" + qName;
            }
        } else {
            path = "/";
        }

        if (atts != null && atts.getLength() > 0) {
            attributes = new AttributesImpl(atts);
        }

        // Inside xhtml content, start tags are written to buffer with escaped attribute values and
        // the path grows, but no buffer clearing or field detection happens.
        if (inXhtml) {
            buffer.append("<").append(qName);

            if (atts != null && atts.getLength() > 0) {
                for (int i = 0; i < atts.getLength(); i++) {
                    String attrName = atts.getQName(i);
                    String attrValue = Html.escapeHtml(atts.getValue(i));

                    buffer.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
                }
            }

            boolean isVoid = false;
            for (int j = 0; j < FeedParser.VOID_ELEMENTS.length; j++) {
                if (qName.equals(VOID_ELEMENTS[j])) {
                    isVoid = true;
                    break;
                }
            }

            if (isVoid) {
                buffer.append(" />");
            } else {
                buffer.append(">");
            }
            return;
        }

        // The buffer is cleared at every start tag outside xhtml, so at an end tag it holds only
        // the text since the last start tag; for an element without children that is its whole
        // text.
        if (buffer != null) {
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
        }

        // The root element decides the format; any other root throws, which sends downloadAndParse
        // to the HTML fallback or to an error.
        if (feedType == 1) {
            switch (qName) {
                case "rss":
                    feedType = 2;
                    break;
                case "feed":
                    feedType = 4;
                    break;
                case "rdf:RDF":
                    feedType = 3;
                    break;
                default:
                    throw new SAXException("XML document is not a valid web feed document (did not detect feed type)");
            }
            feed.type = feedType;
        }

        // The channel or feed element itself returns here, skipping the item and xhtml checks
        // below.
        if (mode != SKIP_ITEMS) {
            if (feedType == 2 && path.equals("/rss/channel") || feedType == 3 && path.equals("/rdf:RDF/channel")
                    || feedType == 4 && path.equals("/feed")) {
                return;
            }
        }

        if (feedType == 2 && path.equals("/rss/channel/item") || feedType == 3 && path.equals("/rdf:RDF/item")
                || feedType == 4 && path.equals("/feed/entry")) {
            // itemStarted records that the first item has been seen; only INFO_ONLY acts on it, by
            // ending the parse there.
            if (!itemStarted) {
                itemStarted = true;
                if (mode == INFO_ONLY) {
                    if (xmlReader != null) {
                        xmlReader = null;
                        finishParsing();
                    }
                    return;
                }
            }

            entry = new Entry();
        } else if (feedType == 4) {
            // Any Atom element other than an entry that carries type="xhtml" switches to copying
            // markup, and xhtmlPath records where that copying ends.
            if (atts != null) {
                String type = atts.getValue("type");
                if (type != null && type.equals("xhtml")) {
                    inXhtml = true;
                    xhtmlPath = path;
                }
            }
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    /**
     * rel="alternate", or no rel, which Atom defines as alternate, sets the entry's link and
     * rel="enclosure" adds an enclosure.
     */
    public void parseLink(AttributesImpl attributes) {
        if (attributes == null) {
            return;
        }
        String relation = attributes.getValue("rel");
        if (relation == null) {
            relation = "alternate";
        }
        if (relation.equals("alternate")) {
            entry.link = attributes.getValue("href");
        } else if (relation.equals("enclosure")) {
            parseEnclosure(attributes);
        }
    }

    /**
     * Clears per-document state and cancels any HTTP call; feed, url, mode, done, loading,
     * xmlReader and triedHtmlFallback are left as they are.
     */
    public void reset() {
        if (call != null) {
            call.cancel();
        }
        feedType = 1;
        entry = null;
        buffer = new StringBuffer();
        path = "/";
        buffer = new StringBuffer();
        attributes = null;
        inXhtml = false;
        xhtmlPath = null;
        itemStarted = false;
    }

    /**
     * onError is posted to the main looper by dispatchError, and the success path posts a
     * FeedParsedRunnable to the same looper.
     */
    public interface Callback {
        void onFeedParsed(Feed feed);

        void onError(Throwable error);
    }
}
