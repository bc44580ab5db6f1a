/*
 * Stores one media attachment of a feed item, copied from a parsed enclosure. The item column
 * cascades, so deleting or re-keying an Item removes or updates its enclosures.
 */
package app.feeds;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "enclosures")
public final class Enclosure extends Model {

    @Column(name = "item", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public Item item;

    @Column(name = "url")
    public String url;

    @Column(name = "type")
    public String type;

    @Column(name = "length")
    public String length;

    public Enclosure() {
        super();
    }

    /**
     * Leaves item unset; the caller must link it before saving, as Item's constructor does.
     */
    public Enclosure(app.parser.Enclosure enclosure) {
        super();
        url = enclosure.url;
        type = enclosure.type;
        length = enclosure.length;
    }

}
