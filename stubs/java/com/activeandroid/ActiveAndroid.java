// Stand-in for ActiveAndroid's entry point (com.activeandroid.ActiveAndroid), written from this app's
// callers: it opens the app's SQLite database (foreign keys enforced) and runs its transactions. The
// table of a model class is created when that class is first saved or queried (see Cache).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "activeandroid.db";

    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // Unlike the library, which takes the database name from the manifest and ignores a second
        // initialize, this opens a fixed file on every call.
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.setForeignKeyConstraintsEnabled(true);
        if (database != null && database != db) {
            database.close();
        }
        database = db;
        Cache.clear();
    }

    static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
