/*
 * Runs a state machine on BackgroundListenService keyed on msg.what, moving service.state between
 * numeric values and driving the overlay indicator bar. Message 2 answers with message 7 through
 * service.messenger. Message 8 places the bar in the window and starts the speaking animation.
 * Messages 11 and 14 swap the speaking bar for the idle animation. Message 22 shows an error
 * chosen by arg1 and may stop the service, and message 15 hands a timeout task to a GuardTimer.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import unnamed.AlexaTimeoutTask;
import unnamed.AnimationEndCallback;

// This is used by AvsInterface to send messages to this service.
public final class ServiceMessageHandler extends Handler {
    public ServiceMessageHandler(BackgroundListenService orig) {
        service = orig;
    }

    // Handle messages arriving from AvsInterface
    //
    @Override
    public final void handleMessage(Message msg) {
        // Message 13 is logged only when tickCount is a multiple of 10, so one message in ten is
        // logged. The check runs before the increment below: with tickCount starting at 0, the
        // messages seen at counts 0, 10 and 20 are logged.
        if (msg.what != 13 ||
                service.tickCount % 10L == 0L) {
            Log.v("BackgroundListenService", "Received message of type " + msg.what + ": arg1: " + msg.arg1 +
                    "; Data: " + Log.bundleToString(msg.getData(), 2));
        }

        if (msg.what == 13)
            service.tickCount++;

        // Message 2 is acted on only in state 1 or 2, so a repeat in any later state is ignored.
        // forceStart and _fromWakeWord go out as 1/0 ints and are then reset, so each flag is
        // reported for a single start request; the state then becomes 3.
        if (msg.what == 2) {
            if (service.state == 2 ||
                    service.state == 1) {
                Bundle extras = new Bundle();
                extras.putBoolean("from_button", service.fromButton);
                service.messenger.sendMessage(7, service.forceStart ? 1 : 0,
                        service._fromWakeWord ? 1 : 0, extras);
                service.forceStart = false;
                service._fromWakeWord = false;
                service.state = 3;
            }
        } else if (msg.what == 11) {
            service.state = 7;

            // Bring the main app to the front unless the user has chosen to stay in the
            // background.
            if (! service.prefs.getBoolean("stay_in_background", false) &&
                    ! service.mainActivityLaunched) {
                Intent in = new Intent(service.getApplicationContext(), MainActivity.class);
                // The flags are distinct bits, so adding them equals OR-ing them.
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context, not from an activity.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
                        Intent.FLAG_ACTIVITY_CLEAR_TOP +
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in.putExtra("extra_alexa_is_speaking", true);
                service.getApplicationContext().startActivity(in);
                service.mainActivityLaunched = true;
            }

            // The swap runs only while the speaking bar is visible, so a repeated 11 does not
            // replay the idle animation. The null checks skip it when no bar or window manager
            // exists yet.
            if (service.indicatorBar != null &&
                service.windowManager != null &&
                service.speakingBar.getVisibility()==View.VISIBLE) {

                if ( service.hasSecondaryView)
                    service.secondaryView.setVisibility(View.GONE);
                service.speakingBar.setVisibility(View.GONE);
                BarAnimation.playAnimation(service.idleBar, new AnimationEndCallback(this, (byte) 0));
            }
        } else if (msg.what == 10) {
            service.state = 6;
            AvsInterface._userSpeakingAnimRunnable = null;
        } else if (msg.what == 8) {
            // Show the indicator bar.
            service.state = 5;
            // The window manager has to exist before addView or removeView below.
            if (service.windowManager == null) {
                service.ensureWindowManager();
            }
            int LAYOUT_FLAG;
            // From Android O (API 26) apps must use TYPE_APPLICATION_OVERLAY for overlay windows;
            // older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            LAYOUT_FLAG,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Places the bar 12 dp above the bottom edge. For example, displayHeight 2400 and
            // density 3.0 give y = 2400 - round(36) = 2364.
            params.y = service.displayHeight-
                    Math.round(12* service.density);
            // The status bar height is subtracted only below API 35, and only when there is no top
            // notch or the display is landscape (height < width). For example, with no notch and
            // statusBarHeight 72, y goes from 2364 to 2292; in portrait with a notch it stays
            // 2364.
            if ((!service.prefs.getBoolean("has_top_notch",false) ||
                    service.displayHeight < service.displayWidth)
                    && Build.VERSION.SDK_INT<35)
            {
                Log.v("BackgroundListenService", "Moving position up by status bar height.");
                params.y -= service.statusBarHeight;
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            service.lastY = params.y;

            try {
                // WindowManager.addView throws if the view is already attached. So once
                // indicatorAdded is true, the bar is removed and added again to apply the new
                // layout params.
                if (!service.indicatorAdded) {
                    Log.v("BackgroundListenService", "Setting y position to: " + params.y);
                    service.windowManager.addView(service.indicatorBar, params);
                    service.indicatorAdded = true;
                } else {
                    Log.v("BackgroundListenService", "Updating y position to: " + params.y);
                    service.windowManager.removeView(service.indicatorBar);
                    service.windowManager.addView(service.indicatorBar, params);
                }
            } catch (Exception e) {
                Log.e("BackgroundListenService", "Indicator Bar Placement Failure", "Can't add indicator bar to window.", e);
                // stopSelf does not leave this method, so the idle and speaking bar steps below
                // still run after a placement failure.
                service.stopSelf();
            }
            // The idle bar is hidden and the speaking bar animates. The user-speaking animation
            // runnable is prepared last, after onIndicatorShown.
            service.idleBar.setVisibility(View.GONE);
            BarAnimation.playAnimation(service.speakingBar, null);
            service.onIndicatorShown();
            BarAnimation.setupUserSpeakingAnimRunnable(service.speakingBar);
        } else if (msg.what == 22) {
            // Error messages; arg1 holds the error type.
            if (msg.arg1 == 1) {
                // Codes 1, 4 and 5 always set state 3 and stop the service. Code 2 does so only in
                // states 5 or 6, and code 3 only in state 5; otherwise those two just show the
                // toast. Any other arg1 value does nothing.
                String ERROR_MESSAGE = service.getString(R.string.logged_out2);
                Util.longToast(service, ERROR_MESSAGE);
                service.state = 3;
                service.stopSelf();
            } else if (msg.arg1 == 2) {
                String ERROR_MESSAGE = service.getString(R.string.alexa_internet_warning);
                Util.longToast(service, ERROR_MESSAGE);
                if (service.state == 5 ||
                    service.state == 6) {
                    service.state = 3;
                    service.stopSelf();
                }
            } else if (msg.arg1 == 3) {
                String ERROR_MESSAGE = service.getString(R.string.alexa_technical_problems);
                Util.longToast(service, ERROR_MESSAGE);
                if (service.state == 5) {
                    service.state = 3;
                    service.stopSelf();
                }
            } else if (msg.arg1 == 4) {
                String ERROR_MESSAGE = service.getString(R.string.speech_rec_trigger_error_recorder_init);
                Util.longToast(service, ERROR_MESSAGE);
                service.state = 3;
                service.stopSelf();
            } else if (msg.arg1 == 5) {
                String ERROR_MESSAGE = service.getString(R.string.timed_out);
                Util.longToast(service, ERROR_MESSAGE);
                service.state = 3;
                service.stopSelf();
            }

        } else if (msg.what == 14) {
            // Message 14 does the same bar swap as 11, but with no visibility or null checks, and
            // it passes AnimationEndCallback the variant 1 instead of 0.
            service.state = 3;
            if (service.hasSecondaryView)
                service.secondaryView.setVisibility(View.GONE);
            service.speakingBar.setVisibility(View.GONE);
            BarAnimation.playAnimation(service.idleBar, new AnimationEndCallback(this, (byte) 1));
        } else if (msg.what == 15) {
            service.state = 3;
            // The state becomes 3 at once, before the GuardTimer hands over the AlexaTimeoutTask.
            new GuardTimer().start(1000, new AlexaTimeoutTask(this, (byte) 15));
        }
    }

    public final BackgroundListenService service;
}
