// Stand-in for the Login with Amazon SDK (datastore.DatabaseHelper): the SDK's own database; clearing it signs out.
package com.amazon.identity.auth.device.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.identity.auth.device.StoredPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "lwa_standin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void clearAuthorizationState(Context context) {
        StoredPreferences.setToken(context, null, null);
    }
}
