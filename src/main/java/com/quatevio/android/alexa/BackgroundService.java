package com.quatevio.android.alexa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that alert alarms of version 1 were set for. Util.init cancels those alarms; one
 * that still fires is handed on to AlertService, which handles the same ultimatealexa://alerts URI.
 */
public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            Intent alertIntent = new Intent(Intent.ACTION_VIEW, intent.getData());
            alertIntent.setClass(this, AlertService.class);
            Util.startForegroundService(this, alertIntent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
