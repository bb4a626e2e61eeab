/*
 * When a() runs, sets the session timeout on the zzez service's f to the value given at
 * construction; a() throws NullPointerException if f is null.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzez;

public final class SessionTimeoutTask extends com.google.android.gms.internal.measurement.g {
    public final long sessionTimeout;
    public final zzez service;

    public SessionTimeoutTask(zzez service, long timeout) {
        super(service, true);
        this.sessionTimeout = timeout;
        this.service = service;
    }

    @Override
    public final void a() throws RemoteException {
        Preconditions.checkNotNull(this.service.f).setSessionTimeoutDuration(this.sessionTimeout);
    }
}
