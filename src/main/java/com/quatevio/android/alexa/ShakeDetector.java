package com.quatevio.android.alexa;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import unnamed.ServiceMessageHandler;
import unnamed.ShakeCallback;

/**
 * A foreground service that listens to the accelerometer. When the phone is shaken num_shakes
 * times, it asks AvsService to listen for a command.
 */
public class ShakeDetector extends Service implements SensorEventListener {
    /** The client name passed to AvsInterface. */
    public static final String CLIENT_ID = "ShakeDetector";

    /** A shake is an acceleration of at least this many g. */
    public static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;

    public AvsInterface avsInterface;
    public SharedPreferences prefs;
    public SensorManager sensorManager;

    /** Set once AvsInterface is initialized; runs on each complete shake. */
    public ShakeCallback callback;

    /** Set when AvsService reports that it is ready. */
    public boolean ready = false;

    /** A task to run once AvsService is ready. Null when nothing is pending. */
    public Runnable pendingTask = null;

    public int shakeCount;
    public long lastShakeTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        Log.v(CLIENT_ID, "onCreate() called.");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Util.createNotificationChannels(this);
        startForeground(1556741107, new NotificationCompat.Builder(this, Util.NOTIF_CHANNEL_APP_RUNNING)
                .setSmallIcon(R.drawable.alexa_icon_white_notif)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build());

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }

        avsInterface = new AvsInterface(this, CLIENT_ID, false, false,
                new ServiceMessageHandler(this, (byte) 11),
                new ShakeDetectorInitListener(this, new ShakeCallback(this)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.v(CLIENT_ID, "Shutting down.");
        sensorManager.unregisterListener(this);
        if (avsInterface != null && avsInterface.isConnected()) {
            avsInterface.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) < SHAKE_THRESHOLD_GRAVITY) {
            return;
        }

        // Movements within 500 ms count as the same shake. After 3 s without one, counting
        // starts over.
        long now = System.currentTimeMillis();
        if (now - lastShakeTime < 500) {
            return;
        }
        if (now - lastShakeTime > 3000) {
            shakeCount = 0;
        }
        lastShakeTime = now;
        shakeCount++;

        if (shakeCount >= prefs.getInt("num_shakes", 2)) {
            shakeCount = 0;
            Log.v(CLIENT_ID, "Shake detected.");
            if (callback != null) {
                if (ready) {
                    callback.run();
                } else {
                    pendingTask = callback;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
