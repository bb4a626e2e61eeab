/*
 * Runs the main voice screen. onCreate turns launch extras into pending flags for a listen
 * request, an alarm, a notification tap and speaking at start, wires the main and template
 * buttons, and registers three receivers; onStart then either sends a logged-out user to login or
 * to a tip, or asks for the microphone permission. Once the connection is ready,
 * onAlexaSetupComplete acts on the first pending request in a fixed order, and listenForWakeWord
 * returns the screen to idle and offers at most one dialog or ad. The int avsState is shared
 * across methods and tested against 1, 3, 4, 5 and 7, and numbered messages go to avsInterface.
 * Directive payloads are drawn by the show* methods into the portrait or landscape views that
 * showLayout reveals, and a rotation redraws them from lastDirectivePayload.
 */
package com.quatevio.android.alexa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ActionButtonClickListener;
import unnamed.ActivityHolder;
import unnamed.AdLoadCallback;
import unnamed.BackgroundTask;
import unnamed.ConnectivityReceiver;
import unnamed.DelayedMainTask;
import unnamed.DialogButtonListener;
import unnamed.FeedbackCancelListener;
import unnamed.BackgroundRunnable;
import unnamed.MainActivityTask;
import unnamed.MainButtonListener;
import unnamed.PrefsWriter;
import unnamed.TaskRunnable3;

/* The main screen of the app:
 * - It starts AlexaLogin if the user is not yet logged in.
 * - It connects to the AVS interface if the user is logged in and then
 *   indicates to the user when Alexa is listening and processing a response.
 */


public class MainActivity extends AlexaActivity {

   public static final String CLIENT_ID;

   /**
    * checkForStartFromGoogleAssistant looks for this package as a substring of the launch
    * referrer. When it is found, the launch is treated as a request to listen for a command,
    * flagged as assistant-started and not from the wake word or an in-app button.
    */
   public static final String GOOGLE_ASSISTANT_PACKAGE =
         "com.google.android.googlequicksearchbox";
   
   /**
    * A boolean extra. onCreate accepts it in any state, but onNewIntent accepts it only while
    * avsState is 2 or 3. When set, onAlexaSetupComplete asks the connection for its status instead
    * of going idle, and the What's New screen is held back.
    */
   public static final String EXTRA_ALEXA_SPEAKING_AT_START =
         "extra_alexa_is_speaking";

   // Minimum screen width (in dp) for showing the optional button in portrait layouts.
   public static final int FIVE_BUTTON_WIDTH  = 400;

   // Usage time before the first feedback query, and time between feedback queries.
   public static final long MILLIS_UNTIL_FIRST_FEEDBACK_QUERY = 7200000L;
   /**
    * 7200000 ms is 2 hours of cumulative use and 518400000 ms is 6 days. listenForWakeWord offers
    * the feedback dialog only when both limits are exceeded and stop_feedback_query is not set.
    */
   public static final long MILLIS_BETWEEN_FEEDBACK_QUERIES = 518400000L;

   static {
      CLIENT_ID = "MainActivity";
   }
   
   /**
    * Records which content block showLayout last revealed. UNDEFINED is the value before the first
    * showLayout call. UNDEFINED and DIALOG have no case in showLayout, so passing either leaves
    * every root hidden.
    */
   public enum Layout {
      UNDEFINED,
      MAIN,
      BODY_TEMPLATE1,
      BODY_TEMPLATE2,
      LIST_TEMPLATE1,
      WEATHER_TEMPLATE,
      PLAYER_INFO,
      ALARM,
      DIALOG
   };

   // Last time the login Activity was started, used to block duplicate starts.
   public static long lastAuthStartTime;
   
   public PackageManager packageManager;   
   /**
    * Set in onCreate when the saved state carries was_rotated, which onSaveInstanceState writes
    * only when the Activity is not finishing.
    */
   protected boolean _hasBeenRotated;
   protected boolean _isFirstResume;   
   /**
    * Set as the last step of onActivityStopped and cleared in onStart. While it is true,
    * onNewIntent does not call onAlexaSetupComplete and listenForWakeWord shows no prompts or ads.
    */
   protected boolean _isCurrentlyStopped;
   /**
    * True from onCreate until the first onStart that gets past the restart check clears it.
    */
   protected boolean _onCreateCalled;
   /**
    * Only showLayout assigns this. onConfigurationChanged, onBackPressed, listenForWakeWord and
    * showMessage branch on it.
    */
   public Layout currentLayout;
   
   public long pendingDelaySeconds = 5L;
   
   // Listen for commands from the user
   protected boolean _listenForCommand;
   /**
    * The four listen flags come from the launch Intent or from checkForStartFromGoogleAssistant.
    * onNewIntent clears them at its start, and onAlexaSetupComplete clears them after it sends or
    * abandons the command.
    */
   protected boolean _fromWakeWord;
   protected boolean _fromButton; // button from within the app
   public boolean startedFromAssistant; // launched from Google Assistant or a voice command button
   protected boolean _alexaExpectingSpeech; // Indicates that Alexa is waiting
                                            // for a response.

   // State of the AVS connection: 1 = disconnected, 3 = idle, 4 = waiting for the
   // wake word, 5 = listening for a command, 7 = playing Alexa audio.
   public int avsState;
   /**
    * Set in onDestroy. After that, listenForWakeWord returns at once, so late callbacks cannot
    * re-arm listening on a dead screen.
    */
   public boolean activityDestroyed;
   /**
    * Zero means no wait is running. onAlexaSetupComplete measures from this timestamp how long
    * other audio has held back an assistant-started command, and resets it to zero after sending
    * or abandoning.
    */
   public long pendingCommandTime;

   // Set when the Activity was started by tapping a notification.
   public boolean fromNotification;
   /**
    * Last path segment of a from_notification data URI. It is the key into
    * NotifInfoList._notifInfo and is passed to Tip as notif_id.
    */
   public String notificationId;

   // Is the screen on?
   public boolean screenOn;
   
   /**
    * hideOrShowTopAd finds and initialises this the first time the banner is shown in portrait.
    * onPause pauses it and onDestroy destroys it when it exists.
    */
   public BannerAd topBannerAd;

   // Timers just for this activity.
   public GuardTimer restartTimer;
   /**
    * Holds the 500 ms task that checkAssistantSettingChange schedules. onStart and onDestroy stop
    * it.
    */
   public GuardTimer assistantSettingTimer;
   /**
    * checkAssistantSettingChange compares this with the current time and schedules no more checks
    * once 300000 ms (5 minutes) have passed.
    */
   public long assistantSettingOpenTime;
   
   /**
    * True when install_id, device_id or install_date was missing at onCreate. listenForWakeWord
    * clears it the first time it skips the first-run interstitial.
    */
   public boolean firstRun;
   
   // Interface with the AVS API
   public AvsInterface avsInterface;
   
   // Was Alexa speaking when this Activity started?
   public boolean alexaSpeakingAtStart;
   
   // Views that will be used a lot.
   public TextView landscapeMessageText;
   public TextView portraitMessageText;
   public ImageView circleImage;
   public ImageView glowImage;
   public ImageView alexaIcon;
   public TextView centerText;
   public LinearLayout backgroundListenWrapper;
   public ImageView alexaBackground;

   // Views related to the player info
   public TextView audioLengthText;    // length of audio
   public TextView audioStartTimeText; // playback start time
   public TextView audioEndTimeText;   // playback end time
   public ProgressBar audioProgressBar;

   // These views are used by the waking and ending animation
   public LinearLayout wakingAnimationLayout;   
   public LinearLayout endingAnimationLayout;   

   // Drawer and header
   public DrawerLayout drawerLayout;
   public LinearLayout leftDrawer;
   public LinearLayout drawerHeader;   

   // Current screen orientation.
   public int orientation;

   // Are the player controls shown?
   public boolean hasPlayerControls;

   // Is the screen at least FIVE_BUTTON_WIDTH dp wide?
   public boolean isWideScreen;
   
   // Alarm info.
   public boolean alarmActive;   
   public String alarmToken;
   public int alarmId;
   
   // Broadcast receivers
   public PowerStateReceiver powerReceiver;
   public ConnectivityReceiver screenStateReceiver;
   public PowerStateReceiver settingsReceiver;
   
   /**
    * Each dialog flag lets its prompt appear at most once per Activity instance. consentInfoReady
    * becomes true right after updateConsentInformation returns, and the needs_bravovia_prompt
    * dialog waits for it.
    */
   public boolean consentInfoReady;
   public boolean consentDialogShown;
   public boolean bravoviaDialogShown;
   
   // Interstitial ad state
   public InterstitialAd interstitialAd;
   /**
    * interstitialLoading blocks overlapping loads in loadInterstitialAd. lastInterstitialLoadTime
    * starts at 0 and keeps loads at least 30 minutes apart.
    */
   public boolean interstitialLoading;
   public long lastInterstitialLoadTime;
   
   public boolean appOpenShown;
   
   // Should an app open ad be shown after connecting to the AVS interface.
   public boolean showAppOpenAfterAvs;
   
   /**
    * Set in onCreate. shouldShowInterstitialAd refuses any ad within 8000 ms of it.
    */
   public long appStartTime;
   /**
    * Start of the current visible period. onStart sets it, onActivityStopped adds the elapsed time
    * to cumulative_usage_time, and the feedback check in listenForWakeWord adds it to the stored
    * total.
    */
   public long usageStartTime;

   // Timer used to limit how long we wait for an app open ad.
   public GuardTimer appOpenTimer;
   
   // Is the Wear OS app installed?
   public boolean wearOsInstalled;

   // The last directive that was displayed.
   public Bundle lastDirectivePayload;

   // Ring animation state
   public boolean processingAnimating = false;
   /**
    * ringIdle and speakingAnimating are flipped together. startSpeakingAnimation sets idle false
    * and speaking true; listenForWakeWord and startProcessingAnimation set them back.
    */
   public boolean ringIdle;
   public boolean speakingAnimating = false;
   
   //-------------------------------------
   // Handlers
   //-------------------------------------   

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // These platform flags wake the screen and show the Activity over the keyguard, so a
      // wake-word or alarm launch is visible without unlocking. They are added before
      // super.onCreate and before any content view.
      getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      
      super.onCreate(savedInstanceState);
      
      // drawer_root supplies the drawer and content_frame. main_activity is inflated into that
      // frame further down, so the findViewById calls that follow depend on both layouts.
      setContentView(R.layout.drawer_root);
      
      _onCreateCalled = true;
      packageManager = getPackageManager();
      _isCurrentlyStopped = false;
      _isFirstResume = true;
      orientation = getResources().getConfiguration().orientation;
      currentLayout = Layout.UNDEFINED;
      hasPlayerControls = false;
      activityDestroyed = false;
      fromNotification = false;
      notificationId = "";
      appStartTime = System.currentTimeMillis();
      wearOsInstalled = false;
      _listenForCommand = false;
      _fromWakeWord = false;
      _fromButton = false;
      startedFromAssistant = false;
      _alexaExpectingSpeech = false;
      // State 1 means disconnected until the connection reports otherwise. onStart, onDestroy and
      // onNewIntent test this value before sending messages.
      avsState = 1;
      // restartTimer is the 600 ms window that onStop opens and onStart checks, so a quick stop
      // followed by a start can be recognised.
      restartTimer = new GuardTimer();
      assistantSettingTimer = new GuardTimer();
      pendingCommandTime = 0;
      alexaSpeakingAtStart = false;
      consentDialogShown = false;
      bravoviaDialogShown = false;
      consentInfoReady = false;
      interstitialLoading = false;
      lastInterstitialLoadTime = 0;
      appOpenShown = false;
      showAppOpenAfterAvs = false;
      appOpenTimer = new GuardTimer();
      screenOn = true;
      
      // Look to see if the device's screen is off.
      DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
      // screenOn becomes false if any display reports STATE_OFF, even when another display is on.
      // onNewIntent then gives a listen request only 5 seconds.
      Display[] displays = dm.getDisplays();
      for (Display d : displays) {
         if (d.getState() == Display.STATE_OFF) {
            screenOn = false;
            break;
         }
      }
      
      GooglePlayInterface.refreshStatus(MainActivity.this);
      
      SessionInfo.startSession();

      // was_rotated is only written when the old instance was not finishing. Its presence
      // therefore marks a recreated Activity rather than a fresh launch.
      if ( (savedInstanceState != null) &&
           (savedInstanceState.containsKey("was_rotated")) )
         _hasBeenRotated = true;
      else
         _hasBeenRotated = false;
      
      // The other three listen extras are read only when listen_for_command is true. Without it
      // they are ignored and the flags stay false.
      Intent i = getIntent();
      if ( (i != null) &&
           (i.getBooleanExtra("listen_for_command", false)) ) {
         Log.v("MainActivity", "Will listen for command.");
         _listenForCommand = true;
         _alexaExpectingSpeech = i.getBooleanExtra("alexa_expecting_speech", false);
         _fromWakeWord = i.getBooleanExtra("was_wake_word_used", false);
         _fromButton = i.getBooleanExtra("from_button", false);
      }
      
      if ( (i != null) &&
            (i.getExtras() != null) &&
            (i.getExtras().containsKey("handle_alarm")) ) {
         // This only records the request. The alarm row lookup, screen, ringtone and vibration
         // happen later in onAlexaSetupComplete once the connection is ready. alert_id defaults to
         // 0 when absent.
         alarmActive = true;
         alarmId = i.getIntExtra("alert_id", 0);
         Log.v("MainActivity", "Will show alarm for alert ID " + alarmId +
               " after initialization." );
      }
      
      // A data URI with host from_notification and a path marks a notification tap. For example, a
      // URI ending in from_notification/abc yields notificationId abc; a URI with no path segment
      // is ignored.
      if ( (i != null) &&
           (i.getData() != null) &&
           (i.getData().getHost() != null) &&
           (i.getData().getHost().equals("from_notification")) &&
           (i.getData().getLastPathSegment() != null) ) {
         fromNotification = true;
         notificationId = i.getData().getLastPathSegment();
         Log.v("MainActivity", "Will show tip for notification ID " +
               notificationId + " after initialization.");               
      }
      
      if ( (i != null) &&
            (i.getBooleanExtra(EXTRA_ALEXA_SPEAKING_AT_START, false
                  /* default value */)) ) {
         alexaSpeakingAtStart = true;
      }
      
      // Log permissions
      for (String p : Util.getAllPermissions()) {
         Log.v("MainActivity", p + " status: " + ContextCompat.checkSelfPermission(
               MainActivity.this, p));
      }
      
      // updateConsentInformation is called before consentInfoReady is set. listenForWakeWord
      // checks that flag before offering the needs_bravovia_prompt dialog.
      ConsentUtil.updateConsentInformation(MainActivity.this);
      consentInfoReady = true;
      
      // If the app was started up from Google Assistant, look for a
      // referrer.
      checkForStartFromGoogleAssistant(getIntent());
            
      // Get the diagonal size of the screen
      DisplayMetrics metrics = new DisplayMetrics();
      // The diagonal is in inches, from physical pixels per inch. For example, 1080 x 2400 px at
      // 420 dpi on both axes gives hypot(2.57, 5.71), about 6.27 in, which is stored as
      // diagonal_screen_size.
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      double diagonalInches = Math.hypot(metrics.widthPixels/metrics.xdpi, 
          metrics.heightPixels/metrics.ydpi);
      _prefs.edit().putFloat("diagonal_screen_size", (float) diagonalInches).apply();
            
      // Screen size in dp, with the height being the longer side.
      float screenHeight = metrics.heightPixels/metrics.density;
      float screenWidth = metrics.widthPixels/metrics.density;
      // The swap makes screenWidth the shorter side whatever the current rotation, so isWideScreen
      // is the same in both orientations. For example, 1080 x 2400 px at density 2.625 gives 411.4
      // x 914.3 dp either way.
      if (metrics.widthPixels > metrics.heightPixels) {
         float tempHeight = screenHeight;
         screenHeight = screenWidth;
         screenWidth = tempHeight;
      }
      Log.v("MainActivity", "Density: " + metrics.density + "; Screen Height: " +
            screenHeight + "; Screen Width: " + screenWidth);
      
      // With the example above, 411.4 dp is at least FIVE_BUTTON_WIDTH, so showLayout keeps the
      // optional portrait button. A 360 dp short side would hide it.
      isWideScreen = (screenWidth >= FIVE_BUTTON_WIDTH);
      
      // Is this the app's first run?
      if ( (_prefs.contains("install_id")) &&
           (_prefs.contains("device_id")) &&
           (_prefs.contains("install_date")) ) {
         firstRun = false;
         Util.pingServer(MainActivity.this);
      } else {
         // Only install_date is written here. Later launches keep counting as first runs until
         // install_id and device_id are also stored.
         SharedPreferences.Editor edit = _prefs.edit();
         edit.putLong("install_date", System.currentTimeMillis());
         edit.apply();
         firstRun = true;
         
         // Call ServerRegistration, unless it was started moments ago.
         if (System.currentTimeMillis() - lastAuthStartTime > 2500L) {
            // This start shares the 2500 ms guard on lastAuthStartTime with the login launch in
            // onStart. If a login was launched less than 2.5 s ago, the registration service is
            // not started and only a warning is logged.
            startService(new Intent(MainActivity.this, ServerRegistration.class));            
         } else {
            Log.w("MainActivity", "Double Start", "Blocking duplicate startup of ServerRegistration service.");
         }
      }

      // getActionBar returns null when the theme provides no action bar, so it is checked before
      // hiding.
      if (this.getActionBar() != null) {
         this.getActionBar().hide(); // no action bar in this activity      
      }

      // The main layout goes into the content frame of the drawer layout.
      getLayoutInflater().inflate(R.layout.main_activity,
            (FrameLayout) findViewById(R.id.content_frame));

      // Set up reference to the Drawer Layout (which includes the nav drawer).
      drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

      // Get references to common views.
      alexaBackground = (ImageView) findViewById(R.id.main_alexa_background);
      glowImage = (ImageView) findViewById(R.id.main_glow);
      circleImage = (ImageView) findViewById(R.id.main_circle);
      centerText = (TextView) findViewById(R.id.main_center_text);
      alexaIcon = (ImageView) findViewById(R.id.main_alexa_icon);
      landscapeMessageText = (TextView) findViewById(R.id.main_message_landscape);
      portraitMessageText = (TextView) findViewById(R.id.main_message_portrait);
      backgroundListenWrapper = (LinearLayout) findViewById(R.id.background_listen_wrapper);
      
      Util.fixlayoutWithPadding(findViewById(R.id.content_frame), true, false, true, true);
      
      // Set up animation views.
      getLayoutInflater().inflate(R.layout.bar_animation_anim, backgroundListenWrapper);
      getLayoutInflater().inflate(R.layout.bar_animation_anim, backgroundListenWrapper);
      wakingAnimationLayout = (LinearLayout) backgroundListenWrapper.getChildAt(0);
      endingAnimationLayout = (LinearLayout) backgroundListenWrapper.getChildAt(1);
      wakingAnimationLayout.setVisibility(View.GONE);
      endingAnimationLayout.setVisibility(View.GONE);
      backgroundListenWrapper.setVisibility(View.GONE);
      // If either raw resource cannot be read, the error is only logged. The bar layouts stay
      // hidden and onCreate continues.
      try {
         BarAnimation.readAnimation(MainActivity.this, R.raw.alexa_waking_anim, wakingAnimationLayout, 1, 300);
         BarAnimation.readAnimation(MainActivity.this, R.raw.alexa_ending_anim, endingAnimationLayout, -1, 500);
      } catch (IOException e) {
         Log.e("MainActivity", "Could not read raw resource containing animation data.", e);         
      }
      
      if (Settings.System.getInt(getContentResolver(), 
            Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
         Log.v("MainActivity", "Auto Rotate is On.");
      } else {
         Log.v("MainActivity", "Auto Rotate is Off.");
      }
      
      // Watch for power state changes.
      powerReceiver = new PowerStateReceiver(MainActivity.this, (byte) 0);
      // Each receiver registered here is unregistered in onDestroy when non-null. The power
      // receiver gets charger connect and disconnect, and the screen receiver gets screen on and
      // off.
      IntentFilter ifilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
      ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
      Util.registerReceiver(MainActivity.this, powerReceiver, ifilter);
      
      // Watch for screen state changes.
      screenStateReceiver = new ConnectivityReceiver(MainActivity.this, (byte) 4);
      IntentFilter ifilt2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
      ifilt2.addAction(Intent.ACTION_SCREEN_ON);
      Util.registerReceiver(MainActivity.this, screenStateReceiver, ifilt2);
      
      // Watch for settings changes
      settingsReceiver = new PowerStateReceiver(MainActivity.this, (byte) 1);
      // The settings receiver listens for the app's own settings_changed broadcast rather than a
      // system action.
      IntentFilter ifilt3 = new IntentFilter("com.quatevio.android.alexa.settings_changed");
      Util.registerReceiver(MainActivity.this, settingsReceiver, ifilt3);
      
      // A throwaway GuardTimer runs DelayedMainTask selector 8 once after 15000 ms. No reference
      // is kept, so it cannot be cancelled from this class.
      new GuardTimer().start(15000, new DelayedMainTask(MainActivity.this, (byte) 8));
      
      // The ring starts in its idle images with the icon shown, as resetRingIdle leaves it. The
      // MAIN layout follows, and player controls are hidden because hasPlayerControls is still
      // false.
      glowImage.setImageResource(R.drawable.ring_idle_glow);
      circleImage.setImageResource(R.drawable.ring_idle);
      alexaIcon.setVisibility(View.VISIBLE);
      centerText.setVisibility(View.GONE);
      showLayout(MainActivity.Layout.MAIN);
      hideControls();
      
      // Should we show the Wear OS install menu item?
      if (Util.isAppInstalled(MainActivity.this, "com.google.android.wearable.app")) {
         // wearOsInstalled decides whether refreshNavDrawer lists the install_on_wear_os item.
         // When the companion package is present, BackgroundTask selector 5 is also run on
         // Util.ALEXA_EXECUTOR.
         Log.v("MainActivity", "Wear OS app is installed. Will show install item "
               + "for watch unless I detect the watch app is already installed.");
         wearOsInstalled = true;
         Util.recordMilestone(MainActivity.this, "Wear OS Installed",
               null, null, null, null);
         new BackgroundTask(MainActivity.this, (byte) 5).
            executeOnExecutor(Util.ALEXA_EXECUTOR);
         
      } else {
         Log.v("MainActivity", "Wear OS app is not installed.");
         wearOsInstalled = false;
         Util.recordMilestone(MainActivity.this, "Wear OS Not Installed",
               null, null, null, null);         
      }

      // MainStartupRunnable selector 0 is handed to runAfterFirebaseFetch. Later code reads remote
      // values such as interstitial_ad_gap and the drawer flags through Util._fbRemoteConfig.
      Util.runAfterFirebaseFetch(new MainStartupRunnable(this, (byte) 0));
            
      // b is reused for every button below. MainButtonListener selectors are 2 for the menu, 3 for
      // the background, 4 for play/pause, 0 for next and 1 for previous; the mic buttons use
      // ActionButtonClickListener selector 0.
      View b;
      
      // Menu button
      findViewById(R.id.main_menu_button).setOnClickListener(new MainButtonListener(MainActivity.this,
            (byte) 2));
      alexaBackground.setOnClickListener(new MainButtonListener(MainActivity.this,
            (byte) 3));

      // Template Home Buttons
      int[] ids = new int[] {
            R.id.bt2_alexa_button_portrait,
            R.id.bt2_alexa_button_landscape,
            R.id.bt1_alexa_button_portrait,
            R.id.bt1_alexa_button_landscape,
            R.id.lt1_alexa_button_portrait,
            R.id.lt1_alexa_button_landscape,
            R.id.wt_alexa_button_portrait,
            R.id.wt_alexa_button_landscape,
            R.id.pt_alexa_button_portrait,
            R.id.pt_alexa_button_landscape
      };
      // Every id must exist in the inflated layouts, or findViewById returns null and
      // setContentDescription throws. Each template has a portrait and a landscape copy, hence ten
      // home and mic ids.
      for (int i2 : ids) {
         b = findViewById(i2);
         b.setContentDescription(getString(R.string.go_home));
         b.setOnClickListener(new LayoutResetClickListener(this));
      }      
      
      // Mic Button
      ids = new int[] {
            R.id.bt2_mic_button_portrait,
            R.id.bt2_mic_button_landscape,
            R.id.bt1_mic_button_portrait,
            R.id.bt1_mic_button_landscape,
            R.id.lt1_mic_button_portrait,
            R.id.lt1_mic_button_landscape,
            R.id.wt_mic_button_portrait,
            R.id.wt_mic_button_landscape,
            R.id.pt_mic_button_portrait,
            R.id.pt_mic_button_landscape
      };
      for (int i2 : ids) {
         b = findViewById(i2);
         b.setContentDescription(getString(R.string.new_voice_command));
         b.setOnClickListener(new ActionButtonClickListener(MainActivity.this,
               (byte) 0));
      }
   
      // Play/Pause Button
      ids = new int[] {
            R.id.main_play_pause_button_portrait,
            R.id.main_play_pause_button_landscape,
            R.id.bt2_play_pause_button_portrait,
            R.id.bt2_play_pause_button_landscape,
            R.id.bt1_play_pause_button_portrait,
            R.id.bt1_play_pause_button_landscape,
            R.id.lt1_play_pause_button_portrait,
            R.id.lt1_play_pause_button_landscape,
            R.id.wt_play_pause_button_portrait,
            R.id.wt_play_pause_button_landscape,
            R.id.pt_play_pause_button_portrait,
            R.id.pt_play_pause_button_landscape
      };
      // Play/pause, next and previous also appear on the main screen, so these lists have twelve
      // ids instead of ten.
      for (int i2 : ids) {
         b = findViewById(i2);
         b.setContentDescription(getString(R.string.toggle_play_pause));
         b.setOnClickListener(new MainButtonListener(MainActivity.this,
               (byte) 4));
      }
      
      // Next button
      ids = new int[] {
            R.id.main_next_button_landscape,
            R.id.main_next_button_portrait,
            R.id.bt2_next_button_portrait,
            R.id.bt2_next_button_landscape,
            R.id.bt1_next_button_portrait,
            R.id.bt1_next_button_landscape,            
            R.id.lt1_next_button_portrait,            
            R.id.lt1_next_button_landscape,
            R.id.wt_next_button_portrait,
            R.id.wt_next_button_landscape,
            R.id.pt_next_button_portrait,
            R.id.pt_next_button_landscape
      };
      for (int i2 : ids) {
         b = findViewById(i2);
         b.setContentDescription(getString(R.string.next));
         b.setOnClickListener(new MainButtonListener(MainActivity.this,
               (byte) 0));
      }
      
      // Prev button
      ids = new int[] {
            R.id.main_prev_button_landscape,
            R.id.main_prev_button_portrait,
            R.id.bt2_prev_button_portrait,
            R.id.bt2_prev_button_landscape,
            R.id.bt1_prev_button_portrait,
            R.id.bt1_prev_button_landscape,            
            R.id.lt1_prev_button_portrait,            
            R.id.lt1_prev_button_landscape,
            R.id.wt_prev_button_portrait,
            R.id.wt_prev_button_landscape,
            R.id.pt_prev_button_portrait,
            R.id.pt_prev_button_landscape
      };
      for (int i2 : ids) {
         b = findViewById(i2);
         b.setContentDescription(getString(R.string.previous));
         b.setOnClickListener(new MainButtonListener(MainActivity.this,
               (byte) 1));
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      
      // If restartTimer is running, then the Activity was stopped and
      // quickly started again.
      if (restartTimer.isRunning()) {
         Log.v("MainActivity", "The Activity was just stopped and restarted. Ignoring this.");
         // Stopping restartTimer cancels the deferred stop task that onStop queued. Returning
         // skips all start-time work, so a stop and start within 600 ms leave usage, the shake
         // service and login routing untouched.
         restartTimer.stop();
         return;
      }
      
      // From here the Activity counts as running again. listenForWakeWord shows prompts,
      // onNewIntent acts on new requests, and any pending assistant-setting check is dropped.
      _isCurrentlyStopped = false;
      _onCreateCalled = false;
      assistantSettingTimer.stop();
      
      if (MainActivity.this.isFinishing())
         return;
      
      // Record usage
      usageStartTime = System.currentTimeMillis();
      // Only logged here. The stored total is increased in onActivityStopped.
      long u = _prefs.getLong("cumulative_usage_time", 0L);
      Log.v("MainActivity", "Cumulative Usage: " + Util.getHoursMinsSecs(u));
      
      // Start or stop the shake detector based on the settings.
      if ( (_prefs.getBoolean("listen_for_shake", false)) &&
           (_prefs.getBoolean("is_logged_in", true)) ) {
         // The shake detector runs while visible only when listen_for_shake is on and is_logged_in
         // is not false. Here a missing is_logged_in counts as logged in.
         Util.startForegroundService(MainActivity.this, new Intent(MainActivity.this, ShakeDetector.class));
      } else {
         stopService(new Intent(MainActivity.this, ShakeDetector.class));
      }
      
      // States 1 and 2 are excluded, so message 4 goes only to a connection that is past them.
      // Sending it also cancels an app open ad planned for after setup.
      if ( (avsInterface != null) &&
           (avsState != 1) &&
           (avsState != 2) ) {
         showAppOpenAfterAvs = false;
         avsInterface.sendMessage(4, 0, 0, null);
      }
      
      // A logged-out user never reaches the permission request below. Any live connection is
      // dropped first and avsState goes back to 1.
      if (!_prefs.getBoolean("is_logged_in", false)) {
         if (avsInterface != null) {
            avsInterface.disconnect();
            avsState = 1;
            avsInterface = null;
         }
         
         // If the user tapped on a notification, show the tip that was in the notification.
         if ( (fromNotification) ) {
            Util.recordMilestone(MainActivity.this, "Notification Tapped",
                  notificationId, "Not Logged In", null, null);
            
            // If notificationId is not in NotifInfoList, the login screen opens instead of a tip
            // and the rest of onStart is skipped.
            NotifInfo n = NotifInfoList._notifInfo.get(notificationId);
            if (n == null) {
               Log.e("MainActivity", "Missing Notification", "Notification does not exist.");
               startActivity(new Intent(MainActivity.this, AlexaLogin.class));
               return;
            }
            
            // Remove the notification so it can't be tapped twice.
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(125);
            
            // Show the tip in the notification, skipping the login process.
            Intent i2 = new Intent(MainActivity.this, Tip.class);
            // Notification 125 was cancelled just above. Tip receives the same key used for the
            // lookup, and fromNotification is cleared so a later onStart does not open the tip
            // again.
            i2.putExtra("notif_id", notificationId);
            startActivity(i2);
            
            fromNotification = false;
            
         } else {

            Log.v("MainActivity", "User is not logged in. Starting login activity.");
            // Login is started at most once per 2500 ms. A second onStart 1000 ms after the first
            // sees a gap below the limit and only logs.
            if (System.currentTimeMillis() - lastAuthStartTime > 2500L) {
               startActivity(new Intent(MainActivity.this, AlexaLogin.class));
               lastAuthStartTime = System.currentTimeMillis();
            } else {
               Log.w("MainActivity", "Blocking duplicate start of permission activity.");               
            }
         }
         
      } else {
         Util.recordMilestone(MainActivity.this, "Main Activity",
               null, null, null, null);         

         // No app open ad after connecting if the microphone permission has to be requested.
         if (ContextCompat.checkSelfPermission(MainActivity.this,
                  Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without the microphone permission a request dialog is about to appear, so no app
            // open ad is queued behind it.
            showAppOpenAfterAvs = false;
         }
         
         // requestPermissions gets two runnables, MainStartupRunnable selector 1 and
         // MainActivityTask selector 5, which carry on startup after the permission step.
         requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},
               new MainStartupRunnable(this, (byte) 1),
               new MainActivityTask(this, (byte) 5));
      }
   }
   
   @Override
   public void onNewIntent(Intent i) {
      super.onNewIntent(i);
      Log.v("MainActivity", "New Intent Received in state " + PrefsWriter.stateToString(avsState) + ": " +
            Log.intentToString(i, 2));

      // All four listen flags are reset first. A new Intent without listen_for_command therefore
      // cancels a listen request that has not been sent yet.
      _listenForCommand = false;
      _alexaExpectingSpeech = false;
      _fromWakeWord = false;
      _fromButton = false;
      
      if ( (i != null) &&
            (i.getBooleanExtra("listen_for_command", false)) ) {
         Log.i("MainActivity", "Will listen for command.");
         _listenForCommand = true;
         _alexaExpectingSpeech = i.getBooleanExtra("alexa_expecting_speech", false);
         _fromWakeWord = i.getBooleanExtra("was_wake_word_used", false);
         _fromButton = i.getBooleanExtra("from_button", false);
         
         // If the screen is off, give up on the command if it can't be listened
         // for within a few seconds.
         if (!screenOn) {
            Log.v("MainActivity", "Screen is off. If this Activity can't "
                  + "listen for a command within 5 seconds, no further "
                  + "attempt will be made.");
            // A one-shot 5000 ms GuardTimer runs MainResumeRunnable selector 0. It is started only
            // when screenOn is false.
            new GuardTimer().start(5000, new MainResumeRunnable(this, (byte) 0));
         }         
      }
      
      
      // Speaking-at-start is taken from a new Intent only while the state is 2 or 3. In any other
      // state the extra is ignored and the flag keeps its value.
      if ( (i != null) &&
            (i.getBooleanExtra(EXTRA_ALEXA_SPEAKING_AT_START, false
                  /* default value */)) &&
            ( (avsState == 3) ||
              (avsState == 2) ) ) {
         Log.v("MainActivity", "Alexa will be speaking.");
         alexaSpeakingAtStart = true;
      }
      
      // A referrer or voice-command action on the new Intent can set the listen flags again after
      // the reset above.
      checkForStartFromGoogleAssistant(i);
      
      if ( (i != null) &&
            (i.getExtras() != null) &&
            (i.getExtras().containsKey("handle_alarm")) ) {
         alarmActive = true;
         alarmId = i.getIntExtra("alert_id", 0);
         Log.v("MainActivity", "Will show alarm for alert ID " + alarmId +
               " after initialization." );
      }
      
      if ( (i != null) &&
            (i.getData() != null) &&
            (i.getData().getHost() != null) &&
            (i.getData().getHost().equals("from_notification")) &&
            (i.getData().getLastPathSegment() != null) ) {
         fromNotification = true;
         notificationId = i.getData().getLastPathSegment();
         Log.v("MainActivity", "Will show tip for notification ID " +
               notificationId + " after initialization.");               
      }
      
      // The request is handled now only when the connection is idle (3), waiting for the wake word
      // (4) or playing audio (7) and the Activity is not stopped. Otherwise the flags wait for the
      // next onAlexaSetupComplete call.
      if (!_isCurrentlyStopped) {
         if ( (avsState == 3) ||
              (avsState == 4) ||
              (avsState == 7) ) {
            onAlexaSetupComplete();
         }
      }
   }
   
   // This method is called once the connection is open and Alexa status
   // has been received. At this point, the user might be ready to give
   // the app a command.
   public void onAlexaSetupComplete() {
      // Branches are tried in a fixed order: listen request, alarm, notification tap, speaking at
      // start, command in progress, then idle. Only the first match runs, so an alarm that arrives
      // with a listen request is not handled in this call.
      if (_listenForCommand) {
         showAppOpenAfterAvs = false;
         resetRingIdle();
         
         // With Alexa audio playing, handlePauseButton(true) sends the listen message itself, so
         // this branch sends nothing more before the flags are cleared.
         if (avsState == 7) {
            // Alexa audio is playing. Pause it and listen for a command.
            hideControls();
            handlePauseButton(true);
            
         } else {
            // If the command came from Google Assistant or a voice command button,
            // don't start listening while other sound is playing.
            if (startedFromAssistant) {
               AudioManager am =
                     (AudioManager) getSystemService(Context.AUDIO_SERVICE);
               // The first pass after an assistant launch only schedules DelayedMainTask selector
               // 0 in 500 ms and returns. All flags stay set so a later pass can go on.
               if (pendingCommandTime == 0) {
                  Log.v("MainActivity", "A short delay.");
                  new Handler().postDelayed(new DelayedMainTask(MainActivity.this,
                        (byte) 0), 500);
                  return;
               }               
               // While other audio plays, the command waits and is checked again every 300 ms. It
               // is abandoned once 4000 ms have passed since pendingCommandTime; for example, a
               // wait begun at t is given up when music is still active at t + 4.2 s.
               if ( (am != null) && (am.isMusicActive()) ) {
                  Log.v("MainActivity", "Sound playing.");
                  long age = System.currentTimeMillis() - pendingCommandTime;
                  if ( (pendingCommandTime > 0) &&
                       (age >= 4000) ) {
                     // The sound has been playing too long. Give up on this command.
                     _listenForCommand = false;
                     startedFromAssistant = false;
                     _alexaExpectingSpeech = false;
                     _fromWakeWord = false;
                     _fromButton = false;
                     // The flags are already clear when abandoning, so the recursive call skips
                     // the listen branch and falls through to the alarm, notification or later
                     // branches.
                     avsState = 3;
                     pendingCommandTime = 0;
                     
                     Util.showToast(MainActivity.this, R.string.cant_listen_due_to_audio);
                     onAlexaSetupComplete();
                     return;
                  } else {
                     // Check again shortly.
                     new Handler().postDelayed(new DelayedMainTask(MainActivity.this,
                           (byte) 1), 300);
                     return;
                  }
               } else {
                  Log.v("MainActivity", "No sound playing.");
               }
            }
            pendingCommandTime = 0;
            // from_button is forced true for assistant and headset launches. arg1 carries whether
            // Alexa expected speech and arg2 whether the wake word was used.
            Bundle b = new Bundle();
            b.putBoolean("from_button",
                  startedFromAssistant ? true : _fromButton);
            avsInterface.sendMessage(7,
                  _alexaExpectingSpeech ? 1 : 0, (_fromWakeWord? 1 : 0), b);
         }
         
         // Reached after the pause path or after message 7 is sent, but not after the early
         // returns above. The listen flags are one-shot, and avsState is set to 3 here.
         _listenForCommand = false;
         startedFromAssistant = false;
         _alexaExpectingSpeech = false;
         _fromWakeWord = false;
         _fromButton = false;
         avsState = 3;
         
      } else if (alarmActive) {
         showAppOpenAfterAvs = false;
         resetRingIdle();
         
         String title = "";
         // Column 1 of the alert row is kept as alarmToken and column 9 as the title. If reading
         // the title fails it stays empty, and the generic alexa_alarm string is shown instead.
         Cursor cursor = Util.db().query("alexa_alerts", null, "_id=?",
               new String[] {Integer.toString(alarmId)}, null, null, null);
         // A missing row clears alarmActive before calling listenForWakeWord, which refuses to run
         // while an alarm is flagged.
         if (!cursor.moveToFirst()) {
            Log.e("MainActivity", "Missing Alarm",
                  "Received request to display alarm with ID " + alarmId
                  + ", which is not in the database.");
            cursor.close();
            alarmActive = false;
            listenForWakeWord();
            return;            
         } else {
            alarmToken = cursor.getString(1);
            try {
               title = cursor.getString(9);
            } catch (Exception e) {
               // Do nothing
            }
            Log.v("MainActivity", "Alarm name: " + title +
                  "; Token: " + alarmToken);
         }
         cursor.close();
         // Message 20 carries the alert id in arg1.
         avsInterface.sendMessage(20, alarmId, 0, null);
         
         // Pause any Alexa audio that is playing.
         if (avsState == 7) {
            // alarmActive is still true here, so handlePauseButton sends its pause message but
            // skips listenForWakeWord.
            handlePauseButton(false);
         }
         avsState = 3;
         
         // Vibrate phone if user wants that
         if ( (_prefs.getString("alexa_alarm_vibe_pattern", "").length() > 0) &&
              (!_prefs.getString("alexa_alarm_vibe_pattern", "").equals("0,0")) ) {
            // The pattern string is split on commas into millisecond values. For example,
            // 0,400,200,400 waits 0 ms, vibrates 400, pauses 200 and vibrates 400; repeat index -1
            // plays it once. An empty string or 0,0 means no vibration.
            String[] sp =
                 _prefs.getString("alexa_alarm_vibe_pattern", "").split(",");
            long[] vibePattern = new long[sp.length];
            for (int i=0; i < vibePattern.length; i++)
               vibePattern[i] = Long.parseLong(sp[i]);
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v.hasVibrator())
               v.vibrate(vibePattern, -1);
         }
         
         // Play the ringtone, if one is set
         if (Util.isValid(_prefs.getString("alexa_alarm_ringtone", ""))) {
            // The player is obtained by alarm id. onBackPressed asks for the player with the same
            // id when it stops the alarm.
            AlertAudioPlayer p = AlertAudioPlayer.getInstance(
                  this, alarmId);
            p.play(4);
         }
         
         // Show the alarm screen
         showLayout(Layout.ALARM);
         
         // If the stored name is empty or invalid, the generic string is shown instead.
         TextView itt =
               (TextView) findViewById(R.id.main_alarm_info);
         if (Util.isValid(title))
            itt.setText(title);
         else
            itt.setText(R.string.alexa_alarm);
         glowImage.setImageResource(R.drawable.ring_glow);
         // The alarm screen reuses the processing spin on the ring together with the active glow
         // image.
         startProcessingAnimation();
         findViewById(R.id.main_snooze_button).setOnClickListener(new ActionButtonClickListener(
               MainActivity.this, (byte) 1));
         
      } else if (fromNotification) {
         showAppOpenAfterAvs = false;
         
         // Users with has_been_pinged get the task at once. For others the same task is given both
         // to a 6000 ms appOpenTimer and to the ad-load callback, and fetchAd starts loading.
         Runnable r = new DelayedMainTask(MainActivity.this, (byte) 2);
         if (_prefs.getBoolean("has_been_pinged", false)) {
            r.run();
         } else {
            Log.v("MainActivity", "Waiting on app open ad to load.");
            appOpenTimer.stop();
            appOpenTimer.start(6000, new TaskRunnable3(r, (byte) 26));
            Util._appOpenManager.fetchAd(new StopAndRunLoadCallback(this, (DelayedMainTask) r));
         }
      
      } else if (alexaSpeakingAtStart) {
         // Ask the AvsService for the current status so the speaking state is shown.
         Log.v("MainActivity", "Alexa will be speaking. Syncing status with AvsService.");
         showAppOpenAfterAvs = false;
         resetRingIdle();
         // The ring is reset first, then message 24 asks the connection for its current status so
         // the speaking state can be drawn.
         avsInterface.sendMessage(24, 0, 0, null);
         
      // A command is already being entered.
      } else if (avsState == 5) {
         // A command is already being entered, so only the ad flag and the ring are reset and no
         // message is sent.
         showAppOpenAfterAvs = false;
         resetRingIdle();
         
      } else {
         // Show an App Open ad if allowed.
         if ( (showAppOpenAfterAvs) &&
              (!_prefs.getBoolean("has_been_pinged", false)) &&
              (lastAuthStartTime == 0) ) {
            // An app open ad is fetched only when setup asked for one, the user lacks
            // has_been_pinged, and lastAuthStartTime is still 0, meaning login was never started
            // in this process. MainActivityTask selector 6 on a 6000 ms timer and the load
            // callback carry on from here.
            Log.v("MainActivity", "_showAppOpenAfterAvsConnect is true.");
            appOpenTimer.stop();
            appOpenTimer.start(6000, new MainActivityTask(this, (byte) 6));
            Util._appOpenManager.fetchAd(new MainActivityAdLoadCallback(this));
            
         } else {
            Log.v("MainActivity", "Not showing app open ad after AVS connection.");
            showAppOpenAfterAvs = false;
            resetRingIdle();
            listenForWakeWord();
         }
      }
   }
   
   /**
    * Stops any spin and restores the idle ring with the icon in place of the center text. Unlike
    * listenForWakeWord, it changes no state, flags, layout or controls.
    */
   public final void resetRingIdle() {
      stopProcessingAnimation();
      
      centerText.setVisibility(View.GONE);
      alexaIcon.setVisibility(View.VISIBLE);
      circleImage.setImageResource(R.drawable.ring_idle);
      glowImage.setImageResource(R.drawable.ring_idle_glow);
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Only an orientation change triggers work. A configuration change that keeps the
      // orientation returns without redrawing.
      if (orientation != newConfig.orientation) {
         orientation = newConfig.orientation;

         if ( (findViewById(R.id.main_controls_container_portrait)
                  .getVisibility() == View.VISIBLE) ||
              (findViewById(R.id.main_controls_container_landscape)
                  .getVisibility() == View.VISIBLE) ) {
            // Controls are re-placed only if either container was showing, so hidden controls stay
            // hidden after rotation.
            updateControlsVisibility();
         }
         
         // On MAIN, a message shown in the old orientation's text view is moved to the new one
         // through showMessage, which reads the already updated orientation field.
         if (currentLayout == Layout.MAIN) {
            if ( (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) &&
                 (landscapeMessageText.getVisibility() == View.VISIBLE) &&
                 (Util.isValid(landscapeMessageText.getText().toString())) ) {
               showMessage(landscapeMessageText.getText().toString());
            }
            if ( (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) &&
                 (portraitMessageText.getVisibility() == View.VISIBLE) &&
                 (Util.isValid(portraitMessageText.getText().toString())) ) {
               showMessage(portraitMessageText.getText().toString());
            }
         }
         
         // Refresh body using the orientation-specific layouts
         if ( (currentLayout == Layout.BODY_TEMPLATE2) &&
              (lastDirectivePayload!= null) ) {
            // Each template has separate portrait and landscape views, so the last payload is
            // drawn again into the views for the new orientation. Without lastDirectivePayload the
            // template is not redrawn.
            showBodyTemplate2(lastDirectivePayload.getString("payload"));
         }
         if ( (currentLayout == Layout.BODY_TEMPLATE1) &&
                 (lastDirectivePayload!= null) ) {
            showBodyTemplate1(lastDirectivePayload.getString("payload"));
         }          
         if ( (currentLayout == Layout.LIST_TEMPLATE1) &&
                 (lastDirectivePayload!= null) ) {
            showListTemplate1(lastDirectivePayload.getString("payload"));
         }
         if ( (currentLayout == Layout.WEATHER_TEMPLATE) &&
              (lastDirectivePayload!= null) ) {
            showWeatherTemplate(lastDirectivePayload.getString("payload"));
         }
         if ( (currentLayout == Layout.PLAYER_INFO) &&
              (lastDirectivePayload!= null) ) {
            // Player info takes the whole Bundle because updateAudioProgress also needs its
            // position and duration values.
            showPlayerInfo(lastDirectivePayload);
         }
         
         // Move the top ad, if appropriate.
         hideOrShowTopAd();
      }
   }
   
   @Override
   public void onResume() {
      // The flag is set before super.onResume and hideOrShowTopAd run. When an interstitial,
      // What's New screen or tip may open, hideOrShowTopAd waits 2000 ms before resuming the
      // banner.
      if ((shouldShowInterstitialAd()) ||
          (whatsNewMessageCheck()) ||
          fromNotification) {
         _mayLaunchActivityRapidly = true;         
      } else {
         _mayLaunchActivityRapidly = false;
      }
      
      super.onResume();
      
      // Make sure the top ad, if any, shows up correctly.
      hideOrShowTopAd();
      
      // The drawer is rebuilt on every resume, so purchase state, installed packages and remote
      // flags are read fresh each time.
      refreshNavDrawer();
      
      Util.runAfterFirebaseFetch(new MainActivityTask(this, (byte) 4));
   }
   
   @Override
   public void onSaveInstanceState(Bundle b) {
      Log.v("MainActivity", " onSaveInstanceState() called. " +
            "isFinishing()? " + isFinishing() +
            "; _listenForCommand? " + _listenForCommand);
      // Mark the Activity as rotated, which is checked in onCreate().
      if (!isFinishing()) {
         b.putBoolean("was_rotated", true);
      }
      super.onSaveInstanceState(b);
   }
   
   @Override
   public void onPause() {
      Log.i("MainActivity", "Pausing. _listenForCommand? " + _listenForCommand);
      
      if (topBannerAd != null)
         topBannerAd.onPause();
      
      super.onPause();
   }
   
   @Override
   public void onStop() {
      // When not finishing, the stop work is deferred 600 ms through restartTimer so an immediate
      // onStart can cancel it. A finishing Activity runs onActivityStopped at once.
      if (!MainActivity.this.isFinishing()) {
         restartTimer.start(600,
               new DelayedMainTask(MainActivity.this, (byte) 6));
      } else {
         onActivityStopped();
      }
      super.onStop();
   }
   
   @Override
   public void onDestroy() {
      SessionInfo.closeSession(MainActivity.this.getApplicationContext());
      // Finishing means a real exit. A BackgroundRunnable runs on the executor, a background job
      // is scheduled, and the shake detector is kept only when listen_for_shake, is_logged_in and
      // listen_for_shake_when_not_running all allow it.
      if (MainActivity.this.isFinishing()) {
         Util.ALEXA_EXECUTOR.execute(new BackgroundRunnable(MainActivity.this));
         Util.scheduleBackgroundJob(this);
         
         // Keep the ShakeDetector running only if the user wants it when the app
         // is not running.
         if ( (_prefs.getBoolean("listen_for_shake", false)) &&
              (_prefs.getBoolean("is_logged_in", false)) ) {
            if (_prefs.getBoolean("listen_for_shake_when_not_running", true)) {
               Util.startForegroundService(MainActivity.this, new Intent(MainActivity.this, ShakeDetector.class));
            } else {
               stopService(new Intent(MainActivity.this, ShakeDetector.class));               
            }
         } else {
            stopService(new Intent(this, ShakeDetector.class));
         }
         
         // Free up exit dialog ad and timer
         Util._exitAdTimer.stop();
         if (Util._exitAd != null)
            Util._exitAd.destroy();
         
      } else {
         Log.d("MainActivity", "MainActivity onDestroy() method was called but"
               + " the Activity is not finishing.");
      }

      // Receivers and the assistant-setting timer are released whether or not the Activity is
      // finishing, since this instance is gone in both cases.
      if (powerReceiver != null) {
         unregisterReceiver(powerReceiver);         
      }
      if (screenStateReceiver != null) {
         unregisterReceiver(screenStateReceiver);
      }
      if (settingsReceiver != null) {
         unregisterReceiver(settingsReceiver);
      }
      assistantSettingTimer.stop();
      // activityDestroyed is set before the disconnect, so a listenForWakeWord call that arrives
      // afterwards returns early.
      activityDestroyed = true;

      // Only a connection whose state is not 1 is disconnected; the avsInterface reference itself
      // is not cleared.
      if ( (avsInterface != null) &&
            (avsState != 1) ) {
         avsInterface.disconnect();
      }
      
      if (topBannerAd != null)
         topBannerAd.destroy();
      
      super.onDestroy();
   }
   
   @Override
   public void onBackPressed() {
      // Back is used by the first match: an open drawer, an active alarm, a command in progress
      // (state 5), a non-main layout, and finally exit handling on the main layout.
      if (drawerLayout.isDrawerOpen(leftDrawer)) {
         drawerLayout.closeDrawer(leftDrawer);
         
      } else {
         if (alarmActive) {
            Log.i("MainActivity", "User is dismissing alarm using the back button.");
            // alarmToken is set only once onAlexaSetupComplete has read the alarm row. Before
            // that, back is ignored and the alarm stays flagged.
            if (!Util.isValid(alarmToken)) {
               Log.d("MainActivity", "User tapped on back button to dismiss alarm before alarm "
                     + "was shown.");
               return;
            }
            // alarmActive is cleared first because listenForWakeWord, called last, does nothing
            // while it is true. The alert row and its asset rows are deleted by id, and message 21
            // carries the token.
            alarmActive = false;
            AlertAudioPlayer p = AlertAudioPlayer.getInstance(MainActivity.this, alarmId);
            p.stop();
            Util.db().delete("alexa_alerts", "_id=?", new String[] {Integer.toString(alarmId)});
            Util.db().delete("alexa_alert_assets", "alert_id=?", new String[] {Integer.toString(alarmId)});
            Bundle b = new Bundle();
            b.putString("token", alarmToken);
            avsInterface.sendMessage(21, 0, 0, b);
            listenForWakeWord();            
            
         } else if (avsState == 5) {
            cancelCommand();
            
         } else if (currentLayout != Layout.MAIN) {
            // Leaving a template while audio plays pauses it. handlePauseButton(false) also calls
            // listenForWakeWord before MAIN is shown.
            if (avsState == 7) {
               handlePauseButton(false);
            }
            showLayout(Layout.MAIN);
            
         } else {
            // exit_when_back_pressed set to false keeps the app running in the background.
            // Otherwise the exit dialog opens, unless the user turned it off or this app is the
            // default assistant.
            if (!_prefs.getBoolean("exit_when_back_pressed", true)) {
               moveTaskToBack(true);
            } else if ( (!_prefs.getBoolean("dont_show_exit_dialog", false)) &&
                        (!Util.isDefaultAssistant(MainActivity.this)) ) {
               startActivity(new Intent(MainActivity.this, ExitDialog.class));
            } else {
               // Keep the BixbyInterceptor from starting the app right after exit.
               BixbyInterceptor._blockStartupTime = System.currentTimeMillis() + 2000L;
               // The startup block time is set 2000 ms ahead. On API 31 and later, finish() is
               // called, because there the default back handling on a root Activity moves the task
               // to the back instead of finishing it.
               if (Build.VERSION.SDK_INT >= 31) {
                  finish();
               } else {
                  super.onBackPressed();
               }
            }
         }
      }
   }
   
   /**
    * Hides both orientation containers. showLayout and updateControlsVisibility bring one back.
    */
   public final void hideControls() {
      findViewById(R.id.main_controls_container_portrait).setVisibility(View.GONE);
      findViewById(R.id.main_controls_container_landscape).setVisibility(View.GONE);
   }
   
   // This will show the play controls that match the current screen orientation.
   public final void updateControlsVisibility() {
      // Any orientation other than landscape, including undefined, gets the portrait container.
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
         findViewById(R.id.main_controls_container_portrait).setVisibility(View.GONE);
         findViewById(R.id.main_controls_container_landscape).setVisibility(View.VISIBLE);         
      } else {
         findViewById(R.id.main_controls_container_portrait).setVisibility(View.VISIBLE);
         findViewById(R.id.main_controls_container_landscape).setVisibility(View.GONE);                  
      }
   }
   
   /**
    * Acts only in state 5, where it sends message 9 and returns to idle through listenForWakeWord.
    * In any other state it only logs.
    */
   public final void cancelCommand() {
      if (avsState != 5) {
         Log.d("MainActivity", "cancelCommand() called when state is "
               .concat(PrefsWriter.stateToString(avsState)));
         return;
      }
      avsInterface.sendMessage(9, 0, 0, null);
      listenForWakeWord();
   }
   
   /**
    * Returns the screen to idle, arms either the wake-word or plain idle state, then offers at
    * most one extra prompt or ad. It refuses while an alarm is flagged, while audio plays (state
    * 7) or after onDestroy, and then leaves state unchanged.
    */
   public void listenForWakeWord() {
      Log.v("MainActivity", "listenForWakeWord() called.");
      if (alarmActive) {
         Log.v("MainActivity", "Not listening for the trigger because an alarm is playing.");
         return;
      }
      if (avsState == 7) {
         Log.d("MainActivity", "Not listening for the trigger since Alexa audio is playing.");
         return;
      }
      if (activityDestroyed) {
         Log.d("MainActivity", "Not listening for the trigger since this Activity is destroyed.");
         return;
      }
      
      // Set up for screen dimming options
      int dimMode = _prefs.getInt("screen_dim_when_idle", 2);
      if (isCharging()) {
         if ( (dimMode == 1) || (dimMode == 2) )
            turnScreenOn();
         else
            allowScreenDimming();
      } else {
         if (dimMode == 2)
            turnScreenOn();
         else
            allowScreenDimming();
      }
      
      // Only the undefined and alarm layouts are forced back to MAIN. A template that is showing
      // stays up.
      if ( (currentLayout == Layout.UNDEFINED) || (currentLayout == Layout.ALARM) )
         showLayout(Layout.MAIN);
      stopProcessingAnimation();
      
      // Stop the speaking animation.
      Log.v("MainActivity", "stopAlexaSpeakingAnimation()");
      // The speaking animation is stopped by resetting its two flags and images directly, without
      // touching the drawables' transitions.
      ringIdle = true;
      speakingAnimating = false;
      glowImage.setImageResource(R.drawable.ring_idle_glow);
      circleImage.setImageResource(R.drawable.ring_idle);
      centerText.setVisibility(View.GONE);
      alexaIcon.setVisibility(View.VISIBLE);
      // Player controls stay visible when hasPlayerControls is set, in the container for the
      // current orientation. Play/pause then shows the play image, since nothing is playing.
      if (!hasPlayerControls)
         hideControls();
      else
         updateControlsVisibility();
      setPlayPauseImages(true);
      // On a template screen, visible waking bars are hidden and the ending bar animation plays,
      // with MainActivityTask selector 0 passed to playAnimation.
      if ( (currentLayout == Layout.BODY_TEMPLATE1) ||
           (currentLayout == Layout.BODY_TEMPLATE2) ||
           (currentLayout == Layout.LIST_TEMPLATE1) ||
           (currentLayout == Layout.WEATHER_TEMPLATE) ||
           (currentLayout == Layout.PLAYER_INFO) ) {
         if (wakingAnimationLayout.getVisibility() == View.VISIBLE) {
            wakingAnimationLayout.setVisibility(View.GONE);
            BarAnimation.playAnimation(endingAnimationLayout,
                  new MainActivityTask(this, (byte) 0));            
         }
      }
      // use_trigger_phrases, true by default, chooses state 4 with message 3. Otherwise the state
      // is 3 with message 9, the same message cancelCommand sends.
      if (_prefs.getBoolean("use_trigger_phrases", true)) {
         avsState = 4;
         avsInterface.sendMessage(3, 0, 0, null);
      } else {
         avsState = 3;
         avsInterface.sendMessage(9, 0, 0, null);
      }
            
      // Show at most one additional UI element, such as a dialog or an ad.
      if (!_isCurrentlyStopped) {
         // shownSomething lets the first qualifying item win, in this order: consent form,
         // needs_bravovia_prompt dialog, accessibility disclosure, What's New, feedback, Bixby
         // warning, interstitial. A tap from a notification skips all but What's New, which
         // excludes it itself.
         boolean shownSomething = false;
         
         // Consent status 2 means consent is required.
         if ( (!fromNotification) &&
              (!consentDialogShown) &&
              (ConsentUtil.getConsentStatus() == 2) ) {
            Log.v("MainActivity", "GDPR consent dialog must be shown.");
            // consentDialogShown is set before the form opens, so a repeated call cannot open it
            // twice. Status 2 is the only value that triggers it, and MainActivityTask selector 3
            // is passed to the form.
            consentDialogShown = true;
            ConsentUtil.showConsentForm(MainActivity.this, new MainActivityTask(this, (byte) 3));
            shownSomething = true;
         }
         
         if ( (!fromNotification) &&
              (!bravoviaDialogShown) &&
              (!shownSomething) &&
              (_prefs.getBoolean("needs_bravovia_prompt", true)) &&
              (consentInfoReady) ) {
            Log.v("MainActivity", "Bravovia consent dialog needs to be shown.");
            // Runs only after consentInfoReady is set. needs_bravovia_prompt defaults to true, so
            // a fresh install is asked once per Activity instance until the flag is written false
            // elsewhere.
            bravoviaDialogShown = true;
            Util.showBravoviaConsentForm(MainActivity.this, null);
            shownSomething = true;
         }
                  
         if ( (!fromNotification) &&
               (!shownSomething) &&
              (_prefs.getBoolean("has_been_pinged", false)) &&
              (!_prefs.getBoolean("accessibility_disclosure_displayed", false)) &&
              (!Util.isAccessibilityServiceEnabled(this, BixbyInterceptor.class)) ) {
            Log.i("MainActivity", "Showing accessibility service prominent disclosure.");
            // Offered only to has_been_pinged users whose BixbyInterceptor service is off. It is
            // marked as displayed before the dialog appears, so dismissing it with maybe_later
            // means it is never offered again.
            _prefs.edit().putBoolean("accessibility_disclosure_displayed", true).apply();
            AlertDialog.Builder bldr = new AlertDialog.Builder(MainActivity.this);
            bldr.setMessage(R.string.accessibility_gbs_msg);
            bldr.setPositiveButton(R.string.enable_service, new DialogButtonListener(
                  MainActivity.this, (byte) 0));
            bldr.setNegativeButton(R.string.maybe_later, null);
            bldr.show();
            shownSomething = true;        
         }
                  
         // Show the What's New message, if there is one.
         if (!shownSomething) {
            // checkWhatsNewMessageAndShow returns true only when it actually started the WhatsNew
            // screen.
            shownSomething = checkWhatsNewMessageAndShow(); 
         }
         
         // Time to show the feedback request dialog?            
         if ( (!shownSomething) && (!fromNotification) ) {
            // Usage is the stored total plus the time since onStart. For example, 1 h 50 min
            // stored plus 15 min now gives 2 h 5 min, past the 2 hour threshold.
            long u = _prefs.getLong("cumulative_usage_time", 0L);
            u += System.currentTimeMillis() - usageStartTime;            
            String t = "Cumulative Usage: " + Util.getHoursMinsSecs(u);
            long lastFeedbackQueryTime = _prefs.getLong("last_feedback_query",
                  0);
            // With no recorded query the stored time is 0, so the gap is the whole epoch time and
            // the 6 day condition always holds. Only usage and stop_feedback_query then decide.
            long timeSinceLastFeedbackQuery = System.currentTimeMillis() - lastFeedbackQueryTime;
            if (lastFeedbackQueryTime == 0)
               t += "; Last Feedback Query: None";
            else
               t += "; Last Feedback Query: " + 
                     Util.getDateTimeString(lastFeedbackQueryTime) + 
                     "; Time Since Last Feedback Query: " + 
                     Util.getHoursMinsSecs(timeSinceLastFeedbackQuery);
            boolean doNotQuery = _prefs.getBoolean("stop_feedback_query", false);
            Log.v("MainActivity", t + "; Stop Feedback Query? " + doNotQuery);
            if ( (u > MILLIS_UNTIL_FIRST_FEEDBACK_QUERY) &&
                 (timeSinceLastFeedbackQuery > MILLIS_BETWEEN_FEEDBACK_QUERIES) &&
                 (!doNotQuery) ) {
               Log.i("MainActivity", "Showing the feedback dialog.");
               // last_feedback_query is written before the dialog shows, so the next offer is at
               // least 6 days away whichever button is pressed.
               _prefs.edit().putLong("last_feedback_query",
                     System.currentTimeMillis()).apply();
               Util.recordMilestone(MainActivity.this, "Feedback: 1 Open Dialog", null, null, null, null);
               
               ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.feedback_dialog, null);
               AlertDialog.Builder bldr = new AlertDialog.Builder(MainActivity.this);
               bldr.setOnCancelListener(new FeedbackCancelListener(MainActivity.this, (byte) 0));                  
               // The dialog is created before its view is attached because the three button
               // listeners are given this dialog instance.
               AlertDialog dialog = bldr.create();
               v.findViewById(R.id.feedback_dialog_left).setOnClickListener(new FeedbackLeftButtonListener(
                     MainActivity.this, dialog, (byte) 0));
               v.findViewById(R.id.feedback_dialog_middle).setOnClickListener(new FeedbackClickListener(
                     MainActivity.this, dialog, (byte) 0));
               v.findViewById(R.id.feedback_dialog_right).setOnClickListener(new FeedbackClickListener(
                     MainActivity.this, dialog, (byte) 1));
               dialog.setView(v);
               dialog.show();
               shownSomething = true;
            }
         }
            
         // Warn the user if the Bixby button is enabled but the accessibility
         // service needed for it is off.
         if ( (!shownSomething) &&
              (!_isCurrentlyStopped) &&
              (_prefs.getBoolean("use_bixby_button", false)) &&
              (!Util.isAccessibilityServiceEnabled(this, BixbyInterceptor.class)) &&
              (!fromNotification) ) {
            Log.i("MainActivity", "Bixby is enabled but the accessibility service is off. Showing warning.");
            // Shown when use_bixby_button is on but the BixbyInterceptor accessibility service is
            // disabled. The negative button runs BixbyDisableClickListener and the positive button
            // DialogButtonListener selector 1.
            final AlertDialog.Builder bldr = new AlertDialog.Builder(MainActivity.this);
            bldr.setMessage(R.string.accessbility_service_off);
            bldr.setNegativeButton(R.string.turn_bixby_off,
               new BixbyDisableClickListener(MainActivity.this));
            bldr.setPositiveButton(R.string.fix_now, new DialogButtonListener(
                  MainActivity.this, (byte) 1));
            bldr.show();
            shownSomething = true;
         }
               
         // Show an interstitial ad, if appropriate and one has been loaded.
         if ((!shownSomething) && (!fromNotification) && (!showAppOpenAfterAvs) && (!_isCurrentlyStopped) &&
               (!_prefs.getBoolean("has_been_pinged", false)) && (avsState != 7)) {
            // On a first run with interstitial_on_first_run false, no ad is shown and the current
            // time is stored as the last ad time. The next ad then waits a full
            // interstitial_ad_gap.
            if ( (firstRun) && (!_prefs.getBoolean("interstitial_on_first_run", true)) ) {
               firstRun = false;
               _prefs.edit().putLong("intersitital_ad_time", System.currentTimeMillis()).apply();
               Log.v("MainActivity", "Not showing interstitial ad since this is the first run.");
            } else if (shouldShowInterstitialAd()) {
               // A null interstitialAd means none has been loaded. No load is started from here.
               if (interstitialAd == null) {
                  Log.d("MainActivity", "Can't show interstitial ad. It's not ready.");
               } else {
                  Log.v("MainActivity", "Interstitial ad will show.");
                  // The ad_info toast appears only before the first interstitial ever shown,
                  // tracked by interstitial_shown.
                  if (!_prefs.getBoolean("interstitial_shown", false)) {
                     Util.showToast(MainActivity.this, R.string.ad_info);
                     PrefsWriter.putBoolean(_prefs, "interstitial_shown", true);
                  }
                  interstitialAd.show(MainActivity.this);
               }
            }
         }
      }
      
      // Both flags are one-shot and are cleared on every pass that gets this far, whether or not
      // anything was shown.
      fromNotification = false;
      showAppOpenAfterAvs = false;
   }
   
   /**
    * showPlay true draws the play arrow on all twelve buttons, for when nothing is playing; false
    * draws the pause symbol. Every id must exist, or the null view throws on setImageResource.
    */
   public final void setPlayPauseImages(boolean showPlay) {
      ImageView v;
      int[] ids = new int[] {
            R.id.main_play_pause_button_image_portrait,
            R.id.main_play_pause_button_image_landscape,
            R.id.bt2_play_pause_button_image_portrait,
            R.id.bt2_play_pause_button_image_landscape,
            R.id.bt1_play_pause_button_image_portrait,
            R.id.bt1_play_pause_button_image_landscape,
            R.id.lt1_play_pause_button_image_portrait,
            R.id.lt1_play_pause_button_image_landscape,
            R.id.wt_play_pause_button_image_portrait,
            R.id.wt_play_pause_button_image_landscape,
            R.id.pt_play_pause_button_image_portrait,
            R.id.pt_play_pause_button_image_landscape
      };
      
      for (int id : ids) {
         v = (ImageView) findViewById(id);
         if (showPlay) {
            v.setImageResource(R.drawable.ic_play_arrow_black_24dp);
         } else {
            v.setImageResource(R.drawable.ic_pause_black_24dp);
         }
      }      
   }
   
   // Rotate the Alexa ring to show that something is being processed.
   public final void startProcessingAnimation() {
      Log.v("MainActivity", "playProcessingAnimation()");
      // Two guards prevent a second start: an unfinished animation already on the ring, or
      // processingAnimating already set.
      if ( ((circleImage.getAnimation() != null) &&
               (!circleImage.getAnimation().hasEnded()))) {
         return;
      }
      if (processingAnimating)
         return;
      Log.v("MainActivity", "Starting ring processing animation.");
      
      Log.v("MainActivity", "stopAlexaSpeakingAnimation()");
      // Starting the spin also clears the speaking flags, so a later startSpeakingAnimation is not
      // blocked by a stale speakingAnimating.
      ringIdle = true;
      speakingAnimating = false;
      
      circleImage.setImageResource(R.drawable.ring_processing);
      
      // Use a default diameter if the view hasn't been measured yet.
      float size = circleImage.getWidth();
      // Before layout the width reads 0, so a 240 dp ring is assumed. At density 3 that is 720 px,
      // and the pivot lands at 360, 360.
      if (size == 0) {
         Log.v("MainActivity", "Ring diameter is reporting as zero. Using default diameter.");         
         size = 240 * _screenDensity;
      }
      // One full turn every 500 ms, at constant speed, repeating without end until
      // stopProcessingAnimation cancels it.
      RotateAnimation anim = new RotateAnimation(0, 360,
            size/2.0f, size/2.0f);
      anim.setDuration(500);
      anim.setInterpolator(new LinearInterpolator());
      anim.setRepeatCount(Animation.INFINITE);
      anim.setRepeatMode(-1);
      circleImage.startAnimation(anim);
      
      processingAnimating = true;      
   }
   
   // Make the Alexa ring animate.
   public final void startSpeakingAnimation() {
      // speakingAnimating prevents a restart mid-transition. listenForWakeWord and
      // startProcessingAnimation clear it.
      if (speakingAnimating)
         return;
      
      circleImage.setImageResource(R.drawable.ring_alternating);
      glowImage.setImageResource(R.drawable.ring_glow_alternating);
      // ring_alternating and ring_glow_alternating must be TransitionDrawables, or these casts
      // throw ClassCastException.
      TransitionDrawable circleDrawable = 
            (TransitionDrawable) circleImage.getDrawable();
      TransitionDrawable glowDrawable = 
            (TransitionDrawable) glowImage.getDrawable();
      circleDrawable.startTransition(1000);
      glowDrawable.startTransition(1000);
      
      ringIdle = false;
      speakingAnimating = true;
      
      // After the 1000 ms transition, an ActivityHolder with selector 6 receives both drawables on
      // the handler of the calling thread.
      new Handler().postDelayed(
            new ActivityHolder(this, circleDrawable, glowDrawable,
            (byte) 6, false), 1000);
   }
   
   // Stop the animation that indicates that Alexa is processing a command.
   public final void stopProcessingAnimation() {
      Log.v("MainActivity", "stopProcessingAnimation()");
      // Both an attached animation and processingAnimating are required. After cancel,
      // processingAnimating is cleared so the next startProcessingAnimation can pass its flag
      // check.
      if (circleImage.getAnimation() == null)
         return;
      if (!processingAnimating)
         return;
      Log.v("MainActivity", "Stopping ring processing animation.");
      circleImage.getAnimation().cancel();

      processingAnimating = false;
   }

   // Stop the glow that shows the user speaking: the level updates end and the glow shrinks back.
   public final void stopListeningAnimation() {
      AvsInterface._userSpeakingAnimRunnable = null;
      glowImage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L);
   }
   
   public final void onActivityStopped() {
      Log.i("MainActivity", "Stopping. _listenForCommand? " + _listenForCommand);
      // Record usage
      long u = System.currentTimeMillis() - usageStartTime;
      // The session is added to cumulative_usage_time. For example, a session begun at 10:00:00
      // and stopped at 10:05:00 adds 300000 ms.
      long usage = _prefs.getLong("cumulative_usage_time", 0L);
      usage += u;
      Log.v("MainActivity", "Cumulative Usage: " + Util.getHoursMinsSecs(usage));
      _prefs.edit().putLong("cumulative_usage_time", usage).apply();

      // A command still being entered is cancelled, which also runs listenForWakeWord. Then
      // message 5 goes to a connected interface.
      if ( avsState == 5 ) {
         Log.i("MainActivity", "Cancelling command entry since activity is stopping.");
         MainActivity.this.cancelCommand();
      }
      
      if ( (avsInterface != null) && (avsInterface.isConnected()) ) {
         avsInterface.sendMessage(5, 0, 0, null);      
      }
      // Set last, so a listenForWakeWord call reached through cancelCommand above still sees the
      // Activity as running.
      _isCurrentlyStopped = true;
   }
   
   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      
      // If we haven't yet, gather information about whether the display has a notch.
      if (_prefs.contains("has_top_notch")) {
         // Status of notch is already known. Nothing to do.
         return;
         
      } else {
         // Root window insets exist only once the window is attached, which is why the check runs
         // here. The result is stored once in has_top_notch and is not computed again.
         WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(
               getWindow().getDecorView().getRootWindowInsets());
         DisplayCutoutCompat cut = insets.getDisplayCutout();
         
         if (cut == null) {
            Log.v("MainActivity", "Display has no cutout.");
            PrefsWriter.putBoolean(_prefs, "has_top_notch", false);
            
         } else {
            Log.v("MainActivity", "Display cutout: " + cut.getSafeInsetTop() + "; " +
                  cut.getSafeInsetRight() + "; " + cut.getSafeInsetBottom() +
                  "; " + cut.getSafeInsetLeft());
            // A cutout counts as a notch when it cuts into the top edge in portrait, or into
            // either side in landscape. For example, a landscape cutout with a left inset of 80 px
            // stores true.
            if ( (_orientation == Configuration.ORIENTATION_PORTRAIT) &&
                 (cut.getSafeInsetTop() > 0) ) {
               Log.v("MainActivity", "Top notch detected.");
               PrefsWriter.putBoolean(_prefs, "has_top_notch", true);
               
            } else if ( (_orientation == Configuration.ORIENTATION_LANDSCAPE) &&
                        ( (cut.getSafeInsetLeft() > 0) ||
                          (cut.getSafeInsetRight() > 0) )) {
               Log.v("MainActivity", "Top notch detected.");
               PrefsWriter.putBoolean(_prefs, "has_top_notch", true);
               
            } else {
               Log.v("MainActivity", "Display has no cutout.");
               PrefsWriter.putBoolean(_prefs, "has_top_notch", false);
            }
         }
      }
   }
   
   public final void refreshNavDrawer() {
      // The drawer is emptied and rebuilt. The header is inflated only once and added again each
      // time, so it keeps its state across refreshes.
      leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
      leftDrawer.removeAllViews();
      if (drawerHeader == null) {
         drawerHeader = (LinearLayout) getLayoutInflater().inflate(
               R.layout.drawer_header, null);
      }
      leftDrawer.addView(drawerHeader);
      
      // Show the Pro version label if the user upgraded.
      if (_prefs.getBoolean("has_been_pinged", false))
         drawerHeader.findViewById(R.id.drawer_pro_label).setVisibility(View.VISIBLE);
      else
         drawerHeader.findViewById(R.id.drawer_pro_label).setVisibility(View.GONE);
      
      Util.fixlayoutWithPadding(leftDrawer.findViewById(R.id.drawer_header_wrap),
            false, true, false, false);
      Util.fixlayoutWithPadding(leftDrawer, true, false, false, false);

      MainMenuClickListener l = new MainMenuClickListener(MainActivity.this);
      LinearLayout drawerItem;
      TextView itemText;
      ImageView itemIcon;
      // items, drawables and ids are parallel arrays read with the same index i, so the three
      // resources must have the same length and order.
      String[] items = getResources().getStringArray(R.array.nav_drawer_items);
      TypedArray drawables = getResources().obtainTypedArray(R.array.nav_drawer_drawables);
      String[] ids = getResources().getStringArray(R.array.nav_drawer_ids);
      LayoutInflater inflater = getLayoutInflater();
      for (int i = 0; i < items.length; i++) {
         // Items are skipped by id: the upgrade item once has_been_pinged is set, the Wear OS
         // install item when wearOsInstalled is false, calls and texts when phone link cannot be
         // used or its app is installed, and the chat promotion when it is installed or
         // promote_chat_with_alexa is 0.
         if ( (ids[i].equals("upgrade_to_pro")) &&
              (_prefs.getBoolean("has_been_pinged", false)) ) {
            continue;
         }
         if ( (ids[i].equals("install_on_wear_os")) &&
               (!wearOsInstalled) ) {
            continue;
         }
         if (ids[i].equals("enable_calls_and_texts")) {
            if (!Util.canUsePhoneLink(MainActivity.this)) {
               continue;
            }
            Log.v("MainActivity", "Phone link installed? " +
                  Util.isAppInstalled(MainActivity.this, "com.quatevio.android.phonelink"));
            if (Util.isAppInstalled(MainActivity.this, "com.quatevio.android.phonelink")) {
               continue;
            }
         }
         if ( (ids[i].equals("install_chat_with_alexa")) &&
              ( (Util.isAppInstalled(MainActivity.this, "com.quatevio.android.alexachat")) ||
                (Util._fbRemoteConfig.getLong("promote_chat_with_alexa") == 0L) ) ) {
            continue;
         }
         if (ids[i].equals("chat_with_chatgpt")) {
            if (!Util._fbRemoteConfig.getBoolean("show_powerchat_in_main_menu")) {
               continue;
            }
            // powerchat_countries is separated by whitespace. The item stays when the user's
            // country is listed or the first entry is *; for example, "US CA" admits CA and "*"
            // admits any country. The language list has no wildcard.
            String[] countries = Util._fbRemoteConfig.getString("powerchat_countries").split("\\s+");
            String userCountry = Util.getUserCountry(MainActivity.this);
            if ( (!Arrays.asList(countries).contains(userCountry)) &&
                 (!countries[0].equals("*")) ) {
               continue;
            }
            String[] languages = Util._fbRemoteConfig.getString("powerchat_languages").split("\\s+");
            String language = Locale.getDefault().getLanguage().toLowerCase();
            if (!Arrays.asList(languages).contains(language)) {
               continue;
            }
            if (Util.isAppInstalled(MainActivity.this, "com.quatevio.gptapp")) {
               Log.v("MainActivity", "PowerChat installed. Not showing menu item.");
               continue;
            }
         }
         
         drawerItem = (LinearLayout) inflater.inflate(R.layout.drawer_list_item, null);
         drawerItem.setTag(ids[i]);
         itemText = (TextView) drawerItem.findViewById(R.id.drawer_item_text);         
         itemText.setText(items[i]);
         itemIcon = (ImageView) drawerItem.findViewById(R.id.drawer_item_icon);         
         itemIcon.setImageDrawable(drawables.getDrawable(i));
         drawerItem.setOnClickListener(l);
         leftDrawer.addView(drawerItem);
      }      
      // The TypedArray is recycled after the loop, as the platform requires once its values have
      // been read.
      drawables.recycle();
   }
   
   /**
    * Returns true if the What's New message is eligible to be shown.
    */
   public boolean whatsNewMessageCheck() {
      // The resource version must be greater than the last version seen. For example, 341200
      // against a stored 340500 qualifies, and 340500 against 340500 does not. A tap from a
      // notification never qualifies.
      int newMsgVersion = getResources().getInteger(R.integer.whats_new_version);
      int lastVersion = _prefs.getInt("whats_new_version_seen", 0);
      
      Log.v("MainActivity", "Can use phone link? " + Util.canUsePhoneLink(MainActivity.this) +
            "; Version Last Seen: " + lastVersion +
            "; What's New Message Version: " + newMsgVersion);
      
      if ( (newMsgVersion > lastVersion) &&
            (!fromNotification) ) {
         
         // For versions 341000 to 341999, the message is only for non-English users
         // who can use phone link.
         if ( (newMsgVersion >= 341000) && (newMsgVersion < 342000) &&
               ( (!Util.canUsePhoneLink(MainActivity.this)) ||
                 (Locale.getDefault().getLanguage().equalsIgnoreCase(
                     "en")) ) ) {
            Log.v("MainActivity", "What's new message now showing because user is"
                  + " English or language or country is not supported by phone link.");
            return false;
         }
         return true;
      } else {
         return false;
      }
   }

   /**
    * Shows the "What's New" message if needed and returns true if it is shown.
    */
   public boolean checkWhatsNewMessageAndShow() {
      if (whatsNewMessageCheck()) {

         // While Alexa is speaking at start, this returns false without storing the version, so
         // the message can still be shown on a later pass.
         if (alexaSpeakingAtStart)
            return false;

         int newMsgVersion = getResources().getInteger(R.integer.whats_new_version);
         // The version is marked as seen before WhatsNew starts, so it is shown once even if the
         // user leaves it at once.
         _prefs.edit().putInt("whats_new_version_seen", newMsgVersion).apply();
         startActivity(new Intent(this, WhatsNew.class));
         return true;
         
      } else {
         return false;
      }      
   }
   
   /**
    * Either a referrer containing GOOGLE_ASSISTANT_PACKAGE or a voice-command action sets the
    * listen flags as an assistant start, not from the wake word or a button. Neither check clears
    * any flag when it does not match.
    */
   public void checkForStartFromGoogleAssistant(Intent i) {
      // See if this activity was started by Google Assistant.
      if (getReferrer() != null) {
         Log.v("MainActivity", "Referrer: " + getReferrer().toString());
         if (getReferrer().toString().contains(GOOGLE_ASSISTANT_PACKAGE)) {
            Util.recordMilestone(MainActivity.this, "Startup From Assistant",
                  null, null, null, null);
            _listenForCommand = true;
            startedFromAssistant = true;
            _fromWakeWord = false;
            _fromButton = false;
         }
      }
      
      // See if it was launched by a voice command button, such as on a bluetooth headset.
      String action = i.getAction();
      // ACTION_VOICE_COMMAND and VOICE_SEARCH_HANDS_FREE are the platform voice-command actions.
      // Either one is treated the same as an assistant launch.
      if ( (action != null) &&
           ( (action.equals(Intent.ACTION_VOICE_COMMAND)) ||
             (action.equals("android.speech.action.VOICE_SEARCH_HANDS_FREE")) ) ) {
         Util.recordMilestone(MainActivity.this, "Startup From Bluetooth voice command button",
               null, null, null, null);
         _listenForCommand = true;
         startedFromAssistant = true;
         _fromWakeWord = false;
         _fromButton = false;
      }
   }
   
   public final boolean shouldShowInterstitialAd() {
      // No interstitial within 8000 ms of onCreate, whatever the stored timing says.
      if ( (System.currentTimeMillis() - appStartTime) < 8000L) {
         Log.v("MainActivity", "Not showing interstitial ad since the app was started less than 8 seconds ago.");
         return false;
      }
      // A missing intersitital_ad_time defaults to now, so the result is true only if
      // interstitial_ad_gap is zero or less. For example, a last ad at 12:00 with a gap of 3600000
      // ms allows the next one from 13:00.
      long lastTime = _prefs.getLong("intersitital_ad_time", System.currentTimeMillis());
      long nextTime = lastTime + Util._fbRemoteConfig.getLong("interstitial_ad_gap");
      long currentTime = System.currentTimeMillis();
      Log.v("MainActivity", "Interstitial: Last Time: " + Util.getDateTimeString(lastTime) +
            "; Current Time: " + Util.getDateTimeString(currentTime) +
            "; Next Ad: " + Util.getDateTimeString(nextTime));
      return (currentTime >= nextTime);
   }
   
   public final void hideMessages() {
      landscapeMessageText.setVisibility(View.GONE);
      portraitMessageText.setVisibility(View.GONE);      
   }
   
   public final void showMessage(String msg) {
      // Outside MAIN there is no message area, so the text becomes a long toast. Inside MAIN, only
      // the view for the current orientation is made visible.
      if (currentLayout == Layout.MAIN) {
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeMessageText.setVisibility(View.GONE);
            portraitMessageText.setVisibility(View.VISIBLE);
            portraitMessageText.setText(msg);
         } else {
            landscapeMessageText.setVisibility(View.VISIBLE);
            portraitMessageText.setVisibility(View.GONE);
            landscapeMessageText.setText(msg);
         }         
      } else {
         Util.longToast(MainActivity.this, msg);
      }
   }
   
   public final void loadInterstitialAd() {
      long timeSinceLastAd = System.currentTimeMillis() - lastInterstitialLoadTime;
      // lastInterstitialLoadTime starts at 0, so the first call passes. A call within 30 minutes
      // of the stored time, or while a load is running, returns without loading.
      if ( (interstitialLoading) || (timeSinceLastAd < 30 * 60000L) )
         return;
      // The old ad is dropped before loading. listenForWakeWord sees null, and shows no
      // interstitial, until a new ad is assigned.
      interstitialAd = null;
      interstitialLoading = true;   
      // Notification taps by logged-in users load under the tip placement name; every other case
      // uses main_screen.
      InterstitialUtil.load(MainActivity.this,
            ((fromNotification) && (_prefs.getBoolean("is_logged_in", false))) ?
                  "tip" :
                  "main_screen",                     
            new AdLoadCallback(MainActivity.this, (byte) 2));      
   }
   
   public final void updateAudioProgress(Bundle b) {
      // showPlayerInfo assigns these four views. Before the first player screen they are null, and
      // this returns after a warning.
      if ( (audioLengthText == null) || (audioStartTimeText == null) ||
            (audioEndTimeText == null) || (audioProgressBar == null) ) {
         Log.w("MainActivity", "Audio: Missing Views",
               "Can't update audio status display because view references are null.");
         return;
      }
      
      int position = b.getInt("position");
      int duration = b.getInt("duration");
      try {
         JSONObject doc = (JSONObject) (new JSONTokener(
               b.getString("payload")).nextValue());
         JSONObject content = doc.getJSONObject("content");
         
         // Durations of 1000 ms or less are treated as unreliable. Only a positive
         // mediaLengthInMilliseconds is then shown, as a length label without a bar.
         if (duration <= 1000) {
            // The duration is most likely invalid.
            if ( (!content.has("mediaLengthInMilliseconds")) ||
                 (content.getLong("mediaLengthInMilliseconds") <= 0) ) {
               audioLengthText.setVisibility(View.GONE);
               audioStartTimeText.setVisibility(View.GONE);
               audioEndTimeText.setVisibility(View.GONE);
               audioProgressBar.setVisibility(View.GONE);
               
            } else {
               audioLengthText.setVisibility(View.VISIBLE);
               audioLengthText.setText(getString(R.string.length_) + " " +
                     Util.getHoursMinsSecs(content.getLong("mediaLengthInMilliseconds")));
               audioStartTimeText.setVisibility(View.GONE);
               audioEndTimeText.setVisibility(View.GONE);
               audioProgressBar.setVisibility(View.GONE);
            }
            
         } else {
            // Show the progress bar if no media length was given or if it is
            // between 90 and 110 percent of the duration.
            if ( (!content.has("mediaLengthInMilliseconds")) ||
                    (content.getLong("mediaLengthInMilliseconds") <= 0) ) {
               // No length was given
               audioLengthText.setVisibility(View.GONE);
               audioStartTimeText.setVisibility(View.VISIBLE);
               audioStartTimeText.setText("0:00");
               audioEndTimeText.setVisibility(View.VISIBLE);
               audioEndTimeText.setText(Util.getHoursMinsSecs(duration));
               audioProgressBar.setVisibility(View.VISIBLE);
               // Progress is scaled to the bar's maximum. For example, with a max of 100, a
               // position of 30000 and a duration of 120000, progress is 25.
               int progress = audioProgressBar.getMax() * position /
                     duration;
               audioProgressBar.setProgress(progress);
               
            } else {
               // The bar shows only when the stated length is within 10% of the player duration.
               // For example, 200000 against 190000 gives 1.05 and shows the bar, while 300000
               // against 190000 gives 1.58 and shows the length label instead.
               float ratio = Long.valueOf(content.getLong(
                     "mediaLengthInMilliseconds")).floatValue() /
                     Integer.valueOf(duration).floatValue();
               if ( (ratio >= 0.9) && (ratio <= 1.1) ) {
                  audioLengthText.setVisibility(View.GONE);
                  audioStartTimeText.setVisibility(View.VISIBLE);
                  audioStartTimeText.setText("0:00");
                  audioEndTimeText.setVisibility(View.VISIBLE);
                  audioEndTimeText.setText(Util.getHoursMinsSecs(duration));
                  audioProgressBar.setVisibility(View.VISIBLE);
                  int progress = audioProgressBar.getMax() * position /
                        duration;
                  audioProgressBar.setProgress(progress);                  
                  
               } else {
                  // The length doesn't match the duration. Show only the length.
                  audioLengthText.setVisibility(View.VISIBLE);
                  audioLengthText.setText(getString(R.string.length_) + " " +
                        Util.getHoursMinsSecs(content.getLong("mediaLengthInMilliseconds")));
                  audioStartTimeText.setVisibility(View.GONE);
                  audioEndTimeText.setVisibility(View.GONE);
                  audioProgressBar.setVisibility(View.GONE);
               }
            }
         }
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Problems parsing JSON for Player "
               + "Template. " + b.getString("payload"), e);                  
      }      
   }

   // Returns true if the object has the key and its value is not "null".
   public static boolean hasNonNullValue(String key, JSONObject obj) {
      try {
         // getString renders a JSON null as the text null, so a real null and the string null in
         // any letter case both count as missing. A JSONException also yields false.
         if ( (obj.has(key)) &&
              (!obj.getString(key).toLowerCase().equals("null")) ) {
            return true;
         }
      } catch (JSONException e) {
         // Treated as missing.
      }
      return false;
   }

   public final void checkAssistantSettingChange() {
      // If the BixbyInterceptor accessibility service is now enabled, the app is brought to the
      // foreground before the timeout check.
      if (Util.isAccessibilityServiceEnabled(this, BixbyInterceptor.class)) {
         Util.bringToForeground(this);
      }
      // After 300000 ms (5 minutes) since assistantSettingOpenTime, no further check is scheduled.
      // Otherwise DelayedMainTask selector 3 runs in 500 ms on assistantSettingTimer.
      if (System.currentTimeMillis() - assistantSettingOpenTime > 300000L) {
         Log.i("MainActivity", "User did not change default assistant setting in time.");
         return;
      }
      assistantSettingTimer.start(500, new DelayedMainTask(MainActivity.this, (byte) 3));
   }

   public void hideOrShowTopAd() {
      View container = findViewById(R.id.main_top_ad_container);
      // The banner appears only in portrait, for users without has_been_pinged and with
      // show_top_ad on. Every other case hides the container and pauses an existing banner.
      if ( (!_prefs.getBoolean("has_been_pinged", false)) &&
           (_prefs.getBoolean("show_top_ad", true)) ) {
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            container.setVisibility(View.VISIBLE);
            // The banner view is found and initialised once with the top_and_landscape2 placement;
            // later calls reuse topBannerAd.
            if (topBannerAd == null) {
               topBannerAd = (BannerAd) findViewById(R.id.main_top_adview);
               topBannerAd.init(false, "top_and_landscape2");
            }
            topBannerAd.setVisibility(View.VISIBLE);
            // While the Activity is paused, the banner is made visible but not resumed; onResume
            // calls this method again.
            if (!_isCurrentlyPaused) {
               // When another Activity may open right away, resuming waits 2000 ms in
               // MainResumeRunnable selector 1 and this call returns.
               if (_mayLaunchActivityRapidly) {
                  // Delay resuming the ad in case another Activity launches right away.
                  new GuardTimer().start(2000, new MainResumeRunnable(this, (byte) 1));
                  return;
               }
               topBannerAd.onResume();
            }
         } else {
            Log.v("MainActivity", "Hiding top ad in landscape.");
            container.setVisibility(View.GONE);
            if (topBannerAd != null)
               topBannerAd.onPause();
         }
      } else {
         Log.v("MainActivity", "Hiding top ad.");
         container.setVisibility(View.GONE);
         if (topBannerAd != null)
            topBannerAd.onPause();
      }
   }

   // Loads the largest image from an image structure sent by Alexa. If smallArrow
   // is true, large sizes are ranked below the small ones.
   public final void showImage(JSONObject imageStructure, ImageView view, boolean smallArrow) {
      // Ranks decide which source wins. With smallArrow, the large sizes get negative ranks, so
      // MEDIUM (2) becomes the best and the large images lose to every small size.
      HashMap<String, Integer> sizeRanks = new HashMap<>();
      sizeRanks.put("X-SMALL", 0);
      sizeRanks.put("XSMALL", 0);
      sizeRanks.put("SMALL", 1);
      sizeRanks.put("MEDIUM", 2);
      sizeRanks.put("LARGE", 3);
      sizeRanks.put("X-LARGE", 4);
      sizeRanks.put("XLARGE", 4);
      if (smallArrow) {
         sizeRanks.put("LARGE", -1);
         sizeRanks.put("X-LARGE", -2);
         sizeRanks.put("XLARGE", -2);
      }
      String json = imageStructure.toString();
      try {
         JSONArray sources = imageStructure.getJSONArray("sources");
         
         // Remove sources without a URL.
         int i = 0;
         // Sources without a url are removed from the caller's own array, in place. The index
         // advances only when nothing was removed, so neighbouring entries are not skipped.
         while (i < sources.length()) {
            if (!sources.getJSONObject(i).has("url")) {
               sources.remove(i);
               continue;
            }
            i++;
         }
         if (sources.length() == 0) {
            Log.w("MainActivity", "No Sources in Image Structure",
                  "Received image structure with no valid sources: " + json);
            return;
         }
         if (sources.length() == 1) {
            loadUrlIntoImageView(this, sources.getJSONObject(0).getString("url"), view);
            return;
         }
         
         // The first source is the default with rank 0, and only a strictly higher rank replaces
         // it. For example, SMALL, LARGE, MEDIUM picks LARGE (3), or MEDIUM (2) with smallArrow; a
         // missing size counts as X-SMALL, and an unknown size has no rank and is skipped.
         String bestUrl = sources.getJSONObject(0).getString("url");
         int bestRank = 0;
         for (int j = 0; j < sources.length(); j++) {
            JSONObject source = sources.getJSONObject(j);
            String size;
            if (source.has("size"))
               size = source.getString("size").toUpperCase();
            else
               size = "X-SMALL";
            Integer rank = sizeRanks.get(size);
            if ( (rank != null) && (rank > bestRank) ) {
               bestRank = rank;
               bestUrl = source.getString("url");
            }
         }
         loadUrlIntoImageView(this, bestUrl, view);
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Can't parse image structure from Alexa: "
               + json, e);
      }
   }

   // Pauses Alexa audio. If startCommand is true, listening for a command starts.
   public final void handlePauseButton(boolean startCommand) {
      Log.i("MainActivity", "Pause button pressed.");
      // Other states are only logged; the method still goes on.
      if ( (avsState != 5) && (avsState != 7) ) {
         Log.d("MainActivity", "Pause handler called in state ".concat(
               PrefsWriter.stateToString(avsState)));
      }
      setPlayPauseImages(true);
      if (startCommand) {
         Bundle b = new Bundle();
         // from_button is added only when neither Alexa expected speech nor the wake word was
         // used. In this path listen message 7 is sent in place of pause message 16.
         if ( (!_alexaExpectingSpeech) && (!_fromWakeWord) ) {
            b.putBoolean("from_button", true);
         }
         avsInterface.sendMessage(7, _alexaExpectingSpeech ? 1 : 0, 0, b);
         return;
      }
      // Message 16 pauses without listening. listenForWakeWord then returns to idle, unless an
      // alarm is active.
      avsInterface.sendMessage(16, 0, 0, null);
      if (!alarmActive) {
         listenForWakeWord();
      }
   }

   public void nextButtonHandler() {
      Log.i("MainActivity", "Next button tapped.");
      // Next and previous only send messages 18 and 19; no local state or views change here.
      avsInterface.sendMessage(18, 0, 0, null);
   }

   public void prevButtonHandler() {
      Log.i("MainActivity", "Previous button tapped.");
      avsInterface.sendMessage(19, 0, 0, null);
   }

   public final void showLayout(Layout layout) {
      Log.v("MainActivity", "New Layout: " + layout);
      // Every root is hidden first, so at most one layout is visible afterwards. UNDEFINED and
      // DIALOG reach the default case and leave all roots hidden.
      findViewById(R.id.main_activity_buttons).setVisibility(View.GONE);
      findViewById(R.id.bt2_root_portrait).setVisibility(View.GONE);
      findViewById(R.id.bt2_root_landscape).setVisibility(View.GONE);
      findViewById(R.id.bt1_root_portrait).setVisibility(View.GONE);
      findViewById(R.id.bt1_root_landscape).setVisibility(View.GONE);
      findViewById(R.id.lt1_root_portrait).setVisibility(View.GONE);
      findViewById(R.id.lt1_root_landscape).setVisibility(View.GONE);
      findViewById(R.id.wt_root_portrait).setVisibility(View.GONE);
      findViewById(R.id.wt_root_landscape).setVisibility(View.GONE);
      findViewById(R.id.pt_root_portrait).setVisibility(View.GONE);
      findViewById(R.id.pt_root_landscape).setVisibility(View.GONE);
      currentLayout = layout;
      switch (layout) {
         case MAIN:
            findViewById(R.id.main_activity_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.main_alarm_info).setVisibility(View.GONE);
            findViewById(R.id.main_snooze_button).setVisibility(View.GONE);
            findViewById(R.id.main_alexa_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.main_cancel_icon).setVisibility(View.GONE);
            backgroundListenWrapper.setVisibility(View.GONE);
            // On MAIN, the player controls come back in the container for the current orientation
            // when hasPlayerControls is set. The pause image shows only while the state is 7.
            if (hasPlayerControls) {
               if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                  findViewById(R.id.main_controls_container_portrait).setVisibility(View.VISIBLE);
                  findViewById(R.id.main_controls_container_landscape).setVisibility(View.GONE);
               } else {
                  findViewById(R.id.main_controls_container_portrait).setVisibility(View.GONE);
                  findViewById(R.id.main_controls_container_landscape).setVisibility(View.VISIBLE);
               }
               setPlayPauseImages(avsState != 7);
               return;
            }
            findViewById(R.id.main_controls_container_portrait).setVisibility(View.GONE);
            findViewById(R.id.main_controls_container_landscape).setVisibility(View.GONE);
            return;
         // The alarm screen swaps the Alexa icon for the cancel icon and hides the player controls
         // and the snooze button.
         case ALARM:
            findViewById(R.id.main_activity_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.main_alarm_info).setVisibility(View.VISIBLE);
            findViewById(R.id.main_snooze_button).setVisibility(View.GONE);
            findViewById(R.id.main_controls_container_landscape).setVisibility(View.GONE);
            findViewById(R.id.main_controls_container_portrait).setVisibility(View.GONE);
            findViewById(R.id.main_alexa_icon).setVisibility(View.GONE);
            findViewById(R.id.main_cancel_icon).setVisibility(View.VISIBLE);
            backgroundListenWrapper.setVisibility(View.GONE);
            return;
         case BODY_TEMPLATE1:
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
               findViewById(R.id.bt1_root_portrait).setVisibility(View.VISIBLE);
               // Narrow screens, under 400 dp on the short side, lose the optional portrait
               // button. Wide screens leave its visibility as it already was; the same rule
               // applies to every template below.
               if (!isWideScreen) {
                  findViewById(R.id.bt1_optional_button_portrait).setVisibility(View.GONE);
               }
            } else {
               findViewById(R.id.bt1_root_landscape).setVisibility(View.VISIBLE);
            }
            // Template layouts show the listen wrapper, so the waking and ending bar animations
            // can appear over them.
            backgroundListenWrapper.setVisibility(View.VISIBLE);
            return;
         case BODY_TEMPLATE2:
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
               findViewById(R.id.bt2_root_portrait).setVisibility(View.VISIBLE);
               if (!isWideScreen) {
                  findViewById(R.id.bt2_optional_button_portrait).setVisibility(View.GONE);
               }
            } else {
               findViewById(R.id.bt2_root_landscape).setVisibility(View.VISIBLE);
            }
            backgroundListenWrapper.setVisibility(View.VISIBLE);
            return;
         case LIST_TEMPLATE1:
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
               findViewById(R.id.lt1_root_portrait).setVisibility(View.VISIBLE);
               if (!isWideScreen) {
                  findViewById(R.id.lt1_optional_button_portrait).setVisibility(View.GONE);
               }
            } else {
               findViewById(R.id.lt1_root_landscape).setVisibility(View.VISIBLE);
            }
            backgroundListenWrapper.setVisibility(View.VISIBLE);
            return;
         case WEATHER_TEMPLATE:
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
               findViewById(R.id.wt_root_portrait).setVisibility(View.VISIBLE);
               if (!isWideScreen) {
                  findViewById(R.id.wt_optional_button_portrait).setVisibility(View.GONE);
               }
            } else {
               findViewById(R.id.wt_root_landscape).setVisibility(View.VISIBLE);
            }
            backgroundListenWrapper.setVisibility(View.VISIBLE);
            return;
         case PLAYER_INFO:
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
               findViewById(R.id.pt_root_portrait).setVisibility(View.VISIBLE);
               if (!isWideScreen) {
                  findViewById(R.id.pt_optional_button_portrait).setVisibility(View.GONE);
               }
            } else {
               findViewById(R.id.pt_root_landscape).setVisibility(View.VISIBLE);
            }
            backgroundListenWrapper.setVisibility(View.VISIBLE);
            return;
         default:
            return;
      }
   }

   public final void showBodyTemplate1(String payload) {
      showLayout(Layout.BODY_TEMPLATE1);
      TextView mainTitle;
      TextView subtitle;
      TextView text;
      ImageView skillIcon;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         mainTitle = (TextView) findViewById(R.id.bt1_main_title_portrait);
         subtitle = (TextView) findViewById(R.id.bt1_subtitle_portrait);
         text = (TextView) findViewById(R.id.bt1_text_portrait);
         skillIcon = (ImageView) findViewById(R.id.bt1_skill_icon_portrait);
      } else {
         mainTitle = (TextView) findViewById(R.id.bt1_main_title_landscape);
         subtitle = (TextView) findViewById(R.id.bt1_subtitle_landscape);
         text = (TextView) findViewById(R.id.bt1_text_landscape);
         skillIcon = (ImageView) findViewById(R.id.bt1_skill_icon_landscape);
      }
      // Fields are cleared first, so nothing from an earlier directive is left behind when a
      // payload omits them.
      mainTitle.setText("");
      subtitle.setText("");
      text.setText("");
      skillIcon.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      try {
         JSONObject doc = (JSONObject) (new JSONTokener(payload).nextValue());
         if (doc.has("title")) {
            JSONObject title = doc.getJSONObject("title");
            if (title.has("mainTitle")) {
               mainTitle.setText(title.getString("mainTitle"));
            }
            // A subTitle without a mainTitle is moved into the main title line, and the subtitle
            // stays empty.
            if (title.has("subTitle")) {
               if (title.has("mainTitle"))
                  subtitle.setText(title.getString("subTitle"));
               else
                  mainTitle.setText(title.getString("subTitle"));
            }
         }
         if (doc.has("skillIcon")) {
            showImage(doc.getJSONObject("skillIcon"), skillIcon, false);
         }
         if (doc.has("textField")) {
            text.setText(doc.getString("textField"));
         }
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Problems parsing JSON for Body "
               + "Template 1. " + payload, e);
      }
   }

   public final void showBodyTemplate2(String payload) {
      showLayout(Layout.BODY_TEMPLATE2);
      TextView mainTitle;
      TextView subtitle;
      TextView text;
      ImageView image;
      ImageView skillIcon;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         mainTitle = (TextView) findViewById(R.id.bt2_main_title_portrait);
         subtitle = (TextView) findViewById(R.id.bt2_subtitle_portrait);
         text = (TextView) findViewById(R.id.bt2_text_portrait);
         image = (ImageView) findViewById(R.id.bt2_image_portrait);
         skillIcon = (ImageView) findViewById(R.id.bt2_skill_icon_portrait);
      } else {
         mainTitle = (TextView) findViewById(R.id.bt2_main_title_landscape);
         subtitle = (TextView) findViewById(R.id.bt2_subtitle_landscape);
         text = (TextView) findViewById(R.id.bt2_text_landscape);
         image = (ImageView) findViewById(R.id.bt2_image_landscape);
         skillIcon = (ImageView) findViewById(R.id.bt2_skill_icon_landscape);
      }
      mainTitle.setText("");
      subtitle.setText("");
      text.setText("");
      image.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      skillIcon.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      try {
         JSONObject doc = (JSONObject) (new JSONTokener(payload).nextValue());
         if (doc.has("title")) {
            JSONObject title = doc.getJSONObject("title");
            if (title.has("mainTitle")) {
               mainTitle.setText(title.getString("mainTitle"));
            }
            if (title.has("subTitle")) {
               if (title.has("mainTitle"))
                  subtitle.setText(title.getString("subTitle"));
               else
                  mainTitle.setText(title.getString("subTitle"));
            }
         }
         if (doc.has("skillIcon")) {
            showImage(doc.getJSONObject("skillIcon"), skillIcon, false);
         }
         if (doc.has("textField")) {
            text.setText(doc.getString("textField"));
         }
         // Same steps as body template 1, plus a main image chosen through showImage.
         if (doc.has("image")) {
            showImage(doc.getJSONObject("image"), image, false);
         }
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Problems parsing JSON for Body "
               + "Template 2. " + payload, e);
      }
   }

   public final void showListTemplate1(String payload) {
      showLayout(Layout.LIST_TEMPLATE1);
      TextView mainTitle;
      TextView subtitle;
      TableLayout table;
      ImageView skillIcon;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         mainTitle = (TextView) findViewById(R.id.lt1_main_title_portrait);
         subtitle = (TextView) findViewById(R.id.lt1_subtitle_portrait);
         table = (TableLayout) findViewById(R.id.lt1_table_portrait);
         skillIcon = (ImageView) findViewById(R.id.lt1_skill_icon_portrait);
      } else {
         mainTitle = (TextView) findViewById(R.id.lt1_main_title_landscape);
         subtitle = (TextView) findViewById(R.id.lt1_subtitle_landscape);
         table = (TableLayout) findViewById(R.id.lt1_table_landscape);
         skillIcon = (ImageView) findViewById(R.id.lt1_skill_icon_landscape);
      }
      mainTitle.setText("");
      subtitle.setText("");
      skillIcon.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      // Rows from an earlier list are removed before the new ones are added.
      table.removeAllViews();
      try {
         JSONObject doc = (JSONObject) (new JSONTokener(payload).nextValue());
         if (doc.has("title")) {
            JSONObject title = doc.getJSONObject("title");
            if (title.has("mainTitle")) {
               mainTitle.setText(title.getString("mainTitle"));
            }
            if (title.has("subTitle")) {
               if (title.has("mainTitle"))
                  subtitle.setText(title.getString("subTitle"));
               else
                  mainTitle.setText(title.getString("subTitle"));
            }
         }
         if (doc.has("skillIcon")) {
            showImage(doc.getJSONObject("skillIcon"), skillIcon, false);
         }
         if (doc.has("listItems")) {
            JSONArray listItems = doc.getJSONArray("listItems");
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < listItems.length(); i++) {
               JSONObject item = listItems.getJSONObject(i);
               // Each listItems entry becomes one row. A missing left or right field leaves that
               // cell with the inflated default text.
               TableRow row = (TableRow) inflater.inflate(R.layout.list_template_1_table_row, null);
               TextView left = (TextView) row.findViewById(R.id.lt1_left_column);
               TextView right = (TextView) row.findViewById(R.id.lt1_right_column);
               if (item.has("leftTextField")) {
                  left.setText(item.getString("leftTextField"));
               }
               if (item.has("rightTextField")) {
                  right.setText(item.getString("rightTextField"));
               }
               table.addView(row);
            }
         }
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Problems parsing JSON for List "
               + "Template 1. " + payload, e);
      }
   }

   public final void showPlayerInfo(Bundle b) {
      showLayout(Layout.PLAYER_INFO);
      TextView skillName;
      ImageView art;
      ImageView skillIcon;
      TextView title;
      TextView subtitle1;
      TextView subtitle2;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         skillIcon = (ImageView) findViewById(R.id.pt_skill_icon_portrait);
         skillName = (TextView) findViewById(R.id.pt_skill_name_portrait);
         title = (TextView) findViewById(R.id.pt_title_portrait);
         subtitle1 = (TextView) findViewById(R.id.pt_subtitle_1_portrait);
         subtitle2 = (TextView) findViewById(R.id.pt_subtitle_2_portrait);
         // The audio view fields are reassigned for the current orientation, so
         // updateAudioProgress writes to the views that are visible.
         audioLengthText = (TextView) findViewById(R.id.pt_length_portrait);
         audioStartTimeText = (TextView) findViewById(R.id.pt_start_time_portrait);
         audioEndTimeText = (TextView) findViewById(R.id.pt_end_time_portrait);
         audioProgressBar = (ProgressBar) findViewById(R.id.pt_progress_bar_portrait);
         art = (ImageView) findViewById(R.id.pt_art_portrait);
      } else {
         skillIcon = (ImageView) findViewById(R.id.pt_skill_icon_landscape);
         skillName = (TextView) findViewById(R.id.pt_skill_name_landscape);
         title = (TextView) findViewById(R.id.pt_title_landscape);
         subtitle1 = (TextView) findViewById(R.id.pt_subtitle_1_landscape);
         subtitle2 = (TextView) findViewById(R.id.pt_subtitle_2_landscape);
         audioLengthText = (TextView) findViewById(R.id.pt_length_landscape);
         audioStartTimeText = (TextView) findViewById(R.id.pt_start_time_landscape);
         audioEndTimeText = (TextView) findViewById(R.id.pt_end_time_landscape);
         audioProgressBar = (ProgressBar) findViewById(R.id.pt_progress_bar_landscape);
         art = (ImageView) findViewById(R.id.pt_art_landscape);
      }
      skillIcon.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      skillName.setVisibility(View.GONE);
      title.setText("");
      subtitle1.setVisibility(View.GONE);
      subtitle2.setVisibility(View.GONE);
      audioLengthText.setVisibility(View.GONE);
      audioStartTimeText.setVisibility(View.GONE);
      audioEndTimeText.setVisibility(View.GONE);
      audioProgressBar.setVisibility(View.GONE);
      art.setVisibility(View.GONE);
      try {
         JSONObject doc = (JSONObject) (new JSONTokener(b.getString("payload")).nextValue());
         MediaMetadata.Builder builder = new MediaMetadata.Builder();
         JSONObject content = doc.getJSONObject("content");
         
         // Collect the available text lines in order of priority.
         ArrayList<String> lines = new ArrayList<>();
         // Up to five lines are collected in priority order, and the first three fill title,
         // subtitle1 and subtitle2. For example, with only title and header present, the header
         // becomes subtitle1.
         if (hasNonNullValue("title", content)) {
            lines.add(content.getString("title"));
         }
         if (hasNonNullValue("titleSubtext1", content)) {
            lines.add(content.getString("titleSubtext1"));
         }
         if (hasNonNullValue("titleSubtext2", content)) {
            lines.add(content.getString("titleSubtext2"));
         }
         if (hasNonNullValue("header", content)) {
            lines.add(content.getString("header"));
         }
         if (hasNonNullValue("headerSubtext1", content)) {
            lines.add(content.getString("headerSubtext1"));
         }
         if (lines.size() > 0) {
            title.setText(lines.get(0));
            builder.putString(MediaMetadata.METADATA_KEY_TITLE, lines.get(0));
            builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, lines.get(0));
         }
         if (lines.size() > 1) {
            subtitle1.setVisibility(View.VISIBLE);
            subtitle1.setText(lines.get(1));
            builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, lines.get(1));
         }
         if (lines.size() > 2) {
            subtitle2.setVisibility(View.VISIBLE);
            subtitle2.setText(lines.get(2));
            builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, lines.get(2));
         }
         if (content.has("art")) {
            showImage(content.getJSONObject("art"), art, false);
            art.setVisibility(View.VISIBLE);
         }
         if (content.has("provider")) {
            JSONObject provider = content.getJSONObject("provider");
            // A provider logo is used before the provider name. The name is shown as text, with
            // the icon hidden, only when no logo is given.
            if (provider.has("logo")) {
               skillIcon.setVisibility(View.VISIBLE);
               showImage(provider.getJSONObject("logo"), skillIcon, false);
            } else if (provider.has("name")) {
               skillIcon.setVisibility(View.GONE);
               skillName.setVisibility(View.VISIBLE);
               skillName.setText(provider.getString("name"));
            }
         }
         updateAudioProgress(b);
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Problems parsing JSON for Player "
               + "Template. " + b.getString("payload"), e);
      }
   }

   public final void showWeatherTemplate(String payload) {
      showLayout(Layout.WEATHER_TEMPLATE);
      ImageView currentImage;
      ImageView highImage;
      ImageView lowImage;
      TextView subtitle;
      ImageView skillIcon;
      TextView currentTemp;
      TextView highTemp;
      TextView lowTemp;
      TextView description;
      TextView mainTitle;
      LinearLayout forecastContainer;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         mainTitle = (TextView) findViewById(R.id.wt_main_title_portrait);
         subtitle = (TextView) findViewById(R.id.wt_subtitle_portrait);
         skillIcon = (ImageView) findViewById(R.id.wt_skill_icon_portrait);
         currentImage = (ImageView) findViewById(R.id.wt_current_image_portrait);
         currentTemp = (TextView) findViewById(R.id.wt_current_temp_portrait);
         highImage = (ImageView) findViewById(R.id.wt_current_high_image_portrait);
         highTemp = (TextView) findViewById(R.id.wt_current_high_temp_portrait);
         lowImage = (ImageView) findViewById(R.id.wt_current_low_image_portrait);
         lowTemp = (TextView) findViewById(R.id.wt_current_low_temp_portrait);
         forecastContainer = (LinearLayout) findViewById(R.id.wt_forecast_container_portrait);
         description = (TextView) findViewById(R.id.wt_current_description_portrait);
      } else {
         mainTitle = (TextView) findViewById(R.id.wt_main_title_landscape);
         subtitle = (TextView) findViewById(R.id.wt_subtitle_landscape);
         skillIcon = (ImageView) findViewById(R.id.wt_skill_icon_landscape);
         currentImage = (ImageView) findViewById(R.id.wt_current_image_landscape);
         currentTemp = (TextView) findViewById(R.id.wt_current_temp_landscape);
         highImage = (ImageView) findViewById(R.id.wt_current_high_image_landscape);
         highTemp = (TextView) findViewById(R.id.wt_current_high_temp_landscape);
         lowImage = (ImageView) findViewById(R.id.wt_current_low_image_landscape);
         lowTemp = (TextView) findViewById(R.id.wt_current_low_temp_landscape);
         forecastContainer = (LinearLayout) findViewById(R.id.wt_forecast_container_landscape);
         description = (TextView) findViewById(R.id.wt_current_description_landscape);
      }
      mainTitle.setText("");
      subtitle.setText("");
      skillIcon.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      currentImage.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      currentTemp.setText("");
      highImage.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      highTemp.setText("");
      lowImage.setImageDrawable(new ColorDrawable(0x00FFFFFF));
      lowTemp.setText("");
      forecastContainer.removeAllViews();
      description.setVisibility(View.GONE);
      try {
         JSONObject doc = (JSONObject) (new JSONTokener(payload).nextValue());
         if (doc.has("title")) {
            JSONObject title = doc.getJSONObject("title");
            if (title.has("mainTitle")) {
               mainTitle.setText(title.getString("mainTitle"));
            }
            if (title.has("subTitle")) {
               if (title.has("mainTitle"))
                  subtitle.setText(title.getString("subTitle"));
               else
                  mainTitle.setText(title.getString("subTitle"));
            }
         }
         if (doc.has("skillIcon")) {
            showImage(doc.getJSONObject("skillIcon"), skillIcon, false);
         }
         if (doc.has("currentWeatherIcon")) {
            showImage(doc.getJSONObject("currentWeatherIcon"), currentImage, false);
         }
         if (doc.has("currentWeather")) {
            currentTemp.setText(doc.getString("currentWeather"));
         }
         if (doc.has("highTemperature")) {
            // highTemperature and lowTemperature must each carry arrow and value. If either is
            // missing, a JSONException stops drawing at that point, with the earlier fields
            // already set.
            JSONObject high = doc.getJSONObject("highTemperature");
            // Both arrows are picked with smallArrow set, which prefers small images.
            showImage(high.getJSONObject("arrow"), highImage, true);
            highTemp.setText(high.getString("value"));
         }
         if (doc.has("lowTemperature")) {
            JSONObject low = doc.getJSONObject("lowTemperature");
            showImage(low.getJSONObject("arrow"), lowImage, true);
            lowTemp.setText(low.getString("value"));
         }
         if (doc.has("description")) {
            description.setVisibility(View.VISIBLE);
            description.setText(doc.getString("description"));
         }
         if (doc.has("weatherForecast")) {
            JSONArray forecast = doc.getJSONArray("weatherForecast");
            LayoutInflater inflater = getLayoutInflater();
            
            // Show up to 7 days of forecast.
            for (int i = 0; (i < forecast.length()) && (i < 7); i++) {
               // At most seven forecast entries are drawn; any further days are ignored.
               JSONObject day = forecast.getJSONObject(i);
               LinearLayout item;
               if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                  // inflate with a root adds the item and returns the root, so the new item is
                  // read back as the container's last child.
                  inflater.inflate(R.layout.weather_forecast_item_portrait, forecastContainer);
                  item = (LinearLayout) forecastContainer.getChildAt(forecastContainer.getChildCount() - 1);
               } else {
                  inflater.inflate(R.layout.weather_forecast_item_landscape, forecastContainer);
                  item = (LinearLayout) forecastContainer.getChildAt(forecastContainer.getChildCount() - 1);
               }
               ImageView itemImage = (ImageView) item.findViewById(R.id.wt_item_image);
               TextView dayOfWeek = (TextView) item.findViewById(R.id.wt_item_day_of_week);
               itemImage.setImageDrawable(new ColorDrawable(0x00FFFFFF));
               dayOfWeek.setText("");
               if (day.has("image")) {
                  showImage(day.getJSONObject("image"), itemImage, false);
               }
               if (day.has("day")) {
                  dayOfWeek.setText(day.getString("day"));
               }
               // Portrait items have separate high and low cells. Landscape joins them as "high |
               // low", for example 75 | 58, only when both values are present.
               if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                  TextView high = (TextView) item.findViewById(R.id.wt_item_high);
                  TextView low = (TextView) item.findViewById(R.id.wt_item_low);
                  if (day.has("highTemperature"))
                     high.setText(day.getString("highTemperature"));
                  else
                     high.setText("");
                  if (day.has("lowTemperature"))
                     low.setText(day.getString("lowTemperature"));
                  else
                     low.setText("");
               } else {
                  TextView highLow = (TextView) item.findViewById(R.id.wt_item_high_low);
                  if ( (day.has("highTemperature")) && (day.has("lowTemperature")) ) {
                     highLow.setText(day.getString("highTemperature") + " | " +
                           day.getString("lowTemperature"));
                  } else {
                     highLow.setText("");
                  }
               }
            }
         }
      } catch (JSONException e) {
         Log.e("MainActivity", "Directive JSONException", "Problems parsing JSON for Weather "
               + "Template. " + payload, e);
      }
   }
}
