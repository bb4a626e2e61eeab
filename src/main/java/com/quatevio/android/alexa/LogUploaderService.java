/*
 * Background job that, when started with UPLOAD_ACTION, packs app version details, all default
 * shared preferences and every row of log_data into one gzipped JSON document. It posts that
 * document to the server as a multipart form. A per-day counter kept in the same preferences stops
 * the job after ten attempts on one calendar date. Log rows are turned into batched SQL insert
 * statements of up to 100 rows before being placed in the JSON. JSON and I/O failures are reported
 * through Log rather than thrown.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.AlexaJobIntentService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service uploads saved log entries to our servers.
 */
public class LogUploaderService extends AlexaJobIntentService {

    /**
     * Action set by Log.uploadIfListed; intents with any other action are ignored.
     */
    public final static String UPLOAD_ACTION = "com.quatevio.android.alexa.upload_log";

    @Override
    public void onHandleWork(Intent intent) {
        // Util is initialised with this service before Util.db and Util.SERVER_BASE_URL are read
        // below.
        Util.init(this);

        if (intent != null && intent.getAction() != null) {

            if (intent.getAction().equals(UPLOAD_ACTION)) {
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(this);

                // Limit the number of uploads for today
                String today = DateFormat.getDateInstance().format(
            new Date(System.currentTimeMillis()));
                // Defaulting to today makes a first-ever run count as the same day, starting from
                // zero uploads.
                String lastUpDate = prefs.getString("last_log_upload_date", today);
                int numUp = prefs.getInt("num_uploads", 0);
                if (today.equals(lastUpDate)) {
                    // E.g. with ten uploads already recorded today the job stops. On a new date
                    // the count resets, so the first run that day stores 1.
                    if (numUp >= 10) {
                        Log.d("LogUploaderService", "Reached the maximum number of log uploads for today.");
                        return;
                    }
                } else {
                    numUp = 0;
                }
                numUp++;
                // The count is stored before the upload is tried, so failed attempts also use up
                // the daily limit.
                prefs.edit().putInt("num_uploads", numUp).putString("last_log_upload_date", today).apply();

                try {
                    JSONObject obj = new JSONObject();
                    // install_id falls back to 0 when that preference is absent.
                    obj.put("install_id", prefs.getLong("install_id", 0));

                    // Log the version code and version name
                    PackageInfo info = null;
                    try {
                        info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        obj.put("version_name", info.versionName);
                        obj.put("version_code", info.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Without package info, no upload is made.
                        Log.wtf("LogUploaderService", "Got NameNotFoundException when getting package info.", e);
            return;
                    }

                    // Log Preferences
                    JSONObject prefs_json = new JSONObject();
                    Map all_prefs = prefs.getAll();
                    // TreeSet sorts the keys, so preferences appear in alphabetical order; each
                    // value is stored as its toString text.
                    TreeSet<String> sorted_keys = new TreeSet<String>(all_prefs.keySet());
                    for (String key : sorted_keys) {
                        prefs_json.put(key, all_prefs.get(key).toString());
                    }
                    prefs_json.put("android_api_level", Integer.valueOf(Build.VERSION.SDK_INT).toString());
                    prefs_json.put("android_version", Build.VERSION.RELEASE);

                    // Log comprehensive log
                    JSONArray queries = new JSONArray();
                    Cursor cs = Util.db().rawQuery("select timestamp, priority, " +
                            "tag, message from log_data order by timestamp asc", null);
                    StringBuilder insertSql = null;
                    while (cs.moveToNext()) {

                        // A new insert statement starts at row positions 0, 100, 200 and so on,
                        // flushing the previous one. E.g. 250 rows give three statements of 100,
                        // 100 and 50 rows.
                        if (cs.getPosition() % 100 == 0) {
                            if (insertSql != null && insertSql.length() > 0) {
                                queries.put(insertSql.toString());
                            }
                            insertSql = new StringBuilder(1024);
                            insertSql.append("insert into activity_log_entries " +
                                    "(log_id,timestamp,level,tag,message) values ");
                        } else
                            insertSql.append(",");

                        // The literal LOG_ID token is written into every tuple as is.
                        insertSql.append("(LOG_ID,");
                        insertSql.append(cs.getLong(0));
                        insertSql.append(",");
                        insertSql.append(cs.getInt(1));
                        insertSql.append(",'");
                        // Backslashes are doubled before quotes get a backslash prefix, because
                        // the reverse order would double the backslashes just added. E.g. it's
                        // becomes it\'s.
                        insertSql.append(cs.getString(2).replaceAll(Pattern.quote("\\"), "\\\\\\\\").replaceAll("'", "\\\\'"));
                        insertSql.append("','");
                        insertSql.append(cs.getString(3).replaceAll(Pattern.quote("\\"), "\\\\\\\\").replaceAll("'", "\\\\'"));
                        insertSql.append("')");
                    }
                    cs.close();
                    // Flushes the last partial batch; an empty table leaves queries empty.
                    if (insertSql != null && insertSql.length() > 0) {
                        queries.put(insertSql.toString());
                    }

                    // Combine version info, preferences and log entries
                    JSONObject upload = new JSONObject();
                    upload.put("log_info", obj);
                    upload.put("prefs_info", prefs_json);
                    upload.put("log_data", queries);

                    byte b[] = upload.toString().getBytes();

                    // gzip the data
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    GZIPOutputStream zip = new GZIPOutputStream(
                            new BufferedOutputStream(bytes));
                    zip.write(b);
                    // Closing the gzip stream writes its trailer and flushes the buffered stream
                    // into bytes, and this must happen before toByteArray is read.
                    zip.close();

                    // Upload it
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.MINUTES)
                            .readTimeout(15, TimeUnit.MINUTES)
                            .writeTimeout(15, TimeUnit.MINUTES)
                            .build();
                    // The gzipped bytes go as a file part named log. The client above waits up to
                    // 15 minutes each for connect, read and write.
                    RequestBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("log", "log.txt",
                RequestBody.create(MediaType.parse("application/x-gzip"), bytes.toByteArray()))
                            .build();
                    Request request = new Request.Builder()
                            .url(Util.SERVER_BASE_URL + "handle_log.plp")
                            .post(formBody)
                            .build();
                    // execute blocks this worker thread until the response arrives or a timeout
                    // raises IOException.
                    Response response = client.newCall(request).execute();
          HttpResponseInfo inf = new HttpResponseInfo();
          inf.text = response.body().string();
          inf.responseCode = response.code();
          inf.responseMessage = response.message();

                } catch (JSONException e) {
                    Log.e("LogUploaderService", "Got JSONException when generating upload object.", e);
                } catch (IOException e) {
                    // JSON errors are logged at error level, while an IOException is logged only
                    // at debug level with its stack trace.
                    Log.d("LogUploaderService", "Got IOException when trying to upload log file. " + Log.exceptionToString(e));
                }
            }
        }
    }
}
