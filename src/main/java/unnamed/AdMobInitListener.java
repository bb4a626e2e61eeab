/*
 * Runs when the AdMob SDK reports that initialization has finished. It sets the app's
 * admobInitialized flag, then runs each task queued in the app's pendingAdMobTasks, in list order,
 * and empties the queue.
 */
package unnamed;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.UltimateAlexa;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdMobInitListener implements OnInitializationCompleteListener {
    public final UltimateAlexa app;

    public AdMobInitListener(UltimateAlexa app) {
        this.app = app;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // Now that AdMob is initialized, we can run our pending AdMob tasks (if any).
        Log.v("UltimateAlexa", "Admob init complete.");
        app.admobInitialized = true;
        for (Runnable r : app.pendingAdMobTasks) {
            r.run();
        }
        // The list is cleared only after every queued task has run, so each task runs once per
        // completion callback.
        app.pendingAdMobTasks.clear();
    }
}
