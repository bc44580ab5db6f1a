/*
 * Maps a row of the categories table, stored through ActiveAndroid, and builds unsaved instances
 * from server JSON with fromJson. Each JSON key is read only when present. Flag strings become
 * booleans and the date string goes through DateUtil, so absent keys leave the Java defaults
 * (null, false, 0). The caller decides whether to save the result.
 */
package app.feeds;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.DateUtil;

@Table(name = "categories")
public final class Category extends Model {

    /**
     * Unique and indexed, so the table holds at most one row per object id.
     */
    @Column(name = "object_id", unique = true, index = true)
    public String objectId;

    @Column(name = "name", index = true)
    public String name;

    @Column(name = "hidden", index = true)
    public boolean hidden;

    @Column(name = "primary_category", index = true)
    public boolean primaryCategory;

    @Column(name = "sort_order", index = true)
    public int sortOrder;

    @Column(name = "updated_at", index = true)
    public Date updatedAt;

    // parse fields
    private static final String KEY_CATEGORY_OBJECT_ID = "objectId";
    private static final String KEY_CATEGORY_NAME = "name";
    /**
     * The JSON key differs from the column name: "last_update" in the input fills updatedAt.
     */
    private static final String KEY_CATEGORY_UPDATED_AT = "last_update";
    private static final String KEY_CATEGORY_HIDDEN = "hidden";
    private static final String KEY_CATEGORY_SORT_ORDER = "sort_order";
    private static final String KEY_CATEGORY_IS_PRIMARY_CATEGORY = "primary_category";

    public Category() {
        super();
    }

    /**
     * Returns null when any getString throws JSONException, which discards the fields already
     * read; an empty object yields a category holding only defaults. A non-numeric sort_order
     * throws NumberFormatException, which this catch does not handle, so it leaves the method.
     */
    public static Category fromJson(JSONObject result) {
        Category category = new Category();

        try {
            if(result.has(KEY_CATEGORY_OBJECT_ID)) {
                category.objectId = result.getString(KEY_CATEGORY_OBJECT_ID);
            }

            if(result.has(KEY_CATEGORY_UPDATED_AT)) {
                String updatedAt = result.getString(KEY_CATEGORY_UPDATED_AT);
                if(updatedAt != null && updatedAt.length() > 0) {
                    category.updatedAt = DateUtil.parseAnyDate(updatedAt);
                }
            }

            if(result.has(KEY_CATEGORY_HIDDEN)) {
                String hidden = result.getString(KEY_CATEGORY_HIDDEN);
                if(hidden != null && hidden.length() > 0) {
                    // Only the exact string "1" sets the flag. "0", "true" or any other non-empty
                    // value assigns false, and an empty string skips the assignment.
                    category.hidden = "1".equals(hidden);
                }
            }

            if(result.has(KEY_CATEGORY_SORT_ORDER)) {
                String sortOrder = result.getString(KEY_CATEGORY_SORT_ORDER);
                if(sortOrder != null && sortOrder.length() > 0) {
                    category.sortOrder = Integer.parseInt(sortOrder);
                }
            }

            if(result.has(KEY_CATEGORY_NAME)) {
                category.name = result.getString(KEY_CATEGORY_NAME);
            }

            if(result.has(KEY_CATEGORY_IS_PRIMARY_CATEGORY)) {
                String isPrimary = result.getString(KEY_CATEGORY_IS_PRIMARY_CATEGORY);
                if(isPrimary != null && isPrimary.length() > 0) {
                    category.primaryCategory = "1".equals(isPrimary);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return category;
    }

}
