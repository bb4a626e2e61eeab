package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.quatevio.android.alexa.AlertService;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

/**
 * AlertService's commands, run once AVS is ready (kinds 0-2) or when the guard timer ends (kind 3):
 * 0 cleans up the stored alerts, 1 tells AVS the alert is showing (message 20), 2 tells AVS the
 * alert stopped (message 21), 3 shuts the service down.
 */
public final class AlertServiceCommandTask implements Runnable {
    public final AlertService service;
    public final byte kind;

    public AlertServiceCommandTask(AlertService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        AlertService service = this.service;
        switch (this.kind) {
            case 0: {
                // Alerts whose time has passed are removed and reported as stopped. After a reboot
                // the alarms of the later ones are gone, so they are set again, with the URI and
                // request code (the alert ID) that AlexaUtils uses.
                Cursor cursor = Util.db().query("alexa_alerts", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String token = cursor.getString(1);
                    long time = cursor.getLong(3);
                    if (time < System.currentTimeMillis()) {
                        Log.v("AlertService", "Removing past alert " + id + ".");
                        Util.db().delete("alexa_alerts", "_id=?", new String[]{Integer.toString(id)});
                        Util.db().delete("alexa_alert_assets", "alert_id=?", new String[]{Integer.toString(id)});
                        Bundle bundle = new Bundle();
                        bundle.putString("token", token);
                        service.avsInterface.sendMessage(21, 0, 0, bundle);
                    } else if (service.deviceRebooted) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ultimatealexa://alerts/show/" + id));
                        intent.setClass(service, AlertService.class);
                        PendingIntent pendingIntent = Util.getForegroundService(service, id, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        Util.setExactAlarm(service, pendingIntent, time);
                        Log.v("AlertService", "Rescheduled alert " + id + " for " + Util.getDateTimeString(time));
                    }
                }
                cursor.close();
                return;
            }
            case 1:
                service.avsInterface.sendMessage(20, service.alertId, 0, null);
                return;
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putString("token", service.token);
                service.avsInterface.sendMessage(21, 0, 0, bundle);
                return;
            }
            default:
                service.stopSelf();
        }
    }
}
