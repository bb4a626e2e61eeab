package unnamed;

import android.view.View;

import com.quatevio.android.alexa.BackgroundListenService;
import com.quatevio.android.alexa.ServiceMessageHandler;

/**
 * Runs when the ending bar animation of BackgroundListenService's indicator is done. Kind 0 (Alexa
 * speaks) takes the bar off the screen; kind 1 (no audio was heard) also stops the service, whose
 * onDestroy removes the bar.
 */
public final class AnimationEndCallback implements Runnable {
    public final ServiceMessageHandler handler;
    public final byte kind;

    public AnimationEndCallback(ServiceMessageHandler handler, byte kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        BackgroundListenService service = handler.service;
        if (kind != 0) {
            service.stopSelf();
            return;
        }
        service.idleBar.setVisibility(View.GONE);
        if (service.indicatorAdded) {
            service.windowManager.removeView(service.indicatorBar);
            service.indicatorAdded = false;
        }
    }
}
