/*
 * Registers a StreamEventListener on stream.a, with events delivered through a HandlerExecutor on
 * the handler from zzfm.zzd(null); release undoes the registration.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zztd;

public final class AudioStreamCallbackHolder {
    public final zztd audioStream;
    public final Handler callbackHandler;
    public final StreamEventListener callback;

    public AudioStreamCallbackHolder(zztd stream) {
        this.audioStream = stream;
        Handler handler = zzfm.zzd(null);
        this.callbackHandler = handler;
        StreamEventListener listener = new StreamEventListener(this);
        this.callback = listener;
        HandlerExecutor executor = new HandlerExecutor(handler, (byte) 8, false);
        stream.a.registerStreamEventCallback(executor, listener);
    }

    public final void release() {
        this.audioStream.a.unregisterStreamEventCallback(this.callback);
        // Unregisters first, then discards any callbacks and messages still posted to the handler.
        this.callbackHandler.removeCallbacksAndMessages(null);
    }
}
