/*
 * Plain mutable holder. items starts as an empty list, so a feed with no entries has an empty list
 * rather than null.
 */
package app.parser;

import java.util.ArrayList;

/**
 * A parsed feed as FeedParser fills it. url is the feed's own address and link the site it
 * belongs to; type is the parser's internal code (2 = RSS 2.0, 3 = RSS 1.0 (RDF), 4 = Atom).
 */
public final class Feed {

    public String url;
    public String link;
    public String title;
    public String description;
    public String language;
    public int type;

    public ArrayList<Entry> items = new ArrayList<>();
}
