/*
 * Acts as a RecognitionService that forwards each client's requests to a platform SpeechRecognizer
 * bound to Google's recognition service. recognizerMap keeps one recognizer per client Callback.
 * onStartListening creates it on first use and reuses it afterwards, and onStopListening only
 * stops it. onCancel removes and destroys it, and onDestroy destroys every remaining one.
 */
package com.quatevio.android.alexa;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognitionService;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.RecognitionListenerAdapter;

public class RecognitionServiceTrampoline extends RecognitionService {

    /**
     * Holds at most one recognizer per Callback; entries leave only through onCancel or onDestroy.
     */
    public final ConcurrentHashMap<Callback, android.speech.SpeechRecognizer> recognizerMap = new ConcurrentHashMap<>();

    public RecognitionServiceTrampoline() {
        Log.v("RSTrampoline", "Constructor called.");
    }
	
    @Override
    public void onCancel(Callback listener) {
        Log.v("RSTrampoline", "onCancel() called.");
        // Removing rather than reading means a later start for the same client builds a fresh
        // recognizer.
        android.speech.SpeechRecognizer recognizer = recognizerMap.remove(listener);
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    @Override
    public void onDestroy() {
        for (android.speech.SpeechRecognizer recognizer : recognizerMap.values()) {
            recognizer.destroy();
        }
        recognizerMap.clear();
        super.onDestroy();
    }
    @Override
    public void onStartListening(Intent recognizerIntent, Callback listener) {
        Log.v("RSTrampoline", "onStartListening() called.");
        // A recognizer is built only for a client without one, so repeated starts reuse the same
        // instance and its listener.
        if (!recognizerMap.containsKey(listener) || recognizerMap.get(listener) == null) {
            Context appContext = getApplicationContext();
            Log.v("RSTrampoline", "getRSPackageName() called.");
            int sdkInt = Build.VERSION.SDK_INT;
            // The Google recognition service moved to the TTS package on Android 12.
            String packageName = sdkInt >= 31 ? "com.google.android.tts"
                    : "com.google.android.googlequicksearchbox";
            Log.v("RSTrampoline", "getRecognitionServiceName() called.");
            String serviceName = sdkInt >= 31
                    ? "com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService"
                    : "com.google.android.voicesearch.serviceapi.GoogleRecognitionService";
            android.speech.SpeechRecognizer recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(appContext,
                    new ComponentName(packageName, serviceName));
            // Events from the Google recognizer go to a RecognitionListenerAdapter built from the
            // client's Callback.
            recognizer.setRecognitionListener(new RecognitionListenerAdapter(listener));
            recognizerMap.put(listener, recognizer);
        }
        // Runs for both new and reused recognizers.
        recognizerMap.get(listener).startListening(recognizerIntent);
    }
    @Override
    public void onStopListening(Callback listener) {
        Log.v("RSTrampoline", "onStopListening() called.");
        final android.speech.SpeechRecognizer recognizer = recognizerMap.get(listener);
        if (recognizer != null) {
            // Stopping keeps the map entry, unlike onCancel.
            recognizer.stopListening();
        }
    }
}
