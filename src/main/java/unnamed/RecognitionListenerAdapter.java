/*
 * Forwards each android.speech.RecognitionListener event unchanged to the matching method of a
 * RecognitionService.Callback, which delivers it to the client in another process. A
 * RemoteException from any of these calls, such as when the client has gone away, is caught and
 * logged under the RSTrampoline tag, so it never reaches the recognizer that fired the event.
 * onEvent forwards nothing.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;

import com.quatevio.android.alexa.Log;

/**
 * Relays the events of RecognitionServiceTrampoline's recognizer to the client's Callback.
 */
public final class RecognitionListenerAdapter implements RecognitionListener {
    /**
     * Its calls cross a binder into the client's process, which is why each one can throw
     * RemoteException.
     */
    public final RecognitionService.Callback callback;

    public RecognitionListenerAdapter(RecognitionService.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        try {
            callback.readyForSpeech(params);
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onReadyForSpeech().", e);
        }
    }

    @Override
    public final void onBeginningOfSpeech() {
        try {
            callback.beginningOfSpeech();
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onBeginningOfSpeech().", e);
        }
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        try {
            // This fires repeatedly while listening, so a client that is gone produces one log
            // line per level update.
            callback.rmsChanged(rmsdB);
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onRmsChanged().", e);
        }
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
        try {
            callback.bufferReceived(buffer);
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onBufferReceived().", e);
        }
    }

    @Override
    public final void onEndOfSpeech() {
        try {
            callback.endOfSpeech();
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onEndOfSpeech().", e);
        }
    }

    @Override
    public final void onError(int error) {
        try {
            // The int error code goes through unchanged, so the client sees the recognizer's own
            // error constants.
            callback.error(error);
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onError().", e);
        }
    }

    @Override
    public final void onResults(Bundle results) {
        try {
            // The results Bundle is passed as is; the adapter adds nothing to it.
            callback.results(results);
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onResults().", e);
        }
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
        try {
            callback.partialResults(partialResults);
        } catch (RemoteException e) {
            Log.d("RSTrampoline", "Can't relay onPartialResults().", e);
        }
    }

    // The Callback has no counterpart for other events.
    @Override
    public final void onEvent(int eventType, Bundle params) {
    }
}
