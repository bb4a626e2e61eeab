/*
 * Drives the BackgroundListen activity from numbered messages by updating its shared state field,
 * its visible flag and its message view. Message 6 relaunches this activity with the listening
 * extras, and 8 and 10 slide the message view in and out. Message 11 may hand off to MainActivity
 * once. Messages 14 and 15, and most kinds of 22, set state 3 and end the activity, either
 * directly or through a GuardTimer.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import unnamed.BackgroundListenRunnable;

public final class BackgroundListenHandler extends Handler
{
	public final BackgroundListen listen;

	public BackgroundListenHandler(final BackgroundListen listen)
	{
		super();
		this.listen = listen;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		// Message 13 arrives repeatedly, so it is logged only when the counter is a multiple of
		// 10. The check runs before the increment, so counts 0, 10 and 20 log while 1 to 9 do not.
		if( msg.what != 13 || listen.commandTimeout % 10 == 0 )
		{
			Log.v("BackgroundListen", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
		}
		if( msg.what == 13 )
		{
			listen.commandTimeout++;
		}
		if( msg.what == 2 )
		{
			// Setup completion is acted on only in states 1 and 2, so later status updates are
			// ignored.
			if( listen.state == 2 || listen.state == 1 )
			{
				listen.onAlexaSetupComplete();
			}
		}
		else if( msg.what == 6 )
		{
			if( listen.state == 5 )
			{
				Log.d("BackgroundListen", "Ignoring request to move to foreground to listen for a command because I'm already listening for a command.");
			}
			else
			{
				final Intent intent = new Intent(listen.getApplicationContext(), BackgroundListen.class);
				// Starting through the application context needs NEW_TASK, and SINGLE_TOP with
				// CLEAR_TOP lets an existing instance receive the intent instead of a new one
				// being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("listen_for_command", true);
				intent.putExtra("alexa_expecting_speech", msg.arg1 == 1);
				intent.putExtra("was_wake_word_used", msg.arg2 == 1);
				intent.putExtra("from_button", msg.getData().getBoolean("from_button", false));
				listen.getApplicationContext().startActivity(intent);
			}
		}
		else if( msg.what == 8 )
		{
			listen.state = 5;
			if( !listen.visible )
			{
				listen.messageView.animate().cancel();
				// The view starts 56 dp below its rest spot and slides up to a 1 dp offset over
				// 300 ms.
				listen.messageView.setTranslationY(56 * listen._screenDensity);
				listen.messageView.setVisibility(View.VISIBLE);
				listen.messageView.animate().translationY(listen._screenDensity).setDuration(300);
			}
		}
		else if( msg.what == 22 )
		{
			listen.visible = false;
			if( msg.arg1 == 1 )
			{
				Util.longToast(listen, listen.getString(R.string.logged_out2));
				listen.state = 3;
				listen.finish();
			}
			else if( msg.arg1 == 2 )
			{
				Util.longToast(listen, listen.getString(R.string.alexa_internet_warning));
				// Connectivity loss ends the activity only in states 5 and 6; in other states the
				// toast is the only effect.
				if( listen.state == 5 || listen.state == 6 )
				{
					listen.state = 3;
					listen.finish();
				}
			}
			else if( msg.arg1 == 3 )
			{
				Util.longToast(listen, listen.getString(R.string.alexa_technical_problems));
				if( listen.state == 5 )
				{
					listen.state = 3;
					listen.finish();
				}
			}
			else if( msg.arg1 == 4 )
			{
				Util.longToast(listen, listen.getString(R.string.speech_rec_trigger_error_recorder_init));
				listen.state = 3;
				listen.finish();
			}
			else if( msg.arg1 == 5 )
			{
				Util.longToast(listen, listen.getString(R.string.timed_out));
				listen.state = 3;
				listen.finish();
			}
		}
		else if( msg.what == 10 )
		{
			listen.state = 6;
			listen.visible = false;
			listen.messageView.animate().cancel();
			listen.messageView.animate().translationY(56 * listen._screenDensity).setDuration(300).withEndAction(new BackgroundListenRunnable(this, (byte)0));
		}
		else if( msg.what == 11 )
		{
			listen.state = 7;
			// The initialized flag limits the MainActivity hand-off to once per activity instance,
			// and the stay_in_background preference suppresses it entirely.
			if( !listen._prefs.getBoolean("stay_in_background", false) && !listen.initialized )
			{
				final Intent intent = new Intent(listen.getApplicationContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("extra_alexa_is_speaking", true);
				listen.getApplicationContext().startActivity(intent);
				listen.initialized = true; // so we don't start the main activity twice
			}
		}
		else if( msg.what == 14 )
		{
			Util.longToast(listen, listen.getString(R.string.alexa_has_no_response));
			listen.state = 3;
			listen.finish();
		}
		else if( msg.what == 15 )
		{
			listen.state = 3;
			new GuardTimer().start(1000, new BackgroundListenRunnable(this, (byte)1));
		}
	}
}
