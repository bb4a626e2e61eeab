/*
 * Stands for a failed ads SDK initialization. isSuccess always returns false, and the message is
 * built from the stored Throwable.
 */
package unnamed;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;

public final class FailedInitResult implements AudienceNetworkAds.InitResult {
    public final Throwable error;

    public FailedInitResult(Throwable error) {
        this.error = error;
    }

    @Override
    public final String getMessage() {
        return DynamicLoaderFactory.createErrorMessage(this.error);
    }

    @Override
    public final boolean isSuccess() {
        return false;
    }
}
