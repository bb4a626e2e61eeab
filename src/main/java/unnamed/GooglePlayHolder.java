package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** The owned purchases that WorkRunner kind 8 hands to GooglePlayInterface.handleResult. */
public final class GooglePlayHolder {
    public final List<Purchase> result;

    public GooglePlayHolder(List<Purchase> result) {
        this.result = result;
    }
}
