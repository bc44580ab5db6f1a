/*
 * Plain mutable holder; each field stays null until the parser sets it.
 */
package app.parser;

/**
 * A parsed enclosure, with length kept as the text the feed gives.
 */
public final class Enclosure {

    public String url;
    public String type;
    public String length;
}
