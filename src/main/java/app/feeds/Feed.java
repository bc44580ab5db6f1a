/*
 * Persists a feed row and its items through ActiveAndroid. A feed arrives either from server JSON
 * via fromJson, which only fills fields, or from a parsed feed via the converting constructor,
 * which saves the row and stores its entries. addNewItems merges freshly parsed entries into the
 * stored Item rows. It skips entries that match a stored item and refreshes that item's date,
 * inserts the rest in one transaction, then trims the feed to its 50 newest items. The row must be
 * saved before addNewItems or getItems, since both look items up by this feed's id.
 */
package app.feeds;

import app.types.FeedTypes;

import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import app.billing.Logger;

import app.parser.Entry;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.DateUtil;

@Table(name = "feeds")
public final class Feed extends Model {

    /**
     * Minimum age of lastRefresh, in minutes, before needsRefresh reports true.
     */
    private static final int refreshRateMinutes = 20;
    private static final String LOG_TAG = Logger.makeLogTag(Feed.class);

    /**
     * The constructor's switch stores "unknown" when FeedTypes.ordinal returns this value.
     */
    public static final int UNKNOWN_TYPE = 0;

    @Column(name = "object_id", unique = true, index = true)
    public String objectId;

    @Column(name = "title")
    public String title;

    @Column(name = "summary")
    public String summary;

    @Column(name = "imageUrl")
    public String imageUrl;

    @Column(name = "link")
    public String link;

    @Column(name = "website")
    public String website;

    @Column(name = "feed_type")
    public String feedType;

    @Column(name = "tags_endpoint")
    public String tagsEndpoint;

    @Column(name = "sub_feed")
    public boolean subFeed;

    /**
     * Holds the parent feed's object id; fromJson sets subFeed whenever this key is present.
     */
    @Column(name = "super_feed_id", index = true)
    public String superFeedId;

    @Column(name = "language")
    public String language;

    @Column(name = "hidden", index = true)
    public boolean hidden;

    @Column(name = "recommended", index = true)
    public boolean recommended;

    @Column(name = "user_added", index = true)
    public boolean userAdded;

    @Column(name = "user_favorite", index = true)
    public boolean userFavorite;

    /**
     * Set to the current time by the converting constructor; needsRefresh compares against it and
     * treats null as due.
     */
    @Column(name = "last_refresh")
    public Date lastRefresh;

    @Column(name = "last_viewed_by_user", index = true)
    public Date lastViewedByUser;

    @Column(name = "category_id", index = true)
    public String categoryId;

    @Column(name = "sort_order", index = true)
    public int sortOrder;

    @Column(name = "updated_at", index = true)
    public Date updatedAt;

    // parse fields
    private static final String KEY_FEED_OBJECT_ID = "objectId";
    private static final String KEY_FEED_TITLE = "title";
    private static final String KEY_FEED_SUMMARY = "summary";
    private static final String KEY_FEED_IMAGE_URL = "image_url";
    private static final String KEY_FEED_HIDDEN = "hidden";
    private static final String KEY_FEED_RECOMMENDED = "recommended";
    private static final String KEY_FEED_IS_USER_ADDED = "is_user_added";
    private static final String KEY_FEED_IS_USER_FAVORITE = "is_user_favorite";
    private static final String KEY_FEED_SORT_ORDER = "sort_order";
    private static final String KEY_FEED_UPDATED_AT = "last_update";
    private static final String KEY_FEED_CATEGORY_ID = "category_id";
    private static final String KEY_FEED_IS_SUB_FEED = "is_sub_feed";
    private static final String KEY_FEED_SUPER_FEED_ID = "super_feed_id";
    private static final String KEY_FEED_LINK = "link";
    private static final String KEY_FEED_WEBSITE = "website";
    private static final String KEY_FEED_LANGUAGE = "language";
    private static final String KEY_FEED_FEED_TYPE = "feed_type";
    private static final String KEY_FEED_LAST_REFRESH = "last_refresh";

    private static final String KEY_FEED_TAG_ENDPOINT = "tags_endpoint";

    public Feed() {
        super();
    }

    public Feed(app.parser.Feed feed) {
        super();
        if (feed.title != null && feed.title.length() > 0) {
            title = feed.title;
        } else if (feed.link != null && feed.link.length() > 0) {
            try {
                URI uri = new URI(feed.link);
                // A bare domain without a scheme has no host: the link itself is the name.
                title = (uri.getHost() != null ? uri.getHost() : feed.link).replace("www.", "");
            } catch (URISyntaxException e) {
                // A link that is not a valid URI leaves the feed without a title instead of
                // failing construction.
                title = null;
            }
        } else {
            title = null;
        }
        website = feed.link;
        link = feed.url;
        language = feed.language;
        tagsEndpoint = null;
        summary = feed.description;
        lastRefresh = new Date();
        // The ordinal is mapped to the stored string: 0 gives "unknown", 1 "rss", 2 "rss1", 3
        // "atom", and any other value stores null.
        int feedTypeInt = FeedTypes.ordinal(feed.type);
        String feedTypeStr;
        switch (feedTypeInt) {
            case UNKNOWN_TYPE:
                feedTypeStr = "unknown";
                break;
            case 1:
                feedTypeStr = "rss";
                break;
            case 2:
                feedTypeStr = "rss1";
                break;
            case 3:
                feedTypeStr = "atom";
                break;
            default:
                feedTypeStr = null;
        }
        feedType = feedTypeStr;
        ArrayList<Entry> newItems = feed.items;
        if (newItems != null && newItems.size() > 0) {
            // The feed needs a database id before addNewItems, because new Item rows reference it
            // and getMany finds items by that id. A feed saved this moment has no items, so every
            // entry is inserted.
            save();
            addNewItems(newItems);
        }
    }

    /**
     * Builds an unsaved feed from server JSON, reading each key only when present; flag strings
     * equal to "1" become true and any other non-empty value gives false. Returns null if a
     * getString throws JSONException. A non-numeric sort_order throws NumberFormatException, which
     * passes out of this method.
     */
    public static Feed fromJson(JSONObject result) {
        Feed feed = new Feed();

        try {
            if(result.has(KEY_FEED_OBJECT_ID)) {
                feed.objectId = result.getString(KEY_FEED_OBJECT_ID);
            }

            if(result.has(KEY_FEED_UPDATED_AT)) {
                String updatedAt = result.getString(KEY_FEED_UPDATED_AT);
                if(updatedAt != null && updatedAt.length() > 0) {
                    feed.updatedAt = DateUtil.parseAnyDate(updatedAt);
                }
            }

            if(result.has(KEY_FEED_HIDDEN)) {
                String hidden = result.getString(KEY_FEED_HIDDEN);
                if(hidden != null && hidden.length() > 0) {
                    feed.hidden = "1".equals(hidden);
                }
            }

            if(result.has(KEY_FEED_SORT_ORDER)) {
                String sortOrder = result.getString(KEY_FEED_SORT_ORDER);
                if(sortOrder != null && sortOrder.length() > 0) {
                    feed.sortOrder = Integer.parseInt(sortOrder);
                }
            }

            if(result.has(KEY_FEED_TITLE)) {
                feed.title = result.getString(KEY_FEED_TITLE);
            }

            if(result.has(KEY_FEED_WEBSITE)) {
                feed.website = result.getString(KEY_FEED_WEBSITE);
            }

            if(result.has(KEY_FEED_LINK)) {
                feed.link = result.getString(KEY_FEED_LINK);
            }

            if(result.has(KEY_FEED_CATEGORY_ID)) {
                feed.categoryId = result.getString(KEY_FEED_CATEGORY_ID);
            }

            // subFeed follows from the key's presence alone, whatever its value.
            if(result.has(KEY_FEED_SUPER_FEED_ID)) {
                feed.superFeedId = result.getString(KEY_FEED_SUPER_FEED_ID);
                feed.subFeed = true;
            }

            if(result.has(KEY_FEED_LANGUAGE)) {
                feed.language = result.getString(KEY_FEED_LANGUAGE);
            }

            if(result.has(KEY_FEED_TAG_ENDPOINT)) {
                feed.tagsEndpoint = result.getString(KEY_FEED_TAG_ENDPOINT);
            }

            if(result.has(KEY_FEED_RECOMMENDED)) {
                String recommended = result.getString(KEY_FEED_RECOMMENDED);
                if(recommended != null && recommended.length() > 0) {
                    feed.recommended = "1".equals(recommended);
                }
            }

            if(result.has(KEY_FEED_SUMMARY)) {
                feed.summary = result.getString(KEY_FEED_SUMMARY);
            }

            if(result.has(KEY_FEED_IMAGE_URL)) {
                feed.imageUrl = result.getString(KEY_FEED_IMAGE_URL);
            }

            if(result.has(KEY_FEED_IS_USER_ADDED)) {
                String isUserAdded = result.getString(KEY_FEED_IS_USER_ADDED);
                if(isUserAdded != null && isUserAdded.length() > 0) {
                    feed.userAdded = "1".equals(isUserAdded);
                }
            }

            if(result.has(KEY_FEED_IS_USER_FAVORITE)) {
                String isUserFavorite = result.getString(KEY_FEED_IS_USER_FAVORITE);
                if(isUserFavorite != null && isUserFavorite.length() > 0) {
                    feed.userFavorite = "1".equals(isUserFavorite);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return feed;
    }

    /**
     * Returns the matching row, or null when none is stored; object_id is unique, so at most one
     * row can match.
     */
    public static Feed findByObjectId(String objectId) {
        return new Select()
                .from(Feed.class)
                .where("object_id = ?", objectId)
                .executeSingle();
    }

    /**
     * Does nothing for null or empty input. When the feed has no stored items, every entry is
     * inserted and no trimming follows.
     */
    public final void addNewItems(ArrayList<Entry> entries) {
        if (entries != null && entries.size() != 0) {
            List<Item> items = getMany(Item.class, "feed");
            ArrayList<Entry> newItems;
            boolean addItems;
            // Add all items if first time feed has been fetched
            if (items.size() == 0) {
                // Both branches copy the list, so removing matched entries later never alters the
                // caller's list.
                newItems = new ArrayList<>(entries);
                addItems = true;
            } else {
                newItems = new ArrayList<>(entries);
                addItems = false;
            }
            // Skip entries that are already stored and refresh their dates
            if (!addItems) {
                ArrayList<Entry> itemsToRemove = new ArrayList<>();
                for (Entry entry : newItems) {
                    for (Item item : items) {
                        // An entry matches a stored item when its title, link and author are each
                        // equal to the item's or null on either side. For example, an entry with a
                        // null title and the same link and author as a stored item counts as
                        // already stored. One entry can match several items; each of them gets its
                        // date updated, and the entry is queued once per match.
                        if ((item.title == null || entry.title == null || (item.title.length() == entry.title.length() && item.title.equals(entry.title))) &&
                                (item.link == null || entry.link == null || (item.link.length() == entry.link.length() && item.link.equals(entry.link))) &&
                                (item.author == null || entry.author == null || item.author.equals(entry.author))) {
                            // item already exists, ignore it
                            itemsToRemove.add(entry);
                            item.updateDate(entry.date);
                        }
                    }
                }
                // removeAll drops every occurrence, so an entry queued by several matches is
                // removed fully.
                newItems.removeAll(itemsToRemove);
                if (newItems.size() == 0) {
                    Logger.log(LOG_TAG, "Not adding new items to " + title);
                    // With nothing new, no insert and no trimming of old items happen.
                    return;
                }
            }

            Logger.log(LOG_TAG, "Added " + newItems.size() + " new items");
            // items to insert into db
            ActiveAndroid.beginTransaction();
            try {
                for (Entry entry : newItems) {
                    Item item = new Item(entry);
                    item.feed = this;
                    item.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            // cleanup old items from db, keeping the 50 newest
            if (!addItems) {
                // getItems sorts newest date first, so indices 50 and up are the oldest. With 53
                // items, indices 50, 51 and 52 are deleted. Trimming runs only when the feed
                // already had items before this call.
                List<Item> tmpItems = getItems();
                if (tmpItems.size() > 50) {
                    // items to delete from db
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 50; i < tmpItems.size(); i++) {
                            Item item = tmpItems.get(i);
                            String featuredImageUrl = item.featuredImageUrl;
                            if (featuredImageUrl != null) {
                                // Each deleted item's featured image URI is passed to
                                // DateUtil.evictImage before the row is removed.
                                Uri featuredImageUri = Uri.parse(featuredImageUrl);
                                if (featuredImageUri != null) {
                                    DateUtil.evictImage(featuredImageUri);
                                }
                            }

                            // Deleting the item cascades to its Enclosure rows through their
                            // foreign key.
                            item.delete();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
            }
        }
    }

    /**
     * True when the feed was never refreshed or when more than 20 minutes have passed. With
     * lastRefresh at 10:00, it returns false at exactly 10:20 and true just after. This method
     * does not update lastRefresh.
     */
    public final boolean needsRefresh() {
        if(lastRefresh == null) {
            return true;
        }

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastRefresh);
        cal.add(Calendar.MINUTE, refreshRateMinutes);
        return cal.getTime().before(now);
    }

    /**
     * Items of this feed, newest first, with ties broken by title. The feed must be saved, since
     * the query filters on getId().
     */
    public final List<Item> getItems() {
        return new Select()
                .from(Item.class)
                .where(Cache.getTableName(Item.class) + ".feed=?", getId())
                .orderBy("date DESC, title ASC")
                .execute();
    }
}
