package com.quatevio.android.alexa;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import unnamed.BixbyCallback;
import unnamed.BixbyRunnable;
import unnamed.ServiceMessageHandler;

/**
 * Intercepts Bixby button presses. A service with accessibility permission monitors
 * the active window, and when a Bixby app is activated, that window is closed by
 * sending the Back button event.
 * @noinspection WeakerAccess
 */
public class BixbyInterceptor extends AccessibilityService
{
    /** The package for Bixby Home. */
    public static final String BIXBY_PACKAGE = "com.samsung.android.app.spage";

    /** The package for the Bixby voice agent, monitored on Android 9 and later. */
    public static final String BIXBY_PACKAGE_V9 = "com.samsung.android.bixby.agent";

    /**
     * The active package, i.e. the package which is in the foreground.
     */
    public String activePackage = "";

    /** Time that the Bixby button was last pressed. */
    public long lastButtonPressTime;

    /** Time span during which the interceptor should not start. */
    public static long _blockStartupTime = 0;

    /** When set, the interceptor ignores the next wake up of Bixby. */
    public static boolean _skipNextWakeUp = false;

    /**
     * The connection to the AVS server.
     */
    public AvsInterface avsInterface;

    /** A reference to the app's preferences. */
    public SharedPreferences prefs;

    /**
     * The client name passed to AvsInterface.
     */
    public static final String CLIENT_ID = "BixbyInterceptor";

    /**
     * Indicates whether the interceptor can start functioning.
     */
    public boolean ready = false;

    /**
     * Possibly holds a task we should run when initialization is done. Null when nothing
     * is pending.
     */
    public BixbyCallback pendingTask = null;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
        // Check the current package
        String package_name = null;
        try {
            // getRootInActiveWindow can return null. Any exception, including a null package name,
            // leaves package_name null.
            AccessibilityNodeInfo root = getRootInActiveWindow();
            if(root != null)
                package_name = root.getPackageName().toString();
        } catch(Exception ex) {
                /* nothing to do. */
        }
        // Repeated events for the same foreground package end here. A null package never matches,
        // so null events always go on.
        if(activePackage != null && activePackage.equals(package_name))
            return;
        activePackage = package_name;

        // Nothing to do when this app is in the foreground.
        if(package_name != null && package_name.equals(getPackageName()))
            return;

        /* Wake word listening is requested unless the active package has microphone
            permission. SystemUI is an exception and always allows listening.
         */
        if(Build.VERSION.SDK_INT <= 28) {
            // This broadcast is sent up to and including API 28. The Bixby check below switches
            // packages at 28, so on Android 9 both apply.
            Intent intent = new Intent("com.quatevio.android.alexa.update_wake_word_listening");
            // With no known foreground package, listening is requested.
            if(activePackage == null) {
                intent.putExtra("listen_for_wake_word", true);
            } else {
                // Listening is requested when the foreground package lacks RECORD_AUDIO, or when
                // it is SystemUI, whatever its permission.
                intent.putExtra("listen_for_wake_word",
                        getPackageManager().checkPermission("android.permission.RECORD_AUDIO", activePackage) != PackageManager.PERMISSION_GRANTED ||
                                activePackage.equals("com.android.systemui"));
            }
            sendBroadcast(intent);
        }

        // Verbose logging is limited to packages whose name contains "samsung".
        if(activePackage != null && activePackage.contains("samsung")) {
            Log.v(CLIENT_ID, "Received accessibility event: " + event.getEventType() +
                    "; Active Window Package: " + activePackage);
        }

        // Below API 28 the Bixby Home package is watched. From 28 on, the voice agent package is
        // watched instead.
        if((Build.VERSION.SDK_INT < 28 && BIXBY_PACKAGE.equals(package_name))
                 || (Build.VERSION.SDK_INT >= 28 && BIXBY_PACKAGE_V9.equals(package_name))) {
            // The skip flag is one-shot. It is cleared as it is consumed, so only a single wake up
            // is ignored.
            if(_skipNextWakeUp) {
                Log.v(CLIENT_ID, "Skipping this wake up upon request from the app.");
                _skipNextWakeUp = false;
                return;
            }
            // Nothing is intercepted until has_been_pinged is set.
            if(!prefs.getBoolean("has_been_pinged", false))
                return;
            if(prefs.getBoolean("use_bixby_button", false)) {
                // Ignore a duplicate button press within one second
                long current_time = System.currentTimeMillis();
                // Events within 1000 ms of lastButtonPressTime count as the same press.
                if(current_time - lastButtonPressTime < 1000) {
                    Log.d(CLIENT_ID, "Ignoring duplicate button press.");
                    return;
                }

                Log.v(CLIENT_ID, "Sending the Back button event to close Bixby Home.");
                // Deferred by 50 ms rather than handled inside the event callback.
                new GuardTimer().start(50, new BixbyRunnable(
                        this, (byte) 1));

            }
        }

    }

    @Override
    public void onDestroy() {
        Log.v(CLIENT_ID, "Shutting down.");
        // Only a live connection is disconnected.
        if(avsInterface != null && avsInterface.isConnected()) {
            avsInterface.disconnect();
        }
    }

    @Override
    public void onInterrupt() {
        Log.v(CLIENT_ID, "onInterrupt() called.");
    }

    @Override
    public void onServiceConnected()
    {
        // Make sure this is set
        Util.init(this);

        Log.v(CLIENT_ID, "Service is connected.");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(!prefs.getBoolean("is_logged_in", false)) {
            Log.d(CLIENT_ID, "The user started this service when not logged in. Nothing can be done.");
            // Check again in 5 minutes
            Handler h = new Handler();
            // When not logged in, the check is retried once after 300000 ms (five minutes) on this
            // thread's Handler.
            h.postDelayed(new BixbyRunnable(this, (byte) 0), 300000);
            return;
        }

        // Create a link to the AVS server
        final BixbyCallback callback = new BixbyCallback((byte) 0);
        // A new connection is made when none exists or it dropped. An existing connection is
        // reused.
        if(avsInterface == null || !avsInterface.isConnected()) {
            avsInterface = new AvsInterface(this, CLIENT_ID, false, false,
                    new ServiceMessageHandler(this, (byte) 5),
                    new BixbyInitListener(this, callback));
        } else {
            // If initialization is not done, the callback waits in pendingTask rather than running
            // early.
            if(ready) {
                callback.run();
            } else {
                pendingTask = callback;
            }
        }
    }


}
