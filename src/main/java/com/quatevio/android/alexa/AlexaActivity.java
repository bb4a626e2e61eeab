package com.quatevio.android.alexa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements common methods and functionality for most (but not
 * all) of the Android Activity objects in this app.
 */

@SuppressLint({"StaticFieldLeak", "HandlerLeak"})
public class AlexaActivity extends Activity {

    public static final String SHUTDOWN_ACTION = "com.quatevio.android.alexa.shutdown";
    // Values for _orientation; only these two are ever assigned.
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;
    // Request code of requestPermissions(String[], Runnable, Runnable).
    public static final int PERMISSIONS_REQUEST_CODE = 1;

    // This will be false unless we are in the process of initializing admob.
    // So only one activity can initialize admob at a time.
    protected static volatile boolean _adMobInitializing = false;

    protected SharedPreferences _prefs;
    protected float _screenDensity;
    protected int _orientation;  // See constants above
    private String logTag; // This will be initialized with this activity's class name.
    private BroadcastReceiver shutdownReceiver;
    private boolean awaitingFirstResume; // See comments in onResume();
    private boolean wasPaused;  // False until onPause() is called.
    private boolean orientationLocked; // True when we've locked the screen orientation.
    BannerAd regularBanner; // Regular banner ad, used in landscape.
    BannerAd adaptiveBanner;
    protected BannerAd _secondLandscapeAd; // 2nd ad, shown in landscape on large screens.
    private LinearLayout adContainer; // Holds banner ad
    RelativeLayout landscapeAdContainer; // Holds 2nd landscape ad. Only used on large screens.
    private GuardTimer pauseGuardTimer = new GuardTimer();
    private ProgressDialog progressDialog;
    protected boolean _isCurrentlyPaused; // Set in onPause(), cleared in onResume()
    protected boolean _mayLaunchActivityRapidly;
    private boolean canUseSecondLandscapeAd; // True when the longest screen edge is at least 640dp.
    private GuardTimer destroyGuardTimer = new GuardTimer();
    // Runnables of the pending requestPermissions(String[], Runnable, Runnable) call.
    private Runnable permissionsGranted;
    private Runnable permissionsDenied;

    // Times of the last ad reloads.
    protected long _lastBottomAdLoad;
    protected long _lastLandscapeAdLoad;

    /**
     * Called on the UI thread once another activity has finished initializing
     * AdMob. Initializes the ad views unless this activity is paused.
     */
    private void onAdMobInitialized() {
        // Called by waitForAdMobInit after it's done.
        Log.v(Log.className(this), "Done waiting for Admob init.");
        // The activity may have been paused while it waited, so ad views are only set up if it is
        // still in the foreground.
        if ( _isCurrentlyPaused == false ) {
            adViewInit();
        }
    }

    /**
     * If someone else is initializing AdMob, this will wait until they're
     * finished.
     */
    private void waitForAdMobInit() {
        // Polls with Util.sleep(200) until the initializing activity clears the shared flag.
        while ( _adMobInitializing == true ) {
            Util.sleep(200);
        }
        runOnUiThread(() -> onAdMobInitialized());
    }

    /**
     * @param someUrl An HTTP or HTTPS URL.
     * @return An input stream that points to the content of the URL.
     * @throws IOException
     */
    public static InputStream openUrlWithRedirects(String someUrl) throws IOException {
        // Redirects are followed manually. Gives up if the same URL is
        // visited more than three times.
        String url = someUrl;
        Map<String,Integer> redirectCounts = new HashMap<String,Integer>();

        // Redirects are followed by hand so each hop can be counted. Counts are kept per URL, not
        // per hop: a chain A, B, A, B, A, B, A fails on the fourth visit to A, while a straight
        // chain of distinct URLs is never cut off.
        while ( true ) {
            if ( redirectCounts.containsKey(url) ) {
                redirectCounts.put(url, redirectCounts.get(url) + 1);
            } else {
                redirectCounts.put(url, 1);
            }
            if ( redirectCounts.get(url) > 3 ) {
                throw new IOException("Stuck in redirect loop");
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30*1000);  // 30 seconds
            conn.setReadTimeout(30*1000);
            conn.setInstanceFollowRedirects( false );
            // Only 301 and 302 are followed. Any other status, including other 3xx codes, falls
            // through to getInputStream(), which throws IOException for error statuses.
            switch( conn.getResponseCode() ) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    String location = conn.getHeaderField("Location");
                    conn.disconnect();
                    if ( location == null ) {
                        throw new IOException("Redirect without Location");
                    }
                    URL base = new URL(url);
                    // Resolving against the current URL turns a relative Location such as
                    // "/img/x.png" into an absolute URL on the same host.
                    URL next = new URL(base, location);  // Deal with relative URLs
                    url = next.toExternalForm();
                    continue;
                default:
                    return conn.getInputStream();
            }
        }
    }

    /**
     * This method initializes and starts the ad views to display ads.
     * It's called from onResume() once AdMob is initialized.
     */
    public void adViewInit() {

        // A null regularBanner means the views have not been looked up yet. Later calls take the
        // else branch, which only re-applies visibility and pause state.
        if ( regularBanner == null ) {

            regularBanner = (BannerAd)findViewById(R.id.regular_banner);
            adaptiveBanner = (BannerAd)findViewById(R.id.adaptive_banner);
            adContainer = (LinearLayout)findViewById(R.id.ad_container);
            _secondLandscapeAd = (BannerAd)findViewById(R.id.landscape_adview);
            landscapeAdContainer = (RelativeLayout)findViewById(R.id.landscape_ad_container);

            // Not all layouts include ads, be careful
            if ( regularBanner != null && adContainer != null && adaptiveBanner != null &&
                    _secondLandscapeAd != null && landscapeAdContainer != null ) {
                if ( _prefs.getBoolean("has_been_pinged", false) == true ) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    adaptiveBanner.init(true, "bottom");
                    regularBanner.init(false, "landscape1");
                    _secondLandscapeAd.init(false, "top_and_landscape2");

                    // Only the banner matching the current orientation runs: adaptive in portrait,
                    // regular in landscape. The other one is hidden and paused.
                    if ( _orientation == ORIENTATION_PORTRAIT ) {
                        regularBanner.setVisibility(View.GONE);
                        regularBanner.onPause();
                        adaptiveBanner.setVisibility(View.VISIBLE);
                    } else {
                        regularBanner.setVisibility(View.VISIBLE);
                        adaptiveBanner.setVisibility(View.GONE);
                        adaptiveBanner.onPause();
                    }

                    if (_isCurrentlyPaused == false) {
                        if (_mayLaunchActivityRapidly) {
                            // With _mayLaunchActivityRapidly set, the banner start is deferred by
                            // the GuardTimer delay. The paused flag is checked again when the
                            // timer fires, so an activity left within that time never starts a
                            // banner.
                            new GuardTimer().start(1000, new Runnable() {
                                @Override
                                public void run() {
                                    if (_isCurrentlyPaused == false) {
                                        if (_orientation == ORIENTATION_PORTRAIT) {
                                            adaptiveBanner.onResume();
                                        } else {
                                            regularBanner.onResume();
                                        }
                                    }
                                }
                            });
                        } else {
                            if (_orientation == ORIENTATION_PORTRAIT) {
                                adaptiveBanner.onResume();
                            } else {
                                regularBanner.onResume();
                            }
                        }
                    }

                    // Determine whether or not to show the 2nd landscape ad.
                    if (_orientation == ORIENTATION_LANDSCAPE &&
                            canUseSecondLandscapeAd == true &&
                            _prefs.getBoolean("show_2nd_landscape_ad", true) == true) {
                        // The second ad needs landscape, a longest edge of at least 640dp, and
                        // show_2nd_landscape_ad, which counts as true when unset.
                        landscapeAdContainer.setVisibility(View.VISIBLE);
                        _secondLandscapeAd.init(false, "top_and_landscape2");
                        if (_isCurrentlyPaused == false) {
                            if (_mayLaunchActivityRapidly) {
                                new GuardTimer().start(1000, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (_isCurrentlyPaused == false) {
                                            _secondLandscapeAd.onResume();
                                        }
                                    }
                                });
                            } else {
                                _secondLandscapeAd.onResume();
                            }
                        }
                    } else {
                        landscapeAdContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                Log.d(Log.className(this), "AdViews are missing.");
            }
        } else {
            // Visibility is re-applied on later calls because the orientation may have changed
            // since the views were first set up.
            if ( _prefs.getBoolean("has_been_pinged", false) == false ) {
                if ( _isCurrentlyPaused == false ) {
                    if ( _mayLaunchActivityRapidly ) {
                        new GuardTimer().start(1000, new Runnable() {
                            @Override
                            public void run() {
                                if (_isCurrentlyPaused == false) {
                                    if (_orientation == ORIENTATION_PORTRAIT) {
                                        adaptiveBanner.setVisibility(View.VISIBLE);
                                        adaptiveBanner.onResume();
                                        regularBanner.setVisibility(View.GONE);
                                        regularBanner.onPause();
                                    } else {
                                        adaptiveBanner.setVisibility(View.GONE);
                                        adaptiveBanner.onPause();
                                        regularBanner.setVisibility(View.VISIBLE);
                                        regularBanner.onResume();
                                    }
                                }
                            }
                        });
                    } else {
                        if (_orientation == ORIENTATION_PORTRAIT) {
                            adaptiveBanner.setVisibility(View.VISIBLE);
                            adaptiveBanner.onResume();
                            regularBanner.setVisibility(View.GONE);
                            regularBanner.onPause();
                        } else {
                            adaptiveBanner.setVisibility(View.GONE);
                            adaptiveBanner.onPause();
                            regularBanner.setVisibility(View.VISIBLE);
                            regularBanner.onResume();
                        }
                    }

                    // Determine whether or not to show the 2nd landscape ad.
                    if (_orientation == ORIENTATION_LANDSCAPE &&
                            canUseSecondLandscapeAd == true &&
                            _prefs.getBoolean("show_2nd_landscape_ad", true) == true &&
                            _secondLandscapeAd != null) {
                        if (_mayLaunchActivityRapidly) {
                            new GuardTimer().start(1000, new Runnable() {
                                @Override
                                public void run() {
                                    if (_isCurrentlyPaused == false) {
                                        landscapeAdContainer.setVisibility(View.VISIBLE);
                                        _secondLandscapeAd.onResume();
                                    }
                                }
                            });
                        } else {
                            landscapeAdContainer.setVisibility(View.VISIBLE);
                            _secondLandscapeAd.onResume();
                        }
                    }
                } else {
                    // The activity is paused, so every banner stays paused here.
                    regularBanner.onPause();
                    adaptiveBanner.onPause();
                    if ( _secondLandscapeAd != null ) {
                        _secondLandscapeAd.onPause();
                    }
                }
            } else {
                regularBanner.onPause();
                adaptiveBanner.onPause();
                if ( _secondLandscapeAd != null ) {
                    _secondLandscapeAd.onPause();
                }
            }
        }

        // Hide ads if user has been pinged:
        if ( adContainer != null &&
                adContainer.getVisibility() == View.VISIBLE &&
                _prefs.getBoolean("has_been_pinged", false) == true ) {
            // This also catches has_been_pinged being set after the container was shown, whichever
            // branch ran above.
            Log.v(Log.className(this), "The user has made a purchase to remove ads. Removing the ad view.");
            adContainer.setVisibility(View.GONE);
            regularBanner.onPause();
            adaptiveBanner.onPause();
            if ( _secondLandscapeAd != null ) {
                _secondLandscapeAd.onPause();
            }
        }
    }

    /**
     * This method tells the Android device to allow the screen to turn off.
     */
    public void allowScreenDimming() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * This method checks an SVG object for white <path fill> commands.
     * If every single color is white, then all path fills are replaced
     * with black.
     *
     * @param src_text The text of the SVG image.
     * @return The edited SVG image.
     */
    public String convertWhiteSvgToBlack(String src_text) {

        // Only <path elements whose first attribute is a fill with a # color are counted. Fills
        // set by style, on other elements, or after other attributes are ignored.
        Pattern p = Pattern.compile("<path\\s+fill=\"#(\\w+)\"", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(src_text);
        int num_colors = 0;
        int num_whites = 0;

        while ( m.find() ) {
            num_colors++;
            if ( m.group(1).toLowerCase().equals("ffffff") ||
                    m.group(1).toLowerCase().equals("ffffffff") ||
                    m.group(1).toLowerCase().equals("fff") ) {
                num_whites++;
            }
        }

        // Worked example: fills #FFF and #ffffff both become #000000; fills #fff and #ff0000 leave
        // the text unchanged. With no matching paths, num_colors is 0 and nothing changes.
        if ( num_whites == num_colors && num_colors != 0 ) {

            // Only white colors in the SVG.
            src_text = src_text.replaceAll("(?i)<path\\s+fill=\"#\\w+\"", "<path fill=\"#000000\"");
        }
        return(src_text);
    }

    /**
     * This method hides the basic progress dialog if it's showing.
     */
    public void hideBasicProgressDialog() {
        if ( progressDialog != null && progressDialog.isShowing() ) {
            // cancel() can throw IllegalArgumentException when the dialog's window is already
            // detached.
            try {
                progressDialog.cancel();
            } catch ( IllegalArgumentException e ) {
                // Record and ignore.
                Log.d(Log.className(this), "Problem dismissing progress dialog.", e);
            }
        }
    }

    /**
     * This method returns true if the phone is currently charging. If the charging
     * status can't be identified, then false is returned.
     *
     * @return True if charging.
     */
    public boolean isCharging() {
        // With a null receiver nothing is registered. The call only returns the last sticky
        // battery broadcast, so there is nothing to unregister.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if ( batteryStatus == null ) {
            Log.e(Log.className(this), "null was returned when trying to get charging status.");
            return(false);
        }

        // A missing status reads as -1 and counts as not charging. A full battery counts as
        // charging.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean is_charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        return(is_charging);
    }

    /**
     * This tells Android to use the image at the given URL to fill up the
     * specified ImageView object. The URL can point to a vector or rasterized
     * image. If the image can't be loaded, the ImageView's drawable is set
     * to null and the exception is only logged.
     *
     * @param ctx The context used to get resources.
     * @param url A URL that points to a PNG/JPG/SVG image.
     * @param imageControl An ImageView that will be replaced with the image.
     */
    public void loadUrlIntoImageView(final Context ctx, String url, final ImageView imageControl) {

        new AsyncTask<String,Void,Drawable>() {

            @Override
            protected Drawable doInBackground(String... params) {
                try (InputStream stream = openUrlWithRedirects(params[0])) {
                    // The format is chosen only by how the URL ends, case-insensitively. Anything
                    // not ending in .svg is decoded as PNG or JPG.
                    if ( params[0].toLowerCase().endsWith(".svg") == true ) {

                        // Read the SVG into a text variable.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ( (line = reader.readLine()) != null ) {
                            builder.append(line);
                            builder.append('\n');
                        }
                        String s_text = builder.toString();

                        // Do the white to black conversion if possible.
                        String alt_text = convertWhiteSvgToBlack(s_text);

                        // Now convert it to a Drawable.
                        SVG img = SVG.getFromString(alt_text);
                        Picture pic = img.renderToPicture();
                        return(new PictureDrawable(pic));
                    }

                    // If we get to here, then it's a PNG or JPG image.
                    return(new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeStream(stream)));
                } catch ( Exception e ) {
                    // Any failure, including a redirect loop or an SVG parse error, yields null,
                    // which clears the ImageView.
                    Log.d("LoadURL", "Can't load image.", e);
                    return(null);
                }
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                // This runs on the UI thread, so the view may be touched here.
                imageControl.setImageDrawable(drawable);
            }
        }.executeOnExecutor(Util.ALEXA_EXECUTOR, url);
    }

    /**
     * This method locks the screen in the current orientation. It remains
     * locked until unlockScreenOrientation() is called.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void lockScreenOrientation() {

        // Returns early while locked, so a second call cannot replace the locked orientation. Only
        // unlockScreenOrientation() clears the flag.
        if ( orientationLocked ) {
            return;
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point screen_size = new Point();
        display.getSize(screen_size);
        // "natural" reflects only the current window shape. Each rotation maps to a fixed request.
        // For example, rotation 90 locks landscape with a landscape-shaped window and reverse
        // portrait with a portrait-shaped one.
        boolean natural = screen_size.x <= screen_size.y; // Natural mode is portrait
        Log.v(Log.className(this),"Portrait Orientation? " + natural);

        if ( display.getRotation() == Surface.ROTATION_0 ) {
            Log.v(Log.className(this), "Current rotation 0.");
            if ( natural ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if ( display.getRotation() == Surface.ROTATION_90 ) {
            Log.v(Log.className(this), "Current rotation 90.");
            if ( !natural ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        } else if ( display.getRotation() == Surface.ROTATION_270 ) {
            Log.v(Log.className(this), "Current rotation 270.");
            if ( !natural ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if ( display.getRotation() == Surface.ROTATION_180 ) {
            Log.v(Log.className(this), "Current rotation 180.");
            if ( natural ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

        orientationLocked = true;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only a change away from the stored _orientation does anything. A flip between the two
        // landscape rotations leaves the ads alone. Ads are resumed here only when the activity is
        // not paused.
        if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                _orientation == ORIENTATION_PORTRAIT ) {
            _orientation = ORIENTATION_LANDSCAPE;
            if ( _prefs.getBoolean("has_been_pinged", false) == false ) {
                if (adaptiveBanner != null) {
                    adaptiveBanner.onPause();
                    adaptiveBanner.setVisibility(View.GONE);
                }
                if (regularBanner != null) {
                    regularBanner.setVisibility(View.VISIBLE);
                    if (_isCurrentlyPaused == false) {
                        regularBanner.onResume();
                    }
                }
            }

            // The second ad is shown on the same conditions adViewInit() uses. Otherwise it is
            // hidden and paused.
            if ( canUseSecondLandscapeAd == true &&
                    landscapeAdContainer != null && _secondLandscapeAd != null &&
                    _prefs.getBoolean("show_2nd_landscape_ad", true) == true &&
                    _prefs.getBoolean("has_been_pinged", false) == false ) {
                // The 2nd landscape ad is only displayed on large screens.
                landscapeAdContainer.setVisibility(View.VISIBLE);
                if ( !_isCurrentlyPaused ) {
                    _secondLandscapeAd.onResume();
                }
            } else if ( landscapeAdContainer != null && _secondLandscapeAd != null ) {
                landscapeAdContainer.setVisibility(View.GONE);
                _secondLandscapeAd.onPause();
            }
        } else if ( config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                _orientation == ORIENTATION_LANDSCAPE ) {
            _orientation = ORIENTATION_PORTRAIT;
            if ( landscapeAdContainer != null && _secondLandscapeAd != null ) {
                landscapeAdContainer.setVisibility(View.GONE);
                _secondLandscapeAd.onPause();
            }
            if ( adaptiveBanner != null ) {
                adaptiveBanner.setVisibility(View.VISIBLE);
                if ( !_isCurrentlyPaused ) {
                    adaptiveBanner.onResume();
                }
            }
            if ( regularBanner != null ) {
                regularBanner.setVisibility(View.GONE);
                regularBanner.onPause();
            }
        }
        super.onConfigurationChanged(config);
    }

    /**
     * Sets up preferences, screen orientation and density, and the receiver
     * for the shutdown broadcast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Util.init(this);
        logTag = Log.className(this);
        Log.i(logTag, "Starting up.");
        if ( getIntent() != null ) {
            Log.v(Log.className(this), "Passed-in Intent:" + Log.intentToString(getIntent(),2));
        }
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        _screenDensity = metrics.density;

        // Determine orientation
        Display display = getWindowManager().getDefaultDisplay();
        Point screen_size = new Point();
        display.getSize(screen_size);
        // A square screen counts as portrait.
        if ( screen_size.x > screen_size.y ) {
            _orientation = ORIENTATION_LANDSCAPE;
        } else {
            _orientation = ORIENTATION_PORTRAIT;
        }

        // Determine whether or not the 2nd landscape ad will be available
        float size = 0;
        if ( screen_size.x > screen_size.y ) {
            size = screen_size.x / _screenDensity;
        } else {
            size = screen_size.y / _screenDensity;
        }
        // Worked numbers: 1080x1920 at density 3.0 gives 640dp, which qualifies; 480x800 at
        // density 1.5 gives about 533dp, which does not. The longest edge is used whatever the
        // current orientation, so the result is the same after rotation.
        canUseSecondLandscapeAd = size >= 640;
        Log.v(Log.className(this), "Longest edge in DP: " + size + "; Can use 2nd landscape ad? " + canUseSecondLandscapeAd );

        // The milestone is recorded only once. The flag in the default preferences stops repeats
        // on later launches.
        if ( _prefs.getBoolean("landscape_ad_status_reported", false) == false ) {
            // Report the status once
            if ( canUseSecondLandscapeAd ) {
                Util.recordMilestone(this, "Second Landscape Ad Available", null, null, null, null);
            } else {
                Util.recordMilestone(this, "Second Landscape Ad Unavailable", null, null, null, null);
            }
            _prefs.edit().putBoolean("landscape_ad_status_reported", true).apply();
        }

        // Activities shut down when we receive the shutdown Intent.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHUTDOWN_ACTION);
        shutdownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v(Log.className(AlexaActivity.this),"Shutting down due to broadcast message.");
                finish();
            }
        };
        // Paired with unregisterReceiver() in onDestroy(). The null check there covers onCreate()
        // failing before this point.
        Util.registerReceiver(this, shutdownReceiver, filter);
        // These start values let the first onResume() pass the double-call guard.
        awaitingFirstResume = true;
        wasPaused = false;
        _isCurrentlyPaused = false;
        _mayLaunchActivityRapidly = false;
        _lastBottomAdLoad = 0;
        _lastLandscapeAdLoad = 0;
    }

    /**
     * Unregisters the shutdown receiver and destroys the ad views.
     */
    @Override
    public void onDestroy() {
        Log.v(Log.className(this), "Activity shutting down. Is finishing? " + isFinishing());
        if (shutdownReceiver != null)
            unregisterReceiver(shutdownReceiver);
        if ( regularBanner != null ) {
            regularBanner.destroy();
        }
        if ( adaptiveBanner != null ) {
            adaptiveBanner.destroy();
        }
        if ( _secondLandscapeAd != null ) {
            _secondLandscapeAd.destroy();
        }
        destroyGuardTimer.stop();
        super.onDestroy();
    }

    /**
     * This method is called whenever Android pauses the Activity. It marks
     * the activity as paused, stops the timers and pauses the ad views.
     */
    @Override
    public void onPause() {
        Log.v(Log.className(this), "onPause() called.");
        wasPaused = true;
        // Set before the ads are paused so deferred GuardTimer runnables and the AdMob callback
        // see the paused state.
        _isCurrentlyPaused = true;
        pauseGuardTimer.stop();
        destroyGuardTimer.stop();
        super.onPause();
        if ( regularBanner != null ) {
            regularBanner.onPause();
        }
        if ( adaptiveBanner != null ) {
            adaptiveBanner.onPause();
        }
        if ( _secondLandscapeAd != null ) {
            _secondLandscapeAd.onPause();
        }
    }

    /**
     * This method is called when the activity is created (whether immediately
     * after onCreate() or as the activity is resumed from a pause), so it's a
     * good place to put code that changes the user interface.
     */
    @Override
    public void onResume() {
        Log.v(Log.className(this), "onResume() called.");
        super.onResume();

        // Android sometimes calls onResume() twice without a pause in between.
        // The second call is ignored.
        if ( awaitingFirstResume == false && wasPaused == false ) {
            Log.w(Log.className(this),"Double onResume",
                    "Android called onResume() twice. Ignoring.");
            return;
        }
        awaitingFirstResume = false;
        wasPaused = false;
        _isCurrentlyPaused = false;

        // If the phone is currently portrait, then make sure the adaptive banner
        // is used and not the regular banner.
        if (_orientation == ORIENTATION_PORTRAIT &&
                _prefs.getBoolean("has_been_pinged", false) == false) {
            // In portrait the adaptive banner is shown and initialized, and the regular banner
            // hidden, before AdMob is checked.
            adaptiveBanner = (BannerAd) findViewById(R.id.adaptive_banner);
            if (adaptiveBanner != null) {
                adaptiveBanner.setVisibility(View.VISIBLE);
                adaptiveBanner.init(true, "bottom");
                if (findViewById(R.id.regular_banner) != null) {
                    findViewById(R.id.regular_banner).setVisibility(View.GONE);
                }
            }
        }

        // If admob is already initialized, then we can init the ad view right now.
        // If admob is not initialized, we must wait as long as needed.
        if ( Util.isAdmobInitialized(this) ) {
            // AdMob is already up, so a flag left set must not keep other activities polling.
            _adMobInitializing = false;
            adViewInit();
        } else if ( _adMobInitializing == true ) {
            // waitForAdMobInit() loops with sleeps until the flag clears, so it runs on the
            // executor and must never be called on the UI thread.
            Util.ALEXA_EXECUTOR.execute(() -> waitForAdMobInit());
        } else {
            // Set before initialize() so that another activity resuming in the meantime waits
            // rather than starting a second initialization.
            _adMobInitializing = true;
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Clearing the flag releases any activity still looping in waitForAdMobInit().
                    _adMobInitializing = false;
                    Log.v(Log.className(AlexaActivity.this), "Admob init complete. Paused? " + _isCurrentlyPaused);
                    if ( _isCurrentlyPaused == false ) {
                        adViewInit();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        Log.v(Log.className(this), "onStart() called.");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.v(Log.className(this), "onStop() called.");
        super.onStop();
        if ( regularBanner != null ) {
            regularBanner.onPause();
        }
        if ( adaptiveBanner != null ) {
            adaptiveBanner.onPause();
        }
        if ( _secondLandscapeAd != null ) {
            _secondLandscapeAd.onPause();
        }
    }

    /**
     * This displays a default progress dialog.
     *
     * @param message The message on the progress dialog.
     */
    public void showBasicProgressDialog(String message) {
        // Hiding first keeps at most one dialog open, since the field is about to be overwritten.
        hideBasicProgressDialog();
        try {
            progressDialog = ProgressDialog.show(this, null, message, false);
            progressDialog.setCancelable(false);
        } catch ( WindowManager.BadTokenException e ) {
            // Thrown when the activity's window is no longer valid, for example while finishing.
            // The dialog is then skipped.
            Log.d(Log.className(this), "Got BadTokenException when showing progress dialog.", e);
        }
    }

    /**
     * This method displays a progress dialog with the "processing" message.
     */
    public void showProcessingMessage() {
        showBasicProgressDialog(getString(R.string.processing));
    }

    /**
     * This method tells the Android device to keep the screen on.
     */
    public void turnScreenOn() {
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Asks for the permissions that are not yet granted. onGranted runs once all are granted, at
     * once if none is missing; onDenied runs if any is refused. Either may be null.
     */
    public void requestPermissions(String[] permissions, Runnable onGranted, Runnable onDenied) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        permissionsGranted = onGranted;
        permissionsDenied = onDenied;
        requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // An empty result means the request was interrupted, which counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        Log.v(Log.className(this), "Permissions granted? " + granted);
        Runnable r = granted ? permissionsGranted : permissionsDenied;
        permissionsGranted = null;
        permissionsDenied = null;
        if (r != null) {
            r.run();
        }
    }

    /**
     * This allows rotation again after lockScreenOrientation() was called.
     */
    public void unlockScreenOrientation() {
        // USER hands rotation back to the user's own rotation preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        orientationLocked = false;
    }
}
