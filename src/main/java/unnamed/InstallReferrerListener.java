package unnamed;

import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ServerRegistration;
import com.quatevio.android.alexa.Util;

/**
 * Kind 21: the install referrer answer for ServerRegistration. The referrer is stored as
 * referrer_data, and then the registration runs, unless the guard timer already started it.
 * Kind 25: a message to the watch (payload = its path) could not be sent.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener, OnFailureListener {
    public final Object target;
    public final Object payload;
    public final byte kind;
    public boolean done;

    public InstallReferrerListener(Object target, Object payload, byte kind, boolean done) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
        this.done = done;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        ServerRegistration registration = (ServerRegistration) this.target;
        InstallReferrerClient client = (InstallReferrerClient) this.payload;
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                String referrer = client.getInstallReferrer().getInstallReferrer();
                Log.v("ServerRegistration", "Install referrer: " + referrer);
                if (Util.isValid(referrer))
                    PreferenceManager.getDefaultSharedPreferences(registration).edit()
                            .putString("referrer_data", referrer).apply();
            } catch (RemoteException e) {
                Log.d("ServerRegistration", "Can't read the install referrer.", e);
            }
        } else {
            Log.d("ServerRegistration", "Install referrer not available. Response code: " + responseCode);
        }
        client.endConnection();
        startRegistration();
    }

    // A lost connection ends the wait as well.
    @Override
    public void onInstallReferrerServiceDisconnected() {
        startRegistration();
    }

    // Runs the registration once, unless the guard timer has already started it.
    private void startRegistration() {
        ServerRegistration registration = (ServerRegistration) this.target;
        if (this.done)
            return;
        this.done = true;
        registration.guardTimer.stop();
        if (!registration.checking) {
            registration.checking = true;
            Util.ALEXA_EXECUTOR.execute(new GuardTimeoutCallback(registration, (byte) 1));
        }
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("WearService", "Could not send message with path " + this.payload + ".", e);
    }
}
