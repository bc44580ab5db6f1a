// Stand-in for ActiveAndroid's Model (com.activeandroid.Model), written from this app's callers: the
// base class of the app's @Table classes; a row of the class's table, keyed by its "Id" column.
// Subclasses need a no-argument constructor so that rows can be read back.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {

    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    final void setId(Long id) {
        this.id = id;
    }

    /**
     * Inserts the row the first time, updates it afterwards. A failed insert leaves the id null.
     */
    public final void save() {
        TableInfo info = Cache.openTable(getClass());
        ContentValues values = info.toValues(this);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (id == null) {
            // The library's save returns the id and stores insert's result as it is, so a failed
            // insert there leaves -1 rather than null.
            long rowId = db.insert(info.name, null, values);
            if (rowId != -1) {
                id = rowId;
            }
        } else {
            db.update(info.name, values, "Id=?", new String[] { id.toString() });
        }
    }

    public final void delete() {
        TableInfo info = Cache.openTable(getClass());
        ActiveAndroid.getDatabase().delete(info.name, "Id=?", new String[] { String.valueOf(id) });
    }

    /**
     * The rows of type whose foreignKey column points to this row.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select()
                .from(type)
                .where(Cache.getTableName(type) + "." + foreignKey + "=?", getId())
                .execute();
    }
}
