/*
 * Starts the Audience Network ads SDK. It registers activity lifecycle callbacks for the context,
 * then obtains a DynamicLoader while holding a lock on DynamicLoaderFactory.class, retrying on
 * failure. The loader, or the last error, goes to DynamicLoaderFactory.doCallInitialize together
 * with the bundle wrapper and the init listener. DynamicLoaderFactory.sInitializing is cleared at
 * the very end.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.dynamicloading.DexLoadErrorReporter;
import com.facebook.ads.internal.dynamicloading.DynamicLoader;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.facebook.ads.internal.settings.MultithreadedBundleWrapper;
import com.facebook.ads.internal.util.common.ANActivityLifecycleCallbacksListener;

public final class AdsInitRunnable implements Runnable {
    public final Context context;
    public final MultithreadedBundleWrapper bundleWrapper;
    public final AudienceNetworkAds.InitListener initListener;
    /**
     * Passed through to doCallInitialize. Inside the retry loop, the dex-loading report and the
     * switch to fallback mode happen only when this is false.
     */
    public final boolean reportErrors;

    public AdsInitRunnable(Context context, MultithreadedBundleWrapper multithreadedBundleWrapper, AudienceNetworkAds.InitListener initListener, boolean reportErrors) {
        this.context = context;
        this.reportErrors = reportErrors;
        this.bundleWrapper = multithreadedBundleWrapper;
        this.initListener = initListener;
    }

    @Override
    public final void run() {
        ANActivityLifecycleCallbacksListener.registerActivityCallbacks(this.context);
        Throwable error;
        DynamicLoader loader;
        synchronized (DynamicLoaderFactory.class) {
            DynamicLoader noLoader = null;
            error = null;
            // Trace: after a throw, attempts 0 and 1 sleep 200 ms and attempt 2 records the
            // throwable. Attempt 3 skips doMakeLoader and takes noLoader, which is null. So three
            // failures end with loader null and error set, after about 400 ms of sleeping.
            int attempt = 0;
            // Up to three attempts; the failure of the last one is reported and kept.
            while (true) {
                try {
                    loader = attempt < 3 ? DynamicLoaderFactory.doMakeLoader(this.context, false) : noLoader;
                } catch (Throwable caught) {
                    if (attempt == 2) {
                        if (!this.reportErrors) {
                            DexLoadErrorReporter.reportDexLoadingIssue(this.context, DynamicLoaderFactory.createErrorMessage(caught), 0.1);
                            DynamicLoaderFactory.setFallbackMode(true);
                        }
                        error = caught;
                    } else {
                        SystemClock.sleep(200L);
                    }
                    attempt++;
                    continue;
                }
                break;
            }
        }
        // Runs outside the lock. A successful attempt leaves error null, and total failure leaves
        // loader null, so only one of the two carries information.
        DynamicLoaderFactory.doCallInitialize(this.context, loader, error, this.reportErrors, this.bundleWrapper, this.initListener);
        // Reset only after doCallInitialize returns, so the flag stays set for the whole
        // initialization.
        DynamicLoaderFactory.sInitializing.set(false);
    }
}
