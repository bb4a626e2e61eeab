/*
 * Dispatches numbered messages to MainActivity, moving its avsState between values such as 3, 5, 6
 * and 7 and updating layouts, animations, screen behaviour and dialogs to match. Message 2
 * completes setup, sometimes after waiting for a consent form. Messages 8, 10 and 11 switch
 * between the listening, processing and speaking visuals, 12 shows a template parsed from a
 * payload, and 22 reports errors by arg1. AvsInterface._userSpeakingAnimRunnable is shared with
 * CommandRecorderTask, which posts it for mic level updates.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BackgroundTask;
import unnamed.DelayedMainTask;
import unnamed.ExactAlarmClickListener;
import unnamed.MainActivityRunnable;
import unnamed.MainActivityTask;
import unnamed.WorkRunner;
import unnamed.PermissionDismissListener;

public final class MainActivityHandler extends Handler
{
	public final MainActivity activity;

	public MainActivityHandler(final MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		// Message 13 is logged only when pendingDelaySeconds is a multiple of 10. The check runs
		// before the increment, so the first message and every tenth one after it are logged.
		if( msg.what != 13 || activity.pendingDelaySeconds % 10 == 0 )
		{
			Log.v("MainActivity", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
		}
		if( msg.what == 13 )
		{
			activity.pendingDelaySeconds++;
		}
		if( msg.what == 2 )
		{
			if( activity.avsState == 2 || activity.avsState == 1 )
			{
				// While consent status is 2 and the form is not loaded, setup is deferred to a
				// BackgroundTask of kind 6 on Util.ALEXA_EXECUTOR instead of completing now.
				if( ConsentUtil.getConsentStatus() == 2 && !ConsentUtil.isConsentFormReady() )
				{
					activity.showAppOpenAfterAvs = false;
					Log.v("MainActivity", "Waiting for GDPR consent form to load.");
					new BackgroundTask(this, (byte)6).executeOnExecutor(Util.ALEXA_EXECUTOR, new Void[0]);
				}
				else
				{
					activity.onAlexaSetupComplete();
					activity.hideMessages();
				}
			}
			else
			{
				// Connection status update, but we are already finished with
				// Alexa setup.
				activity.showAppOpenAfterAvs = false;
				activity.hideMessages();
			}
		}
		else if( msg.what == 6 )
		{
			if( activity.avsState == 5 )
			{
				Log.d("MainActivity", "Ignoring request to move to foreground to listen for a command because I'm already listening for a command.");
			}
			else
			{
				final Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("listen_for_command", true);
				intent.putExtra("alexa_expecting_speech", msg.arg1 == 1);
				intent.putExtra("was_wake_word_used", msg.arg2 == 1);
				activity.getApplicationContext().startActivity(intent);
				activity._listenForCommand = true;
				activity._fromWakeWord = msg.arg2 == 1;
			}
		}
		else if( msg.what == 14 )
		{
			// The no-response toast appears only when double_check_wake_word is off (it defaults
			// to on), but the state returns to 3 either way.
			if( !activity._prefs.getBoolean("double_check_wake_word", true) )
			{
				Util.longToast(activity, activity.getString(R.string.alexa_has_no_response));
			}
			activity.avsState = 3;
			// GuardTimer gets 1000 and a WorkRunner of kind 14, the same follow-up that message 15
			// uses.
			new GuardTimer().start(1000, new WorkRunner(this, (byte)14));
		}
		else if( msg.what == 15 )
		{
			activity.avsState = 3;
			new GuardTimer().start(1000, new WorkRunner(this, (byte)14));
		}
		else if( msg.what == 22 )
		{
			if( msg.arg1 == 1 )
			{
				// The dialog is shown only while is_logged_in is true (the default).
				// LogoutDismissListener clears that preference, so a repeated logout message shows
				// nothing.
				if( activity._prefs.getBoolean("is_logged_in", true) )
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(R.string.logged_out);
					builder.setOnDismissListener(new LogoutDismissListener(this));
					builder.setPositiveButton(R.string.ok, null);
					builder.show();
				}
			}
			else if( msg.arg1 == 2 )
			{
				activity.showMessage(activity.getString(R.string.alexa_internet_warning));
				// Wake word listening resumes only in states 5 or 6. Setup is completed if the
				// state is still 2 while an alarm is active.
				if( activity.avsState == 5 || activity.avsState == 6 )
				{
					activity.listenForWakeWord();
				}
				if( activity.avsState == 2 && activity.alarmActive )
				{
					activity.onAlexaSetupComplete();
				}
			}
			else if( msg.arg1 == 3 )
			{
				activity.showMessage(activity.getString(R.string.alexa_technical_problems));
				if( activity.avsState == 5 )
				{
					activity.listenForWakeWord();
				}
			}
			else if( msg.arg1 == 4 )
			{
				activity.showMessage(activity.getString(R.string.speech_rec_trigger_error_recorder_init));
				if( activity.avsState == 5 )
				{
					activity.listenForWakeWord();
				}
			}
			else if( msg.arg1 == 5 )
			{
				// Unlike the other arg1 values, a timeout returns to wake word listening in any
				// state.
				Util.longToast(activity, activity.getString(R.string.timed_out));
				activity.listenForWakeWord();
			}
		}
		else if( msg.what == 13 )
		{
			// This branch is reachable because the earlier what == 13 check is a separate if, not
			// part of this chain.
			final Bundle data = msg.getData();
			activity.updateAudioProgress(data);
		}
		else if( msg.what == 8 )
		{
			activity.avsState = 5;
			// When arg1 or arg2 is 1 and a template or player layout is showing, the bars animate
			// over it and the method returns; otherwise the main layout is restored.
			if( msg.arg1 == 1 || msg.arg2 == 1 )
			{
				// A template is showing, so animate over it instead of switching layouts.
				if( activity.currentLayout == MainActivity.Layout.BODY_TEMPLATE1 || activity.currentLayout == MainActivity.Layout.BODY_TEMPLATE2 || activity.currentLayout == MainActivity.Layout.LIST_TEMPLATE1 || activity.currentLayout == MainActivity.Layout.WEATHER_TEMPLATE || activity.currentLayout == MainActivity.Layout.PLAYER_INFO )
				{
					BarAnimation.playAnimation(activity.wakingAnimationLayout, null);
					if( !activity._isCurrentlyStopped )
					{
						BarAnimation.setupUserSpeakingAnimRunnable(activity.wakingAnimationLayout);
					}
					return;
				}
			}
			activity.showLayout(MainActivity.Layout.MAIN);
			activity.stopProcessingAnimation();
			Log.v("MainActivity", "stopAlexaSpeakingAnimation()");
			activity.ringIdle = true;
			activity.speakingAnimating = false;
			activity.turnScreenOn();
			activity.circleImage.setImageResource(R.drawable.ring_listening);
			activity.glowImage.setImageResource(R.drawable.ring_glow);
			activity.glowImage.animate().scaleX(1.5F).scaleY(1.5F).setDuration(200L).withEndAction(new MainActivityTask(activity, (byte)4));
			// The runnable is installed only while the activity is not stopped, because
			// CommandRecorderTask posts it to the main looper every 1600 samples.
			if( !activity._isCurrentlyStopped )
			{
				AvsInterface._userSpeakingAnimRunnable = new MainActivityRunnable(activity, (byte)2);
			}
		}
		else if( msg.what == 10 )
		{
			activity.avsState = 6;
			// Clearing the runnable stops CommandRecorderTask from posting further mic level
			// updates.
			AvsInterface._userSpeakingAnimRunnable = null;
			activity.startProcessingAnimation();
		}
		else if( msg.what == 11 )
		{
			// Set the screen dim mode data.
			final int dimMode = activity._prefs.getInt("screen_dim_during_media", 2);
			// dimMode defaults to 2. Charging with 1 or 2, or unplugged with 2, keeps the screen
			// on, while unplugged with 1, or any other value, allows dimming.
			if( activity.isCharging() && ( dimMode == 1 || dimMode == 2 ) )
			{
				activity.turnScreenOn();
			}
			else if( !activity.isCharging() && dimMode == 2 )
			{
				activity.turnScreenOn();
			}
			else
			{
				activity.allowScreenDimming();
			}
			if( msg.arg1 == 1 )
			{
				activity.hasPlayerControls = true;
			}
			activity.hideMessages();
			activity.stopListeningAnimation();
			activity.avsState = 7;
			activity.stopProcessingAnimation();
			activity.startSpeakingAnimation();
			activity.setPlayPauseImages(false);
			// If the waking bars were shown over a template, they are hidden and the ending bar
			// animation plays, with a MainActivityTask of kind 0 as its follow-up.
			if( ( activity.currentLayout == MainActivity.Layout.BODY_TEMPLATE1 || activity.currentLayout == MainActivity.Layout.BODY_TEMPLATE2 || activity.currentLayout == MainActivity.Layout.LIST_TEMPLATE1 || activity.currentLayout == MainActivity.Layout.WEATHER_TEMPLATE || activity.currentLayout == MainActivity.Layout.PLAYER_INFO ) && activity.wakingAnimationLayout.getVisibility() == View.VISIBLE )
			{
				activity.wakingAnimationLayout.setVisibility(View.GONE);
				BarAnimation.playAnimation(activity.endingAnimationLayout, new MainActivityTask(activity, (byte)0));
			}
		}
		else if( msg.what == 12 )
		{
			final String payload = msg.getData().getString("payload");
			try
			{
				// A payload with audioItemId is treated as player info before type is read. A
				// missing type field throws JSONException, which is caught and logged below.
				final JSONObject json = (JSONObject)new JSONTokener(payload).nextValue();
				if( json.has("audioItemId") )
				{
					// Player template.
					activity.lastDirectivePayload = msg.getData();
					// Each recognised template stores the whole Bundle in lastDirectivePayload.
					// The player branch passes that Bundle on, while the others pass the raw
					// string.
					activity.showPlayerInfo(activity.lastDirectivePayload);
				}
				else if( json.getString("type").equals("BodyTemplate2") )
				{
					activity.lastDirectivePayload = msg.getData();
					activity.showBodyTemplate2(payload);
				}
				else if( json.getString("type").equals("BodyTemplate1") )
				{
					activity.lastDirectivePayload = msg.getData();
					activity.showBodyTemplate1(payload);
				}
				else if( json.getString("type").equals("ListTemplate1") )
				{
					activity.lastDirectivePayload = msg.getData();
					activity.showListTemplate1(payload);
				}
				else if( json.getString("type").equals("WeatherTemplate") )
				{
					activity.lastDirectivePayload = msg.getData();
					activity.showWeatherTemplate(payload);
				}
				else
				{
					Log.e("MainActivity", "Invalid Payload", "Invalid payload string received: " + payload);
				}
			}
			catch( final JSONException e )
			{
				Log.e("MainActivity", "Invalid Payload", "Invalid payload string received: " + payload, e);
			}
		}
		else if( msg.what == 27 )
		{
			// appOpenShown is shared with message 26, so once either permission dialog has been
			// shown, neither is shown again while the flag stays true.
			if( !activity.appOpenShown )
			{
				activity.appOpenShown = true;
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.need_notif_perm_for_alerts);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.allow_permission, new ExactAlarmClickListener(this, (byte)1));
				builder.setOnDismissListener(new PermissionDismissListener(this, (byte)1));
				builder.show();
			}
		}
		else if( msg.what == 26 )
		{
			if( !activity.appOpenShown )
			{
				activity.appOpenShown = true;
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.need_exact_alarm_permissions);
				builder.setNegativeButton(R.string.cancel, null);
				builder.setPositiveButton(R.string.allow_permission, new ExactAlarmClickListener(this, (byte)0));
				builder.setOnDismissListener(new PermissionDismissListener(this, (byte)0));
				builder.show();
			}
		}
	}
}
