/*
 * Network callback whose kind fixes the type of target and how each event is passed on to it.
 * Kinds 2 to 4 turn availability and loss into a true or false signal. Kind 0 makes a
 * NetworkStateTracker recompute its state. Kinds 1 and 5 cache the latest NetworkCapabilities
 * under a lock and clear it to null on loss. Events a kind does not handle fall back to the
 * platform's default callback, except in onLost, where every kind outside 0 to 4 is treated as a
 * NetworkHolder.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.internal.ads.zzbbj;
import com.google.android.gms.internal.ads.zzbix;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzcfv;
import com.google.android.gms.internal.ads.zzftu;
import com.google.android.gms.internal.ads.zzfuj;

/** An adapter from network callback events to a listener interface. */
public final class NetworkCallbackDispatcher extends ConnectivityManager.NetworkCallback {
  public final byte kind;
  public final Object target;

  public NetworkCallbackDispatcher(Object target, byte kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onAvailable(Network network) {
    byte kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 2:
        {
          zzcfv notifier2 = (zzcfv) target;
          notifier2.p.set(true);
          return;
        }
      case 3:
        {
          zzftu notifier3 = (zzftu) target;
          // Kind 3 passes the change on only while the flag zzbjg.zzC reads true through
          // zzba.zzc(); otherwise the event is dropped.
          zzbix flag = zzbjg.zzC;
          if (((Boolean) zzba.zzc().zzd(flag))
                  .booleanValue()) {
            notifier3.a(true);
          }
          return;
        }
      case 4:
        {
          zzfuj dispatcher = (zzfuj) target;
          dispatcher.b(true);
          return;
        }
    }
    super.onAvailable(network);
  }

  @Override
  public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
    switch (kind) {
      case 0:
        {
          Logger.get().debug(NetworkStateTracker.g, "Network capabilities changed: " + capabilities);
          NetworkStateTracker tracker = (NetworkStateTracker) this.target;
          // Both a capability change and a loss make the tracker recompute its state with
          // tracker.a(); the callback's capabilities are only logged.
          tracker.setState(tracker.a());
          return;
        }
      case 1:
        {
          // The write is made under the zzbbj class monitor, so it is ordered against any other
          // code that synchronizes on that class.
          synchronized (zzbbj.class) {
            zzbbj notifier = (zzbbj) this.target;
            notifier.a = capabilities;
            return;
          }
        }
      case 5:
        {
          NetworkHolder lock = (NetworkHolder) this.target;
          // Kind 5 locks on the holder instance itself rather than on a class.
          synchronized (lock) {
            lock.networkCapabilities = capabilities;
            return;
          }
        }
    }
    super.onCapabilitiesChanged(network, capabilities);
  }

  @Override
  public final void onLost(Network network) {
    switch (kind) {
      case 0:
        {
          Logger.get().debug(NetworkStateTracker.g, "Network connection lost");
          NetworkStateTracker tracker = (NetworkStateTracker) this.target;
          tracker.setState(tracker.a());
          return;
        }
      case 1:
        {
          synchronized (zzbbj.class) {
            zzbbj notifier = (zzbbj) this.target;
            notifier.a = null;
            return;
          }
        }
      case 2:
        {
          zzcfv notifier2 = (zzcfv) this.target;
          notifier2.p.set(false);
          return;
        }
      case 3:
        {
          zzftu notifier3 = (zzftu) this.target;
          zzbix flag = zzbjg.zzC;
          if (((Boolean) zzba.zzc().zzd(flag))
                  .booleanValue()) {
            notifier3.a(false);
          }
          return;
        }
      case 4:
        {
          zzfuj dispatcher = (zzfuj) this.target;
          dispatcher.b(false);
          return;
        }
    }
    // Kinds outside 0 to 4 land here and cast target to NetworkHolder, so for kind 5 a loss clears
    // the cached capabilities.
    NetworkHolder lock = (NetworkHolder) this.target;
    synchronized (lock) {
      lock.networkCapabilities = null;
      return;
    }
  }
}
