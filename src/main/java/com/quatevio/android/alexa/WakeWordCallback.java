/*
 * Decides what to do when the wake word detector reports a detection. It first drops detections
 * likely caused by the service's own speech. It then stops the detector and runs a chain of state
 * and preference checks, and only if all of them pass does it record a milestone and start
 * listening for a command. Each rejection after the detector is stopped calls
 * updateWakeWordListening, while the two speech-related rejections instead mark the recognizer
 * closed and schedule an AvsServiceTask after 2000 ms. Detector errors mark the recognizer closed
 * and send message 22 to the service.
 */
package com.quatevio.android.alexa;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvsServiceTask;
import unnamed.CommonUtils;

/** Callback for the wake word detector to run when the wake word is heard. **/

public final class WakeWordCallback implements
        WakeWordDetector.WakeWordListener {

    public final AvsService service;

    public WakeWordCallback(AvsService _service) {
        service = _service;
    }

    @Override
    public void onWakeWordHeard() {
        Log.i("AvsService", "Wake word detected.");

        /* Ignore the wake word if it is part of the caption of the speech
         * that is playing now. */

        if( service.alexaState == AvsService.ALEXA_PLAYING && service.currentAudioDirective != null &&
                service.audioPlayer != null && service.audioPlayer.isPlaying() ) {
            // Only directives of type 1 are searched for a caption. A missing payload, caption or
            // content throws JSONException, which is swallowed, so the detection goes on to the
            // checks below.
            if( service.currentAudioDirective.type == 1 ) {
                try {
                    JSONObject json = service.currentAudioDirective.jsonObject;
                    String caption = json.getJSONObject("payload").
                            getJSONObject("caption").getString("content").toLowerCase();
                    // Both sides are lowercased, so a caption "Alexa, set a timer" contains the
                    // display name "Alexa" and the detection is dropped.
                    if( caption.contains(Util.getCurrentWakeWordDisplay(service).toLowerCase()) ) {
                        Log.d("AvsService", "Ignoring wake word because it's part of " +
                                "the current speech.");
                        // This rejection schedules AvsServiceTask code 1, and the repeated-speech
                        // rejection below uses code 2.
                        service.wakeWordDetector.cancel();
                        service.recognizerState = AvsService.PS_CLOSED;
                        // recognizerState is set before the timer starts, and the restart waits 2000
                        // ms.
                        new GuardTimer().start(2000, new AvsServiceTask(
                                service, (byte) 1));
                        return;
                    }
                }
                catch( JSONException e ) { }
            }
        }

        /* If the current speech is the same as before, this is likely a false
         * wake word detection. */

        if( service.alexaState == AvsService.ALEXA_PLAYING && service.currentAudioDirective != null &&
                service.audioPlayer != null && service.audioPlayer.isPlaying() ) {
            if( service.currentAudioDirective.type == 1 &&
                    (service.speechRepeated == true) ) {
                Log.d("AvsService", "Ignoring wake word because the speech " +
                        "is the same as before, indicating this is likely a false detection.");
                // The flag is cleared, so unless it is set again, a second detection during the
                // same playback goes on to the normal checks.
                service.speechRepeated = false;
                service.wakeWordDetector.cancel();
                service.recognizerState = AvsService.PS_CLOSED;
                new GuardTimer().start(2000, new AvsServiceTask(
                        service, (byte) 2));
                return;
            }
        }

        // double_check_wake_word defaults to true when unset. When it is off, plain cancel() is
        // used instead.
        if( service.prefs.getBoolean("double_check_wake_word", true) ) {
            // Keep the microphone open so the detection can be double-checked.
            Log.v("AvsService", "Cancelling and keeping mic open.");
            service.wakeWordDetector.cancelAndKeepMicOpen();
        }
        else {
            service.wakeWordDetector.cancel();
        }

        // Only a recognizer in PS_OPEN may turn a detection into a command. recognizerState is not
        // changed on this path.
        if( service.recognizerState != AvsService.PS_OPEN ) {
            // This shouldn't happen.  We'll just ignore it.
            Log.w("AvsService", "Unexpected Wake Word", "Received notice that " +
                    "the wake word was heard when we're not listening for it. " +
                    "Ignoring this.");
            service.updateWakeWordListening();
            return;
        }

        // The recognizer is marked closed before the remaining checks, so each later rejection
        // leaves it PS_CLOSED when updateWakeWordListening is called.
        service.recognizerState = AvsService.PS_CLOSED;

        // The accepted states are ALEXA_LISTENING_WAKE_WORD, or ALEXA_PLAYING subject to the
        // listen_when_ua_playing check next, which defaults to true.
        if( service.alexaState != AvsService.ALEXA_LISTENING_WAKE_WORD &&
                service.alexaState != AvsService.ALEXA_PLAYING ) {
            // This shouldn't happen.  We'll just ignore it.
            Log.e("AvsService", "Unexpected Wake Word", "Received notice " +
                    "that the wake word was heard but the Alexa state is " +
                    CommonUtils.connectionStateName(service.alexaState) +
                    ". Ignoring.");
            service.updateWakeWordListening();
            return;
        }

        if( service.alexaState == AvsService.ALEXA_PLAYING && !service.prefs.getBoolean(
                "listen_when_ua_playing", true) ) {
            // This shouldn't happen.  We'll just ignore it.
            Log.e("AvsService", "Unexpected Wake Word", "Received notice " +
                    "that the wake word was heard while playing audio, but " +
                    "the user has disabled wake word listening while playing.");
            service.updateWakeWordListening();
            return;
        }

        // use_trigger_phrases defaults to true when unset.
        if( !service.prefs.getBoolean("use_trigger_phrases", true) ) {
            Log.e("AvsService", "Unexpected Wake Word", "Received notice " +
                    "that the wake word was heard but the user has disabled " +
                    "wake word listening.");
            service.updateWakeWordListening();
            return;
        }

        // At least one of the two named clients must be registered in service.clients. This is the
        // only rejection that also resets alexaState to ALEXA_IDLE.
        if( !service.clients.containsKey("MainActivity") &&
                !service.clients.containsKey("AlexaVoiceInteractionService") ) {
            // This shouldn't happen.  We'll just ignore it.
            Log.e("AvsService", "Unexpected Wake Word", "The wake word was " +
                    "heard even though the foreground handler Activity and " +
                    "default assistant service are not connected.");
            service.alexaState = AvsService.ALEXA_IDLE;
            service.updateWakeWordListening();
            return;
        }

        // With no UI client, listen_in_background decides, and it defaults to true.
        if( !service.hasUiClient() && !service.prefs.getBoolean("listen_in_background", true) ) {
            Log.d("AvsService", "The wake word was heard when the app is not " +
                    "visible and the user has disabled listening in the " +
                    "background. Not handling it.");
            service.updateWakeWordListening();
            return;
        }

        // All three conditions must hold to reject: listen_when_others_playing is off (its
        // default), other audio is active, and there is no UI client. Only this rejection shows a
        // toast.
        if( !service.prefs.getBoolean("listen_when_others_playing", false) &&
                service.audioManager.isMusicActive() && !service.hasUiClient() ) {
            Log.v("AvsService", "Ignoring wake word because the device is " +
                    "currently playing audio.");
            service.updateWakeWordListening();
            Util.showToast(service, R.string.cant_listen_due_to_audio);
            return;
        }

        // Reached only after every check passes, with the recognizer already PS_CLOSED.
        Util.recordMilestone(service, "Trigger Heard", null, null,
                null, null);
        // Barge-in is requested only while playing, and only when listenAfterSpeech is set.
        service.listenForCommand((service.alexaState == AvsService.ALEXA_PLAYING) &&
                service.listenAfterSpeech, true, false);

    }


    @Override
    public void onFailure(Exception e) {
        Log.e("AvsService", "Recognizer Listening Error", "An " +
                "error occurred with the wake word detector. ", e);

        // The recognizer is marked closed before the service is sent message 22 with argument 4.
        // This is the same message WakeWordInitListener sends when detector initialization fails.
        service.recognizerState = AvsService.PS_CLOSED;
        service.sendMessage(22, 4, 0, null);
    }

}
