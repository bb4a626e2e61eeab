/*
 * Static logging facade that writes each message to the Android log under a tag prefixed with
 * "Alexa-". It also stores each message as a row in the log_data SQLite table. Errors, warnings
 * and wtf messages are additionally enqueued as intents for ErrorLoggerService. init must run
 * first, because it fills the shared static context, database and preferences that the other
 * methods read. Calls that carry a summary also compare it with a remote-config list and, on a
 * match, enqueue LogUploaderService to send the stored rows. Helper methods render bundles,
 * intents and exception stack traces as text for use in messages.
 */
package com.quatevio.android.alexa;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs messages to the screen and to a database. The database log is so that
 * logs can be uploaded to the server.
 */
public class Log {
    /**
     * Application context set by init, used to build and enqueue the service intents.
     */
    public static Context _c;
    /**
     * Target of insertEntry; while it is still null before init, insertEntry's catch absorbs the
     * resulting exception.
     */
    public static SQLiteDatabase database;
  /**
   * Default shared preferences read by d, i and v. d and i throw NullPointerException if this is
   * still null, while v catches that case.
   */
  public static SharedPreferences preferences;

  /// Save one log entry to the database.
    public static void insertEntry(int priority, String tag, String msg) {
        // Column names must match the log_data table created in init. The timestamp is wall-clock
        // milliseconds, which LogUploaderService uses to order rows.
        ContentValues cv = new ContentValues();
        cv.put("timestamp", System.currentTimeMillis());
        cv.put("priority", priority);
        cv.put("tag", tag);
        cv.put("message", msg);

        try {
            // Any insert failure is caught here, so a logging call does not fail because of the
            // database.
            database.insert("log_data", null, cv);
        } catch (Exception e) {}
    }

    // Upload message summary if it is in the "errors_for_auto_upload" config list.
    public static void uploadIfListed(String summary) {
        String autoUpload = Util._fbRemoteConfig.getString("errors_for_auto_upload");
        if (Util.isValid(autoUpload)) {
            // Entries are split on semicolons with surrounding whitespace dropped, e.g. "a ; b;c"
            // gives a, b and c. Matching below is exact and case-sensitive.
            String mods[] = autoUpload.split("\\s*;\\s*");
            for (String mod : mods) {
                // A null summary throws here, and the e, w and wtf callers absorb that in their
                // own catch.
                if (summary.equals(mod)) {
                    Intent uploaderIntent = new Intent(_c, LogUploaderService.class);
                    uploaderIntent.setAction(LogUploaderService.UPLOAD_ACTION);
          // The upload job is enqueued at most once per call, since the method returns on the
          // first match. The numeric job ID is passed as is.
          JobIntentService.enqueueWork(_c, LogUploaderService.class,
              562902, uploaderIntent);
                    return;
                }
            }
        }
    }

    /**
     * Converts contents of intent extras to a string.
     * @param b The bundle to convert.
     * @param indent The number of spaces to indent each line.
     * @return The bundle's contents, one line per key.
     */
    public static String bundleToString(Bundle b, int indent) {
        String ret = "";
        String ind = "";

        // Builds a prefix of indent spaces, e.g. indent 2 gives two spaces.
        for (int count=0; count < indent; count++)
            ind += " ";

        if (b == null)
            return "";

        // Each key becomes one line. For indent 2 and key count holding 5 the line is "\n  -
        // count: 5 (java.lang.Integer)", while a null value prints "null" with no class name.
        for (String key : b.keySet()) {
            if (b.get(key) != null) {
                Class<?> cls = b.get(key).getClass();

                ret += "\n" + ind + "- " + key + ": " + b.get(key) +
                        " (" + b.get(key).getClass().getName() +")";
            } else
                ret += "\n" + ind + "- " + key + ": " + b.get(key);
            // Nested bundles are rendered recursively two spaces deeper, and string arrays get one
            // extra line per element under their key.
            if (b.get(key) != null && b.get(key).getClass().getName().equals("android.os.Bundle"))
                ret += bundleToString(b.getBundle(key), indent+2);
            if (b.get(key) != null && b.get(key).getClass().getName().equals("[Ljava.lang.String;")) {
                for (String str : b.getStringArray(key))
                    ret += "\n" + ind + "  - " + str;
            }
        }

        return ret;
    }

    /**
     * Return the simple class name for an object, or "(anonymous)" for
     * anonymous classes.
     * @param obj The object.
     * @return The class name.
     */
    public static String className(Object obj) {
      // getSimpleName returns an empty string for anonymous classes, which is why that case is
      // replaced.
      String name = obj.getClass().getSimpleName();
      if(name.equals(""))
        return "(anonymous)";
      else
        return name;
    }

    // Debug output
    // This works like Log.d(), but uses our own preference to decide if the
    // message should be output.
    public static void d(String tag, String msg) {
      // Only the logcat call depends on this preference; the database insert below runs whatever
      // its value.
      if (preferences.getBoolean("upgraded_to_v160", false))
        android.util.Log.d("Alexa-" + tag, msg);
        insertEntry(android.util.Log.DEBUG, tag, msg);
    }
    public static void d(String tag,String msg, Exception e) {
        // Appends the exception message and full stack trace, then goes through the plain d, so
        // the same preference check and insert apply.
        d(tag, msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }


  // Error output
  public static void e(String tag, String msg) {
      try {
          // All steps share one try, so a failure in any of them, e.g. a null context before init,
          // skips the later steps without reaching the caller.
          android.util.Log.e("Alexa-" + tag, msg);
          insertEntry(android.util.Log.ERROR, tag, msg);
          Intent i = new Intent(_c, ErrorLoggerService.class);
          i.putExtra("tag", tag);
          // is_error is 1 for errors and wtf and 0 for warnings, which is how ErrorLoggerService
          // receives the distinction.
          i.putExtra("is_error", 1);
          i.putExtra("message", msg);
          ErrorLoggerService.enqueue(_c, i);
      } catch (Exception e) {}
  }
    /**
     * Same as the two-argument e, but adds the summary extra and checks the summary against the
     * auto-upload list as the last step.
     */
    public static void e(String tag, String summary, String msg) {
        try {
          android.util.Log.e("Alexa-" + tag, msg);
          insertEntry(android.util.Log.ERROR, tag, msg);
          Intent i = new Intent(_c, ErrorLoggerService.class);
          i.putExtra("tag", tag);
          i.putExtra("is_error", 1);
          i.putExtra("message", msg);
          i.putExtra("summary", summary);
          ErrorLoggerService.enqueue(_c, i);
          uploadIfListed(summary);
        } catch (Exception e) {}
  }
    // Convert exception stack trace to a String.
    public static String exceptionToString(Exception e) {
        // printStackTrace writes the trace and its causes into the StringWriter, which returns it
        // as one string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
    public static void e(String tag, String msg, Exception e) {
        e(tag, msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }
    public static void e(String tag, String summary, String msg, Exception e) {
        e(tag, summary,
            msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }


    // Info output
  public static void i(String tag, String msg) {
    // As in d, only the logcat call is conditional; the insert always runs.
    if (preferences.getBoolean("upgraded_to_v160", false))
      android.util.Log.i("Alexa-" + tag, msg);
      insertEntry(android.util.Log.INFO, tag, msg);
  }


  // Verbose output
    public static void v(String tag, String msg) {
      // Unlike d and i, a null preferences field is caught here, so v can be called before init
      // without throwing.
      try {
      if (preferences.getBoolean("upgraded_to_v160", false))
        android.util.Log.v("Alexa-" + tag, msg);
        insertEntry(android.util.Log.VERBOSE, tag, msg);
      } catch(NullPointerException e) {}
    }


  // Warning output
  public static void w(String tag, String msg) {
    try {
      android.util.Log.w("Alexa-" + tag, msg);
      insertEntry(android.util.Log.WARN, tag, msg);
      Intent i = new Intent(_c, ErrorLoggerService.class);
      i.putExtra("tag", tag);
      // Warnings send is_error 0 but otherwise follow the same path as errors.
      i.putExtra("is_error", 0);
      i.putExtra("message", msg);
      ErrorLoggerService.enqueue(_c, i);
    } catch (Exception e) {}
  }
    public static void w(String tag, String summary, String msg) {
        try {
          android.util.Log.w("Alexa-" + tag, msg);
          insertEntry(android.util.Log.WARN, tag, msg);
          Intent i = new Intent(_c, ErrorLoggerService.class);
          i.putExtra("tag", tag);
          i.putExtra("is_error", 0);
          i.putExtra("message", msg);
          i.putExtra("summary", summary);
          ErrorLoggerService.enqueue(_c, i);
          uploadIfListed(summary);
        } catch (Exception e) {}
  }
    public static void w(String tag, String msg, Exception e) {
        w(tag, msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }
    public static void w(String tag, String summary, String msg, Exception e) {
        w(tag, summary,
            msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }


  // Extra important error ("What a Terrible Failure")
  public static void wtf(String tag, String msg) {
    try {
      // The entry is saved and enqueued before android.util.Log.wtf, which under some system
      // settings can end the process, so those records come first.
      insertEntry(android.util.Log.ASSERT, tag, msg);
      Intent i = new Intent(_c, ErrorLoggerService.class);
      i.putExtra("tag", tag);
      i.putExtra("is_error", 1);
      i.putExtra("message", msg);
      ErrorLoggerService.enqueue(_c, i);
      android.util.Log.wtf("Alexa-" + tag, msg);
    } catch (Exception e) {}
  }
    public static void wtf(String tag, String summary, String msg) {
        try {
          insertEntry(android.util.Log.ASSERT, tag, msg);
          Intent i = new Intent(_c, ErrorLoggerService.class);
          i.putExtra("tag", tag);
          i.putExtra("is_error", 1);
          i.putExtra("message", msg);
          i.putExtra("summary", summary);
          ErrorLoggerService.enqueue(_c, i);
          android.util.Log.wtf("Alexa-" + tag, msg);
          // The auto-upload check runs after the platform wtf call.
          uploadIfListed(summary);
        } catch (Exception e) {}
  }
    public static void wtf(String tag, String msg, Exception e) {
        wtf(tag, msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }
    public static void wtf(String tag, String summary, String msg, Exception e) {
        wtf(tag, summary,
            msg + " " + e.getMessage() + "\n" + exceptionToString(e));
    }

    /**
     * Initializes the class.
     *
     * @param db The SQLite database.
     * @param c The context.
     */
    public static void init(SQLiteDatabase db, Context c) {
        // Storing the application context keeps the static field from holding the possibly
        // shorter-lived component passed in as c.
        _c = c.getApplicationContext();
        // The table is created if needed before database is assigned, so insertEntry finds the
        // table once init returns.
        db.execSQL("create table if not exists log_data (" +
                "timestamp integer not null, " +
                "priority integer not null, " +
                "tag text not null, " +
                "message text not null)");
        database = db;
      // From here on, d, i and v can read their preference.
      preferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * Show details on intent, for debugging purposes.
     */
    public static String intentToString(Intent i, int indent) {
        String ret = "";
        String ind = "";

        for (int count=0; count < indent; count++)
            ind += " ";

        if (i == null)
            return "";

        // Each field is printed only when set, so an intent with nothing set yields an empty
        // string.
        if (i.getComponent() != null)
            ret += "\n" + ind + "- Component: " + i.getComponent().flattenToString();
        if (i.getAction() != null && i.getAction().length() > 0)
            ret += "\n" + ind + "- Action: " + i.getAction();
        if (i.getClipData() != null)
            ret += "\n" + ind + "- Has ClipData? Yes";

        if (i.getDataString() != null && i.getDataString().length() > 0)
            ret += "\n" + ind + "- Uri: " + i.getDataString();

        // Flags print as eight hex digits, e.g. 268435456 gives 0x10000000.
        if (i.getFlags() != 0)
            ret += "\n" + ind + "- Flags: " + String.format("0x%08X", i.getFlags());
        if (i.getType() != null && i.getType().length() > 0)
            ret += "\n" + ind + "- Type: " + i.getType();

        if (i.getCategories() != null) {
            ret += "\n" + ind + "- Categories:";
            for (String cat : i.getCategories())
                ret += "\n" + ind + "  - " + cat;
        }

        // Reading extras unparcels them. A BadParcelableException is caught, so the rest of the
        // description is still returned.
        try {
            if (i.getExtras() != null && i.getExtras().keySet().size() > 0) {
                ret += "\n" + ind + "- Extras:";
                ret += bundleToString(i.getExtras(), indent+2);
            }
        } catch (BadParcelableException e) {
            // Extras that cannot be unparceled are left out.
        }

        return ret;
    }
}
