/*
 * Adapts the platform SQLiteOpenHelper to a SupportSQLiteOpenHelper.Callback: each lifecycle hook
 * wraps the raw database and forwards the wrapper to the callback. The one-element dbRef array is
 * shared with the DatabaseErrorCallback, so both see the current wrapper, and close empties it. If
 * an upgrade or downgrade runs while opening, the recreating flag suppresses onOpen for that pass
 * and makes getReadable or getWritable close and reopen.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DatabaseHelper2 extends SQLiteOpenHelper {

    public final SupportSQLiteOpenHelper.Callback callback;
    public final DatabaseWrapper[] databases;
    public boolean recreating;

    public DatabaseHelper2(Context context, String name, DatabaseWrapper[] dbRef, SupportSQLiteOpenHelper.Callback callback) {
        super(context, name, null, callback.version, new DatabaseErrorCallback(callback, dbRef));
        this.callback = callback;
        this.databases = dbRef;
    }

    public static DatabaseWrapper wrapDatabase(DatabaseWrapper[] dbRef,
                                      SQLiteDatabase dbObj) {
        // The cached wrapper is reused only while it wraps this exact SQLiteDatabase instance. A
        // new instance, or a slot emptied by close, gets a fresh wrapper stored in slot 0.
        DatabaseWrapper wrapper = dbRef[0];
        if (wrapper == null || wrapper.database != dbObj) {
            dbRef[0] = new DatabaseWrapper(dbObj);
        }
        return dbRef[0];
    }

    /**
     * Synchronized together with getWritable and close, so that one thread's open does not reset
     * or read the recreating flag in the middle of another's.
     */
    public final synchronized SupportSQLiteDatabase getReadable() {
        // The flag is cleared first, so that only a migration during this open triggers a reopen.
        this.recreating = false;
        SQLiteDatabase db = getReadableDatabase();
        // After onUpgrade or onDowngrade the helper is closed and opened again, so the callback's
        // onOpen runs on a freshly opened database. A pass with no version change returns the
        // wrapper.
        if (this.recreating) {
            close();
            return getReadable();
        }
        return wrapDatabase(this.databases, db);
    }

    public final synchronized SupportSQLiteDatabase getWritable() {
        this.recreating = false;
        SQLiteDatabase db = getWritableDatabase();
        if (this.recreating) {
            close();
            return getWritable();
        }
        return wrapDatabase(this.databases, db);
    }

    public final synchronized void close() {
        super.close();
        // Emptying the slot makes the next call wrap the reopened database rather than the closed
        // one.
        this.databases[0] = null;
    }

    public final void onConfigure(SQLiteDatabase db) {
        SupportSQLiteDatabase wrapped = wrapDatabase(this.databases, db);
        this.callback.onConfigure(wrapped);
    }

    public final void onCreate(SQLiteDatabase db) {
        SupportSQLiteDatabase ref = wrapDatabase(this.databases, db);
        this.callback.onCreate(ref);
    }

    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.recreating = true;
        SupportSQLiteDatabase wrapped = wrapDatabase(this.databases, db);
        this.callback.onDowngrade(wrapped, oldVersion, newVersion);
    }

    public final void onOpen(SQLiteDatabase db) {
        // Skipped when a migration ran during this open; the reopen in getReadable or getWritable
        // delivers onOpen instead.
        if (!this.recreating) {
            SupportSQLiteDatabase wrapped = wrapDatabase(this.databases, db);
            this.callback.onOpen(wrapped);
        }
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.recreating = true;
        SupportSQLiteDatabase ref = wrapDatabase(this.databases, db);
        this.callback.onUpgrade(ref, oldVersion, newVersion);
    }
}
