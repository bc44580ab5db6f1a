/*
 * run reads parser.feed when it runs, not when it is built, and passes it to
 * parser.callback.onFeedParsed on whatever thread runs it.
 */
package app.feed;

/**
 * Hands the finished feed of a parser to its callback. FeedParser.finishParsing posts it to the
 * main looper.
 */
public final class FeedParsedRunnable implements Runnable {

    public final FeedParser parser;

    public FeedParsedRunnable(FeedParser parser) {
        this.parser = parser;
    }

    @Override
    public void run() {
        parser.callback.onFeedParsed(parser.feed);
    }
}
