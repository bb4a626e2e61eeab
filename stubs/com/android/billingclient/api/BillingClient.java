// Stand-in for the Play Billing library (BillingClient). It answers unpaid: no product is owned unless a
// test puts one in place with addTestPurchase, and every purchase flow ends unbought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every client shares one static list of test purchases in place of the user's Play account, and
 * startConnection always succeeds and never reports a disconnect.
 */
public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: puts an owned product of productType (ProductType) in place. */
    public static synchronized void addTestPurchase(String productType, String productId) {
        owned.add(new Purchase(productType, productId, "token-" + productId));
    }

    /** For tests only: takes away every product that addTestPurchase put in place. */
    public static synchronized void clearTestPurchases() {
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == 0 ? "" : "Stand-in: code " + code);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Always true, even before startConnection, whereas the library returns false until the
     * connection is set up.
     */
    public boolean isReady() {
        return true;
    }

    /** The owned products of productType. */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<Purchase>();
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (p.productType.equals(productType)) list.add(p);
            }
        }
        post(new Runnable() {
            public void run() {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
            }
        });
    }

    /** The flow ends unbought, as if the user cancelled. */
    public BillingResult launchBillingFlow(Activity activity, String productId) {
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code = remove(purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(new Runnable() {
            public void run() {
                consumeListener.onConsumeResponse(result(code), purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(String purchaseToken, final AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(purchaseToken)) {
                    p.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final int c = code;
        post(new Runnable() {
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(result(c));
            }
        });
    }

    private static synchronized boolean remove(String purchaseToken) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext();) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither this nor the builder's other methods check anything, while the library's build
         * throws IllegalArgumentException when no listener was set or, in versions that need it,
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
