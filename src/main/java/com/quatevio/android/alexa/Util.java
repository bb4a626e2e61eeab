/*
 * Static helpers and shared state for the whole app. On its first call in a process, init sets up
 * the database helper, logging, the shared thread pool, analytics, remote config, preference
 * defaults, notification channels and start-up work; later calls only queue a daily database
 * cleanup. Several helpers read fields that init fills (dbHelper through db(), ALEXA_EXECUTOR,
 * _appContext, _fbRemoteConfig), so they expect init to have run first. The other helpers post
 * form data over HTTPS with retries, schedule alarms and jobs, queue work for JobIntentService
 * classes, record analytics milestones, load the exit ad, and answer device and preference
 * questions such as the user's country or the current wake word.
 */
package com.quatevio.android.alexa;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.amazon.identity.auth.device.datastore.DatabaseHelper;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NativeAdLoadedListener;
import unnamed.PrefsWriter;
import unnamed.FailureListener;
import unnamed.MultiTaskRunnable;
import unnamed.CommonUtils;
import unnamed.DelayedTask;
import unnamed.SuccessListener;
import unnamed.DialogClickListener2;
import unnamed.StatPostTask;
import unnamed.InsetsListener;
import unnamed.DiscardRejectionHandler;
import unnamed.BackgroundRunnable;
import unnamed.AdListenerAdapter;

// Miscellaneous utility functions shared throughout the App.
public class Util {
    /**
     * Prefix of this app's own server endpoints. httpsPost checks every URL against it to decide
     * whether to supply the built-in server credentials. The field is not final, so changing it at
     * runtime changes which URLs match.
     */
    public static String SERVER_BASE_URL= "https://api.example/app_to_server/";
    public static final String WATCH_SKU= "com.quatevio.android.alexa.unlock";
    public static final String PRO_SKU= "com.quatevio.android.alexa.pro";
    /**
     * Also the default stored in the pro_sub_sku preference, and the prefix that skuIsSubscription
     * tests for.
     */
    public static final String SUB_SKU= "com.quatevio.android.alexa.sub";
    public static final String BUNDLE_SKU= "com.quatevio.android.alexa.bundle";
    public static final String ACTION_SETTINGS_CHANGED= "com.quatevio.android.alexa.settings_changed";
    /**
     * These package names are used to build the store URLs in getPhoneLinkUrl, getChatWithAlexaUrl
     * and getPowerChatUrl, and can be passed to isAppInstalled.
     */
    public static final String CHAT_WITH_ALEXA_PACKAGE= "com.quatevio.android.alexachat";
    public static final String PHONE_LINK_PACKAGE= "com.quatevio.android.phonelink";
    public static final String POWERCHAT_PACKAGE= "com.quatevio.gptapp";
    public static final String ALEXA_APP_PACKAGE= "com.amazon.dee.app";
    /**
     * 60*60*1000 = 3,600,000 ms. ONE_DAY_MS is 24 times that, 86,400,000 ms. ONE_HOUR_MS/4,
     * 900,000 ms, is the background job period.
     */
    public static final long ONE_HOUR_MS= 60*60*1000;
    public static final long ONE_DAY_MS= ONE_HOUR_MS*24;

    // Interstitial for setup assistant
    public static InterstitialAd _setupInterstitial= null;

    /**
     * Stopped by loadExitAd each time a new exit ad load begins.
     */
    public static GuardTimer _exitAdTimer= new GuardTimer();

    // IDs for Notification Channels
    public static final String NOTIF_CHANNEL_APP_RUNNING= "app_running";
    /**
     * The system stores these IDs once createNotificationChannels registers them. Renaming one
     * creates a separate channel rather than changing the existing one.
     */
    public static final String NOTIF_CHANNEL_ALEXA= "alexa_events";
    public static final String NOTIF_CHANNEL_MISC= "alexa_miscellaneous";
    public static final String NOTIF_CHANNEL_SYNC= "alexa_sync";

    /**
     * Chosen by the first init call. db(), Log.init and every database user depend on it being set
     * before they run.
     */
    public static SQLiteOpenHelper dbHelper;
    /**
     * Created once and reused by later init calls, so the default uncaught exception handler stays
     * the same object whichever context calls init.
     */
    public static ExceptionHandler exceptionHandler;
    public static FirebaseAnalytics analytics;
    /**
     * Set to null by loadExitAd whenever a new load starts.
     */
    public static NativeAd _exitAd= null;
    public static AppOpenManager _appOpenManager= null;

    // Holds a retry task in case write ahead logging can't be enabled right away
    public static MultiTaskRunnable dbRetryTask;

    public static int pendingCount;

    // Shared thread pool for background work
    public static ThreadPoolExecutor ALEXA_EXECUTOR;

    /**
     * Becomes true only at the end of the first init pass. Later init calls then take the daily
     * cleanup branch instead of repeating the setup.
     */
    public static boolean initialized= false;

    // Firebase Remote Config
    public static FirebaseRemoteConfig _fbRemoteConfig= null;

    // Indicates whether Firebase Remote Parameters were fetched this run.
    public static boolean _fbRemoteConfigParamsFetched= false;

    // Caches resource IDs for attribute IDs.
    public static HashMap<Integer, Integer> _resourceIdHash;

    // Constants for tracking the speech recognizer state
    public static final int RECOGNIZER_STATE_NONE= 0;
    public static final int RECOGNIZER_STATE_INITIALIZING= 1;
    public static final int RECOGNIZER_STATE_READY= 2;
    public static final int RECOGNIZER_STATE_ERROR= 3;
    /**
     * Holds one of the RECOGNIZER_STATE_ values above and starts at RECOGNIZER_STATE_NONE.
     */
    public static int _psRecognizerState= RECOGNIZER_STATE_NONE;
    public static SpeechRecognizer _psRecognizer= null;
    public static Exception _psRecognizerException= null;
    public static int _sensitivity= 0;
    public static String _wakeWord= "";

    /**
     * Application context stored by init. getAllPermissions reads it, so that method must not run
     * before init.
     */
    public static Context _appContext;

    // Used to serialize access to the assets folder.
    public static final SinglePermitSemaphore assetsSemaphore= new SinglePermitSemaphore(1);

    /**
     * Read and written only while assetsSemaphore is held, inside syncAssetsDirectory.
     */
    public static boolean assetsSynced= false;

    // Posts form data over HTTPS, optionally with basic authentication.
    public static HttpResponseInfo doHttpsPost(String url, HashMap<String, String> params, String user,
                                               String password) throws IOException {
        HttpsURLConnection connection= null;
        try {
            // Builds an application/x-www-form-urlencoded body. Each key and value is URL-encoded
            // as UTF-8, and pairs are joined with '&' in the HashMap's iteration order. For
            // example, {q=a b} becomes q=a+b. A null value makes URLEncoder.encode throw.
            StringBuilder postData= new StringBuilder();
            boolean first= true;
            for (String key : params.keySet()) {
                if (first)
                    first= false;
                else
                    postData.append("&");
                postData.append(URLEncoder.encode(key, "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
            connection= (HttpsURLConnection) new URL(url).openConnection();
            // Credentials are sent only when both user and password are given. The header value is
            // the Base64 of user:password, encoded with NO_WRAP so that no line break ends up
            // inside the header.
            if (user!=null && password!=null) {
                connection.setRequestProperty("Authorization", "Basic "+Base64.encodeToString(
                    (user+":"+password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // URL-encoded text is pure ASCII, so its character count equals the number of bytes
            // the UTF-8 writer sends. That byte count is what fixed-length streaming mode
            // declares.
            connection.setFixedLengthStreamingMode(postData.length());
            OutputStream os= connection.getOutputStream();
            BufferedWriter bw= new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(postData.toString());
            bw.flush();
            bw.close();
            os.close();

            // Read the response, or the error stream if there is no response body.
            InputStream in;
            // getInputStream throws FileNotFoundException for some error statuses such as 404. In
            // that case the error body is read instead, so callers get the server's error text
            // together with responseCode.
            try {
                in= new BufferedInputStream(connection.getInputStream());
            } catch (FileNotFoundException e) {
                in= new BufferedInputStream(connection.getErrorStream());
            }
            Writer writer= new StringWriter();
            char[] buffer= new char[1024];
            // Copies the body in 1024-character chunks until end of stream. The input stream is
            // closed even if reading fails partway.
            try {
                Reader reader= new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int n;
                while ((n= reader.read(buffer))!=-1)
                    writer.write(buffer, 0, n);
            } finally {
                in.close();
            }
            // The status code and message are read after the body. The connection object stored in
            // info has already been disconnected by the finally block when the caller receives it.
            HttpResponseInfo info= new HttpResponseInfo();
            info.text= writer.toString();
            info.responseCode= connection.getResponseCode();
            info.responseMessage= connection.getResponseMessage();
            info.httpUrlConnection= connection;
            return(info);
        } finally {
            // Runs on every path, including exceptions thrown while connecting, writing or
            // reading.
            if (connection!=null)
                connection.disconnect();
        }
    }

    // Posts to a URL over HTTPS, retrying when the host can't be resolved.
    public static HttpResponseInfo httpsPost(String url, HashMap<String, String> params, String user,
                                             String password) throws IOException {
        // Only UnknownHostException is retried. The first two failures pause one second each and
        // try again; the third is logged and rethrown. That means at most three attempts. Any
        // other IOException propagates at once.
        int attempt= 0;
        while (true) {
            try {
                // Requests to this app's server that carry no user and no password get the fixed
                // server credentials. If exactly one of user and password is given, doHttpsPost
                // sends no Authorization header at all.
                if (url.startsWith(SERVER_BASE_URL) && user==null && password==null)
                    return(doHttpsPost(url, params, "YOUR_SERVER_USERNAME", "YOUR_SERVER_PASSWORD"));
                return(doHttpsPost(url, params, user, password));
            } catch (UnknownHostException ex) {
                attempt++;
                if (attempt>=3) {
                    Log.d("httpsPost", "Got UnknownHostException in httpsPost(). Attempt #"+attempt+
                        ". "+Log.exceptionToString(ex));
                    throw ex;
                }
                // An interrupt during the pause is swallowed, and the next attempt simply starts
                // early.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Returns the helper's writable database. This throws NullPointerException if init has not yet
     * chosen dbHelper.
     */
    public static SQLiteDatabase db() {
        return(dbHelper.getWritableDatabase());
    }

    public static void init(Context context) {
        // Set the UncaughtExceptionHandler. This is to set the local
        // context and field before the object is used anywhere.
        ExceptionHandler handler;
        // Reusing the stored handler keeps a single instance as the default for all threads, even
        // when init runs again with another context.
        if (exceptionHandler!=null)
            handler= exceptionHandler;
        else {
            handler= new ExceptionHandler(context);
            exceptionHandler= handler;
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // Everything in this branch runs once per process, on the first init call.
        if (!initialized) {
            // Initialize Database
            SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
            // has_app_been_run is read here, before setDefaultPreferenceValues stores it later in
            // this branch, so its absence still marks a first run. A fresh install sets
            // using_correct_database, so every later run also picks AlexaDatabaseHelper. Older
            // installs without that flag keep DatabaseHelper.
            if (!prefs.contains("has_app_been_run")) {
                // This is 1st run of app. Use proper Database Helper
                dbHelper= new AlexaDatabaseHelper(context);
                PrefsWriter.putBoolean(prefs,
                    "using_correct_database", true);
            } else {
            if (prefs.getBoolean("using_correct_database", false))
                dbHelper= new AlexaDatabaseHelper(context);
            else
                dbHelper= new DatabaseHelper(context);
            }
            // If write-ahead logging can't be enabled, a MultiTaskRunnable is kept in dbRetryTask
            // and posted to the main looper 200 ms later. Start-up continues without waiting for
            // it.
            try {
                db().enableWriteAheadLogging();
            } catch (Exception ex) {
                android.util.Log.d(Log.className(context),
                    "Cannot enable write ahead logging. Will try again.", ex);
                dbRetryTask = new MultiTaskRunnable(context, (byte)1);
                new Handler(Looper.getMainLooper()).postDelayed(dbRetryTask, 200);
            }

            // Log.init receives the database, so it must come after dbHelper is chosen and db()
            // works.
            Log.init(db(), context);

            // Set up thread pool, with 10 times the default number of core threads.
            ALEXA_EXECUTOR= (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
            // ALEXA_EXECUTOR is the same object as AsyncTask.THREAD_POOL_EXECUTOR. These changes
            // therefore also apply to every AsyncTask, including the AsyncTask.execute call below.
            // For example, a core size of 4 becomes 40, and the maximum is raised to
            // Integer.MAX_VALUE.
            ALEXA_EXECUTOR.setCorePoolSize(ALEXA_EXECUTOR.getCorePoolSize()*10);
            ALEXA_EXECUTOR.setMaximumPoolSize(Integer.MAX_VALUE);

            // Discard any Runnables that are submitted when there is no space available.
            ALEXA_EXECUTOR.setRejectedExecutionHandler(new DiscardRejectionHandler());

            Log.i(Log.className(context), "UA is initializing.");
            Log.v(Log.className(context),"Using Database with Name: "+
                dbHelper.getDatabaseName());

            // The application context is kept instead of the passed one, which may be a
            // short-lived Activity or service.
            _appContext= context.getApplicationContext();

            // Initialize Firebase Analytics
            analytics= FirebaseAnalytics.getInstance(context.getApplicationContext());

            // Reschedule upcoming alerts when upgrading to V2
            if (prefs.getBoolean("has_app_been_run", false) && !prefs.getBoolean("is_running_v2", false)) {
                Log.v(Log.className(context),"Cleaning up alerts due to upgrade to V2.");
                try {
                    // Relies on column 0 of alexa_alerts being the alert id and column 3 its
                    // trigger time in epoch milliseconds. Alerts whose time has already passed are
                    // left untouched.
                    Cursor cursor = db().query("alexa_alerts",
                        null, null, null, null, null, null);
                    try {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        long time = cursor.getLong(3);
                        if (time < System.currentTimeMillis())
                            continue;

                        // Clear old notification
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("ultimatealexa://alerts/show/" + id));
                        intent.setClass(context, BackgroundService.class);
                        intent.putExtra("is_foreground", true);
                        PendingIntent pendingIntent = getForegroundService(context, id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        am.cancel(pendingIntent);

                        // Create new alarm
                        Intent newIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("ultimatealexa://alerts/show/" + id));
                        newIntent.setClass(context, AlertService.class);
                        PendingIntent newPendingIntent = getForegroundService(context, id,
                            newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        setExactAlarm(context, newPendingIntent, time);

                        Log.v(Log.className(context), "Rescheduled notification for alert " +
                            id + "; Time: " + getDateTimeString(time));
                    }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception ex) {
                    Log.d(Log.className(context),
                        "An error occurred when updating alerts for version 2.", ex);
                }
            }

            // Set up Firebase Remote Parameters
            FirebaseApp.initializeApp(context);
            _fbRemoteConfig= FirebaseRemoteConfig.getInstance();
            // Remote values are fetched at most once every 21,600 seconds. Until a fetch
            // activates, values come from the remote_config_defaults resource. The fetch completes
            // asynchronously, and code that needs fetched values can wait for them with
            // runAfterFirebaseFetch.
            FirebaseRemoteConfigSettings configSettings= new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(21600).build(); // 6 hours
            _fbRemoteConfig.setConfigSettingsAsync(configSettings);
            _fbRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            _fbRemoteConfig.fetchAndActivate()
                .addOnSuccessListener(new SuccessListener((byte)9))
                .addOnFailureListener(new FailureListener(context, (byte)2));

            // Defaults are written only after the first-run and upgrade checks above. Those checks
            // read stored values that this call may create.
            setDefaultPreferenceValues(context);
            createNotificationChannels(_appContext);

            // Run the database cleaner, unless we are the database cleaner.
            if (!(context instanceof DatabaseCleaner)) {
                Intent intent_dc = new Intent(context, DatabaseCleaner.class);
                JobIntentService.enqueueWork(context, DatabaseCleaner.class, 1847, intent_dc);
            }
            NotifInfoList.init(context);
            // NotifInfoList is initialized before Notifier schedules the next notification from
            // it.
            Notifier.scheduleNextNotification(context);

            // Do background operations on a separate thread
            AsyncTask.execute(new BackgroundRunnable(context));

            initialized= true;
        } else {
            // Run database maintenance once per day. Don't run it from the Database Cleaner
            // itself.
            SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
            // last_db_cleanup is only read here. When it was never stored, the 0 default makes the
            // gap far larger than ONE_DAY_MS, so a cleanup is queued. A gap of 86,400,001 ms also
            // queues one, while a gap of exactly 86,400,000 ms does not.
            long last_cleanup= prefs.getLong("last_db_cleanup", 0);
            if ((System.currentTimeMillis()-last_cleanup>Util.ONE_DAY_MS) &&
                !(context instanceof DatabaseCleaner)) {
                JobIntentService.enqueueWork(context, DatabaseCleaner.class, 1847,
                    new Intent(context, DatabaseCleaner.class));
            }
        }

    }

    public static void setDefaultPreferenceValues(Context context) {
        // Set up 1st-time defaults for certain preferences.
        SharedPreferences prefs;
        // Every default goes through one editor that is committed at the end. Reads through prefs
        // therefore see only values stored before this call, never ones put earlier in the same
        // pass. When a key is put twice, the later put wins.
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor= prefs.edit();
        String locale;
        if (!prefs.contains("use_trigger_phrases"))
            editor.putBoolean("use_trigger_phrases", true);
        if (!prefs.contains("double_check_wake_word")) {
            // Decided from the stored trigger phrase. The result is true when no phrase is stored
            // or the stored one equals the default wake word, and false for a custom phrase.
            if (prefs.getString("trigger_phrase_alexa",
                context.getString(R.string.default_wake_word))
                .equals(context.getString(R.string.default_wake_word)))
            editor.putBoolean("double_check_wake_word", true);
            else
                editor.putBoolean("double_check_wake_word", false);
        }
        if (!prefs.contains("trigger_phrase_alexa"))
            editor.putString("trigger_phrase_alexa", context.getString(R.string.default_wake_word));
        // On a fresh install trigger_phrase_alexa is not committed yet, so the default wake word
        // is read here.
        if (!prefs.contains("wake_word_list"))
            editor.putString("wake_word_list", prefs.getString("trigger_phrase_alexa",
                context.getString(R.string.default_wake_word)));
        if (!prefs.contains("wake_word_displayed")) {
            locale= Locale.getDefault().getLanguage();
            // For ja, pt and hi, wake_word_list is put again with the recognizer config's first
            // wake word, overriding the value put just above in this editor. The config's wake
            // word arrays need at least one element.
            if (new Locale("ja").getLanguage().equals(locale) ||
                new Locale("pt").getLanguage().equals(locale) ||
                new Locale("hi").getLanguage().equals(locale)) {
                // Japanese, Portuguese, and Hindi use the wake words from the recognizer config.
                RecognizerConfig config= RecognizerConfig.getInstanceForLanguage(locale);
                editor.putString("wake_word_list", config.recognizerWakeWords[0]);
                editor.putString("wake_word_displayed", config.displayedWakeWords[0]);
            } else {
                editor.putString("wake_word_displayed", prefs.getString("trigger_phrase_alexa",
                    context.getString(R.string.default_wake_word)));
            }
        }
        if (!prefs.contains("listen_in_background"))
            editor.putBoolean("listen_in_background", true);
        if (!prefs.contains("listen_when_screen_off"))
            editor.putBoolean("listen_when_screen_off", true);
        if (!prefs.contains("listen_when_ua_playing"))
            editor.putBoolean("listen_when_ua_playing", true);
        if (!prefs.contains("listen_when_others_playing"))
            editor.putBoolean("listen_when_others_playing", true);
        // Fresh installs start at sensitivity 60. The prefs.contains check below sees no stored
        // value on a fresh install, so only this put applies there.
        if (!prefs.contains("trigger_sensitivity_alexa"))
            editor.putInt("trigger_sensitivity_alexa", 60);

        // On upgrade, reset the sensitivity when the default wake word is used.
        if (prefs.contains("trigger_sensitivity_alexa") &&
            !prefs.contains("upgraded_to_v330_2")&&
            prefs.getString("trigger_phrase_alexa",
                context.getString(R.string.default_wake_word))
                .equals(context.getString(R.string.default_wake_word)))
            editor.putInt("trigger_sensitivity_alexa", 60);
        // upgraded_to_v330_2 is put on every call. The reset above can therefore happen only on
        // the first call after it became absent, and only when the stored wake word is the default
        // one.
        editor.putBoolean("upgraded_to_v330_2", true);

        if (!prefs.contains("alexa_timer_ringtone"))
            editor.putString("alexa_timer_ringtone",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
        // Vibe pattern defaults take fixed positions in vibe_patterns_system: index 9 for timers,
        // 6 for reminders, 3 for notifications, and the last entry for alarms. The array therefore
        // needs at least ten entries.
        if (!prefs.contains("alexa_timer_vibe_pattern"))
            editor.putString("alexa_timer_vibe_pattern",
                context.getResources().getStringArray(R.array.vibe_patterns_system)[9]);
        if (!prefs.contains("alexa_alarm_ringtone"))
            editor.putString("alexa_alarm_ringtone",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        if (!prefs.contains("alexa_alarm_vibe_pattern")) {
            String[] pats= context.getResources().getStringArray(R.array.vibe_patterns_system);
            editor.putString("alexa_alarm_vibe_pattern", pats[pats.length-1]);
        }
        if (!prefs.contains("alexa_reminder_ringtone"))
            editor.putString("alexa_reminder_ringtone",
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
        if (!prefs.contains("alexa_reminder_vibe_pattern"))
            editor.putString("alexa_reminder_vibe_pattern",
                context.getResources().getStringArray(R.array.vibe_patterns_system)[6]);
        if (!prefs.contains("notification_vibe_pattern"))
            editor.putString("notification_vibe_pattern",
                context.getResources().getStringArray(R.array.vibe_patterns_system)[3]);
        if (!prefs.contains("screen_dim_when_idle"))
            editor.putInt("screen_dim_when_idle", 1);
        if (!prefs.contains("screen_dim_during_media"))
            editor.putInt("screen_dim_during_media", 2);
        if (!prefs.contains("stay_in_background"))
            editor.putBoolean("stay_in_background", false);
        if (!prefs.contains("use_bixby_button"))
            editor.putBoolean("use_bixby_button", false);
        if (!prefs.contains("listen_for_shake"))
            editor.putBoolean("listen_for_shake", false);
        if (!prefs.contains("num_shakes"))
            editor.putInt("num_shakes", 2);
        if (!prefs.contains("listen_for_shake_when_not_running"))
            editor.putBoolean("listen_for_shake_when_not_running", false);
        if (!prefs.contains("show_tip_notifications"))
            editor.putBoolean("show_tip_notifications", true);
        if (!prefs.contains("stop_feedback_query"))
            editor.putBoolean("stop_feedback_query", false);
        if (!prefs.contains("exit_when_back_pressed"))
            editor.putBoolean("exit_when_back_pressed", true);
        if (!prefs.contains("time_zone_sent"))
            editor.putString("time_zone_sent", "");
        if (!prefs.contains("alexa_locale_sent"))
            editor.putString("alexa_locale_sent", "");
        if (!prefs.contains("alexa_locale_sent2"))
            editor.putString("alexa_locale_sent2", "");
        if (!prefs.contains("alexa_locale")) {
            Locale classLoc= Locale.getDefault();
            // The primary locale comes from the device language plus the lowercase country from
            // getUserCountry. For example, Spanish with us gives es-US, Spanish with ar gives
            // es-MX, English with nz gives en-AU, and English with unknown gives en-US. Any
            // language not listed falls into the final branch.
            String country= getUserCountry(context);
            if (new Locale("es").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is Spanish.");
                if (country.equals("es"))
                    editor.putString("alexa_locale", "es-ES");
                else if (country.equals("us"))
                    editor.putString("alexa_locale", "es-US");
                else
                    editor.putString("alexa_locale", "es-MX");
            } else if (new Locale("de").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is German.");
                editor.putString("alexa_locale", "de-DE");
            } else if (new Locale("fr").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is French.");
                if (country.equals("ca"))
                    editor.putString("alexa_locale", "fr-CA");
                else
                    editor.putString("alexa_locale", "fr-FR");
            } else if (new Locale("it").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is Italian.");
                editor.putString("alexa_locale", "it-IT");
            } else if (new Locale("ja").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is Japanese.");
                editor.putString("alexa_locale", "ja-JP");
            } else if (new Locale("pt").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is Portuguese.");
                editor.putString("alexa_locale", "pt-BR");
            } else if (new Locale("hi").getLanguage().equals(classLoc.getLanguage())) {
                Log.v(Log.className(context),"Language is Hindi.");
                editor.putString("alexa_locale", "hi-IN");
            } else {
                Log.v(Log.className(context),"Language is English.");
                if (country.equals("gb") || country.equals("ie"))
                    editor.putString("alexa_locale", "en-GB");
                else if (country.equals("ca"))
                    editor.putString("alexa_locale", "en-CA");
                else if (country.equals("in"))
                    editor.putString("alexa_locale", "en-IN");
                else if (country.equals("au") || country.equals("nz"))
                    editor.putString("alexa_locale", "en-AU");
                else
                    editor.putString("alexa_locale", "en-US");
            }
        }
        if (!prefs.contains("alexa_locale2")) {
            Locale classLoc= Locale.getDefault();
            // A secondary locale is chosen for only four language and country pairs: es with us
            // gives en-US, hi with in gives en-IN, en with in gives hi-IN, and fr with ca gives
            // en-CA. Every other combination stores an empty string.
            String country= getUserCountry(context);
            String locale2;
            if (new Locale("es").getLanguage().equals(classLoc.getLanguage())) {
                if (country.equals("us"))
                    locale2= "en-US";
                else
                    locale2= "";
            } else if (new Locale("hi").getLanguage().equals(classLoc.getLanguage())) {
                if (country.equals("in"))
                    locale2= "en-IN";
                else
                    locale2= "";
            } else if (new Locale("en").getLanguage().equals(classLoc.getLanguage())) {
                if (country.equals("in"))
                    locale2= "hi-IN";
                else
                    locale2= "";
            } else if (new Locale("fr").getLanguage().equals(classLoc.getLanguage())) {
                if (country.equals("ca"))
                    locale2= "en-CA";
                else
                    locale2= "";
            }
            else
                locale2= "";

            Log.v(Log.className(context),"Setting secondary language to: "+locale2);
            editor.putString("alexa_locale2", locale2);
        }
        if (!prefs.contains("upgraded_to_v330")) {
            // Go through the locale setup when upgrading to 3.3.0.
            editor.putBoolean("upgraded_to_v330", true);
            // This put comes after the alexa_locale_sent default above in the same editor, so on
            // this upgrade the stored value is replaced even if one already existed.
            editor.putString("alexa_locale_sent", "");
        }
        if (!prefs.contains("show_ps_init_warning"))
            editor.putBoolean("show_ps_init_warning", true);
        
        // Track whether the app was just installed, so a fresh install starts out having seen
        // the current "What's New" version.
        boolean app_just_installed= false;
        // Stored here, after init has already read it, so its absence keeps meaning "first run"
        // throughout that init call.
        if (!prefs.contains("has_app_been_run")) {
            editor.putBoolean("has_app_been_run", true);
            app_just_installed= true;
        }
        if (!prefs.contains("has_setup_assistant_been_run"))
            editor.putBoolean("has_setup_assistant_been_run", false);
        if (!prefs.contains("whats_new_version_seen")) {
            // A fresh install records the current whats_new_version as already seen. An upgrade
            // from a version that never stored this key gets 0.
            if (app_just_installed)
                editor.putInt("whats_new_version_seen", context.getResources().
                    getInteger(R.integer.whats_new_version));
            else
                editor.putInt("whats_new_version_seen", 0);
        }
        if (!prefs.contains("is_logged_in"))
            editor.putBoolean("is_logged_in", false);
        if (!prefs.contains("has_been_pinged"))
            editor.putBoolean("has_been_pinged", false);
        if (!prefs.contains("signal_noise_ratio"))
            editor.putString("signal_noise_ratio", "$2.99");
        if (!prefs.contains("mean_volume"))
            editor.putString("mean_volume", "$4.99");
        if (!prefs.contains("voice_act_threshold"))
            editor.putBoolean("voice_act_threshold", false);
        if (!prefs.contains("has_free_trial"))
            editor.putBoolean("has_free_trial", false);
        if (!prefs.contains("pro_sub_sku"))
            editor.putString("pro_sub_sku", SUB_SKU);
        if (!prefs.contains("recurrence_interval"))
            editor.putString("recurrence_interval", context.getString(R.string.every_3_months));
        if (!prefs.contains("is_visual_indicator_persisted"))
            editor.putBoolean("is_visual_indicator_persisted", false);
        if (!prefs.contains("has_pending_notifications"))
            editor.putBoolean("has_pending_notifications", false);
        if (!prefs.contains("show_top_ad"))
            editor.putBoolean("show_top_ad", true);
        if (!prefs.contains("show_2nd_landscape_ad"))
            editor.putBoolean("show_2nd_landscape_ad", true);
        if (!prefs.contains("auto_log_upload"))
            editor.putBoolean("auto_log_upload", false);
        // The last interstitial time starts ONE_HOUR_MS before now, rather than at 0.
        if (!prefs.contains("intersitital_ad_time"))
            editor.putLong("intersitital_ad_time", System.currentTimeMillis()-ONE_HOUR_MS);
        if (!prefs.contains("interstitial_on_first_run"))
            editor.putBoolean("interstitial_on_first_run", true);
        if (!prefs.contains("interstitial_shown"))
            editor.putBoolean("interstitial_shown", false);
        if (!prefs.contains("is_running_v2"))
            editor.putBoolean("is_running_v2", true);
        if (!prefs.contains("needs_bravovia_prompt"))
            editor.putBoolean("needs_bravovia_prompt", true);
        if (!prefs.contains("has_bravovia_consent"))
            editor.putBoolean("has_bravovia_consent", false);
        if (!prefs.contains("upgraded_to_v310")) {
            // Clear out the old IAB consent preferences.
            editor.putBoolean("upgraded_to_v310", true);
            // These IAB consent keys are removed only once. upgraded_to_v310, put just above,
            // stops this block from running again.
            String values[]= new String[] { "IABConsent_CMPPresent", "IABConsent_SubjectToGDPR",
                "IABConsent_ConsentString", "IABConsent_ParsedPurposeConsents",
                "IABConsent_ParsedVendorConsents" };
            for (String v : values) {
                if (prefs.contains(v))
                    editor.remove(v);
            }
        }
        // commit writes to storage before returning, so values are in place for the rest of init.
        // The cost is blocking the calling thread.
        editor.commit();
    }

    // Gets a PendingIntent for a foreground service. Prior to API 26, for a regular service.
    public static PendingIntent getForegroundService(Context context, int id,
                                                      Intent intent, int flags) {
        // getForegroundService() is only available in API 26 and above.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            return PendingIntent.getForegroundService(context, id, intent, flags);
        else
            return PendingIntent.getService(context, id, intent, flags);
    }

    // Starts a foreground service. Prior to API 26, just starts a regular service.
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

    // Create Notification Channels. Does nothing if called for API versions below 26.
    // Does nothing if the channels already exist.
    public static void createNotificationChannels(Context context) {
        int importance;
        String name;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        NotificationManager notifManager= (NotificationManager)context.
            getSystemService(NotificationManager.class);
        if (notifManager==null) {
            Log.e(Log.className(context), "notifManager is null.");
            return;
        }

        // Notifications shown while the app is running
        name= context.getString(R.string.when_app_running);
        // Once a channel exists, calling createNotificationChannel again with the same ID updates
        // only its name and description. Changes to importance, sound or vibration here therefore
        // reach only devices that don't have the channel yet.
        importance= NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel chan= new NotificationChannel(NOTIF_CHANNEL_APP_RUNNING, name, importance);
        chan.setShowBadge(true);
        chan.enableVibration(false);
        // A null sound with vibration off means notifications on this channel neither sound nor
        // vibrate unless the user changes the channel settings.
        chan.setSound(null, null);
        chan.setDescription(context.getString(R.string.when_app_running_description));
        notifManager.createNotificationChannel(chan);

        // Alexa Events
        name= context.getString(R.string.alexa_events);
        importance= NotificationManager.IMPORTANCE_HIGH;
        chan= new NotificationChannel(NOTIF_CHANNEL_ALEXA, name, importance);
        chan.setShowBadge(true);
        chan.enableVibration(false);
        chan.setSound(null, null);
        chan.setDescription(context.getString(R.string.alexa_events_description));
        chan.enableLights(true);
        chan.setLightColor(Color.CYAN);
        notifManager.createNotificationChannel(chan);

        // Miscellaneous
        name= context.getString(R.string.miscellaneous);
        importance= NotificationManager.IMPORTANCE_DEFAULT;
        chan= new NotificationChannel(NOTIF_CHANNEL_MISC, name, importance);
        chan.setShowBadge(true);
        chan.enableVibration(false);
        chan.setSound(null, null);
        chan.setDescription(context.getString(R.string.other_notifications));
        notifManager.createNotificationChannel(chan);

        // Sync
        name= context.getString(R.string.sync);
        // IMPORTANCE_MIN with no badge keeps sync notifications out of the status bar and off the
        // launcher badge.
        importance= NotificationManager.IMPORTANCE_MIN;
        chan= new NotificationChannel(NOTIF_CHANNEL_SYNC, name, importance);
        chan.setShowBadge(false);
        chan.enableVibration(false);
        chan.setSound(null, null);
        chan.setDescription(context.getString(R.string.sync_description));
        notifManager.createNotificationChannel(chan);
    }

    // Shows a long toast for a string resource.
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    // Shows a long toast message.
    public static void longToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    // Brings Ultimate Alexa to the foreground.
    public static void bringToForeground(Context context) {
        // The activity is started by an exact alarm 100 ms from now rather than by a direct
        // startActivity. Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending
        // launch.
        Intent intent= new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pend= PendingIntent.getActivity(context.getApplicationContext(), 1,
            intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        Util.setExactAlarm(context.getApplicationContext(), pend, System.currentTimeMillis()+100);
    }

    // Indicates whether Phone Link can be used with the user's country and language.
    public static boolean canUsePhoneLink(Context context) {
        // Both codes are lowercase, and both must be in their lists. For example, us with pt
        // passes, br with ja fails, and a country of unknown always fails.
        String country= getUserCountry(context);
        String language= Locale.getDefault().getLanguage().toLowerCase();
        boolean countryOK= country.equals("us") || country.equals("gb") || country.equals("au") ||
            country.equals("nz") || country.equals("ca") || country.equals("ie") ||
            country.equals("in") || country.equals("br") || country.equals("es") ||
            country.equals("mx") || country.equals("fr") || country.equals("it") ||
            country.equals("de");
        boolean languageOK= language.equals("en") || language.equals("es") || language.equals("pt") ||
            language.equals("fr") || language.equals("it") || language.equals("de");
        return(countryOK && languageOK);
    }

    public static void cleanupAlerts(final Context context, boolean is_reboot) {
        // The table is looked up in sqlite_master first, so a database without alexa_alerts is
        // skipped rather than making query throw.
        Cursor cursor= db().rawQuery("select name from sqlite_master where type='table' and "+
            "name='alexa_alerts'", null);
        if (cursor.moveToFirst()) {
            // Table exists in database
            Cursor c = db().query("alexa_alerts",
                null, null, null, null, null, null);
            // Only the row count is used, so this cursor is closed right away.
            int num_records= c.getCount();
            c.close();

            if (num_records==0)
                Log.v(Log.className(context), "No alerts to clean up.");
            else {
                Log.v(Log.className(context), "Signalling AlertService to cleanup " +
                    "alerts. Alerts found: " + num_records);
                Intent intent = new Intent(context, AlertService.class);
                intent.setAction(Intent.ACTION_VIEW).
                    setData(Uri.parse("ultimatealexa://alerts/cleanup"));
                intent.putExtra("was_device_rebooted", is_reboot);
                // After a reboot the cleanup starts from an exact alarm 60,000 ms later. Request
                // code 222 with FLAG_CANCEL_CURRENT means repeated calls replace a pending cleanup
                // instead of adding another. Without a reboot the service starts at once as a
                // foreground service.
                if (is_reboot) {
                    // Delay the cleanup after a reboot.
                    PendingIntent pendingIntent = getForegroundService(context.getApplicationContext(),
                        222, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    setExactAlarm(context.getApplicationContext(), pendingIntent,
                        System.currentTimeMillis() + 60000);
                    Log.v("Util", "Scheduled alert cleanup to start in 60 seconds.");
                } else
                    startForegroundService(context, intent);
            }
        }
        cursor.close();
    }

    // Turns a milestone name into a Firebase event name: package name removed, at most
    // 32 characters, and non-word characters replaced with underscores.
    public static String getAnalyticsEventName(Context context, String milestone) {
        // Example: "com.quatevio.android.alexa.Login Done" loses the package name to become
        // ".Login Done", which is under 32 characters, and the final result is "_Login_Done".
        // Truncation comes first and replacement keeps the length, so the result never exceeds 32
        // characters.
        String name= milestone.replace(context.getPackageName(), "");
        if (name.length()>32)
            name= name.substring(0, 32);
        return(name.replaceAll("\\W", "_"));
    }

    // Truncates a Firebase event parameter to 36 characters.
    public static String truncateAnalyticsParam(String param) {
        // A 40-character value keeps its first 36 characters. Shorter values are returned
        // unchanged, and a null param throws.
        if (param.length()>36)
            return(param.substring(0, 36));
        return(param);
    }

    // Applies window insets as margins on Android 16 and higher.
    public static void fixlayoutWithMargin(View view, boolean left, boolean top, boolean right,
                                           boolean bottom) {
        // Below API 36 no listener is installed and the view keeps its own layout.
        // fixlayoutWithPadding differs only in passing 1 instead of 0 as the last InsetsListener
        // argument.
        if (Build.VERSION.SDK_INT>=36)
            ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsListener(left, top, right, bottom, (byte)0));
    }

    // Applies window insets as padding on Android 16 and higher.
    public static void fixlayoutWithPadding(View view, boolean left, boolean top, boolean right,
                                            boolean bottom) {
        if (Build.VERSION.SDK_INT>=36)
            ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsListener(left, top, right, bottom, (byte)1));
    }

    // Tells whether the device, a watch, has a round screen.
    public static boolean hasRoundScreen(Context context) {
        return context.getResources().getConfiguration().isScreenRound();
    }

    // Shows a message with an OK button in the Message screen.
    public static void showMessage(Context context, int resId) {
        Intent intent= new Intent(context, Message.class);
        // The string is resolved here, so Message receives plain text in the "text" extra rather
        // than a resource ID.
        intent.putExtra("text", context.getString(resId));
        context.startActivity(intent);
    }

    // Uploads the log once delayMs has passed, so it holds what follows. LogUploaderService does
    // the upload.
    public static void uploadLog(Context context, long delayMs) {
        // The application context is captured so the delayed Runnable does not keep an Activity
        // alive. After delayMs the work is queued from the main thread under job ID 562902.
        final Context appContext= context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent= new Intent(appContext, LogUploaderService.class);
                intent.setAction(LogUploaderService.UPLOAD_ACTION);
                JobIntentService.enqueueWork(appContext, LogUploaderService.class, 562902, intent);
            }
        }, delayMs);
    }

    // Returns a string for a particular time in milliseconds since epoch.
    public static String getDateTimeString(long time) {
        // Formats in the default time zone with a 12-hour clock and an AM/PM marker. For example,
        // 3:05:09 in the afternoon is written as 03:05:09 PM after the date.
        return DateFormat.format("yyyy-MM-dd hh:mm:ss a", time).toString();
    }

    // Shows a simple alert dialog with one button (which just closes the dialog).
    // If called off the UI thread, the dialog is shown on the UI thread.
    public static void simpleDialog(final Context context, final String title, final String message) {
        // A null or empty title leaves the dialog untitled. Off the main thread, the prepared
        // builder is handed to a MultiTaskRunnable posted to the main looper instead of being
        // shown here.
        DialogInterface.OnClickListener dialogClickListener= new DialogClickListener2((byte)2);
        final AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(context);
        dialogBuilder.setMessage(message);
        if (title!=null && title.length()>0)
            dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(context.getString(R.string.ok), dialogClickListener);
        if (Looper.myLooper()!=Looper.getMainLooper()) {
            // Launch in UI thread
            Handler mainThread= new Handler(Looper.getMainLooper());
            mainThread.post(new MultiTaskRunnable(dialogBuilder, (byte)2));
        } else
            dialogBuilder.show();
    }

    // Get the current wake word.
    public static String getCurrentWakeWord(Context context) {
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        // While double_check_wake_word is true, which is also the default when it was never
        // stored, the default wake word is returned whatever trigger_phrase_alexa holds. The
        // stored phrase is used only when the flag is false.
        if (prefs.getBoolean("double_check_wake_word", true))
            return context.getString(R.string.default_wake_word);
        else {
            return prefs.getString("trigger_phrase_alexa",
                context.getString(R.string.default_wake_word));
        }
    }
    /**
     * Follows the same rule as getCurrentWakeWord, but for a custom wake word it returns
     * wake_word_displayed, the text shown to the user.
     */
    public static String getCurrentWakeWordDisplay(Context context) {
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("double_check_wake_word", true))
            return context.getString(R.string.default_wake_word);
        else {
            return prefs.getString("wake_word_displayed",
                context.getString(R.string.default_wake_word));
        }
    }

    // Get version code from appContext
    public static int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails. versionCode is the int form of the version
        // code.
        int retval;
        try {
            PackageInfo pInfo= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            retval= pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(Log.className(context),"Got NameNotFoundException when getting package info.", e);
            retval= 0;
        }
        return(retval);
    }

    // Get the current user's country code. Returns two-letter ISO 3166 code (e.g. "us", "gb"...)
    // Returns "unknown" if the country cannot be found.
    public static String getUserCountry(Context context) {
        // The network country is tried first, then the SIM country, then the default Locale's
        // country. Any exception, including a null TelephonyManager, resets the result to unknown.
        // The result is lowercased, so a Locale country of US becomes us.
        String country= "unknown";

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String temp;

            // Try getting the country from the TelephonyManager
            temp= tm.getNetworkCountryIso();
            if (isValid(temp))
                country= temp;
            else {
                temp= tm.getSimCountryIso();
                if (isValid(temp))
                    country= temp;
            }
        } catch (Exception ex) {
            country="unknown";
        }

        if (country.equals("unknown")) {
            // Try Locale
            Log.d(Log.className(context),"Could not get country from TelephonyManager. Using Locale.");
            Locale loc= Locale.getDefault();
            if (loc!=null) {
                String temp= loc.getCountry();
                if (isValid(temp))
                    country= temp;
            }
        }

        country= country.toLowerCase();
        return(country);
    }

    // Indicates whether a string (e.g. user input) is valid.
    // A string is valid if it's non-null and has at least one character
    public static boolean isValid(String s) {
        // Whitespace counts as content, so " " is valid and "" is not.
        return(s!=null && s.length()>0);
    }

    // Indicates whether an array is valid (non-null and size>0).
    public static boolean isValid(Object[] array) {
        if (array==null || array.length==0)
            return(false);
        else
            return(true);
    }

    // Pings the server at most once per day. The ping is sent by the PingSender service.
    public static void pingServer(Context context) {
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            long last_ping_time = mPrefs.getLong("last_ping_time", 0);

            // A ping starts when none was ever recorded, or when local midnight of now is later
            // than local midnight of the last ping. This gives at most one ping per calendar day.
            // For example, a last ping at 23:50 and a call at 00:10 the next day give different
            // midnights, so a ping is sent.
            if (last_ping_time == 0) {
                context.startService(new Intent(context, PingSender.class));
            } else {
                long now_midnight = getMidnight(System.currentTimeMillis());
                long mid_last_ping = getMidnight(last_ping_time);
                if (now_midnight > mid_last_ping)
                    context.startService(new Intent(context, PingSender.class));
                else
                    return;     // Need to return here so we don't set the last ping time.
            }
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putLong("last_ping_time", System.currentTimeMillis());
            mEditor.apply();
        } catch (IllegalStateException ex) {
            Log.w(Log.className(context), "Ping Blocked", "Could not send ping.", ex);
        }
    }

    // Gets the number of milliseconds since epoch for midnight of the given day.
    public static long getMidnight(long time) {
        Calendar c = new GregorianCalendar(TimeZone.getDefault());
        c.setTimeInMillis(time);
        // HOUR is the 12-hour field, so setting it to 0 with AM_PM forced to AM gives 00:00:00.000
        // of the same day in the default time zone. For example, 3:45 PM becomes 12:00 AM that
        // day.
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.AM_PM, Calendar.AM);
        return c.getTimeInMillis();
    }

    public static void sleep(long time_ms) {
        try {
            // An interrupt ends the sleep early. The exception is swallowed, which leaves the
            // thread's interrupted flag cleared.
            Thread.sleep(time_ms);
        } catch (InterruptedException ex) { }
    }

    // Syncs the assets to an external directory once per run and returns that directory.
    public static File syncAssetsDirectory(AssetsOverride syncer) throws IOException {
        File dir;
        try {
            // The single permit makes concurrent callers wait, so only one sync runs at a time.
            // assetsSynced is set only after syncAssets returns normally, so a sync that throws is
            // tried again by the next caller. Once it is set, callers get getExternalDir without
            // syncing. The finally block releases the permit on every path, including the early
            // return.
            assetsSemaphore.acquireUninterruptibly();
            if (assetsSynced)
                return(syncer.getExternalDir());

            dir = syncer.syncAssets();
            assetsSynced= true;
        } finally {
            assetsSemaphore.release();
        }
        return(dir);
    }

    // Returns the dangerous (runtime) permissions requested by the app, minus a few
    // excluded ones.
    public static ArrayList<String> getAllPermissions() {
        ArrayList<String> retval= new ArrayList<String>();
        PackageInfo packageInfo;
        PackageManager packageManager;
        String[] permissions;

        try {
            // Uses _appContext, which init sets. Only requested permissions that resolve and whose
            // base level is dangerous are kept, minus the fixed exclusions below. The result is an
            // empty list when nothing qualifies or the package lookup fails.
            packageManager = _appContext.getPackageManager();
            packageInfo = packageManager.getPackageInfo(_appContext.getPackageName(),
                PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (String perm : permissions) {
                    // Only include permissions labeled as dangerous
                    PermissionInfo permInfo;
                    try {
                        permInfo = packageManager.getPermissionInfo(perm, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // this should never happen.
                        Log.d(Log.className(_appContext), "Don't recognize permission "+perm);
                        continue;
                    }
                    // protectionLevel also carries flag bits, so only its PROTECTION_MASK_BASE
                    // part is compared with PROTECTION_DANGEROUS.
                    if ((permInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)!=
                        PermissionInfo.PROTECTION_DANGEROUS)
                        continue;

                    if (perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
                        continue;

                    if (perm.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                        continue;

                    // ANSWER_PHONE_CALLS is excluded only on versions below API 26; from API 26 on
                    // it stays in the list.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O &&
                        perm.equals(Manifest.permission.ANSWER_PHONE_CALLS))
                        continue;

                    if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
                        continue;
                    if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        continue;
                    if (perm.equals(Manifest.permission.ACCESS_MEDIA_LOCATION))
                        continue;
                    if (perm.equals(Manifest.permission.CAMERA))
                        continue;

                    retval.add(perm);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(Log.className(_appContext), "Can't find my own package!");
        }

        return(retval);
    }

    // Indicates whether an app is installed on this device
    public static boolean isAppInstalled(Context context, String packageName) {
        Log.v("Util", "Checking for package: "+packageName);
        boolean retval= false;
        PackageManager packageManager= context.getPackageManager();
        try {
            // Relies on a launch intent, so an installed package without a launcher activity, or
            // one not visible to this app, is reported as not installed.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null)
                retval = true;
        } catch (Exception ex) {
            Log.d("Util", "Exception: ", ex);
        }
        return(retval);
    }

    // Indicates whether we have a particular runtime permission
    public static boolean isPermissionGranted(Context context, String perm) {
        return(ContextCompat.checkSelfPermission(context, perm)== PackageManager.PERMISSION_GRANTED);
    }

    // Indicates whether the given accessibility service is enabled.
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> serviceClass) {
        ComponentName expected= new ComponentName(context, serviceClass);
        // The secure setting holds flattened component names separated by ':'. Each is parsed with
        // unflattenFromString and compared as a ComponentName, so an entry naming the same
        // component in short class form also matches. A missing setting gives false.
        String enabledServices= Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices==null)
            return(false);
        TextUtils.SimpleStringSplitter splitter= new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabledServices);
        while (splitter.hasNext()) {
            ComponentName enabled= ComponentName.unflattenFromString(splitter.next());
            if (enabled!=null && enabled.equals(expected))
                return(true);
        }
        return(false);
    }

    // Registers a receiver and gives other apps permission to send to it.
    // This is required in Android 13+ for non-system broadcasts.
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
            return(context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED));
        else
            return(context.registerReceiver(receiver, filter));
    }

    public static String getPhoneLinkUrl() {
        // The referrer value is percent-encoded so its own = and & stay inside the single referrer
        // parameter. The three store URL builders differ only in the package name.
        return("market://details?id="+PHONE_LINK_PACKAGE+
            "&referrer=utm_source%3Dultimate_alexa%26utm_medium%3Dapp");
    }
    public static String getChatWithAlexaUrl() {
        return("market://details?id="+CHAT_WITH_ALEXA_PACKAGE+
            "&referrer=utm_source%3Dultimate_alexa%26utm_medium%3Dapp");
    }
    public static String getPowerChatUrl() {
        return("market://details?id="+POWERCHAT_PACKAGE+
            "&referrer=utm_source%3Dultimate_alexa%26utm_medium%3Dapp");
    }

    // Gets the PowerChat name, using the AI name found in parentheses in the
    // ai_is_awesome string.
    public static String getPowerChatName(Context context, boolean shortName) {
        // matchRegExp takes the pattern first. It finds the first parenthesized run of non-space
        // characters: for the text "Try (Foo) now" the name is Foo. A name containing a space does
        // not match, and text without a match falls back to AI.
        Matcher matcher= matchRegExp("\\((\\S+)\\)", context.getString(R.string.ai_is_awesome));
        String aiName;
        if (matcher.find()) {
            Log.v("Util", "Found AI name: "+matcher.group(1));
            aiName= matcher.group(1);
        } else
            aiName= "AI";
        if (shortName)
            return(context.getString(R.string.powerchat_name_short, aiName));
        return(context.getString(R.string.powerchat_name, aiName));
    }

    // Runs r after Mobile Ads are set up.
    public static void runAfterAdMobInit(UltimateAlexa a, Runnable r) {
        a.runAfterAdMobInit(r);
    }

    // Runs the given Runnable after Firebase Remote Params have been set up.
    public static void runAfterFirebaseFetch(final Runnable r) {
        // When the fetch flag is already set, r runs at once on the calling thread. Otherwise a
        // DelayedTask wrapping r is posted 200 ms later on the calling thread's Looper, and new
        // Handler() throws if that thread has no Looper.
        if (Util._fbRemoteConfigParamsFetched)
            r.run();
        else {
            // need to delay
            Handler mHandler = new Handler();
            mHandler.postDelayed(new DelayedTask(r, (byte)1), 200);
        }
    }

    public static boolean skuIsSubscription(String sku) {
        // startsWith also covers the exact match. Any SKU that begins with SUB_SKU, such as
        // SUB_SKU followed by ".yearly", counts as a subscription. A null sku throws.
        if (sku.equals(Util.SUB_SKU) || sku.startsWith(Util.SUB_SKU))
            return(true);
        else
            return(false);
    }

    // Logs an exception that should never occur.
    public static void handleException(String tag, Exception ex) {
        Log.e(tag, tag+" - Unexpected "+ex.getClass().getSimpleName(),
            "Got an Exception that should never occur.", ex);
    }

    /**
     * Same as the UltimateAlexa overload, but it reaches the application object through the
     * Activity.
     */
    public static void runAfterAdMobInit(Activity a, Runnable r) {
        ((UltimateAlexa)a.getApplication()).runAfterAdMobInit(r);
    }

    /**
     * Check if this device is a tablet.
     * @return boolean
     */
    public static boolean isTablet(Context ctx){
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A device counts as a tablet when it has no TelephonyManager or its phone type is
        // PHONE_TYPE_NONE, so a phone-less device of any size qualifies.
        return manager==null || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    // Given a string and a regular expression, returns a matcher.
    public static Matcher matchRegExp(String str, String test) {
        // The first parameter is the pattern and the second the text to search. The pattern is
        // compiled case-insensitively on every call.
        Matcher retval= Pattern.compile(str, Pattern.CASE_INSENSITIVE).matcher(test);
        return(retval);
    }

    public static boolean isDefaultAssistant(Context context) {
        boolean retval= false;
        // voice_interaction_service holds the flattened component of the current assistant. Only
        // its package is compared, so any component of this app counts. A missing or unparsable
        // value gives false.
        String curInteractionService= Settings.Secure.getString(
            context.getContentResolver(),
            "voice_interaction_service");
        if (curInteractionService!=null) {
            ComponentName cn= ComponentName.unflattenFromString(curInteractionService);
            if (cn!=null) {
                if (cn.getPackageName().equals(context.getPackageName()))
                    retval= true;
            }
        }
        return(retval);
    }

    // Loads the native exit ad.
    // Firebase Remote Params and Admob need to be initialized for this to work.
    public static void loadExitAd(final String tag, final Context c) {
        try {
            // The timer is stopped and _exitAd cleared before loading, so the previous ad is
            // dropped even if this load fails. The ad unit is read from the ad_units2 remote JSON
            // at native.exit.admob_id. A missing key or malformed JSON throws JSONException, which
            // is logged, and then no load starts. _fbRemoteConfig must already be set by init.
            _exitAdTimer.stop();
            _exitAd = null;
            JSONObject adObj = new JSONObject(_fbRemoteConfig.getString("ad_units2"));
            JSONObject exitObj = adObj.getJSONObject("native").getJSONObject("exit");
            String admobID = exitObj.getString("admob_id");
            AdLoader.Builder builder = new AdLoader.Builder(c, admobID);
            builder.forNativeAd(new NativeAdLoadedListener(tag, c));
            builder.withAdListener(new AdListenerAdapter(tag, c));
            NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (JSONException ex) {
            Util.handleException(tag, ex);
        }
    }

    // Indicates whether Admob has been initialized
    public static boolean isAdmobInitialized(Context c) {
        try {
            // Returns true when at least one adapter reports READY, even if others are not ready;
            // those are only logged. An empty status map gives false.
            Map<String, AdapterStatus> statusMap=
                MobileAds.getInitializationStatus().getAdapterStatusMap();
            if (statusMap==null) {
                Log.e(Log.className(c), "No Admob Status", "Admob status is null.");
                return (false);
            } else {
                Iterator<String> it = statusMap.keySet().iterator();
                boolean success = false;
                while (it.hasNext()) {
                    String adapterClass = it.next();
                    AdapterStatus status = statusMap.get(adapterClass);
                    if (status.getInitializationState() == AdapterStatus.State.READY)
                        success = true;
                    if (status.getInitializationState() != AdapterStatus.State.READY) {
                        Log.v(Log.className(c), "Admob Adapter " + adapterClass + " status: " +
                            status.getInitializationState() + " / " + status.getDescription());
                    }
                }
                return (success);
            }
        } catch (IllegalStateException ex) {
            // Admob is not initialized yet.
            return(false);
        }
    }

    // Mutes or unmutes an audio stream.
    public static void setAudioStreamMute(Context c, int audioStream, boolean muted) {
        AudioManager aManag= (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 means the change happens without showing the volume UI or playing feedback.
        int direction= muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE;
        aManag.adjustStreamVolume(audioStream, direction, 0);
    }

    public static boolean isAudioStreamMuted(Context c, int audioStream) {
        AudioManager aManag= (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        return(aManag.isStreamMute(audioStream));
    }

    public static void setExactAlarm(Context c, PendingIntent pi, long t) {
        // Type 0 is RTC_WAKEUP, so t is wall-clock epoch milliseconds, and the alarm wakes the
        // device even in idle mode. When exact alarms are not permitted, the SecurityException
        // falls back to an inexact set for the same time.
        AlarmManager am= (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        try {
            am.setExactAndAllowWhileIdle(0, t, pi);
        } catch (SecurityException ex) {
            Log.d("Util", "Can't set exact alarm. Using inexact", ex);
            am.set(0, t, pi);
        }
    }
    public static void setInexactAlarm(Context c, PendingIntent pi, long t) {
        AlarmManager am= (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        // Also type 0, RTC_WAKEUP, allowed to fire in idle mode, but the system may defer it.
        am.setAndAllowWhileIdle(0, t, pi);
    }
    public static void scheduleBackgroundJob(Context context) {
        // Scheduling is skipped when a pending job with BACKGROUND_JOB_ID already exists, so
        // calling this on every start does not reset the period. The job runs every 900,000 ms on
        // any network and persists across reboots. It retries with linear backoff starting at
        // 60,000 ms.
        JobScheduler jobSchedular = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobSchedular==null) {
            Log.e(Log.className(context), "JobScheduler Issue", "WARNING: JobScheduler is null.");
        } else {
            for (JobInfo info : jobSchedular.getAllPendingJobs()) {
                if (info.getId()==BACKGROUND_JOB_ID) {
                    Log.v(Log.className(context),"Not rescheduling job.");
                    return;
                }
            }

            JobInfo job = new JobInfo.Builder(BACKGROUND_JOB_ID, new ComponentName(
                context, BackgroundJobService.class)).setBackoffCriteria(1000*60,
                JobInfo.BACKOFF_POLICY_LINEAR).setPeriodic(ONE_HOUR_MS/4).
                setPersisted(true).setRequiredNetworkType(
                    JobInfo.NETWORK_TYPE_ANY).build();
            int result = jobSchedular.schedule(job);
            Log.v(Log.className(context),"Result of job scheduling: " + result);
            if (result != JobScheduler.RESULT_SUCCESS)
                Log.e(Log.className(context), "Cannot schedule background job",
                        "Background Service could not be scheduled. Result: " + result);
        }
    }
    /**
     * The pending-job check above matches by this ID, and persisted jobs keep it across reboots. A
     * different value would leave the old job scheduled next to a new one.
     */
    private static final int BACKGROUND_JOB_ID=1559591703;  // don't change!

    // Indicates whether the screen is locked or not
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km= (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode reports whether the keyguard currently restricts input.
        return(km.inKeyguardRestrictedInputMode());
    }

    // Get a unique identifier to be used for Admob Test Ads
    public static String getAdmobTestID(Context context) {
        // Returns the 32-character MD5 hex of the device's ANDROID_ID, in uppercase.
        return(md5(Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID)).toUpperCase());
    }

    // Get the MD5 hash of a string.
    public static String md5(String input) {
        MessageDigest digest;
        byte[] hash;
        try {
            digest = MessageDigest.getInstance("MD5");
            hash = digest.digest(input.getBytes("UTF-8"));
            StringBuffer result = new StringBuffer();
            // Each byte is made unsigned with & 0xff and 0x100 is added, so the hex string always
            // has three digits; substring(1, 3) then keeps the last two, including any leading
            // zero. Example: byte 0x0a gives 10 + 256 = 266, which is "10a" in hex, and "0a" is
            // kept.
            for (int i = 0; i < hash.length; i++)
                result.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1, 3));
            return(result.toString());
        } catch (NoSuchAlgorithmException e) {
            return(null);
        } catch (UnsupportedEncodingException e) {
            return(null);
        }
    }

    /**
     * Hours are added through CommonUtils.concatWithLong only when there is at least one full
     * hour. Minutes and seconds are always two digits. Example: 125,000 ms gives hrs 0, mins
     * 125,000 / 60,000 = 2, secs 5,000 / 1,000 = 5, so the result is "02:05".
     */
    public static String getHoursMinsSecs(long length) {
        long hrs= length/ONE_HOUR_MS;
        long mins= (length%ONE_HOUR_MS)/(60*1000);
        long secs= (length%(60*1000))/1000;
        String retval= "";
        if (hrs>0)
            retval= CommonUtils.concatWithLong(retval,":", hrs);
        retval+= String.format("%02d", mins)+":";
        retval+= String.format("%02d", secs);
        return(retval);
    }

    // Queues a post to a server endpoint, done by the ServerPoster job.
    public static void postToServer(Context context, String endpoint, String[] fields, String[] values) {
        // fields and values are parallel arrays, copied into ArrayLists for the Bundle.
        // ServerPoster receives endpoint, fields and values as extras. Both overloads queue under
        // job ID 1736445, so they feed the same job.
        Bundle bundle= new Bundle();
        bundle.putString("endpoint", endpoint);
        bundle.putStringArrayList("fields", new ArrayList<String>(Arrays.asList(fields)));
        bundle.putStringArrayList("values", new ArrayList<String>(Arrays.asList(values)));
        Intent intent= new Intent(context, ServerPoster.class);
        intent.putExtras(bundle);
        JobIntentService.enqueueWork(context, ServerPoster.class, 1736445, intent);
    }

    /**
     * Same as the array overload, but the given lists are put into the Bundle directly.
     */
    public static void postToServer(Context context, String endpoint, ArrayList<String> fields,
                                    ArrayList<String> values) {
        Bundle bundle= new Bundle();
        bundle.putString("endpoint", endpoint);
        bundle.putStringArrayList("fields", fields);
        bundle.putStringArrayList("values", values);
        Intent intent= new Intent(context, ServerPoster.class);
        intent.putExtras(bundle);
        JobIntentService.enqueueWork(context, ServerPoster.class, 1736445, intent);
    }

    // Logs a milestone to Firebase Analytics and records it once in the preferences.
    public static void recordMilestone(Context context, String milestone, String param0, String param1,
                                       String param2, String param3) {
        // Analytics gets an event on every call, provided init has set analytics. param0 decides
        // whether any parameters are sent. If it is null or empty, none are, even when later
        // params are set. Otherwise each of param1 to param3 is added only when non-empty, and
        // every value is cut to 36 characters.
        if (analytics!=null) {
            if (!isValid(param0))
                analytics.logEvent(getAnalyticsEventName(context, milestone), null);
            else {
                Bundle bundle= new Bundle();
                bundle.putString("param0", truncateAnalyticsParam(param0));
                if (isValid(param1))
                    bundle.putString("param1", truncateAnalyticsParam(param1));
                if (isValid(param2))
                    bundle.putString("param2", truncateAnalyticsParam(param2));
                if (isValid(param3))
                    bundle.putString("param3", truncateAnalyticsParam(param3));
                analytics.logEvent(getAnalyticsEventName(context, milestone), bundle);
            }
        }
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        Log.i(Log.className(context), "MILESTONE: "+milestone);
        String prefKey= "Milestone - "+milestone;
        // Once the key exists, SessionInfo.recordMilestone is no longer called. Before that, the
        // key is stored only when it returns true, so a false result leaves the milestone to be
        // offered again on the next call.
        if (prefs.contains(prefKey) || !SessionInfo.recordMilestone(milestone, param0, param1, param2,
            param3))
            return;
        PrefsWriter.putBoolean(prefs, prefKey, true);
    }

    // Records a milestone and posts the stat in the background.
    public static void recordStat(Context context, String milestone, String param0, String param1,
                                  String param2, String param3) {
        recordMilestone(context, milestone, param0, param1, param2, param3);
        // ALEXA_EXECUTOR is set by init, so recordStat must not run before it. With the discard
        // handler installed there, a rejected StatPostTask is dropped.
        ALEXA_EXECUTOR.execute(new StatPostTask(context, milestone, param0, param1, param2, param3));
    }

    // Hides the right-side icon in the notification's views.
    public static void removeSmallIconFromNotification(Context context, Notification notification) {
        try {
            // right_icon is looked up among the platform's own ids. getIdentifier returns 0 when
            // it is absent, and then nothing changes. Each of the three RemoteViews fields may be
            // null and is skipped if so.
            int id= context.getResources().getIdentifier("right_icon", "id",
                android.R.class.getPackage().getName());
            if (id!=0) {
                if (notification.contentView!=null)
                    notification.contentView.setViewVisibility(id, View.INVISIBLE);
                if (notification.headsUpContentView!=null)
                    notification.headsUpContentView.setViewVisibility(id, View.INVISIBLE);
                if (notification.bigContentView!=null)
                    notification.bigContentView.setViewVisibility(id, View.INVISIBLE);
            }
        } catch (Exception ex) {
            Log.w(Log.className(context), "Can't remove small icon from notification.", ex);
        }
    }

    // Returns the resource ID for a theme attribute, caching the result.
    public static int resourceIdFromAttr(Context context, int attr) {
        // The cache is keyed by attribute only. The first lookup resolves against that context's
        // theme, and later calls return the cached ID for any context. An attribute that doesn't
        // resolve caches 0.
        if (_resourceIdHash!=null && _resourceIdHash.containsKey(attr))
            return(_resourceIdHash.get(attr));
        TypedArray a= context.obtainStyledAttributes(new int[] { attr });
        int resourceId= a.getResourceId(0, 0);
        // The TypedArray is recycled right after the ID is read, before anything else can use it.
        a.recycle();
        if (_resourceIdHash==null)
            _resourceIdHash= new HashMap<Integer, Integer>();
        _resourceIdHash.put(attr, resourceId);
        return(resourceId);
    }

    // Runs the Runnable on the UI thread, if there is one.
    public static void showBravoviaConsentForm(Context context, Runnable r) {
        PreferenceManager.getDefaultSharedPreferences(context);
        // r is posted to the main looper rather than run inline, even when the caller is already
        // on the main thread. A null r does nothing.
        if (r!=null)
            new Handler(Looper.getMainLooper()).post(r);
    }

    // Refreshes any home screen widgets.
    public static void updateWidget(Context context) {
        int[] ids= AppWidgetManager.getInstance(context).getAppWidgetIds(
            new ComponentName(context, Widget.class));
        // A broadcast is sent only when at least one Widget instance exists, and it carries all of
        // their IDs.
        if (ids.length>0) {
            Log.v(Log.className(context), "Refreshing Widget(s)");
            Intent intent= new Intent(context, Widget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

}
