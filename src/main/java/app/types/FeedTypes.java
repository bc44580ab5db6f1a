/*
 * Maps FeedParser's type codes onto the ordinals that app.feeds.Feed stores.
 */
package app.types;

import app.feeds.Feed;

public final class FeedTypes {

    /**
     * FeedParser's internal type (2 = RSS 2.0, 3 = RSS 1.0 (RDF), 4 = Atom; 1 = not yet detected)
     * as the ordinal Feed stores: 1 = RSS 2.0, 2 = RSS 1.0, 3 = Atom, 0 = unknown.
     */
    public static int ordinal(int type) {
        // Example: an Atom feed parsed with type 4 is stored as 3; code 1 and any other value fall
        // to Feed.UNKNOWN_TYPE.
        switch (type) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return Feed.UNKNOWN_TYPE;
        }
    }
}
