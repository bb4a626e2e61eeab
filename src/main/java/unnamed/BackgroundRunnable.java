package unnamed;

import android.content.Context;

import com.quatevio.android.alexa.SessionInfo;

/**
 * The background work of Util.init: sends the closed sessions to the server. It may take long on a
 * bad connection, so it runs off the main thread.
 */
public final class BackgroundRunnable implements Runnable {
    public final Context context;

    public BackgroundRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SessionInfo.sendSessionReports(this.context);
    }
}
