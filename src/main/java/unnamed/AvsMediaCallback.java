package unnamed;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

/**
 * Routes framework session callbacks to one of two receivers chosen at construction: mode 0 sends
 * them to the service, mode 1 to the wrapped compat callback. The mode fixes the type every cast
 * of target assumes.
 */
public final class AvsMediaCallback extends MediaSession.Callback {
    public final byte mode;
    public final Object target;

    public AvsMediaCallback(AvsService service) {
        super();

        this.mode = 0;
        this.target = service;
    }

    /**
     * Mode 0 always returns false, even after acting on a key. Other modes return true if either
     * the delegate or the framework default took the event.
     */
    @Override
    public final boolean onMediaButtonEvent(Intent intent) {
        byte mode = this.mode;
        String mediaButtonAction = "android.intent.action.MEDIA_BUTTON";
        boolean handled = false;
        String tag = "AvsService";
        Object target = this.target;

        switch (mode) {
            case 0:
                AvsService service = (AvsService) target;
                Log.i(tag, "Received media button with Intent: " + Log.intentToString(intent, 2));
                // Anything other than a MEDIA_BUTTON intent carrying a KeyEvent extra is logged
                // and then ignored.
                if (mediaButtonAction.equals(intent.getAction()) && intent.hasExtra("android.intent.extra.KEY_EVENT")) {
                    KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return handled;
                    }
                    // These are the platform KeyEvent codes: 85 play/pause, 86 stop, 127 pause, 87
                    // next, 88 previous, 126 play.
                    switch (keyEvent.getKeyCode()) {
                        case 85 :
                            // Play/pause toggles on the current playback state
                            if (service.alexaState == 8) {
                                service.handlePause();
                            } else {
                                service.handlePlay();
                            }

                            return handled;
                        // Stop and pause keys both only pause, and only when playbackState is 8.
                        // In any other state they do nothing.
                        case 86 :
                        case 127 :
                            if (service.alexaState == 8) {
                                service.handlePause();
                            }

                            return handled;
                        case 87 : {
                            String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                            service.handleNextCommand();
                            return handled;
                        }
                        case 88 : {
                            String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                            service.handlePrevious();
                            return handled;
                        }
                        case 126 : {
                            String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                            service.handlePlay();
                            return handled;
                        }
                        default :
                            // 272 and 274 (skip and step forward) map to next track. 273 and 275
                            // (skip and step backward) map to previous track. Any other key is
                            // ignored.
                            switch (keyEvent.getKeyCode()) {
                                case 272 :
                                case 274 : {
                                    String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                                    service.handleNextCommand();
                                    return handled;
                                }
                                case 273 :
                                case 275 : {
                                    String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                                    service.handlePrevious();
                                    return handled;
                                }
                                default :
                                    return handled;
                            }
                    }
                }

                return handled;
            default :
                return true;
        }
    }

    @Override
    public final void onPause() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote pause acts only when playbackState is 8. In any other state it is
                // logged and dropped.
                Log.i("AvsService", "Received remote pause command.");
                AvsService service = (AvsService) target;
                if (service.alexaState == 8) {
                    service.handlePause();
                }

                return;
        }
    }

    @Override
    public final void onPlay() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote play always calls play, whatever the current playback state.
                Log.i("AvsService", "Received remote play command.");
                String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                ((AvsService) target).handlePlay();
                return;
        }
    }

    @Override
    public final void onSkipToNext() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                Log.i("AvsService", "Received remote skip to next command.");
                String trigger = AvsService.ACTION_REMOTE_TRIGGER;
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
                String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                ((AvsService) target).handlePrevious();
                return;
        }
    }

    @Override
    public final void onStop() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote stop pauses rather than stops. Like pause, it acts only when
                // playbackState is 8.
                Log.i("AvsService", "Received remote stop command.");
                AvsService service = (AvsService) target;
                if (service.alexaState == 8) {
                    service.handlePause();
                }

                return;
        }
    }
}
