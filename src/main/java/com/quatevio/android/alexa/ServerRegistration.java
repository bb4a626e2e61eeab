package com.quatevio.android.alexa;

import android.app.IntentService;
import android.content.Intent;

import com.android.installreferrer.api.InstallReferrerClient;

import unnamed.GuardTimeoutCallback;
import unnamed.InstallReferrerListener;

/**
 * Starts an install referrer lookup for the installation date.
 */
public class ServerRegistration extends IntentService {

	public static final int ZERO = 0;
	
	public GuardTimer guardTimer;
	public boolean checking = false;
	
	public ServerRegistration() {
		super("ServerRegistration");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Util.init(this);
		// Reset on each intent, along with a fresh timer.
		checking = false;
		guardTimer = new GuardTimer();
		
		Log.v("ServerRegistration", "Checking our server for the user's installation date.");
	    // GuardTimeoutCallback fires after 20 seconds.
	    guardTimer.start(20000, new GuardTimeoutCallback(this, (byte) 0));
		InstallReferrerClient referrerClient;
		referrerClient = InstallReferrerClient.newBuilder(this).build();
		referrerClient.startConnection(new InstallReferrerListener(this, referrerClient,
				(byte) 21, false));
	}

}
