package com.quatevio.android.alexa;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.voice.VoiceInteractionService;

import unnamed.AssistantCallback;
import unnamed.ServiceMessageHandler;
import unnamed.VoiceServiceReceiver;

/**
 * The service the system binds while this app is the default assistant (see
 * Util.isDefaultAssistant). It stays connected to AvsService as a client, so the wake word is
 * listened for, and turns an assist request into a voice request.
 */
public class AlexaVoiceInteractionService extends VoiceInteractionService {
    /** The client name passed to AvsInterface. */
    public static final String CLIENT_ID = "AlexaVoiceInteractionService";

    /** See CommonUtils.voiceSessionStateName: 1 disconnected, 2 connecting, 3 idle, 4 wake word. */
    public int state = 1;
    public SharedPreferences prefs;
    public AvsInterface messageSender;
    /** Set once AvsInterface is initialized; runs on an assist request. */
    public AssistantCallback assistantCallback;
    public VoiceServiceReceiver settingsReceiver;
    public VoiceServiceReceiver listeningReceiver;

    @Override
    public void onReady() {
        super.onReady();
        Util.init(this);
        Log.v(CLIENT_ID, "onReady() called.");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        settingsReceiver = new VoiceServiceReceiver(this, (byte) 0);
        Util.registerReceiver(this, settingsReceiver,
                new IntentFilter("com.quatevio.android.alexa.settings_changed"));
        listeningReceiver = new VoiceServiceReceiver(this, (byte) 1);
        Util.registerReceiver(this, listeningReceiver,
                new IntentFilter("com.quatevio.android.alexa.update_wake_word_listening"));

        state = 2;
        messageSender = new AvsInterface(this, CLIENT_ID, false, false,
                new ServiceMessageHandler(this, (byte) 2),
                new AvsInitListener(this, new AssistantCallback(this)));
    }

    @Override
    public void onShutdown() {
        Log.v(CLIENT_ID, "onShutdown() called.");
        unregisterReceiver(settingsReceiver);
        unregisterReceiver(listeningReceiver);
        if (messageSender != null && messageSender.isConnected()) {
            messageSender.disconnect();
        }
        state = 1;
        super.onShutdown();
    }

    @Override
    public void onLaunchVoiceAssistFromKeyguard() {
        Log.v(CLIENT_ID, "Assist requested from the lock screen.");
        if (assistantCallback != null) {
            assistantCallback.run();
        }
    }

    /**
     * Applies use_trigger_phrases: wake word listening is requested from AvsService or stopped.
     */
    public void reloadSettings() {
        if (prefs.getBoolean("use_trigger_phrases", true)) {
            if (state == 3) {
                messageSender.sendMessage(3, 0, 0, null);
                state = 4;
            }
        } else if (state == 4) {
            messageSender.sendMessage(9, 0, 0, null);
            state = 3;
        }
    }

    /** Run once AvsService reports ready (message 2); see unnamed.ServiceMessageHandler kind 2. */
    public Runnable pendingCommand;

    /**
     * Ends the current voice request: back to ready, and to wake word listening if it is on.
     */
    public void endSession() {
        state = 3;
        reloadSettings();
    }
}
