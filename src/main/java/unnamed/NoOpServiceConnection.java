/*
 * ServiceConnection whose connect and disconnect callbacks both do nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class NoOpServiceConnection implements ServiceConnection {
   public final void onServiceConnected(ComponentName name, IBinder binder) {
   }

   public final void onServiceDisconnected(ComponentName name) {
   }
}
