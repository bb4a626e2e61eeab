/*
 * Runs one wake word detector event against the listener that the owner's detector holds at run
 * time: kind 0 reports a failure to start recording, and any other kind reports that the wake word
 * was heard.
 */
package com.quatevio.android.alexa;

import java.io.IOException;

/**
 * Calls the wake word listener's callbacks.
 */
public final class WakeWordCallbackRunnable implements Runnable
{
	public final byte eventType;

	public final RecognizerThread owner;

	public WakeWordCallbackRunnable(final RecognizerThread owner, final byte eventType)
	{
		super();
		this.eventType = eventType;
		this.owner = owner;
	}

	@Override
	public void run()
	{
		switch( eventType )
		{
			case 0:
				final WakeWordDetector.WakeWordListener wwl2 = owner.detector._wakeWordListener;
				if( wwl2 != null )
				{
					wwl2.onFailure(new IOException("Failed to start recording. Microphone might be already in use."));
					// stopRequested is set only when a listener was present to receive the
					// failure.
					owner.stopRequested = true;
				}
			break;
			default:
				final WakeWordDetector.WakeWordListener wwl = owner.detector._wakeWordListener;
				if( wwl != null )
				{
					wwl.onWakeWordHeard();
				}
			break;
		}
	}
}
