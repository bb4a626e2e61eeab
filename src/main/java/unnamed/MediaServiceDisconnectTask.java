/*
 * The service's d map is keyed by a client binder. When a record is removed from it, the same
 * record is unregistered as that binder's death recipient. The two kinds differ only in which
 * binder they unlink: kind 0 uses the binder of the record's own ClientMessenger, and other kinds
 * use the binder that served as the key. If no record is found, nothing further happens, so
 * running again after a removal does nothing.
 */
package unnamed;

import android.os.IBinder;

import androidx.media.MediaBrowserServiceCompat;

/**
 * Removes a client's connection record from the browser service and unlinks
 * the record's death recipient.
 */
public final class MediaServiceDisconnectTask implements Runnable {
    /**
     * Kind 0 takes the first branch of run, and every other value takes the second branch.
     */
    public final byte kind;
    public final ClientMessenger connection;
    public final MediaServiceBridge browserService;

    public MediaServiceDisconnectTask(MediaServiceBridge browserService, ClientMessenger connection, byte kind) {
        this.kind = kind;
        this.browserService = browserService;
        this.connection = connection;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ClientMessenger clientMessenger = connection;
                androidx.media.e record = (androidx.media.e) ((MediaBrowserServiceCompat) browserService.service).d.remove(
                        clientMessenger.messenger.getBinder());
                // The remove call returns null when no record is stored for this binder, and the
                // unlink step is then skipped.
                if (record != null) {
                    ((ClientMessenger) record.d).messenger.getBinder().unlinkToDeath(record, 0);
                }
                return;
            }
            default: {
                IBinder binder = connection.messenger.getBinder();
                androidx.media.e record = (androidx.media.e) ((MediaBrowserServiceCompat) browserService.service).d.remove(
                        binder);
                // The binder that was the removal key is the one unlinked here, and the flag 0 is
                // passed as usual.
                if (record != null) {
                    binder.unlinkToDeath(record, 0);
                }
            }
        }
    }
}
