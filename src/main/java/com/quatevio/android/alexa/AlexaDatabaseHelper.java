package com.quatevio.android.alexa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database (Util.db). Each user of a table creates it with "create table if not
 * exists" (Log, AlexaUtils, SessionInfo), so onCreate builds none.
 */
public class AlexaDatabaseHelper extends SQLiteOpenHelper {

    public AlexaDatabaseHelper(Context context) {
        super(context, "ultimatealexa", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        android.util.Log.v("AlexaDatabaseHelper", "Upgrading database to version " + newVersion +
            " from version " + oldVersion);
    }
}
