// Stand-in for ActiveAndroid's Select query builder (com.activeandroid.query.Select), written from this
// app's callers: new Select().from(ModelClass) starts a query over that class's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
