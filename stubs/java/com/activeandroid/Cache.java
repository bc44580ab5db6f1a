// Stand-in for ActiveAndroid's Cache (com.activeandroid.Cache), written from this app's callers: it
// knows the table of each Model class (getTableName). Here it also creates a class's table (with its
// indexes) the first time the class is saved or queried, and reads rows back into models.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Cache {

    private static final Map<Class<? extends Model>, TableInfo> tables = new HashMap<>();
    private static final Set<Class<? extends Model>> created = new HashSet<>();

    private Cache() {
    }

    /**
     * Called when a database is opened: its tables are created again as they are needed.
     */
    static synchronized void clear() {
        created.clear();
    }

    static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tables.put(type, info);
        }
        return info;
    }

    private static synchronized boolean isCreated(Class<? extends Model> type) {
        return created.contains(type);
    }

    private static synchronized void markCreated(Class<? extends Model> type) {
        created.add(type);
    }

    /**
     * The table info of type, after creating its table (and the tables it references) if needed.
     * The statements run outside this class's lock, so that a thread inside a transaction and one
     * waiting for the database cannot block each other; they are idempotent.
     */
    static TableInfo openTable(Class<? extends Model> type) {
        TableInfo info = getTableInfo(type);
        if (!isCreated(type)) {
            for (Class<? extends Model> parent : info.referencedTypes()) {
                if (parent != type) {
                    openTable(parent);
                }
            }
            SQLiteDatabase db = ActiveAndroid.getDatabase();
            db.execSQL(info.createSql());
            for (String sql : info.indexSql()) {
                db.execSQL(sql);
            }
            markCreated(type);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).name;
    }

    /**
     * Runs a SELECT over type's table with args bound as parameters (not called by the app: it
     * serves com.activeandroid.query).
     */
    public static <T extends Model> List<T> query(Class<T> type, String sql, Object[] args) {
        // The library keeps loaded models in an entity cache shared across queries; here each
        // query builds its own loaded map, so two queries for one row give two distinct objects.
        return load(type, sql, args, new HashMap<String, Model>());
    }

    static Model loadById(Class<? extends Model> type, long id, Map<String, Model> loaded) {
        TableInfo info = openTable(type);
        Model model = loaded.get(info.name + ":" + id);
        if (model != null) {
            return model;
        }
        List<? extends Model> list = load(type, "SELECT * FROM \"" + info.name + "\" WHERE Id=?",
                new Object[] { id }, loaded);
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T extends Model> List<T> load(Class<T> type, String sql, Object[] args,
            Map<String, Model> loaded) {
        TableInfo info = openTable(type);
        Cursor cursor = ActiveAndroid.getDatabase().rawQueryWithFactory(new BindingFactory(args), sql, null, null);
        List<T> result = new ArrayList<>();
        try {
            int idIndex = cursor.getColumnIndexOrThrow("Id");
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String key = info.name + ":" + id;
                Model model = loaded.get(key);
                if (model == null) {
                    model = info.newInstance();
                    model.setId(id);
                    loaded.put(key, model);
                    info.read(model, cursor, loaded);
                }
                result.add(type.cast(model));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Binds the arguments with their SQLite types (booleans as 1/0, dates as millis, models as
     * their id), so that comparisons with INTEGER columns hold whatever the argument's Java type.
     */
    private static final class BindingFactory implements SQLiteDatabase.CursorFactory {

        private final Object[] args;

        BindingFactory(Object[] args) {
            this.args = args;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    Object value = TableInfo.toSqlValue(args[i]);
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Long) {
                        query.bindLong(i + 1, (Long) value);
                    } else if (value instanceof Double) {
                        query.bindDouble(i + 1, (Double) value);
                    } else {
                        query.bindString(i + 1, (String) value);
                    }
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }
    }
}
