package com.quatevio.android.alexa;

import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import unnamed.TaskRunnable3;

/**
 * This holds a callback that gets called anytime an app's access to the microphone goes from "have
 * access" to "no access" or vice versa.
 */
public final class RecordingSilenceCallback extends AudioManager.AudioRecordingCallback
{
	public final AvsService service;

	public RecordingSilenceCallback(final AvsService service)
	{
		super();
		this.service = service;
	}

	// This gets called anytime there is a change in recording activity for any app on the device.
	@Override
	public void onRecordingConfigChanged(final List<AudioRecordingConfiguration> configs)
	{
		super.onRecordingConfigChanged(configs);
		// Checked only while our recorder is actively recording and alexaState is 6; silencing at
		// any other time is ignored.
		if( service.recognitionRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING && service.alexaState == AvsService.ALEXA_LISTENING_COMMAND )
		{
			final int sessionId = service.recognitionRecorder.getAudioSessionId();

			// Report it if our own recorder has been silenced.
			for( final AudioRecordingConfiguration arc : configs )
			{
				// The audio session id picks out this app's own recorder among all apps'
				// configurations. A notice is posted to the main thread for every matching
				// silenced entry.
				if( sessionId == arc.getClientAudioSessionId() && arc.isClientSilenced() )
				{
					new Handler(Looper.getMainLooper()).post(new TaskRunnable3(this, (byte)7));
				}
			}
		}
	}
}
