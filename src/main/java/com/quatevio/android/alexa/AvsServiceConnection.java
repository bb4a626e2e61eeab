/*
 * Completes the binding to AvsService. On connect it wraps the binder in a Messenger stored on the
 * AvsInterface, marks the interface connected, sends message 1 with the can_display_ui and
 * require_foreground_service flags, and then calls the initialization listener. On disconnect it
 * only clears the connected flag.
 */
package com.quatevio.android.alexa;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

/** Handler for when a connection is established between this process and
 * the AvsService process. **/

public final class AvsServiceConnection implements ServiceConnection {

    public final AvsInterface avsInterface;
    public final boolean canDisplayUi;
    public final boolean requireForegroundService;
    public final AvsInterface.InitializationListener initListener;

    public AvsServiceConnection(AvsInterface _avsInterface,
                                boolean canDisplayUi,
                         boolean _rfgs,
                         AvsInterface.InitializationListener _initListener) {
        avsInterface = _avsInterface;
        this.canDisplayUi = canDisplayUi;
        requireForegroundService = _rfgs;
        initListener = _initListener;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        Log.v("AvsInterface", "Connected to AvsService.");
        avsInterface.remoteMessenger = new Messenger(service);
        // The messenger and the flag are both stored before the first sendMessage call below.
        avsInterface.connected = true;
        Bundle info = new Bundle();
        info.putBoolean("can_display_ui", canDisplayUi);
        info.putBoolean("require_foreground_service", requireForegroundService);
        // onInitComplete is called right after this message is sent, without waiting for any reply
        // from the service.
        avsInterface.sendMessage(1, 0, 0, info);

        // Notify the listener that initialization is complete.
        initListener.onInitComplete();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Marks the interface as disconnected so the dead messenger is not reused.
        Log.v("AvsInterface", "Disconnected from AvsService.");
        avsInterface.connected = false;
    }
}
