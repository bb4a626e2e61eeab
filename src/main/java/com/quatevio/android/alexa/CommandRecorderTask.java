/*
 * Streams microphone samples for one command from the service's recognition recorder into a
 * DataOutputStream as shorts, optionally starting with the saved verification audio. The loop runs
 * until a read returns a negative count, the service leaves ALEXA_LISTENING_COMMAND, or an
 * exception occurs, and it publishes a peak level to AvsInterface as it goes. Afterwards it stops
 * the recorder unless the wake word detector still uses that same recorder. It then closes both
 * streams so that the reading end of the pipe sees end of stream.
 */
package com.quatevio.android.alexa;

import android.media.AudioRecord;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;

import unnamed.CommonUtils;

/**
 * This class contains code to run in the background to record the user's command.
 */
public final class CommandRecorderTask extends AsyncTask<Void, Void, Void>
{
	public final boolean doubleCheckWakeWord;

	public final DataOutputStream dataOutput;

	public final PipedOutputStream pipeOutput;

	public final AvsService service;

	public CommandRecorderTask(final AvsService service, final boolean doubleCheckWakeWord, final DataOutputStream dataOutput, final PipedOutputStream pipeOutput)
	{
		super();
		this.service = service;
		this.doubleCheckWakeWord = doubleCheckWakeWord;
		this.dataOutput = dataOutput;
		this.pipeOutput = pipeOutput;
	}

	@Override
	public Void doInBackground(final Void... params)
	{
		// The saved audio is written first so the stream starts with it. A missing or empty
		// buffer, or the preference turned off, skips this step.
		if( doubleCheckWakeWord && service.prefs.getBoolean("double_check_wake_word", true) && service.verificationData != null && service.verificationData.audioBuffer != null && service.verificationData.audioBuffer.length > 0 )
		{
			for( int n = 0; n < service.verificationData.audioBuffer.length; n++ )
			{
				// A failed write is logged and the loop moves on to the next short, so a broken
				// stream can log once per sample.
				try
				{
					dataOutput.writeShort(service.verificationData.audioBuffer[n]);
				}
				catch( final IOException e )
				{
					Log.d("AvsService", "Can't write wake word verification data.", e);
				}
			}
		}
		int numBytes = 0;
		int max = 0; // used for updating mic level
		try
		{
			Log.v("AvsService", "Start of command recorder loop.");
			final int bufferSize = Math.round(6400.0F);
			final short[] aBuffer = new short[bufferSize];
			while(true)
			{
				final int numRead = service.recognitionRecorder.read(aBuffer, 0, aBuffer.length);
				if( numRead < 0 )
				{
					Log.v("AvsService", "Got negative value for numRead: " + numRead);
					break;
				}
				// The state is checked after each read, so samples from the read that first sees a
				// state change are dropped.
				if( service.alexaState != AvsService.ALEXA_LISTENING_COMMAND )
				{
					Log.v("AvsService", "Stopping recorder task because Alexa state is now " + CommonUtils.connectionStateName(service.alexaState) + ".");
					break;
				}
				else if( numRead > 0 )
				{
					for( int i = 0; i < numRead; i++ )
					{
						dataOutput.writeShort(aBuffer[i]);
						numBytes++;
						// max holds the largest absolute sample since the last report. For
						// example, samples -900, 300 and 1200 give 1200, and max is reset to 0
						// after publishing.
						if( Math.abs(aBuffer[i]) > max )
						{
							max = Math.abs(aBuffer[i]);
						}
						// Report the peak level every 1600 samples.
						if( numBytes % 1600L == 0 )
						{
							AvsInterface._micLevel = max;
							if( AvsInterface._userSpeakingAnimRunnable != null )
							{
								new Handler(Looper.getMainLooper()).post(AvsInterface._userSpeakingAnimRunnable);
							}
							max = 0;
						}
					}
				}
			}
		}
		catch( final Exception e )
		{
			Log.d("AvsService", "Got exception during recording.", e);
		}

		Log.v("AvsService", "Shorts written to output stream: " + numBytes);

		try
		{
			final AudioRecord currentRecorder = service.wakeWordDetector.getRecorder();
			if( currentRecorder != null )
			{
				Log.v("AvsService", "Command recorder finished. Pocketsphinx recorder state: " + service.wakeWordDetector.getRecorder().getRecordingState() + "; _psState: " + CommonUtils.listenerStateName(service.recognizerState) + "; _alexaState: " + CommonUtils.connectionStateName(service.alexaState));
			}
			// The recorder is left running only when it is the very object the wake word detector
			// holds, that object is still recording, and the recognizer is not PS_CLOSED.
			if( currentRecorder == null || currentRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING || service.recognizerState == AvsService.PS_CLOSED || currentRecorder != service.recognitionRecorder )
			{
				Log.v("AvsService", "Stopping command recorder. Is the same as WWD recorder? " + (service.recognitionRecorder == service.wakeWordDetector.getRecorder()));
				service.recognitionRecorder.stop();
			}
			dataOutput.close();
			pipeOutput.close();
		}
		catch( final Exception e )
		{
			Log.d("AvsService", "Got Exception when closing dataOutputStream after recording.", e);
		}
		return null;
	}
}
