/*
 * Opens a SQLite database named "alexawear" at version 1. Creating it defines no tables, and an
 * upgrade only logs the version change, leaving existing data as it was.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper (Context context) {
        super(context, "alexawear", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        android.util.Log.v("DatabaseHelper", "Upgrading database to version " + newVersion + " from version " +
            oldVersion);
    }

}
