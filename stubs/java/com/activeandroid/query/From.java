// Stand-in for ActiveAndroid's From query part (com.activeandroid.query.From), written from this app's
// callers: where(clause, args...) (repeatable, joined with AND; args bound as parameters), orderBy,
// limit, then execute() for all rows or executeSingle() for the first row or null.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (args != null) {
            Collections.addAll(this.args, args);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public List<T> execute() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(Cache.getTableName(type)).append('"');
        List<Object> bound = new ArrayList<>(args);
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            bound.add(limit);
        }
        return Cache.query(type, sql.toString(), bound.toArray());
    }

    public T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
