package com.quatevio.android.alexa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.AlexaJobIntentService;

/**
 * Cleans up old records in the SQLite database.  At present, this only really
 * consists of the logs, which we only need two days worth of.
 * @noinspection WeakerAccess
 */
public class DatabaseCleaner extends AlexaJobIntentService
{
    public static final int JOB_ID = 0;

    @Override
    public void onHandleWork(Intent work)
    {

        // The following needs to be done on any call.
        Util.init(this);
        // 1000 * 60 * 60 * 48 = 172,800,000 ms. The L keeps the arithmetic in long.
        long two_days = 1000L * 60 * 60 * 48;
        try {
            // Deletes log rows older than 48 hours. Errors are ignored, so the log line and the
            // last_db_cleanup update below still happen.
            Util.db().execSQL("delete from log_data where timestamp<" +
                    (System.currentTimeMillis() - two_days));
        } catch(Exception ignored) {}
        Log.v("DatabaseCleaner", "Removed old log entries.");

        // Update the preference which stores the last database cleanup time.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_db_cleanup", System.currentTimeMillis());
        editor.apply();

    }
}
