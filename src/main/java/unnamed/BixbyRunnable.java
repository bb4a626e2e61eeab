/*
 * Runs one of two actions for a BixbyInterceptor, chosen by a type byte. Type 0 calls
 * onServiceConnected(). Any other value handles a button press: it performs a global back action
 * and stores the press time, then sends a button message only if startup is not blocked and the
 * AVS link is connected.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.os.Bundle;

import com.quatevio.android.alexa.AvsInterface;
import com.quatevio.android.alexa.BixbyInterceptor;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

public final class BixbyRunnable implements Runnable {
    public final byte type  ;
    public final BixbyInterceptor interceptor ;
    public BixbyRunnable(BixbyInterceptor bixbyInterceptor, byte b) {
        this.type = b;
        this.interceptor = bixbyInterceptor;
    }

    @Override
    public final void run() {
        byte b = this.type;
        BixbyInterceptor bixbyInterceptor = this.interceptor;
        switch (b) {
            case 0:
                bixbyInterceptor.onServiceConnected();
                return;
            default:
                bixbyInterceptor.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                // The press time is stored before either early return, so it is updated even when
                // no message is sent.
                bixbyInterceptor.lastButtonPressTime = System.currentTimeMillis();

                // While _blockStartupTime, a wall-clock time in milliseconds, is still in the
                // future, the press only goes back and is timestamped.
                if (System.currentTimeMillis() < BixbyInterceptor._blockStartupTime) {
                    Log.v("BixbyInterceptor", "Blocking a restart of the app.");
                    return;
                }

                AvsInterface avsInterface = bixbyInterceptor.avsInterface;
                // A null or disconnected interface logs an error and skips both the milestone and
                // the message.
                if (avsInterface == null || !avsInterface.isConnected()) {
                    Log.e("BixbyInterceptor", "_avs Not Connected", "AVS is null or not connected after Bixby button press.");
                    return;
                }

                Util.recordMilestone(interceptor, "Used Bixby Button", null, null, null, null);
                Bundle bundle = new Bundle();
                // The from_button flag goes in the bundle sent with the message; both int
                // arguments are zero.
                bundle.putBoolean("from_button", true);
                bixbyInterceptor.avsInterface.sendMessage(7, 0, 0, bundle);
                return;
        }
    }
}
