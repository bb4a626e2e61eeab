package com.quatevio.android.alexa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): Robolectric, the host, creates UltimateAlexa from the manifest
 * and launches the launcher activity, MainActivity, after the host has started the stand-ins and
 * pointed the app at them. It prints each screen that the program shows: the activity and the texts
 * of its visible views. With -Dstart.signIn=true it walks the sign-in screens as a user would, then
 * shows the main screen connected to the voice-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppHost.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> false, 500);
        show(screen);
        boolean signIn = Boolean.getBoolean("start.signIn");
        // Follows the screens that the program starts, as the system would.
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("== Started outside the app: " + next);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            AppHost.waitFor(() -> false, 500);
            show(screen);
            if (!signIn) {
                continue;
            }
            // The user's part of the walk: skip the overlay step, allow the microphone, Get Started.
            if (screen instanceof AlexaLogin) {
                View skip = screen.findViewById(R.id.alexa_login_skip);
                if (skip != null && skip.getVisibility() == View.VISIBLE) {
                    skip.performClick();
                }
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
                screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                        new int[] {PackageManager.PERMISSION_GRANTED});
            } else if (screen instanceof ThingsToTry) {
                screen.findViewById(R.id.ttt_get_started).performClick();
            } else if (screen instanceof AlexaLogin2) {
                AppHost.waitFor(() -> AppHost.prefs().getBoolean("is_logged_in", false), 15000);
            }
            AppHost.waitFor(() -> false, 500);
        }
        if (signIn && AppHost.prefs().getBoolean("is_logged_in", false)) {
            screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppHost.waitFor(() -> AppHost.voice.directivesStreamOpen(), 15000);
            AppHost.waitFor(() -> false, 1000);
            show(screen);
            System.out.println("Voice-service stand-in: directives stream "
                    + (AppHost.voice.directivesStreamOpen() ? "open" : "closed") + ", events received: "
                    + AppHost.voice.events.size());
        }
    }

    static void show(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
