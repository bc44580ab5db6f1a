/*
 * Plain mutable holder filled field by field while an item is parsed. Unset strings and date stay
 * null and commentCount stays 0; FeedItemComparator sorts null dates last.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Date;

/**
 * One parsed item or Atom entry. enclosures stays null until the first enclosure is read.
 */
public final class Entry {

    public String id;
    public String title;
    public String link;
    public String description;
    public String content;
    public Date date;
    public String author;
    public String imageUrl;
    public String comments;
    public String commentsRss;
    public int commentCount;

    public ArrayList<Enclosure> enclosures;
}
