/*
 * Gathers an upload of the activity log in the background. It collects app and install info, every
 * shared preference as a string plus the Android version, and all rows of log_data turned into SQL
 * insert statement text. The JSON is gzip-compressed in memory and posted to the server as a
 * multipart form file. The response text and code are handed to onPostExecute on the UI thread,
 * where the server's JSON reply decides whether the owning UploadLog screen shows the assigned
 * file number or the failure message. Any failure while building or sending returns null, which
 * the UI treats as a failure.
 */
package com.quatevio.android.alexa;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import org.json.JSONTokener;

/** This object handles all work associated with uploading the activity log file. **/

public final class UploadLogTask extends AsyncTask<Void, Integer, HttpResponseInfo> {

    public final UploadLog log;

    public UploadLogTask(UploadLog _log) {
        log = _log;
    }

    @Override
    public HttpResponseInfo doInBackground(Void... nothing) {
        try {

            // This JSON object sent to the server:
            JSONObject logData = new JSONObject();

            // Add basic info about the log file and app:
            JSONObject logInfo = new JSONObject();
            // install_id falls back to 0 when the preference is absent.
            logInfo.put("install_id", log._prefs.getLong(
                    "install_id", 0l));
            PackageInfo pInfo = null;
            try {
                pInfo = log.getPackageManager().getPackageInfo(
                        log.getPackageName(), 0);
                logInfo.put("version_name", pInfo.versionName);
                logInfo.put("version_code", pInfo.versionCode);
            }
            catch (PackageManager.NameNotFoundException e) {
                Log.wtf("UploadLog", "Got NameNotFoundException when " +
                        "getting package info.", e);
                // Returning null skips the upload and makes onPostExecute show the failure text.
                return null;
            }
            logData.put("log_info", logInfo);

            // Add basic prefs info:
            JSONObject prefsInfo = new JSONObject();
            Map<String, ?> allPrefs = log._prefs.getAll();
            // Copying the keys into a TreeSet puts the preferences into the JSON in sorted key
            // order. Every value is stored as its toString() text, so numbers and booleans arrive
            // as strings.
            TreeSet<String> keyList = new TreeSet<String>(allPrefs.keySet());
            for( String k : keyList ) {
                prefsInfo.put(k, allPrefs.get(k).toString());
            }
            prefsInfo.put("android_api_level",
                    Integer.valueOf(android.os.Build.VERSION.SDK_INT).toString());
            prefsInfo.put("android_version", android.os.Build.VERSION.RELEASE);

            logData.put("prefs_info", prefsInfo);

            // Read in the log lines.  We convert them to insert statements.
            // Each insert statement holds up to 100 rows:
            JSONArray inserts = new JSONArray();
            Cursor c = Util.db().rawQuery("select timestamp, priority, tag, " +
                    "message from log_data order by timestamp asc", null);
            StringBuilder insert = null;
            while( c.moveToNext() ) {
                // A new statement begins at cursor positions 0, 100, 200 and so on, after the
                // previous builder is flushed. With 250 rows this yields three statements holding
                // 100, 100 and 50 tuples. With no rows, insert stays null and log_data is an empty
                // array.
                if( c.getPosition() % 100 == 0 ) {
                    if( insert != null && insert.length() > 0 ) {
                        // Need to convert to a String object before going to JSON,
                        // otherwise the JSONObject converts it into a garbage key/value
                        // pair.
                        inserts.put(insert.toString());
                    }
                    insert = new StringBuilder(1024);
                    insert.append("insert into activity_log_entries " +
                            "(log_id,timestamp,level,tag,message) values ");
                }
                else {
                    // Rows that don't open a statement are separated from the previous tuple by a
                    // comma.
                    insert.append(",");
                }
                // Each tuple starts with the literal text LOG_ID in the log_id column, followed by
                // timestamp and priority written as numbers.
                insert.append("(LOG_ID,");
                insert.append(c.getLong(0));
                insert.append(",");
                insert.append(c.getInt(1));
                insert.append(",'");
                // Backslashes are doubled first, and then single quotes get a backslash before
                // them. The order matters, since the reverse order would double the backslash
                // added before each quote. For example, a\b'c becomes a\\b\'c.
                insert.append(c.getString(2).replaceAll(Pattern.quote("\\"),
                        "\\\\\\\\").replaceAll("'", "\\\\'"));
                insert.append("','");
                // The message column is escaped the same way as the tag.
                insert.append(c.getString(3).replaceAll(Pattern.quote("\\"),
                        "\\\\\\\\").replaceAll("'", "\\\\'"));
                insert.append("')");
            }
            c.close();
            // The last statement must be flushed after the loop, because the in-loop flush only
            // runs when a new statement starts.
            if( insert != null && insert.length() > 0 ) {
                inserts.put(insert.toString());
            }

            logData.put("log_data", inserts);

            // Compress the log data:
            byte[] rawBytes = logData.toString().getBytes();
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(byteOut);
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(rawBytes);
            // Closing the gzip stream writes its trailer and flushes the buffered stream into
            // byteOut. Only after this does toByteArray() below see the complete compressed data.
            gos.close();

            // A separate client with 15-minute connect, read and write timeouts is built for this
            // single upload.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.MINUTES)
                    .readTimeout(15, TimeUnit.MINUTES)
                    .writeTimeout(15, TimeUnit.MINUTES)
                    .build();

            // The compressed bytes go in a form field named log with filename log.txt and type
            // application/x-gzip.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("log", "log.txt",
                            RequestBody.create(
                                    MediaType.parse("application/x-gzip"),
                                    byteOut.toByteArray()
                            )).build();

            Request request = new Request.Builder()
                    .url(Util.SERVER_BASE_URL + "handle_log.plp")
                    .post(requestBody).build();

            // execute() blocks, which is acceptable because doInBackground runs off the UI thread.
            // The body is read once into text.
            Response response = client.newCall(request).execute();
            HttpResponseInfo ret = new HttpResponseInfo();
            ret.text = response.body().string();
            ret.responseCode = response.code();
            ret.responseMessage = response.message();
            return ret;
        }
        catch( IOException e ) {
            // Both catch blocks only log and then fall through to return null.
            Log.d("UploadLog", "Got IOException when trying to upload " +
                    "log file. " + Log.exceptionToString(e));
        }
        catch( JSONException e ) {
            Log.e("UploadLog", "Got JSONException when generating upload object.",
                    e);
        }

        return null;
    }

    @Override
    public void onPostExecute(HttpResponseInfo info) {
        // The progress dialog is hidden before any result check, so it closes on failure too.
        log.hideBasicProgressDialog();

        if( info == null ) {
            log.messageView.setText(R.string.upload_log_failure);
            return;
        }

        try {
            JSONTokener t = new JSONTokener(info.text);
            // nextValue() returns whatever JSON value the text starts with, and anything other
            // than an object throws the ClassCastException caught below. A reply such as
            // {"success":true,"file_number":42} shows the second upload message followed by 42.
            JSONObject result = (JSONObject)t.nextValue();
            if( result.getBoolean("success") ) {
                int fileNum = result.getInt("file_number");
                log.messageView.setText(log.getString(R.string.upload_log_msg_2) +
                        " " + fileNum);
                // Hiding the button removes the way to send the log again from this screen.
                log.uploadButton.setVisibility(View.GONE);
            }
            else {
                Log.v("UploadLog", "Error Response from server: " + info.text);
                log.messageView.setText(R.string.upload_log_failure);
            }
        }
        catch( JSONException e ) {
            // Missing success or file_number keys, or text that isn't JSON, end up here.
            Log.e("UploadLog", "Got JSONException when parsing upload " +
                            "response: '" + info.text + "'", e);
            log.messageView.setText(R.string.upload_log_failure);
        }
        catch( ClassCastException e ) {
            Log.e("UploadLog", "Got ClassCastException when parsing upload " +
                    "response: '" + info.text + "'", e);
            log.messageView.setText(R.string.upload_log_failure);
        }
    }
}
