/*
 * Connects the app to the Alexa Voice Service. It builds JSON events and sends them with OkHttp
 * and a bearer token, then parses multipart replies into directives and attached audio. It keeps
 * alert and indicator state in SQLite, shared preferences, the notification bar and AlarmManager.
 * Most event builders end in queueEvent, which records the event in recentEvents, applies the
 * hourly cap from hasHourlyLimitBeenMet and passes an EventSendTask to getAccessToken. Replies go
 * through processEventResponse into parseDownchannelResponse, and outcomes are reported on the
 * main thread through postToMainThread. The constructor must run before anything else, since it
 * picks both regional base URLs, creates the alert tables and requests the first token.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.shared.APIListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AlertAssetDownloader;
import unnamed.AlexaResponseHandler;
import unnamed.AlexaTimeoutTask;
import unnamed.AudioAttachedRunnable;
import unnamed.DownchannelContext;
import unnamed.EventSendTask;
import unnamed.ExcessiveEventsRunnable;
import unnamed.GetAccessTokenListener;
import unnamed.InactivityReportTask;
import unnamed.IndicatorCompletionListener;
import unnamed.CallbackRunnable2;
import unnamed.NoAudioRecognitionRunnable;
import unnamed.PingTask;
import unnamed.ResponseErrors;

/**
 * Holds the connection flags, counters, caches and preferences that every method below reads or
 * changes. Most fields are public, so other classes can read and modify this state directly.
 */
public class AlexaUtils {
    /**
     * Gives access to system services (notifications, alarms, audio, vibrator, window) and
     * resources. When it is an Activity, postToMainThread uses its runOnUiThread.
     */
    public final Context context;
    /**
     * sendEventRequest and listAlarms call execute() on this client, which blocks, so both must be
     * called off the main thread.
     */
    public final OkHttpClient httpClient;
    /**
     * Created once in the constructor with an empty Bundle. getAccessToken asks it for a token
     * with the alexa:all scope every time an event or recognition request is sent.
     */
    public final AmazonAuthorizationManager authorizationManager;
    /**
     * Read into the Authorization header of each request and into the Discovery payload scope. The
     * constructor never assigns it, so it stays null until set elsewhere, and redactAccessToken
     * leaves text unchanged while it is null or empty.
     */
    public String accessToken;
    public final Callback callback;
    /**
     * Starts false in the constructor. In this class only closeDownchannel changes it, setting it
     * true before any close task is dispatched.
     */
    public boolean downchannelClosed;
    /**
     * One permit with fair ordering, so at most one thread holds it and waiting threads acquire it
     * in arrival order. This class creates it but never acquires or releases it.
     */
    public final Semaphore tokenSemaphore;
    /**
     * Returned by isDownchannelUp. It starts false and no method in this class sets it to true.
     */
    public boolean downchannelUp;
    public int retryCount;
    /**
     * Base URL for event requests. sendEventRequest appends ALEXA_VERSION and "events" with no
     * separator, so the value must end with a slash, as all three regional defaults chosen in the
     * constructor do.
     */
    public String endpoint;
    /**
     * Base URL for the alarms REST calls in listAlarms, fixed at construction. listAlarms appends
     * "v1/alerts/alarms" directly, so a custom alexa_api_endpoint needs a trailing slash as well.
     */
    public final String apiBaseUrl;
    /**
     * Default shared preferences. They hold the stored endpoint, indicator flags, the hourly event
     * count, interaction and report times, locales and the wake-word confirmation setting read
     * across this class.
     */
    public final SharedPreferences preferences;
    
    /** This class is used for communication between Alexa utilities
     * (like this one) and activities.
     */
    public interface Callback {
        /**
         * Called when a Directive (instruction) is received from Alexa.
         * 
         * @param directive An AlexaDirective object.
         */
        public void onDirectiveReceived (final AlexaDirective directive, int messageID);
        
        /**
         * Called when the downchannel to AVS has been established.
         */
        public void onDownchannelEstablished();
        
        /**
         * Called when the downchannel to AVS has been lost.
         */
        public void onDownchannelLost();
        
        /**
         * Called when the response to a speech recognition event doesn't contain any speech for us to use.
         * 
         * @param thisMessageID The messageID of the sent message.
         * @param goodForWakeWord Whether or not this response was generated in response to a request for "Alexa".
         */
        public void onEmptySpeechRecognitionResponse(int thisMessageID, boolean goodForWakeWord);
        
        /**
         * Called when the user is no longer logged in.
         */
        public void onLoggedOut();
        
        /**
         * Called when a network error (such as a DNS resolution failure) occurs.
         */
        public void onNetworkError(Exception e);
    }
    
    // What types of alerts we support.
    final static public int ALERT_TYPE_TIMER = 1;
    /**
     * The alert type constants are stored in the type column of alexa_alerts. getAlertState maps 1
     * to TIMER, 3 to REMINDER and every other value, including 2, to ALARM.
     */
    final static public int ALERT_TYPE_ALARM = 2;
    final static public int ALERT_TYPE_REMINDER = 3;
    
    // Timer for sending inactivity reports to Alexa.
    public Timer inactivityTimer;
    
    // Counter for generating message IDs.
    public int messageCounter=200000;
    
    /**
     * Used both as the registration productId and as the middle part of the Discovery endpointId.
     */
    final static public String PRODUCT_ID = "Ultimate_Alexa";

    // The maximum number of messages we'll send to AVS in a given hour.
    final static public int MAX_MESSAGES_PER_HOUR = 10000;

    // The downchannel's response, while it's open.
    public Response downchannelResponse;
    /**
     * FIFO of SetIndicator directives that carry audio. processSetIndicatorDirective appends to
     * it, playNextIndicatorAudio takes from the head, and processClearIndicatorDirective empties
     * it.
     */
    public final LinkedList<AlexaDirective> audioDirectiveQueue = new LinkedList<>();
    /**
     * True from the moment playNextIndicatorAudio takes a directive until the queue runs dry.
     * processSetIndicatorDirective starts playback only while it is false, so queued assets play
     * one after another instead of overlapping.
     */
    public boolean indicatorAudioPlaying = false;
    
    // We keep a record of the last Asset ID played so that if we get another identical one in a
    // short period of time, we don't play it.
    public String lastAssetId="";
    /**
     * Wall-clock milliseconds of the last real playback start. It is compared against a 15-minute
     * window and is not updated when an asset is skipped.
     */
    public long lastAssetPlayTime=0;
    
    /**
     * Path segment placed between endpoint and "events" in sendEventRequest. Its trailing slash is
     * what separates the two in that concatenation.
     */
    final public static String ALEXA_VERSION = "v20160207/";
    
    /**
     * First of the three parts of the Discovery endpointId, which is joined with "::" to
     * PRODUCT_ID and the device's ANDROID_ID.
     */
    final public static String CLIENT_ID = "amzn1.application-oa2-client.YOUR_CLIENT_ID";
    
    // We keep track of the last events we sent. The key in the map is the integer portion of the messageID.
    public final LruMap recentEvents;
    
    /**
     * ackCounter, _tryCount and attemptCount all start at 0 in the constructor. Only attemptCount
     * changes in this class, and only through incrementRetryCount2.
     */
    public int ackCounter;
    /**
     * Checked by establishDownchannel before any reconnect. Only fullShutdown sets it, and nothing
     * here resets it to false.
     */
    public boolean fullyShutDown;  // Set to true if this instance will no longer function (app is shutting down.)
    public int attemptCount;
    public int _tryCount;
    
    // Run after a VerifyGateway event is sent.
    public Runnable gatewayVerifiedCallback;
    
    /**
     * Holds the running PingTask. startPings treats non-null as "already running" and refuses, and
     * stopPings is the only place that resets it to null.
     */
    public AsyncTask pingTask;

    // Used for creating and accessing alert notifications.
    final public static int NOTIFICATION_ID = 125;
    
    // Indexes for the alert tables.
    final static public String[] indexStatements = new String[] {
        "create index if not exists alert_id_index on alexa_alert_assets(alert_id)",
        "create index if not exists asset_id_index on alexa_alert_assets(asset_id)",
    };
    
    /**
     * Undoes processSetIndicatorDirective. It cancels the same NOTIFICATION_ID, drops queued audio
     * and forgets the last asset, so an identical asset arriving right after a clear is played
     * instead of hitting the 15-minute duplicate check.
     */
    public void processClearIndicatorDirective() {
        // Delete the notification icon.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
        
        // Clear out the queue and don't play anything that's already in it.
        audioDirectiveQueue.clear();
        // Cleared together with the queue, so the next SetIndicator with audio starts playback
        // immediately instead of waiting behind directives that no longer exist.
        indicatorAudioPlaying = false;
        lastAssetId="";
        
        // Note that we have no pending notifications
        preferences.edit().putBoolean("has_pending_notifications", false).apply();
    }
    
    /**
     * Adds a Notification and plays any provided audio in response to a SetIndicator directive.
     */
    public void processSetIndicatorDirective (AlexaDirective thisDirective) {
        // Note that we have pending notifications.
        preferences.edit().putBoolean("has_pending_notifications", true).apply();
        
        // Find details about this notification in the payload.
        try {
            // has_pending_notifications is written before parsing starts. It therefore stays true
            // even when the payload is malformed and the method leaves through the JSONException
            // handler.
            JSONObject payload = thisDirective.jsonDirective.getJSONObject("payload");
            // has() is checked first because getBoolean throws JSONException for a missing key,
            // which would abort the whole directive. A missing key is treated the same as false:
            // no persistent notification, and is_visual_indicator_persisted is stored as false.
            if (payload.has("persistVisualIndicator") && payload.getBoolean("persistVisualIndicator")) {
                // The icon in the notification bar is persisted.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alexa_events")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_icon))
                    .setSmallIcon(R.drawable.alexa_icon_white_notif)
                    .setLights(Color.CYAN, 1000, 1000)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE);
                
                builder.setContentTitle(context.getString(R.string.notifications_received));
                builder.setTicker(context.getString(R.string.notifications_received));
                builder.setContentText(context.getString(R.string.open_and_say_what_missed));
                
                // Set up the intent that will be fired when the user taps on the notification.
                final Intent intent = new Intent(context, MainActivity.class);
                // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap behave like opening the app
                // from the launcher. FLAG_ACTIVITY_NEW_TASK is required when an activity is
                // started from a context that may not be an Activity.
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is the current time truncated to int, giving successive calls
                // different codes. FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the
                // same code, and FLAG_IMMUTABLE prevents the receiver from filling in the intent.
                PendingIntent pIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pIntent);
                
                // Vibrate according to a custom pattern, if applicable.
                String vibePattern = preferences.getString("notification_vibe_pattern", "");
                // The preference holds comma-separated milliseconds. For example "0,300,200,300"
                // becomes {0,300,200,300}: wait 0, vibrate 300, pause 200, vibrate 300. Repeat
                // index -1 plays it once. A non-numeric entry throws NumberFormatException, which
                // the JSONException handler below does not catch.
                if (Util.isValid(vibePattern)) {
                    String[] vibePatternParts = vibePattern.split(",");
                    long[] pattern = new long[vibePatternParts.length];
                    for (int i=0; i<vibePatternParts.length; i++) {
                        pattern[i] = Long.parseLong(vibePatternParts[i]);
                    }
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // On devices where hasVibrator returns false, the parsed pattern is simply
                    // dropped and the notification is still shown.
                    if (v!=null && v.hasVibrator()) {
                        v.vibrate(pattern,  -1);
                    }
                }
                
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under the fixed NOTIFICATION_ID replaces any earlier indicator
                // notification instead of stacking a second one, and lets
                // processClearIndicatorDirective remove it with one cancel.
                notificationManager.notify(NOTIFICATION_ID, builder.build());
                
                // Record the fact that we showed a persistent indicator.
                preferences.edit().putBoolean("is_visual_indicator_persisted", true).apply();
            }
            else {
                // We didn't display a persistent indicator.
                preferences.edit().putBoolean("is_visual_indicator_persisted", false).apply();
            }
                        
            // Needs the flag and an asset object. The asset's assetId and url are only read later
            // in playNextIndicatorAudio, where a missing inner field is logged and the directive
            // skipped.
            if (payload.has("playAudioIndicator") &&
                    payload.has("asset") &&
                    payload.getBoolean("playAudioIndicator")) {
                // Add this directive to the list of audio to play. Then if nothing's playing, get started
                // playing it.
                audioDirectiveQueue.add(thisDirective);
                // Only a call made while nothing is playing starts the chain. Directives added
                // while a player is active stay in the queue for a later playNextIndicatorAudio
                // call.
                if (!indicatorAudioPlaying) {
                    playNextIndicatorAudio();
                }
            }
        } catch (JSONException e) {
            // Malformed SetIndicator payloads are only logged. Nothing is queued and no
            // ExceptionEncountered event is sent back.
            Log.e("AlexaUtils", "Invalid JSON in SetIndicator directive: "+thisDirective.jsonDirective.toString(), e);
            return;
        }
    }
    
    /**
     * Plays the head of audioDirectiveQueue. An empty queue clears indicatorAudioPlaying, which is
     * how a chain of calls ends. A duplicate, malformed or unloadable entry calls this method
     * again immediately, so recursion depth grows by one per such entry; three skipped duplicates
     * followed by an empty queue mean four nested calls.
     */
    public final void playNextIndicatorAudio() {
        AlexaDirective thisDirective;
        try {
            // remove() throws NoSuchElementException on an empty LinkedList, and that exception
            // serves as the end-of-queue signal in place of an isEmpty check.
            thisDirective = audioDirectiveQueue.remove();
        } catch (NoSuchElementException e) {
            Log.v("AlexaUtils", "All SetIndicator audio directives have played.");
            indicatorAudioPlaying = false;
            return;
        }
        
        // Set before any exit below. Every path after this point either starts a player, leaving
        // the flag true, or recurses until the empty-queue case resets it.
        indicatorAudioPlaying = true;
                
        try {
            final String assetId = thisDirective.jsonDirective.getJSONObject("payload").getJSONObject("asset").getString("assetId");
            
            // If we recently played this same assetId, skip it.
            long currentTime = System.currentTimeMillis();
            // Example: asset X starts at time t and X arrives again at t+10 min, so 600000 <
            // 900000 and it is skipped. At t+16 min the gap is 960000 and X plays. A skip leaves
            // lastAssetPlayTime unchanged, so the window always counts from the last real start.
            if (assetId.equals(lastAssetId) &&
                    currentTime - lastAssetPlayTime < 900000) {  // 15 minutes
                // Play next directive unless there are none, in which case this function call
                // will just set indicatorAudioPlaying to false.
                Log.v("AlexaUtils", "Asset ID is the same. Skipping audio playback.");
                playNextIndicatorAudio();
                return;
            }
            
            // Recorded before the player is prepared, so an asset whose URL then fails to load
            // still counts as played for the next 15 minutes.
            lastAssetId = assetId;
            lastAssetPlayTime = System.currentTimeMillis();
            
            // A fresh MediaPlayer is made for each asset. STREAM_NOTIFICATION ties its loudness to
            // the notification volume rather than the media volume.
            MediaPlayer mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            String url = thisDirective.jsonDirective.getJSONObject("payload").getJSONObject("asset").getString("url");
            Log.v("AlexaUtils", "About to play asset ID "+assetId+" with URL "+url);
            try {
                mPlayer.setDataSource(context, Uri.parse(url));
                // prepare() is synchronous and blocks the calling thread while the URL is opened
                // and buffered.
                mPlayer.prepare();
            } catch (IOException e) {
                // Released before rethrowing so the native player is not left allocated. The outer
                // IOException handler then logs the error and moves on to the next queued
                // directive.
                mPlayer.release();
                throw e;
            }
            // Attached only after a successful prepare. The listener is built with this instance
            // and the asset ID.
            mPlayer.setOnCompletionListener(new IndicatorCompletionListener(this, assetId));
            mPlayer.start();
        } catch (JSONException e) {
            Log.e("AlexaUtils", "JSONException when processing SetIndicator audio: "+thisDirective.jsonDirective.toString(), e);
            playNextIndicatorAudio();
        } catch (IOException e) {
            Log.d("AlexaUtils", "Got IOException when playing SetIndicator audio.", e);
            playNextIndicatorAudio();
        }
    }
    
    /**
     * Fetches our access token and hands the result to the given listener.
     */
    public void getAccessToken (final APIListener listener) {
        // Every token request uses the alexa:all scope. The authorization manager reports to a
        // GetAccessTokenListener built with this instance and the caller's listener.
        String[] scope = {"alexa:all"};
        GetAccessTokenListener authListener = new GetAccessTokenListener(this, listener);
        authorizationManager.getToken(scope, authListener);
    }

    /**
     * Order matters. Preferences load before the endpoint logic reads them, recentEvents exists
     * before any event can be queued, and getAccessToken runs last, after every final field is
     * assigned, because its listener is built with this instance.
     */
    public AlexaUtils(Context context, OkHttpClient httpClient, APIListener listener, Callback callback) {
        this.context = context;
        this.httpClient = httpClient;
        retryCount = 0;
        
        // Get an access token, for use when authenticating with Alexa.
        this.authorizationManager = new AmazonAuthorizationManager(context, Bundle.EMPTY);
        
        this.callback = callback;
        this.downchannelClosed = false;
        this.tokenSemaphore = new Semaphore(1, true);
        this.downchannelUp = false;
        
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        ackCounter = 0;
        _tryCount = 0;
        attemptCount = 0;
        fullyShutDown = false;
        
        recentEvents = new LruMap();
        
        // Use the appropriate endpoint. Old endpoints are replaced with the default one.
        endpoint = preferences.getString("alexa_endpoint", "");
        // An empty value or one starting with any of the three listed host prefixes is replaced.
        // For example, a stored value with one of those prefixes on a device whose country is "de"
        // becomes the eu gateway and is written back. Any other stored value, including a custom
        // one, is kept unchanged.
        if (!Util.isValid(endpoint) ||
                endpoint.startsWith("https://avs-alexa-fe.amazon.com") ||
                endpoint.startsWith("https://avs-alexa-eu.amazon.com") ||
                endpoint.startsWith("https://avs-alexa-na.amazon.com")) {
            String newEndpoint;
            // Any country code not listed in either group falls to the default gateway, whose host
            // contains "na".
            switch (Util.getUserCountry(context)) {
                case "at":
                case "de":
                case "es":
                case "fr":
                case "gb":
                case "ie":
                case "in":
                case "it":
                    newEndpoint = "https://alexa.eu.gateway.devices.a2z.com/";
                    break;

                case "au":
                case "jp":
                case "nz":
                    newEndpoint = "https://alexa.fe.gateway.devices.a2z.com/";
                    break;
                    
                default:
                    newEndpoint = "https://alexa.na.gateway.devices.a2z.com/";
            }
            endpoint = newEndpoint;
            // Writing the choice back means later constructions skip this branch, so the stored
            // region stays fixed even if the device country changes afterwards.
            preferences.edit().putString("alexa_endpoint", newEndpoint).apply();
            Log.v("AlexaUtils", "Setting default endpoint to "+newEndpoint);
        }
        
        // This is chosen from the country on every construction and is never stored. A stored
        // custom endpoint can therefore belong to a different region than apiBaseUrl. The
        // alexa_api_endpoint setting, when set, replaces the alarms API host chosen by country.
        String apiEndpoint = preferences.getString("alexa_api_endpoint", "");
        if (Util.isValid(apiEndpoint)) {
            apiBaseUrl = apiEndpoint;
        } else
        switch (Util.getUserCountry(context)) {
            case "at":
            case "de":
            case "es":
            case "fr":
            case "gb":
            case "ie":
            case "in":
            case "it":
                apiBaseUrl = "https://api.eu.amazonalexa.com/";
                break;
            case "au":
            case "jp":
            case "nz":
                apiBaseUrl = "https://api.fe.amazonalexa.com/";
                break;
            default:
                apiBaseUrl = "https://api.amazonalexa.com/";
        }
        
        // Create tables for storing Alexa-related info, if they don't already exist.
        try {
            // "if not exists" turns these statements into no-ops after the first run, so every
            // construction can repeat them. Column order matters: getAlertState reads token, type,
            // timestamp and is_currently_active at positions 1 to 4, and deleteAlert reads _id at
            // position 0.
            Util.db().execSQL("create table if not exists alexa_alerts (_id integer primary key autoincrement, token text not null, type integer not null, timestamp integer not null, is_currently_active integer not null, asset_play_order text, background_asset text, loop_count integer not null, loop_pause integer not null, name text)");
            Util.db().execSQL("create table if not exists alexa_alert_assets (_id integer primary key autoincrement, alert_id integer not null, asset_id text not null, url text not null, was_downloaded integer not null, data blob)");
            // Builds the index on alert_id, which is used whenever assets are deleted or replaced
            // per alert, and the index on asset_id.
            for (int i=0; i<indexStatements.length; i++) {
                Util.db().execSQL(indexStatements[i]);
            }
        } catch (SQLiteException e) {
            // A failure is logged and construction continues without the tables, so the token
            // request below still happens.
            Log.e("AlexaUtils", "Can't create alert tables", "Got this error when trying to create tables to hold alert information.", e);
        }
        
        getAccessToken(listener);
    }
    
    /**
     * Static helper that takes the instance explicitly and only increments attemptCount, with no
     * synchronisation.
     */
    public static void incrementRetryCount2(AlexaUtils utils) {
        utils.attemptCount++;
    }
    
    /**
     * Cancels any pending timers we have for sending InactivityReports.
     */
    public void cancelInactivityReports() {
        // Timer.cancel drops pending tasks and makes the Timer unusable. The field still refers to
        // it afterwards, which is why sendInactivityReports always creates a new Timer.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }
    }
    
    /**
     * Closes the Downchannel.
     */
    public void closeDownchannel() {
        // Set even when no response is open, so the flag records that closing was requested
        // whatever the connection state.
        downchannelClosed = true;
        // With no open response there is nothing to close, and only the flag changes.
        if (downchannelResponse != null) {
            // Let this run on a separate thread so we don't choke the main thread.
            Util.ALEXA_EXECUTOR.execute(new AlexaTimeoutTask(this, (byte)5));
        }
    }
    
    /**
     * Parses a response from AVS. JSON directives are handed to the handler. Binary attachments
     * are matched with their directives by content ID.
     * 
     * @param response The HTTP response received from AVS.
     * @param handler Receives each JSON directive.
     * @param downchannelCtx Holds directives and audio that are waiting for each other.
     */
    public final void parseDownchannelResponse (Response response, AlexaResponseHandler handler, DownchannelContext downchannelCtx)
            throws IOException, JSONException {
        // 202 and 204 replies carry no directives. Their bodies are closed so OkHttp can reuse the
        // connection, and the handler is never called, so processEventResponse counts zero
        // directives.
        int code = response.code();
        if (code == 204 || code == 202) {  // No Content
            response.body().close();
            return;
        }
        
        Headers responseHeaders = response.headers();
        for (String headerName : responseHeaders.names()) {
            Log.v("AlexaUtils-Received", "Header: "+headerName+": "+responseHeaders.get(headerName));
        }
        
        String responseContentTypeString = response.header("content-type");
        // A multipart body cannot be split without a content type. string() reads the whole body
        // for the log message and closes it.
        if (!Util.isValid(responseContentTypeString)) {
            Log.d("AlexaUtils", "No content-type header found. Message body: "+ response.body().string());
            return;
        }
        
        // See if we can find a boundary string delimiting parts in a multi-part response.
        Pattern pattern = Pattern.compile("boundary=([^;\\s]+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(responseContentTypeString);
        if(!matcher.find()){
            // No boundary string present.
            String directiveJsonString = response.body().string();
            // A non-multipart body is treated as a single JSON directive. JSONException from the
            // constructor propagates to the caller, and only ClassCastException is caught here.
            if(directiveJsonString!=null && directiveJsonString.length()!=0) {
                JSONObject jsonDirective;
                try {
                    jsonDirective = new JSONObject(directiveJsonString);
                    handler.handleDirective(jsonDirective);
                } catch (ClassCastException e) {
                    Log.e("AlexaUtils", "ClassCastException", "Invalid JSON received from AVS. Content-Type Header: "+responseContentTypeString+" ; Body received: "+directiveJsonString);
                    return;
                }
                
                Log.d("AlexaUtils", "No boundary in content-type: "+responseContentTypeString+" / "+directiveJsonString);
                return;
            }
            else {
                Log.d("AlexaUtils", "Got empty response even though response code was "+response.code());
                return;
            }
        }
        String downchannelMultipartBoundary = matcher.group(1);
        
        // A multipart reply means AVS accepted the token, so an earlier rejection flag is cleared
        // and the recovery is logged once.
        if (preferences.getBoolean("access_token_reject", false)) {
            preferences.edit().putBoolean("access_token_reject", false).apply();
            Log.w("AlexaUtils", "Token Temp Reject", "AVS was rejecting access token, but now it's accepting it.");
        }
        
        // Only the bare boundary is passed. MultipartStream adds the leading dashes and line break
        // of the delimiter itself.
        MultipartStream multipartStream = new MultipartStream(response.body().byteStream(),
                downchannelMultipartBoundary.getBytes("UTF-8"));
        // skipPreamble returns false when no part follows. The loop body then never runs, but the
        // finally block still closes the body.
        boolean nextPart = multipartStream.skipPreamble();
        
        // Parse each part of the response.
        try {
        while(nextPart){
            String partHeaders = multipartStream.readHeaders();
            Log.v("AlexaUtils-Received", "Part Headers: "+partHeaders);
            
            // Given "Content-Type: application/json; charset=UTF-8", \S+ first takes
            // "application/json;", then backtracks so that \b falls after "json". The result is
            // "application/json", and the charset is dropped.
            Pattern pattern2 = Pattern.compile("content-type: (\\S+)\\b", Pattern.CASE_INSENSITIVE);
            Matcher matcher2 = pattern2.matcher(partHeaders);
            // A part without a content type stops parsing, and later parts are never read. The
            // finally block still closes the body.
            if (!matcher2.find()) {
                ResponseErrors.onError("No content-type header in Alexa command response part.");
                return;
            }
            
            String partContentTypeString = matcher2.group(1).toLowerCase();
            
            // The content ID is written in angle brackets, and only the text inside them is kept.
            // A part without one gets an empty ID, which the binary branch rejects.
            Pattern contentIdPattern = Pattern.compile("content-id: <(\\S+)>", Pattern.CASE_INSENSITIVE);
            Matcher contentIdMatcher = contentIdPattern.matcher(partHeaders);
            String partContentID;
            if (contentIdMatcher.find()) {
                partContentID = contentIdMatcher.group(1);
            } else {
                partContentID = "";
            }
            
            // Get the body of this part and handle it based on its content type.
            ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
            // Each part body is buffered entirely in memory before it is handled.
            multipartStream.readBodyData(bodyStream);
            if (partContentTypeString.equals("application/octet-stream")) {
                Log.v("AlexaUtils-Received", "Part Data: "+bodyStream.size()+" bytes; Content ID: "+partContentID);
                
                // A binary part must carry an ID to be paired with its directive. A missing ID
                // stops parsing of the remaining parts.
                if (!Util.isValid(partContentID)) {
                    ResponseErrors.onError("Content ID missing in binary attachment.");
                    return;
                }
                
                byte[] audioData = bodyStream.toByteArray();
                // The context fields are cast back to concrete types. Both maps are the same
                // instances given to the AlexaResponseHandler in processEventResponse, so
                // whichever of audio or directive arrives second completes the pair.
                AlexaUtils utils = (AlexaUtils) downchannelCtx.alexaUtils;
                HashMap directivesAwaitingAudio = (HashMap) downchannelCtx.directivesAwaitingAudio;
                int messageID = downchannelCtx.messageID;
                HashMap audioAwaitingDirectives = (HashMap) downchannelCtx.audioAwaitingDirectives;
                if (directivesAwaitingAudio.containsKey(partContentID)) {
                    // The directive for this audio already arrived, so attach the audio and pass it on.
                    AlexaDirective directive = (AlexaDirective) directivesAwaitingAudio.get(partContentID);
                    directive.audioDirective = new AlexaAudioDirective(directive.jsonDirective, audioData, null);
                    utils.postToMainThread(new AudioAttachedRunnable(utils, directive, messageID, (byte) 0));
                }
                else {
                    // Hold the audio until its directive arrives.
                    audioAwaitingDirectives.put(partContentID, audioData);
                }
            }
            else {
                // Any part that is not octet-stream is decoded as UTF-8 text, whether or not it
                // turns out to be JSON.
                String bodyString = new String(bodyStream.toByteArray(), "UTF-8");
                if (partContentTypeString.equals("application/json")) {
                    JSONObject jsonDirective = new JSONObject(bodyString);
                    // Each JSON part reaches the handler as soon as it is parsed, before later
                    // parts are read. A directive can therefore arrive before or after its audio
                    // part.
                    handler.handleDirective(jsonDirective);
                    
                    Log.v("AlexaUtils-Received", jsonDirective.toString(2));
                }
                else {
                    Log.w("AlexaUtils-Received", "Unexpected content-type", "Unexpected content-type in alexa command response: "+partContentTypeString+"; text: "+bodyString);
                }
            }
            
            // readBoundary returns false after the closing delimiter, which ends the loop.
            nextPart = multipartStream.readBoundary();
        }
        } finally {
            // Runs on normal completion, on early returns and on exceptions alike, so the body is
            // closed on every path out of the multipart loop.
            response.body().close();
        }
    }
    
    /**
     * Handles the response to an event we sent.
     * 
     * @param response The HTTP response.
     * @param messageID The integer messageID of the event.
     * @param isRecognizeEvent True if the event was a speech recognition event.
     */
    public final boolean processEventResponse(Response response, int messageID, boolean isRecognizeEvent) {
        // These holders are filled by AlexaResponseHandler and DownchannelContext during parsing
        // and read once parsing returns. They are how the handler reports counts and flags back to
        // this method.
        AtomicBoolean playsAudio = new AtomicBoolean(false);
        HashMap directivesAwaitingAudio = new HashMap<>();
        HashMap audioAwaitingDirectives = new HashMap<>();
        AtomicInteger directiveCount = new AtomicInteger(0);
        AtomicBoolean playsSpeech = new AtomicBoolean(false);
        try {
            parseDownchannelResponse(response,
                    new AlexaResponseHandler(this, directiveCount, playsSpeech, audioAwaitingDirectives,
                            directivesAwaitingAudio, playsAudio, messageID),
                    new DownchannelContext(messageID, this, directivesAwaitingAudio, audioAwaitingDirectives));
            // Zero directives, including every 202 or 204 reply, means an empty answer. For a
            // recognition event the main thread is told, and the method returns false.
            if (directiveCount.get() == 0) {
                if (isRecognizeEvent) {
                    postToMainThread(new EmptySpeechRunnable(this, messageID));
                }
                Log.v("AlexaUtils-Received", "Blank response to message " + messageID + "; Code: " + response.code());
                return false;
            }
            // A recognition reply that has directives but none that play speech or audio gets its
            // own main-thread notification.
            if (isRecognizeEvent && !playsSpeech.get() && !playsAudio.get()) {
                Log.v("AlexaUtils",
                        "Received directives in response to a recognition event, but none of them were to play audio");
                postToMainThread(new NoAudioRecognitionRunnable(this, messageID, (byte) 0));
            }
            // Returns whether any directive plays audio. playsSpeech only affects the notification
            // above.
            return playsAudio.get();
        } catch (JSONException e) {
            // Bad JSON is only logged. Nothing is posted to the main thread, and the method
            // returns false.
            Log.e("AlexaUtils", "Bad JSON in response", "Invalid JSON received in Alexa response. " + e);
        } catch (IOException e) {
            Log.d("AlexaUtils", "IOException when parsing HTTP response.", e);
            // I/O failures are handed to the main thread together with the exception, and the
            // method then returns false.
            postToMainThread(new CallbackRunnable2(this, e, (byte) 4));
        }
        return false;
    }
    
    /**
     * Runs the given Runnable on the main thread.
     */
    public final void postToMainThread(Runnable runnable) {
        // runOnUiThread runs the Runnable immediately when already on the UI thread and posts it
        // otherwise. A non-Activity context always posts to the main Looper, so the Runnable runs
        // later even when called from the main thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
            return;
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }
    
    /**
     * Downloads all assets referred to by the given alert, on a separate thread.
     */
    public void downloadAlertAssets (long alertId) {
        Runnable assetDownloader = new AlertAssetDownloader(alertId);
        Util.ALEXA_EXECUTOR.execute(assetDownloader);
    }
    
    /**
     * Opens the Downchannel on a separate thread.
     */
    public void establishDownchannel() {
        // Once fullShutdown has run, every later attempt to open the downchannel stops here
        // without queuing any work.
        if (fullyShutDown) {
            Log.v("AlexaUtils", "Not trying to establish downchannel because this instance has fully shut down.");
            return;
        }
        
        // This will run the processing on a separate thread.
        Runnable r = new DownchannelReader(this);
        Util.ALEXA_EXECUTOR.execute(r);
    }
    
    /**
     * Takes a number and generates a UUID whose last 7 characters are that number.
     * 
     * @param myInt
     * @return
     */
    static public String generateMessageId(int myInt) {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        // A UUID string has 36 characters. The first 29 are kept and the number, zero-padded to 7
        // digits, is appended. For example, 42 ends in "0000042" and 200000 in "0200000". A number
        // with 8 or more digits makes the result longer than 36 characters.
        String lastChars = String.format(Locale.US, "%07d", myInt);
        return uuidString.substring(0, uuidString.length()-7)+lastChars;
    }
    
    /**
     * Converts a messageID as returned by {@link AlexaUtils#generateMessageId(int)} back to
     * the integer from which it was generated.
     * 
     * @param messageID
     * @return
     */
    public int getIntFromUuid(String messageID) {
        // Parses the last 7 characters. A number of 8 or more digits comes back truncated:
        // 12345678 gives 2345678. A string shorter than 7 characters makes substring throw, and
        // non-digit characters make parseInt throw NumberFormatException.
        return Integer.parseInt(messageID.substring(messageID.length()-7));
    }
    
    /**
     * Starts the ping task, unless it's already running.
     */
    public void startPings () {
        // A non-null pingTask blocks a second start, so stopPings must run before pings can be
        // started again.
        if (pingTask != null) {
            Log.d("AlexaUtils", "An attempt was made to start the Pings even though they should already be occurring.");
            return;
        }
        
        // executeOnExecutor runs the task on the shared ALEXA_EXECUTOR instead of AsyncTask's
        // default serial executor.
        pingTask = new PingTask(this).executeOnExecutor(Util.ALEXA_EXECUTOR);
    }
    
    /**
     * Stops the ping task.
     */
    public void stopPings() {
        if (pingTask!=null) {
            // cancel(true) may interrupt the task's thread. The field is cleared even when no task
            // existed.
            pingTask.cancel(true);
        }
        pingTask = null;
    }
    
    /**
     * Should be called when the Alexa service is exiting. Once this has been
     * called, the object will no longer be usable.
     */
    public void fullShutdown() {
        // The flag is set first so that an establishDownchannel call arriving during shutdown is
        // already refused.
        fullyShutDown = true;
        stopPings();
        closeDownchannel();
        cancelInactivityReports();
    }

    /**
     * Deletes multiple alerts in one shot, in response to a DeleteAlerts directive.
     * 
     * @param thisDirective
     * @param messageID
     * @param context
     */
    public void processDeleteAlertsDirective(AlexaDirective thisDirective, int messageID, JSONArray context) {
        // Deletes each token's alert in order, then queues one DeleteAlertsSucceeded listing the
        // tokens exactly as received. A JSON error partway through leaves earlier deletions in
        // place and sends ExceptionEncountered instead of success.
        try{
            JSONObject payload = thisDirective.jsonDirective.getJSONObject("payload");
            JSONArray toDelete = payload.getJSONArray("tokens");
 
            // For each item in the toDelete array.
            for (int i=0; i<toDelete.length(); i++) {

                // Delete the alert from the database and alarm system if it's still there.
                String tokenToDelete = toDelete.getString(i);
                deleteAlert(tokenToDelete);
            }
           
            // Send a Delete Succeeded Alert
            JSONObject succeeded;
            try {
                succeeded = new JSONObject();
                succeeded.put("event", new JSONObject()
                        .put("header", new JSONObject()
                            .put("namespace", "Alerts")
                            .put("name", "DeleteAlertsSucceeded")
                            .put("messageId", generateMessageId(messageID)))
                        .put("payload", new JSONObject()
                            .put("tokens", toDelete)));
            } catch (JSONException e) {
                Log.e("AlexaUtils", "Got JSONException when generating DeleteAlertSucceeded event.", e);
                return;
            }
            // The event's messageId uses the UUID form from generateMessageId, while recentEvents
            // is keyed by the plain integer.
            queueEvent(succeeded, messageID);
        } catch (JSONException e) {
            Log.w("AlexaUtils", "Can't parse request to delete alerts.", e);
            // The context used here is the JSONArray parameter, which shadows the Context field
            // inside this method.
            sendExceptionEncounteredEvent(context, thisDirective, messageID, "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
        }
    }
    
    /**
     * Deletes an alert in response to a DeleteAlert directive.
     * 
     * @param thisDirective
     */
    public void processDeleteAlertDirective(AlexaDirective thisDirective, int messageID, JSONArray context) {
        try {
            // The success event is queued before deleteAlert runs, so it is sent even when no
            // stored alert matches the token.
            String tokenToDelete = thisDirective.jsonDirective.getJSONObject("payload").getString("token");
            sendDeleteAlertSucceededEvent(tokenToDelete, messageID);
            
            deleteAlert(tokenToDelete);
        } catch (JSONException e) {
            Log.w("AlexaUtils", "Can't parse request to delete alert.", e);
            sendExceptionEncounteredEvent(context, thisDirective, messageID, "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
        }
    }
    
    public final void deleteAlert (String tokenToDelete) {
        // Delete the alert from the database and alarm system if it's still there.
        Cursor alertCursor = Util.db().query("alexa_alerts", null, "token=?", new String[]{tokenToDelete}, null, null, null);
        // 0 means not found, because SQLite autoincrement IDs start at 1. getInt(0) reads _id
        // because a query with null columns returns the table's columns in creation order.
        int alertId = 0;
        if (alertCursor.moveToFirst()) {
            alertId = alertCursor.getInt(0);
        }
        else {
            // No exact match, so look for an alert whose token contains the part after the last "#".
            String uuidString = tokenToDelete.split("#")[tokenToDelete.split("#").length-1];
            Cursor alertCursor2 = Util.db().query("alexa_alerts", null, "token like ?", new String[]{"%"+uuidString+"%"}, null, null, null);
            if (alertCursor2.moveToFirst()) {
                Log.d("AlexaUtils", "AVS sent bad token, but found a close match with uuid "+uuidString);
                alertId = alertCursor2.getInt(0);
            }
            alertCursor2.close();
        }
        
        if (alertId > 0) {
            Log.v("AlexaUtils", "Removing alert with token: "+tokenToDelete);
            // Delete the pending intent that we had already made for the alert.
            Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("ultimatealexa://alerts/show/"+alertId));
            // Action, data URI, target class and request code must all match the PendingIntent
            // built in processSetAlertDirective, because AlarmManager.cancel only finds an alarm
            // whose PendingIntent compares equal.
            i.setClass(context, AlertService.class);
            PendingIntent contentIntent = Util.getForegroundService(context,
                    Long.valueOf(alertId).intValue(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(contentIntent);

            // Also delete any visible alerts that are still shown in the notification bar.
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification ID used here is the alert ID plus 2. For example, alert 7 clears
            // notification 9.
            mNotificationManager.cancel(alertId+2);
            
            // In case the alert is sounding, stop it.
            AlertAudioPlayer.getInstance(context, alertId).stop();

            // The alert row is deleted first, then its asset rows by alert_id, a lookup served by
            // alert_id_index.
            Util.db().delete("alexa_alerts", "_id=?", new String[]{Long.toString(alertId)});
            Util.db().delete("alexa_alert_assets", "alert_id=?", new String[]{Long.toString(alertId)});
        }
        else {
            Log.d("AlexaUtils", "Received request to delete alert that's not in DB. Token: "+tokenToDelete);
        }
        // The exact-match cursor is closed on both branches. The fallback cursor was already
        // closed right after its lookup.
        alertCursor.close();
    }
    
    /**
     * Add to the database alert-related info provided by AVS. One entry in alexa_alerts contains
     * all details about the alert, and one entry in alexa_alert_assets is made for each asset.
     * 
     * Once done inserting into the DB, we set an alarm to go off at the indicated time.
     * 
     * @param thisDirective The SetAlert directive.
     * @param messageID
     * @param context
     */
    public void processSetAlertDirective(AlexaDirective thisDirective, int messageID, JSONArray context) {
        // Builds one row from the payload, inserts it or replaces the row with the same token,
        // rewrites its asset rows, starts downloads, and schedules an alarm only for a time not
        // yet past. SetAlertSucceeded is sent only in that last case. Failures send
        // ExceptionEncountered with the JSONArray parameter, which shadows the Context field, so
        // system calls below use this.context.
        try {
            ContentValues data = new ContentValues();
            JSONObject alert = thisDirective.jsonDirective.getJSONObject("payload");
            data.put("token", alert.getString("token"));

            // Type matching ignores case. An unknown type is stored as ALARM, but the loop default
            // below compares the raw string with "alarm", so such an alert gets loop_count 1, not
            // 90.
            if (alert.getString("type").toLowerCase().equals("timer")) {
                data.put("type", AlexaUtils.ALERT_TYPE_TIMER);
                Util.recordMilestone(this.context, "Set Timer", null, null, null, null);
            }
            else if (alert.getString("type").toLowerCase().equals("alarm")) {
                data.put("type", AlexaUtils.ALERT_TYPE_ALARM);
                Util.recordMilestone(this.context, "Set Alarm", null, null, null, null);
            }
            else if (alert.getString("type").toLowerCase().equals("reminder")) {
                data.put("type", AlexaUtils.ALERT_TYPE_REMINDER);
                Util.recordMilestone(this.context, "Set Reminder", null, null, null, null);
            }
            else {
                Log.w("AlexaUtils", "Received unknown alert type: "+alert.getString("type")+"; Setting this to an alarm.");
                data.put("type", AlexaUtils.ALERT_TYPE_ALARM);
            }
            // The Z in the pattern reads a numeric offset such as +0000. Parsing uses the default
            // locale, and the result is stored as epoch milliseconds in the timestamp column.
            SimpleDateFormat iso8601_format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            Date iso8601_date = iso8601_format.parse(alert.getString("scheduledTime"));
            data.put("timestamp", iso8601_date.getTime());
            data.put("is_currently_active", 0);
            
            // Without loopCount, an alarm repeats 90 times and every other type once.
            if (alert.has("loopCount")) {
                data.put("loop_count", alert.getInt("loopCount"));
            }
            else {
                // Default value.
                if (alert.getString("type").toLowerCase().equals("alarm")) {
                    data.put("loop_count", 90);
                }
                else {
                    data.put("loop_count", 1);
                }
            }
            
            // Both spellings of the pause key are accepted, with the lower-case "s" tried first. A
            // missing key means 0, no pause between loops.
            if (alert.has("loopPauseInMilliseconds")) {
                data.put("loop_pause", alert.getInt("loopPauseInMilliseconds"));
            }
            else if (alert.has("loopPauseInMilliSeconds")) {
                data.put("loop_pause", alert.getInt("loopPauseInMilliSeconds"));
            }
            else {
                // Default value
                data.put("loop_pause", 0);
            }
            
            if (alert.has("label")) {
                data.put("name", alert.getString("label"));
            }
            
            // Asset IDs are joined with tabs: ["a","b","c"] becomes "a\tb\tc". An empty array
            // stores an empty string.
            if (alert.has("assetPlayOrder")) {
                String playOrder = "";
                JSONArray playOrderArray = alert.getJSONArray("assetPlayOrder");
                for (int i=0; i<playOrderArray.length(); i++) {
                    if (i>0) {
                        playOrder += "\t";
                    }
                    playOrder += playOrderArray.getString(i);
                }
                data.put("asset_play_order", playOrder);
            }
            
            // See if an alert with the same token already exists in the database. If so, replace
            // its row and delete the old assets. If not, add the new alert.
            Cursor alertCheckCursor = Util.db().query("alexa_alerts", new String[] {"_id", "is_currently_active"}, "token=?", new String[]{alert.getString("token")}, null, null, null);
            // The token identifies an alert. A repeat token updates the existing row and keeps its
            // _id, so the PendingIntent request code and notification ID derived from that ID stay
            // the same.
            long alertId;
            if (!alertCheckCursor.moveToFirst()) {
                // No alert found.
                alertId = Util.db().insert("alexa_alerts", null, data);
                Log.v("AlexaUtils", "Alert ID is "+alertId+"; Scheduled Time: "+Util.getDateTimeString(iso8601_date.getTime()));
                // insert returns -1 on failure. Nothing is scheduled or acknowledged then.
                if (alertId == -1) {
                    Log.e("AlexaUtils", "Can't insert alert into database.");
                    return;
                }
            }
            else {
                // We found an existing alert we can replace.  See if it's currently on.
                if (alertCheckCursor.getInt(1)==1) {
                    // A replaced alert that is marked active is reported as stopped before its
                    // data is overwritten. The event takes the next messageCounter value, not this
                    // directive's ID.
                    sendAlertStoppedEvent(alert.getString("token"), messageCounter++);
                }
                
                // The existing _id is reused for the updated row and as alert_id for the new
                // assets.
                alertId = alertCheckCursor.getLong(0);
                Util.db().update("alexa_alerts", data, "_id=?", new String[]{String.valueOf(alertId)});
                // The old asset rows are removed so that the inserts below replace them rather
                // than add to them.
                Util.db().delete("alexa_alert_assets", "alert_id=?", new String[]{String.valueOf(alertId)});
            }
            alertCheckCursor.close();
            
            if (alert.has("assets")) {
                JSONArray assets = alert.getJSONArray("assets");
                for (int i=0; i<assets.length(); i++) {
                    JSONObject thisAssetJSON = assets.getJSONObject(i);
                    ContentValues thisAsset = new ContentValues();
                    
                    thisAsset.put("alert_id", alertId);
                    thisAsset.put("asset_id", thisAssetJSON.getString("assetId"));
                    thisAsset.put("url", thisAssetJSON.getString("url"));
                    thisAsset.put("was_downloaded", 0);
                    
                    // A failed asset insert returns at once. Assets inserted before it remain, no
                    // download starts, and the alert is neither scheduled nor acknowledged.
                    if (Util.db().insert("alexa_alert_assets", null, thisAsset) == -1) {
                        Log.e("AlexaUtils", "Can't insert alert assets into database.");
                        return;
                    }
                }
                
                // Downloads start only when an assets array was present, and only after all of its
                // rows are inserted.
                downloadAlertAssets(alertId);
            }
            
            // Schedule the alert, unless it's in the past.
            if (iso8601_date.getTime() >= System.currentTimeMillis()) {
                // A time equal to now is still scheduled. A past time is only logged, with no
                // success or failure event sent back.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("ultimatealexa://alerts/show/"+alertId));
                i.setClass(this.context, AlertService.class);
                // The alert ID cast to int is the request code, so each alert has its own
                // PendingIntent, and a replaced alert reuses its own with FLAG_UPDATE_CURRENT.
                PendingIntent contentIntent = Util.getForegroundService(this.context,
                        Long.valueOf(alertId).intValue(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Util.setExactAlarm(this.context, contentIntent, iso8601_date.getTime());
                sendSetAlertSucceededEvent(alert.getString("token"), messageID);
            }
            else {
                Log.w("AlexaUtils", "Received a request to set an alert in the past. Ignoring.");
            }
        } catch (JSONException e) {
            Log.w("AlexaUtils", "Received exception when processing request for new alert.", e);
            sendExceptionEncounteredEvent(context, thisDirective, messageID, "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
        } catch (ParseException e) {
            Log.w("AlexaUtils", "Can't parse received date.", e);
            sendExceptionEncounteredEvent(context, thisDirective, messageID, "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
        }
    }
    
    public void sendSetAlertSucceededEvent (String alertToken, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            // This event's messageId is the plain decimal integer, not the UUID form from
            // generateMessageId.
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "SetAlertSucceeded")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", alertToken)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating SetAlertSucceeded event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    /**
     * Sends a System.SynchronizeState event with the given context.
     * 
     * @param messageID The integer messageID of the event.
     */
    public void sendSynchronizeStateEvent(int messageID, JSONArray context) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null context array sends the
            // event without a context field.
            eventJSON.put("context", context);
            
            eventJSON.put("event", new JSONObject());
            eventJSON.getJSONObject("event").put("header", new JSONObject());
            eventJSON.getJSONObject("event").getJSONObject("header")
                .put("namespace", "System")
                .put("name", "SynchronizeState")
                .put("messageId", String.valueOf(messageID));
            eventJSON.getJSONObject("event").put("payload", new JSONObject());
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "JSONException when generating SynchronizeState event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    /**
     * Returns a JSON object that represents the AlertsState context.
     * @return
     */
    public JSONObject getAlertState() {
        // All date values sent to Amazon are in UTC time.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Formatting in UTC makes every offset render as +0000, whatever the device zone, while
        // the stored epoch milliseconds stay unchanged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        df.setTimeZone(tz);

        try {
            JSONArray allAlerts = new JSONArray();
            JSONArray activeAlerts = new JSONArray();
            
            // List all alarms in the database. For each one...
            Cursor alertCursor = Util.db().query("alexa_alerts", null, null, null, null, null, "timestamp asc");
            // Rows come back sorted by timestamp ascending. Column positions follow the table
            // definition: 1 is token, 2 type, 3 timestamp and 4 is_currently_active.
            while (alertCursor.moveToNext()) {
                // It should be added to allAlerts, and to activeAlerts if it's active.
                JSONObject thisAlert = new JSONObject();
                thisAlert.put("token", alertCursor.getString(1));
                if (alertCursor.getInt(2) == AlexaUtils.ALERT_TYPE_TIMER) {
                    thisAlert.put("type", "TIMER");
                }
                else if (alertCursor.getInt(2) == AlexaUtils.ALERT_TYPE_REMINDER) {
                    thisAlert.put("type", "REMINDER");
                }
                else {
                    thisAlert.put("type", "ALARM");
                }
                thisAlert.put("scheduledTime", df.format(new Date(alertCursor.getLong(3))));
                allAlerts.put(thisAlert);
                // An active alert is added to both arrays, so activeAlerts always lists a subset
                // of allAlerts in the same order.
                if (alertCursor.getInt(4) == 1) {
                    activeAlerts.put(thisAlert);
                }
            }
            alertCursor.close();
            
            return new JSONObject().put("header", new JSONObject()
                .put("namespace", "Alerts")
                .put("name", "AlertsState"))
            .put("payload", new JSONObject()
                .put("allAlerts", allAlerts)
                .put("activeAlerts", activeAlerts));
        } catch (JSONException e) {
            // This shouldn't be happening.
            Log.wtf("AlexaUtils", "JSONException when generating alert state.");
            // Callers receive null on this path, not an empty state object.
            return null;
        }
        
    }
    
    /**
     * Returns a JSON object that represents the Speaker VolumeState context.
     * 
     * @return
     * @throws JSONException
     */
    public JSONObject getSpeakerState () throws JSONException {
        // volume is the STREAM_MUSIC level as a percentage from getAlexaVolume. muted is read for
        // the same stream, so the two values describe one stream.
        JSONObject toReturn = new JSONObject();
        toReturn.put("header", new JSONObject());
        toReturn.getJSONObject("header")
            .put("namespace", "Speaker")
            .put("name", "VolumeState");
                
        toReturn.put("payload", new JSONObject());
        toReturn.getJSONObject("payload")
            .put("volume", getAlexaVolume())
            .put("muted", Util.isAudioStreamMuted(context, AudioManager.STREAM_MUSIC));
        
        return toReturn;
    }
    
    /**
     * Returns a JSON object that represents the Notifications IndicatorState context.
     * 
     * @return
     */
    public JSONObject getNotificationsContextObject () {
        JSONObject toReturn;
        try {
            // Both flags default to false when never written. processSetIndicatorDirective and
            // processClearIndicatorDirective keep them current.
            boolean enabled = preferences.getBoolean("has_pending_notifications", false);
            boolean persisted = preferences.getBoolean("is_visual_indicator_persisted", false);
            
            toReturn = new JSONObject();
            toReturn.put("header", new JSONObject());
            toReturn.getJSONObject("header")
                .put("namespace", "Notifications")
                .put("name", "IndicatorState");
                    
            toReturn.put("payload", new JSONObject());
            toReturn.getJSONObject("payload")
                .put("isEnabled", enabled)
                .put("isVisualIndicatorPersisted", persisted);
            
            return toReturn;
        } catch (JSONException e) {
            // This shouldn't be happening.
            Log.e("AlexaUtils", "Can't create notificiations context object.", e);
            return null;
        }
    }
    
    /**
     * Reports RenderedDocumentState with payloadVersion "1" and an empty payload. It builds a new
     * object on each call.
     */
    public JSONObject getDocumentStateContext() throws JSONException {
        return new JSONObject()
            .put("header", new JSONObject()
                .put("namespace", "Alexa.Presentation.APL")
                .put("name", "RenderedDocumentState")
                .put("payloadVersion", "1"))
            .put("payload", new JSONObject());
    }
    
    /**
     * The wake word is always reported as ALEXA, matching the single value listed in the Discovery
     * SpeechRecognizer configuration.
     */
    public JSONObject getSpeechRecognizerContext() throws JSONException {
        return new JSONObject()
            .put("header", new JSONObject()
                .put("namespace", "SpeechRecognizer")
                .put("name", "RecognizerState"))
            .put("payload", new JSONObject()
                .put("wakeword", "ALEXA"));
    }
    
    /**
     * A single window instance is described, and its ID is the defaultWindowId, so both fields
     * must change together.
     */
    public JSONObject getWindowStateContext() throws JSONException {
        return new JSONObject()
            .put("header", new JSONObject()
                .put("namespace", "Alexa.Display.Window")
                .put("name", "WindowState"))
            .put("payload", new JSONObject()
                .put("defaultWindowId", "smartScreenLandscape1")
                .put("instances", new JSONArray()
                    .put(new JSONObject()
                        .put("id", "smartScreenLandscape1")
                        .put("templateId", "smartScreenLandscape")
                        .put("configuration", new JSONObject()
                            .put("interactionMode", "smart_screen")
                            .put("sizeConfigurationId", "fullscreen")))));
    }
    
    /**
     * Returns the event we recently sent with the given messageID, or an empty object if there's none.
     */
    public JSONObject getRecentEvent(int messageID) {
        // Looks up by the integer message ID, the same key queueEvent uses. An ID absent from
        // recentEvents yields a new empty JSONObject.
        if (recentEvents.containsKey(messageID)) {
            return (JSONObject) recentEvents.get(messageID);
        }
        return new JSONObject();
    }

    public int getAlexaVolume () {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Float maxVolume = Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).floatValue();
        Float currentVolume = Integer.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)).floatValue();
        // Example: level 7 on a 15-step stream gives round(700 / 15) = round(46.67) = 47.
        int volumeAsPercentage = Math.round(currentVolume * 100 / maxVolume);
        return volumeAsPercentage;
    }
    
    public int getAlexaAlertVolume () {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Float maxVolume = Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)).floatValue();
        Float currentVolume = Integer.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)).floatValue();
        // Applies the same percentage formula as getAlexaVolume to STREAM_NOTIFICATION, the stream
        // indicator audio uses.
        int volumeAsPercentage = Math.round(currentVolume * 100 / maxVolume);
        return volumeAsPercentage;
    }
    
    /**
     * Sends an event to AVS as a multipart request.
     * 
     * @param event The body of the event.
     * @return The HTTP response.
     */
    public final Response sendEventRequest(JSONObject event) throws IOException {
        try {
            // The logged copy is pretty-printed with the token masked. A JSONException from
            // toString(2) only skips logging, and the request is still sent.
            Log.v("AlexaUtils-Sending", redactAccessToken(event.toString(2)));
        } catch (JSONException e) {}
        // The event is sent as a single form-data part named "metadata" with no file name and an
        // application/json body.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("metadata", null,
                RequestBody.create(MediaType.parse("application/json"), event.toString()))
            .build();
        // The URL is endpoint, then ALEXA_VERSION, then "events". accessToken is read at this
        // moment, so a token refreshed before the call is used. execute() blocks, and the caller
        // owns the returned Response and must close its body.
        Request request = new Request.Builder().url(endpoint + ALEXA_VERSION + "events")
            .header("Authorization", "Bearer " + accessToken)
            .post(body)
            .build();
        return httpClient.newCall(request).execute();
    }
    
    // Keeps the access token out of logged text.
    private String redactAccessToken(String text) {
        // With no token there is nothing to hide. String.replace with an empty target would also
        // insert the marker between every character.
        if (accessToken == null || accessToken.length() == 0) {
            return text;
        }
        return text.replace(accessToken, "[redacted]");
    }
    
    public boolean hasHourlyLimitBeenMet () {
        // The key is the current date plus the hour field formatted with "hh". Counting restarts
        // whenever this string differs from the stored one.
        String currentHour = android.text.format.DateFormat.format("yyyy-MM-dd hh", System.currentTimeMillis()).toString();
        
        // A new hour key restarts the count at 1, which counts this call, and never reports the
        // limit.
        if (!currentHour.equals(preferences.getString("event_count_hour", ""))) {
            preferences.edit().putInt("events_sent_in_hour", 1)
                .putString("event_count_hour", currentHour).apply();
            return false;
        }
        
        // Now we know we're counting events on this hour
        int eventCount = preferences.getInt("events_sent_in_hour", 0);
        // Example: with 9999 stored, this call stores 10000 and returns false. With 10000 stored,
        // 10001 > 10000, so it returns true without storing, so at most 10000 calls pass per hour
        // key.
        if (eventCount+1 > MAX_MESSAGES_PER_HOUR) {
            return true;
        }
        
        preferences.edit().putInt("events_sent_in_hour", eventCount+1).apply();
        return false;
    }
    
    /**
     * Sends an ExceptionEncountered event to the Alexa service.
     * 
     * @param context
     * @param thisDirective The directive that caused the exception.
     * @param messageID
     */
    public void sendExceptionEncounteredEvent(JSONArray context, AlexaDirective thisDirective, int messageID, String errorType, String errorMessage) {
        JSONObject eventJSON;
        try {
            // The original directive is wrapped as {"directive": …} and placed in the payload as a
            // string, not as a nested object.
            JSONObject unparsedDirective = new JSONObject()
                .put("directive", thisDirective.jsonDirective);
            eventJSON = new JSONObject();
            eventJSON.put("context", context);
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "ExceptionEncountered")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("unparsedDirective", unparsedDirective.toString())
                    .put("error", new JSONObject()
                        .put("type", errorType)
                        .put("message", errorMessage))));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating ExceptionEncountered event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    /**
     * Notifies AVS that an alert has stopped.
     * 
     * @param thisToken
     */
    public void sendAlertStoppedEvent(String thisToken, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "AlertStopped")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", thisToken)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating AlertStopped event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    /**
     * Notifies AVS that an alert has entered the foreground.
     * 
     * @param thisToken
     */
    public void sendAlertEnteredForegroundEvent(String thisToken, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "AlertEnteredForeground")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", thisToken)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating AlertEnteredForeground event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    /**
     * Records the event, checks the hourly limit, and then sends the event once we have an access token.
     * 
     * @param thisEvent
     * @param messageID
     */
    public final void queueEvent (final JSONObject thisEvent, final int messageID) {
        // Recorded before the limit check, so getRecentEvent can return an event even when the cap
        // prevented it from being sent.
        recentEvents.put(messageID, thisEvent);
        
        // Over the limit, the event is dropped and the main thread is notified. No token is
        // requested.
        if (hasHourlyLimitBeenMet()) {
            Log.e("AlexaUtils", "Excessive Events", "App is sending an excessive number of events. Last Event: "+redactAccessToken(thisEvent.toString()));
            postToMainThread(new ExcessiveEventsRunnable(this, (byte) 0));
            return;
        }
        
        // Sending happens only after the authorization manager returns a token to the
        // EventSendTask, which is built with this instance, the ID and the event.
        getAccessToken(new EventSendTask(this, messageID, thisEvent));
    }
    
    /**
     * Sends a SpeechSynthesizer.SpeechStarted or AudioPlayer.PlaybackStarted event.
     * 
     * @param directive
     * @param messageID
     */
    public void sendPlaybackStartedEvent (AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent;
        try {
            thisEvent = new JSONObject();
            // Type 1 produces SpeechSynthesizer.SpeechStarted and type 2 produces
            // AudioPlayer.PlaybackStarted. Any other type leaves thisEvent an empty object, which
            // is still queued.
            if (directive.type==1) {
                thisEvent.put("event", new JSONObject());
                thisEvent.getJSONObject("event").put("header", new JSONObject()
                    .put("namespace", "SpeechSynthesizer")
                    .put("name", "SpeechStarted")
                    .put("messageId", String.valueOf(messageID)));
                thisEvent.getJSONObject("event").put("payload", new JSONObject()
                    .put("token", directive.token));
            }
            else if (directive.type == 2) {
                long offset = 0;
                try {
                    // A missing key anywhere along payload.audioItem.stream.offsetInMilliseconds
                    // leaves the offset at 0, so playback is reported as starting from the
                    // beginning.
                    offset = directive.jsonObject.getJSONObject("payload").getJSONObject("audioItem")
                            .getJSONObject("stream").getLong("offsetInMilliseconds");
                } catch (JSONException e) {}
                thisEvent.put("event", new JSONObject());
                thisEvent.getJSONObject("event").put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackStarted")
                    .put("messageId", String.valueOf(messageID)));
                thisEvent.getJSONObject("event").put("payload", new JSONObject()
                    .put("token", directive.token)
                           .put("offsetInMilliseconds", offset));
            }
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "Got JSONException when generating PlaybackStarted event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends an AudioPlayer.PlaybackStopped event.
     * 
     * @param directive
     * @param messageID
     */
    public void sendPlaybackStoppedEvent (AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            // The offset is the directive's currentOffset at the moment of the call, so it must be
            // updated before this is invoked.
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackStopped")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", directive.token)
                    .put("offsetInMilliseconds", directive.currentOffset)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating PlaybackStopped event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a SpeechRecognizer.ExpectSpeechTimedOut event.
     * 
     * @param messageID
     */
    public void sendExpectSpeechTimedOutEvent (int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "SpeechRecognizer")
                    .put("name", "ExpectSpeechTimedOut")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating ExpectSpeechTimedOut event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a System.LocalesReport event with the given locales.
     * 
     * @param messageID
     */
    public void sendLocalesReportEvent (int messageID, String[] locales) {
        JSONObject thisEvent = new JSONObject();
        
        JSONArray localesJson = new JSONArray();
        // The locales keep the caller's array order. An empty array sends an empty list, and a
        // null array throws NullPointerException before any event is built.
        for (String thisValue : locales) {
            localesJson.put(thisValue);
        }
        
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "LocalesReport")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("locales", localesJson)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating LocalesReport event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a System.SoftwareInfo event containing the app's version code.
     * 
     * @param messageID
     */
    public void sendSoftwareInfoEvent (int messageID) {
        JSONObject thisEvent = new JSONObject();
        
        try {
            // firmwareVersion is the app's version code as a string, and messageId uses the UUID
            // form.
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "SoftwareInfo")
                    .put("messageId", generateMessageId(messageID)))
                .put("payload", new JSONObject()
                    .put("firmwareVersion", String.valueOf(Util.getVersionCode(context)))));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating SoftwareInfo event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a System.LocalesChanged event with the given locales.
     * 
     * @param messageID
     */
    public void sendLocalesChangedEvent (int messageID, String[] locales) {
        JSONObject thisEvent = new JSONObject();
        
        JSONArray localesJson = new JSONArray();
        for (String thisValue : locales) {
            localesJson.put(thisValue);
        }
        
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "LocalesChanged")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("locales", localesJson)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating LocalesChanged event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a SpeechSynthesizer.SpeechFinished or AudioPlayer.PlaybackFinished event.
     * 
     * @param directive
     * @param messageID
     */
    public void sendPlaybackFinishedEvent (AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent = null;
        try {
            thisEvent = new JSONObject();
            if (directive.type==1) {
                thisEvent.put("event", new JSONObject());
                thisEvent.getJSONObject("event")
                    .put("header", new JSONObject()
                    .put("namespace", "SpeechSynthesizer")
                    .put("name", "SpeechFinished")
                    .put("messageId", String.valueOf(messageID)));
                thisEvent.getJSONObject("event")
                    .put("payload", new JSONObject()
                        .put("token", directive.token));
            }
            else if (directive.type == 2) {
                thisEvent.put("event", new JSONObject());
                thisEvent.getJSONObject("event")
                    .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackFinished")
                    .put("messageId", String.valueOf(messageID)));
                // For stream audio the reported offset is the directive's duration, marking the
                // end of the item rather than the current position.
                thisEvent.getJSONObject("event")
                    .put("payload", new JSONObject()
                        .put("token", directive.token)
                        .put("offsetInMilliseconds", directive.duration));
            }
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating PlaybackFinished event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a SpeechSynthesizer.SpeechInterrupted event.
     * 
     * @param directive
     * @param messageID
     */
    public void sendSpeechInterruptedEvent(AlexaAudioDirective directive, int messageID, int offset) {
        try {
            JSONObject thisEvent = new JSONObject()
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "SpeechSynthesizer")
                        .put("name", "SpeechInterrupted")
                        .put("messageId", String.valueOf(messageID)))
                    .put("payload", new JSONObject()
                        .put("token", directive.token)
                        .put("offsetInMilliseconds", offset)));
            // Queued inside the try, unlike the other builders. The behaviour is the same, because
            // the event is complete before queueEvent is reached.
            queueEvent(thisEvent, messageID);
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating SpeechInterrupted event.", e);
            return;
        }
        
    }
    
    /**
     * Sends an AudioPlayer.PlaybackQueueCleared event.
     * 
     * @param messageID
     */
    public void sendPlaybackQueueClearedEvent (int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackQueueCleared")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating PlaybackQueueCleared event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Records the time of the user's latest interaction with Alexa and reschedules the inactivity report.
     */
    public void updateInteractionTime() {
        // The timestamp is written before rescheduling, so sendInactivityReports computes one hour
        // after this interaction, or after the last report if that is later.
        preferences.edit().putLong("alexa_last_interaction", System.currentTimeMillis()).apply();
        
        sendInactivityReports();
    }
    
    /**
     * Determines whether or not the downchannel is currently up.
     */
    public boolean isDownchannelUp() {
        return downchannelUp;
    }
    
    /**
     * Lists the user's alarms through the Alexa API, following all pages of results.
     */
    public JSONArray listAlarms() throws IOException, JSONException {
        JSONArray alarms = new JSONArray();
        String nextToken = "";
        do {
            // Each page holds at most 2 alarms, and pages are followed through links.next until it
            // is empty or the text "null". For example, 5 alarms take 3 requests. The next token
            // is appended without URL encoding.
            String url = apiBaseUrl + "v1/alerts/alarms?endpointId=@self&maxResults=2";
            if (Util.isValid(nextToken)) {
                url = url + "&nextToken=" + nextToken;
            }
            Log.v("AlexaUtilsSending", url);
            Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + accessToken).build();
            // string() reads the whole body and closes it. The status code is not checked, so an
            // error body that is not JSON, or that lacks "alarms", surfaces as JSONException.
            String responseBody = httpClient.newCall(request).execute().body().string();
            Log.v("AlexaUtils", "Response to list alarms call: " + responseBody);
            JSONObject responseJson = new JSONObject(responseBody);
            if (responseJson.has("totalCount")) {
                Log.v("AlexaUtils-Received", "totalCount: " + responseJson.getInt("totalCount"));
            }
            // A missing "links" object or "next" key ends the loop after this page.
            if (responseJson.has("links") && responseJson.getJSONObject("links").has("next")) {
                nextToken = responseJson.getJSONObject("links").getString("next");
                Log.v("AlexaUtils-Received", "nextToken: " + nextToken);
            }
            else {
                nextToken = "";
            }
            JSONArray pageAlarms = responseJson.getJSONArray("alarms");
            for (int i = 0; i < pageAlarms.length(); i++) {
                alarms.put(pageAlarms.getJSONObject(i));
            }
        } while (Util.isValid(nextToken) && !nextToken.equals("null"));
        return alarms;
    }
    
    /**
     * Dispatches a SetEndpoint directive to ourselves.
     */
    public void postSetEndpoint() {
        try {
            // A fixed SetEndpoint directive is parsed from a literal, so every call produces the
            // same messageId and payload.
            JSONObject setEndpointDirective = (JSONObject) new JSONTokener("{\n    \"directive\": {\n        \"header\": {\n            \"namespace\": \"System\",\n            \"name\": \"SetEndpoint\",\n            \"messageId\": \"b4f2eb61-b7e0-4e0c-bbb3-b5645b2fb0e7\"\n        },\n        \"payload\": {\n            \"endpoint\": \"https:\\/\\/avs-alexa-eu.amazon.com\"\n         }\n    }\n}")
                    .nextValue();
            AlexaDirective thisDirective = new AlexaDirective(setEndpointDirective);
            // The directive is handed to a DirectiveDispatcher on the main thread instead of going
            // through parseDownchannelResponse.
            postToMainThread(new DirectiveDispatcher(this, thisDirective));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Exception in postSetEndpoint().", e);
        }
    }
    
    /**
     * Assigns the labels from a ListNotifications directive to the matching alerts.
     */
    public void processListNotificationsDirective(AlexaDirective thisDirective) {
        try {
            JSONObject payload = thisDirective.jsonDirective.getJSONObject("payload");
            if (payload.has("notifications")) {
                JSONArray notifications = payload.getJSONArray("notifications");
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject notification = notifications.getJSONObject(i);
                    if (notification.has("id") && notification.has("reminderLabel")) {
                        // The alert's token ends in the notification's ID.
                        Cursor alertCursor = Util.db().query("alexa_alerts", null, "token like ?",
                                new String[]{"%" + notification.getString("id")}, null, null, null);
                        // "%" + id matches any token that ends in the notification ID, and only
                        // the first matching row is given the label.
                        if (alertCursor.moveToFirst()) {
                            long alertId = alertCursor.getLong(0);
                            ContentValues values = new ContentValues();
                            values.put("name", notification.getString("reminderLabel"));
                            Util.db().update("alexa_alerts", values, "_id=" + alertId, null);
                            Log.v("AlexaUtils", "Name '" + notification.getString("reminderLabel")
                                    + "' assigned to alert " + alertId);
                        }
                        else {
                            Log.d("AlexaUtils", "Can't find alert with token ending in " + notification.getString("id")
                                    + ". Name is '" + notification.getString("reminderLabel") + "'.");
                        }
                        alertCursor.close();
                    }
                }
            }
        } catch (JSONException e) {
            Log.w("AlexaUtils", "Can't process ListNotifications directive.", e);
        }
    }
    
    public void sendAlertStartedEvent(String thisToken, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "AlertStarted")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", thisToken)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating AlertStarted event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendAlertVolumeChangedEvent(int volume, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "VolumeChanged")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("volume", volume)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating UserInactivityReport event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendDeleteAlertSucceededEvent(String thisToken, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "DeleteAlertSucceeded")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", thisToken)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating DeleteAlertSucceeded event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    /**
     * Sends an Alexa.Discovery AddOrUpdateReport event describing this device, unless one was already
     * sent for the current version code. A SoftwareInfo event follows it.
     */
    public void sendDiscoveryAddOrUpdate(int messageID) {
        // Default 0 means nothing has been recorded. This method only reads the key and returns
        // early when it equals the current version code.
        int sentVersionCode = preferences.getInt("capabilities_version_code", 0);
        if (Util.getVersionCode(context) == sentVersionCode) {
            Log.v("AlexaUtils", "Discovery message already sent for version code " + Util.getVersionCode(context));
            return;
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // endpointId is CLIENT_ID::PRODUCT_ID::ANDROID_ID, and the same ANDROID_ID is reported
            // as deviceSerialNumber and serialNumber.
            String endpointId = CLIENT_ID + "::" + PRODUCT_ID + "::" + androidId;
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            defaultDisplay.getSize(new Point());
            defaultDisplay.getMetrics(new DisplayMetrics());
            // messageId and eventCorrelationToken come from separate generateMessageId calls, so
            // they share the 7-digit suffix but differ in the random UUID part. The current
            // accessToken is embedded in the payload scope, and the event's log copy in
            // sendEventRequest is redacted.
            queueEvent(new JSONObject()
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "Alexa.Discovery")
                        .put("name", "AddOrUpdateReport")
                        .put("payloadVersion", "3")
                        .put("messageId", generateMessageId(messageID))
                        .put("eventCorrelationToken", generateMessageId(messageID)))
                    .put("payload", new JSONObject()
                        .put("scope", new JSONObject()
                            .put("type", "BearerToken")
                            .put("token", accessToken))
                        .put("endpoints", new JSONArray()
                            .put(new JSONObject()
                                .put("endpointId", endpointId)
                                .put("registration", new JSONObject()
                                    .put("productId", PRODUCT_ID)
                                    .put("deviceSerialNumber", androidId))
                                .put("manufacturerName", "Example Devices")
                                .put("description", "Ultimate Alexa Android App")
                                .put("friendlyName", "Ultimate Alexa")
                                .put("displayCategories", new JSONArray()
                                    .put(Util.isTablet(context) ? "TABLET" : "MOBILE_PHONE"))
                                .put("additionalAttributes", new JSONObject()
                                    .put("manufacturer", "Example Devices")
                                    .put("serialNumber", androidId)
                                    .put("softwareVersion", String.valueOf(Util.getVersionCode(context))))
                                .put("capabilities", new JSONArray()
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "Alerts")
                                        .put("version", "1.3")
                                        .put("configurations", new JSONObject()
                                            .put("maximumAlerts", new JSONObject()
                                                .put("overall", 100)
                                                .put("alarms", 100)
                                                .put("timers", 100))))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "Alexa")
                                        .put("version", "3"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "Alexa.ApiGateway")
                                        .put("version", "1.0"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "AudioPlayer")
                                        .put("version", "1.0"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "InteractionModel")
                                        .put("version", "1.2"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "Notifications")
                                        .put("version", "1.0"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "PlaybackController")
                                        .put("version", "1.0"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "Speaker")
                                        .put("version", "1.0"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "SpeechRecognizer")
                                        .put("version", "2.3")
                                        .put("configurations", new JSONObject()
                                            .put("wakeWords", new JSONArray()
                                                .put(new JSONObject()
                                                    .put("scopes", new JSONArray().put("DEFAULT"))
                                                    .put("values", new JSONArray().put(new JSONArray().put("ALEXA")))))))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "SpeechSynthesizer")
                                        .put("version", "1.3"))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "System")
                                        .put("version", "2.0")
                                        .put("configurations", new JSONObject()
                                            .put("locales", new JSONArray()
                                                .put("de-DE").put("en-AU").put("en-CA").put("en-GB").put("en-IN")
                                                .put("en-US").put("es-ES").put("es-MX").put("es-US").put("fr-CA")
                                                .put("fr-FR").put("hi-IN").put("it-IT").put("ja-JP").put("pt-BR"))
                                            .put("localeCombinations", new JSONArray()
                                                .put(new JSONArray().put("en-US").put("es-US"))
                                                .put(new JSONArray().put("es-US").put("en-US"))
                                                .put(new JSONArray().put("en-IN").put("hi-IN"))
                                                .put(new JSONArray().put("hi-IN").put("en-IN"))
                                                .put(new JSONArray().put("en-CA").put("fr-CA"))
                                                .put(new JSONArray().put("fr-CA").put("en-CA")))))
                                    .put(new JSONObject()
                                        .put("type", "AlexaInterface")
                                        .put("interface", "TemplateRuntime")
                                        .put("version", "1.0"))))))), messageID);
            // The SoftwareInfo event takes the next messageCounter value and is queued right after
            // the Discovery event, but only when building Discovery raised no JSONException.
            sendSoftwareInfoEvent(messageCounter++);
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "JSONException when generating Discovery event.", e);
        }
    }
    
    /**
     * Schedules the next inactivity report, one hour after the later of the last interaction
     * and the last report.
     */
    public void sendInactivityReports() {
        // No interaction has been recorded yet, so no report is scheduled and any existing timer
        // is left as it is.
        if (!preferences.contains("alexa_last_interaction")) {
            return;
        }
        long lastInteraction = preferences.getLong("alexa_last_interaction", System.currentTimeMillis());
        long lastReport = preferences.getLong("alexa_last_inactivity_report", 0L);
        long nextReport;
        // Example: interaction at 10:00 and last report at 10:30 give 11:30, while a report at
        // 9:30 gives 11:00. When the computed time is already past, Timer runs the task
        // immediately.
        if (lastReport > lastInteraction) {
            nextReport = lastReport + 3600000L;
        }
        else {
            nextReport = lastInteraction + 3600000L;
        }
        Log.v("AlexaUtils", "Scheduling next inactivity report for " + Util.getDateTimeString(nextReport));
        // Only one report is ever pending. The old Timer is cancelled and replaced, because a
        // cancelled Timer cannot schedule again.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }
        inactivityTimer = new Timer();
        inactivityTimer.schedule(new InactivityReportTask(this), new Date(nextReport));
    }
    
    public void sendMuteChangedEvent(int volume, boolean muted, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Speaker")
                    .put("name", "MuteChanged")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("volume", volume)
                    .put("muted", muted)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating MuteChanged event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendNextCommandIssuedEvent(JSONArray context, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject().put("context", context)
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "PlaybackController")
                        .put("name", "NextCommandIssued")
                        .put("messageId", String.valueOf(messageID)))
                    .put("payload", new JSONObject()));
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "Got JSONException when generating NextCommandIssued event.");
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendPauseCommandIssued(JSONArray context, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject().put("context", context)
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "PlaybackController")
                        .put("name", "PauseCommandIssued")
                        .put("messageId", String.valueOf(messageID)))
                    .put("payload", new JSONObject()));
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "Got JSONException when generating Pause event.");
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendPlayCommandIssuedEvent(JSONArray context, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("context", context);
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "PlaybackController")
                    .put("name", "PlayCommandIssued")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating AlertEnteredForeground event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendPlaybackNearlyFinishedEvent(AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent;
        try {
            thisEvent = new JSONObject();
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackNearlyFinished")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", directive.token)
                    .put("offsetInMilliseconds", directive.currentOffset)));
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "JSONException when creating PlaybackNearlyFinished event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    public void sendPlaybackPausedEvent(AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackPaused")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", directive.token)
                    .put("offsetInMilliseconds", directive.currentOffset)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating PlaybackStopped event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    public void sendPlaybackResumedEvent(AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackResumed")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", directive.token)
                    .put("offsetInMilliseconds", directive.currentOffset)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating PlaybackStopped event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    public void sendPreviousCommandIssuedEvent(JSONArray context, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject().put("context", context)
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "PlaybackController")
                        .put("name", "PreviousCommandIssued")
                        .put("messageId", String.valueOf(messageID)))
                    .put("payload", new JSONObject()));
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "Got JSONException when generating NextCommandIssued event.");
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendProgressReportDelayElapsedEvent(AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent;
        try {
            thisEvent = new JSONObject();
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "ProgressReportDelayElapsed")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", directive.token)
                    .put("offsetInMilliseconds", directive.currentOffset)));
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "JSONException when creating PlaybackNearlyFinished event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    public void sendProgressReportIntervalElapsedEvent(AlexaAudioDirective directive, int messageID) {
        JSONObject thisEvent;
        try {
            thisEvent = new JSONObject();
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "ProgressReportIntervalElapsed")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", directive.token)
                    .put("offsetInMilliseconds", directive.currentOffset)));
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "JSONException when creating PlaybackNearlyFinished event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a speech recognition event, streaming the audio written to the given output stream.
     */
    public void sendRecognitionEvent(JSONArray context, int messageID, int dialogRequestID, PipedOutputStream audioStream,
            boolean goodForWakeWord, JSONObject initiator, WakeWordDetector.WakeWordVerificationData verificationData) {
        // Recognition events bypass queueEvent, so they are not stored in recentEvents, but they
        // count against the same hourly limit.
        if (hasHourlyLimitBeenMet()) {
            Log.e("AlexaUtils", "Excessive Events", "App is sending an excessive number of events. Last Event: Recognize.");
            postToMainThread(new ExcessiveEventsRunnable(this, (byte) 1));
            return;
        }
        DataInputStream audioInput;
        try {
            // Connects a PipedInputStream to the caller's output stream. IOException means that
            // output stream is already connected to another reader.
            audioInput = new DataInputStream(new PipedInputStream(audioStream));
        } catch (IOException e) {
            Log.e("AlexaUtils", "Can't create input stream.", e);
            return;
        }
        // The token listener receives the reader end of the pipe together with every request
        // detail. Nothing is sent until a token is delivered.
        getAccessToken(new SpeechEventSender(this, context, messageID, dialogRequestID, goodForWakeWord, initiator,
                verificationData, audioInput));
    }
    
    public void sendSetAlertFailedEvent(String alertToken, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Alerts")
                    .put("name", "SetAlertFailed")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("token", alertToken)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating SetAlertFailed event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendSpeechConfirmation(int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            // double_check_wake_word defaults to true, which reports "NONE". Only an explicit
            // false reports "TONE".
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "SpeechRecognizer")
                    .put("name", "SpeechConfirmationReport")
                    .put("messageId", generateMessageId(messageID)))
                .put("payload", new JSONObject()
                    .put("speechConfirmation", preferences.getBoolean("double_check_wake_word", true) ? "NONE" : "TONE")));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating SpeechConfirmationReport event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends a System.StateReport event containing the locales and the time zone.
     */
    public void sendStateReportEvent(int messageID) {
        try {
            // locale is always added, even when empty. locale2 is added only when valid, giving
            // one or two entries.
            String locale = preferences.getString("alexa_locale", "");
            String locale2 = preferences.getString("alexa_locale2", "");
            JSONArray locales = new JSONArray();
            locales.put(locale);
            if (Util.isValid(locale2)) {
                locales.put(locale2);
            }
            JSONObject localesReport = new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "LocalesReport"))
                .put("payload", new JSONObject()
                    .put("locales", locales));
            JSONObject timeZoneReport = new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "TimeZoneReport"))
                .put("payload", new JSONObject()
                    .put("timeZone", TimeZone.getDefault().getID()));
            JSONArray states = new JSONArray();
            states.put(localesReport);
            states.put(timeZoneReport);
            // Both reports travel in one StateReport event, and its messageId uses the UUID form.
            queueEvent(new JSONObject()
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "System")
                        .put("name", "StateReport")
                        .put("messageId", generateMessageId(messageID)))
                    .put("payload", new JSONObject()
                        .put("states", states))), messageID);
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating StateReport event.", e);
        }
    }
    
    public void sendTimeZoneChangedEvent(int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "TimeZoneChanged")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("timeZone", TimeZone.getDefault().getID())));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating TimeZoneChanged event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    public void sendTimeZoneReportEvent(int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "System")
                    .put("name", "TimeZoneReport")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("timeZone", TimeZone.getDefault().getID())));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating TimeZoneReport event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    /**
     * Sends an Alexa.ApiGateway VerifyGateway event, storing the Runnable to use afterwards.
     */
    public void sendVerifyGateway(int messageID, Runnable onVerified) {
        try {
            JSONObject thisEvent = new JSONObject()
                .put("event", new JSONObject()
                    .put("header", new JSONObject()
                        .put("namespace", "Alexa.ApiGateway")
                        .put("name", "VerifyGateway")
                        .put("messageId", String.valueOf(messageID)))
                    .put("payload", new JSONObject()));
            // Stored before queuing, replacing any earlier Runnable. A second call made before
            // verification completes overwrites the first callback.
            this.gatewayVerifiedCallback = onVerified;
            queueEvent(thisEvent, messageID);
        } catch (JSONException e) {
            Log.wtf("AlexaUtils", "JSONException when generating VerifyGateway event.", e);
        }
    }
    
    public void sendVolumeChangedEvent(int volume, boolean muted, int messageID) {
        JSONObject eventJSON;
        try {
            eventJSON = new JSONObject();
            eventJSON.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "Speaker")
                    .put("name", "VolumeChanged")
                    .put("messageId", String.valueOf(messageID)))
                .put("payload", new JSONObject()
                    .put("volume", volume)
                    .put("muted", muted)));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating UserInactivityReport event.", e);
            return;
        }
        queueEvent(eventJSON, messageID);
    }
    
    public void sendWakeWordsConfirmation(int messageID) {
        JSONObject thisEvent = new JSONObject();
        try {
            // Uses the same preference mapping as sendSpeechConfirmation: true or unset gives
            // "NONE", and false gives "TONE".
            thisEvent.put("event", new JSONObject()
                .put("header", new JSONObject()
                    .put("namespace", "SpeechRecognizer")
                    .put("name", "WakeWordConfirmationReport")
                    .put("messageId", generateMessageId(messageID)))
                .put("payload", new JSONObject()
                    .put("wakeWordConfirmation", preferences.getBoolean("double_check_wake_word", true) ? "NONE" : "TONE")));
        } catch (JSONException e) {
            Log.e("AlexaUtils", "Got JSONException when generating WakeWordConfirmationReport event.", e);
            return;
        }
        queueEvent(thisEvent, messageID);
    }
    
    public void snoozeAlarm(int messageID) {
        // All snooze work waits for a token. The listener receives this instance and the message
        // ID.
        getAccessToken(new SnoozeListener(this, messageID));
    }
}
