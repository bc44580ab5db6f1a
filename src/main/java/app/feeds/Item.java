/*
 * Stores one feed entry with its enclosures, linked to its Feed and optionally to another Item it
 * comments on; both links cascade on delete and update. The constructor from a parsed entry saves
 * itself at once, then saves its enclosures, so the caller only sets feed and saves again.
 * updateDate lets Feed.addNewItems refresh stored dates without rewriting unchanged rows.
 */
package app.feeds;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import app.parser.Entry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.billing.Logger;

@Table(name = "item")
public final class Item extends Model {

    public static final int UNKNOWN_TYPE = 0;
    private static final String LOG_TAG = Logger.makeLogTag(Item.class);

    @Column(name = "feed", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public Feed feed;

    @Column(name = "comment_for_item", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public Item commentForItem;

    @Column(name = "identifier")
    public String identifier;

    @Column(name = "title", index = true)
    public String title;

    @Column(name = "summary")
    public String summary;

    @Column(name = "content")
    public String content;

    @Column(name = "link")
    public String link;

    @Column(name = "author")
    public String author;

    @Column(name = "date", index = true)
    public Date date;

    @Column(name = "comments_link")
    public String commentsLink;

    @Column(name = "comments_rss")
    public String commentsRss;

    @Column(name = "comments_count")
    public int commentsCount;

    @Column(name = "user_read")
    public boolean userRead;

    @Column(name = "user_saved", index = true)
    public boolean userSaved;

    @Column(name = "featured_image_url")
    public String featuredImageUrl;

    @Column(name = "has_featured_image_in_content")
    public boolean hasFeaturedImageInContent;

    @Column(name = "cell_style")
    public int cellStyle;

    @Column(name = "cell_content_style")
    public int cellContentStyle;

    public Item() {
        super();
    }

    /**
     * Writes a row as a side effect, before any feed is set. userSaved keeps its default of false,
     * and both style fields start at UNKNOWN_TYPE.
     */
    public Item(Entry entry) {
        super();
        identifier = entry.id;
        title = entry.title;
        summary = entry.description;
        content = entry.content;
        link = entry.link;
        author = entry.author;
        featuredImageUrl = entry.imageUrl;
        hasFeaturedImageInContent = false;
        date = entry.date;
        commentsLink = entry.comments;
        commentsRss = entry.commentsRss;
        commentsCount = entry.commentCount;
        userRead = false;
        cellStyle = UNKNOWN_TYPE;
        cellContentStyle = UNKNOWN_TYPE;

        // The row needs an id before its enclosures are saved, since each Enclosure references
        // this item.
        save();

        ArrayList<app.parser.Enclosure> enclosures = entry.enclosures;
        if(enclosures != null && enclosures.size() > 0) {
            // enclosures to insert into db
            ActiveAndroid.beginTransaction();
            try {
                for(app.parser.Enclosure enclosureEntry : entry.enclosures) {
                    Enclosure enclosure = new Enclosure(enclosureEntry);
                    enclosure.item = this;
                    enclosure.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Every saved item across all feeds, oldest date first.
     */
    public static List<Item> getSavedItems() {
        return new Select()
                .from(Item.class)
                .where("user_saved = ?", true)
                .orderBy("date ASC")
                .execute();
    }

    /**
     * Prefers non-empty content, then non-empty summary, and otherwise returns the empty string,
     * so callers never get null.
     */
    public final String getContentOrSummary() {
        if (this.content != null && this.content.length() > 0) {
            return this.content;
        } else if(this.summary != null && this.summary.length() > 0) {
            return this.summary;
        }
        return "";
    }

    /**
     * Saves only when the date actually changes, including a change from null to a date or from a
     * date to null. Two nulls or two equal dates write nothing.
     */
    public final void updateDate(Date newDate) {
        boolean needsDateUpdate = false;
        if ((date != null && newDate != null && !date.equals(newDate)) ||
                (date != null && newDate == null) ||
                (date == null && newDate != null)) {
            needsDateUpdate = true;
        }

        if (needsDateUpdate) {
            Logger.log(LOG_TAG, "updating date for item: " + title + "| old: " + date + " | new: " + newDate);
            date = newDate;
            save();
        }
    }

}
