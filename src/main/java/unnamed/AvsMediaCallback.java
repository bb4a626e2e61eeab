/*
 * Connects media-session callbacks and media-button intents to an AvsService, turning each into
 * one of its play, pause, next or previous handlers. Every callback switches on the mode byte. The
 * constructor sets mode to 0, which is the only value that drives the service; any other value
 * makes onMediaButtonEvent return true and the other callbacks do nothing. Pause and stop commands
 * read the service's alexaState and act only when it equals ALEXA_PLAYING. Play, next and previous
 * are forwarded without that check.
 */
package unnamed;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

public final class AvsMediaCallback extends MediaSession.Callback {
    /**
     * Fixed at 0 by the constructor, which selects the case-0 branch in every callback.
     */
    public final byte mode;
    /**
     * Held as Object and cast to AvsService inside each case-0 branch.
     */
    public final Object target;

    public AvsMediaCallback(AvsService service) {
        super();

        this.mode = 0;
        this.target = service;
    }

    @Override
    public final boolean onMediaButtonEvent(Intent intent) {
        byte mode = this.mode;
        // Never changes, so every path through case 0 returns false, whichever key is handled.
        boolean handled = false;
        String tag = "AvsService";
        Object target = this.target;

        switch (mode) {
            case 0:
                AvsService service = (AvsService) target;
                Log.i(tag, "Received media button with Intent: " + Log.intentToString(intent, 2));
                // Only ACTION_MEDIA_BUTTON intents that carry a key event are examined. Anything
                // else is logged and falls through to return false.
                if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                    KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    // A press arrives as a down event and then an up event. Acting on down only
                    // makes one press trigger a single command.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return handled;
                    }
                    // For example, a KEYCODE_MEDIA_PLAY_PAUSE press while alexaState is
                    // ALEXA_PLAYING calls handlePause. In any other state the same press calls
                    // handlePlay.
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE :
                            // Play/pause toggles on the current playback state
                            if (service.alexaState == AvsService.ALEXA_PLAYING) {
                                service.handlePause();
                            } else {
                                service.handlePlay();
                            }

                            return handled;
                        // Stop and pause keys both only pause, and only while playing.
                        // In any other state they do nothing.
                        case KeyEvent.KEYCODE_MEDIA_STOP :
                        case KeyEvent.KEYCODE_MEDIA_PAUSE :
                            if (service.alexaState == AvsService.ALEXA_PLAYING) {
                                service.handlePause();
                            }

                            return handled;
                        // Next and previous run in any playback state, with no alexaState check.
                        case KeyEvent.KEYCODE_MEDIA_NEXT : {
                            service.handleNextCommand();
                            return handled;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS : {
                            service.handlePrevious();
                            return handled;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PLAY : {
                            service.handlePlay();
                            return handled;
                        }
                        default :
                            // Skip and step forward map to next track, skip and step backward to
                            // previous track. Any other key is ignored.
                            switch (keyEvent.getKeyCode()) {
                                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD :
                                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD : {
                                    service.handleNextCommand();
                                    return handled;
                                }
                                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD :
                                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD : {
                                    service.handlePrevious();
                                    return handled;
                                }
                                default :
                                    return handled;
                            }
                    }
                }

                return handled;
            // Any mode other than 0 reports the event as consumed without touching the service.
            default :
                return true;
        }
    }

    @Override
    public final void onPause() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote pause acts only while playing. In any other state it is
                // logged and dropped.
                Log.i("AvsService", "Received remote pause command.");
                AvsService service = (AvsService) target;
                if (service.alexaState == AvsService.ALEXA_PLAYING) {
                    service.handlePause();
                }

                return;
        }
    }

    @Override
    public final void onPlay() {
        Object target = this.target;

        switch (this.mode) {
            // Play is forwarded even if playback is already running. Whether that matters is left
            // to handlePlay.
            case 0:
                Log.i("AvsService", "Received remote play command.");
                ((AvsService) target).handlePlay();
                return;
        }
    }

    @Override
    public final void onSkipToNext() {
        Object target = this.target;

        switch (this.mode) {
            // Skip commands are logged and forwarded unconditionally, the same as the matching
            // media keys.
            case 0:
                Log.i("AvsService", "Received remote skip to next command.");
                ((AvsService) target).handleNextCommand();
                return;
        }
    }

    @Override
    public final void onSkipToPrevious() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                Log.i("AvsService", "Received remote skip to previous command.");
                ((AvsService) target).handlePrevious();
                return;
        }
    }

    @Override
    public final void onStop() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote stop pauses rather than stops. Like pause, it acts only while
                // playing.
                Log.i("AvsService", "Received remote stop command.");
                AvsService service = (AvsService) target;
                if (service.alexaState == AvsService.ALEXA_PLAYING) {
                    service.handlePause();
                }

                return;
        }
    }
}
