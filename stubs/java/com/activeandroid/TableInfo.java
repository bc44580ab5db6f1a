// Part of the ActiveAndroid stand-in (not a class of the library's API): the table of one Model class,
// read from its @Table and @Column annotations, and the mapping between its fields and columns.
// Column types: String (TEXT); int, long, boolean (0/1), Date (millis) and Model references (the
// referenced row's Id) as INTEGER.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class TableInfo {

    final Class<? extends Model> type;
    final String name;
    final List<Field> fields = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class
                || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        // The library maps more field types, such as float and double to REAL, byte arrays to BLOB
        // and enums to TEXT; this stub rejects every type not listed above when the table's SQL is
        // built.
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }

    private static String action(Column.ForeignKeyAction action) {
        return action.name().replace('_', ' ');
    }

    @SuppressWarnings("unchecked")
    List<Class<? extends Model>> referencedTypes() {
        List<Class<? extends Model>> types = new ArrayList<>();
        for (Field field : fields) {
            if (Model.class.isAssignableFrom(field.getType())) {
                types.add((Class<? extends Model>) field.getType());
            }
        }
        return types;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType(t));
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
            if (Model.class.isAssignableFrom(t)) {
                @SuppressWarnings("unchecked")
                String parent = Cache.getTableName((Class<? extends Model>) t);
                sql.append(" REFERENCES \"").append(parent).append("\"(Id)")
                        .append(" ON DELETE ").append(action(column.onDelete()))
                        .append(" ON UPDATE ").append(action(column.onUpdate()));
            }
        }
        return sql.append(')').toString();
    }

    List<String> indexSql() {
        List<String> statements = new ArrayList<>();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column.index()) {
                statements.add("CREATE INDEX IF NOT EXISTS \"index_" + name + "_" + column.name()
                        + "\" ON \"" + name + "\" (\"" + column.name() + "\")");
            }
        }
        return statements;
    }

    /**
     * The value as SQLite stores it: null, a Long, a Double or a String.
     */
    static Object toSqlValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value.toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String column = columnName(field);
            Object value;
            try {
                value = toSqlValue(field.get(model));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Double) {
                values.put(column, (Double) value);
            } else {
                values.put(column, (String) value);
            }
        }
        return values;
    }

    Model newInstance() {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("No usable no-argument constructor in " + type.getName(), e);
        }
    }

    /**
     * Fills the model's fields from the cursor's current row. A NULL leaves a primitive field at its
     * default. References are loaded through loaded, which holds the rows already read.
     */
    @SuppressWarnings("unchecked")
    void read(Model model, Cursor cursor, Map<String, Model> loaded) {
        try {
            for (Field field : fields) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (t == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (Model.class.isAssignableFrom(t)) {
                    field.set(model, Cache.loadById((Class<? extends Model>) t, cursor.getLong(index), loaded));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
