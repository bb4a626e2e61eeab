/*
 * Connects the app to Google Play Billing through one shared static client and turns the products
 * Play reports as owned into the Pro preference flags. connect builds the client on first use and
 * runs a task at once if the client is ready, or after setup succeeds; when setup fails, the task
 * is only logged and dropped. refreshStatus queries in-app products, then subscriptions, and hands
 * the merged list to handleResult, which rewrites ownedProducts, records purchase tokens,
 * acknowledges new purchases and stores the flags. A purchase started by launchBillingFlow comes
 * back through the client's listener, which calls refreshStatus again. consumeInAppPurchases fills
 * _purchaseTokens before consumeInAppPurchases2 reads it.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ConsumeListener;
import unnamed.ExtractorAndPurchaseHandler;

/**
 * Google Play billing. Pro (has_been_pinged) and pro_is_subscription are set only here, from the
 * products that billing reports as owned.
 */
public class GooglePlayInterface {
    public static String CANCEL_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * Cleared and rebuilt on each handleResult call, with each product id at most once.
     */
    public static final ArrayList<String> ownedProducts = new ArrayList<String>();
    /**
     * Maps each product id to the token of the last purchase seen for it; handleResult and
     * consumeInAppPurchases write it, and consumeInAppPurchases2 looks tokens up here.
     */
    public static final HashMap<String, String> _purchaseTokens = new HashMap<String, String>();
    public static BillingClient _billingClient;
    public static Context _context;

    // Connects to billing when needed; the task runs once the connection is ready.
    public static void connect(Context context, final Runnable task) {
        // The application context is stored so the purchase listener and handleResult, which run
        // later, hold no Activity.
        _context = context.getApplicationContext();
        if (_billingClient == null) {
            _billingClient = BillingClient.newBuilder(_context).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                    // On success the purchases list passed in is not used; refreshStatus re-reads
                    // every owned product, so the flags come from one complete query.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.i("GooglePlayInterface", "Purchase completed.");
                        refreshStatus(_context);
                    } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.i("GooglePlayInterface", "Purchase cancelled by the user.");
                    } else {
                        Log.e("GooglePlayInterface", "Purchase Failure", "Purchase failed with code " +
                                result.getResponseCode() + " / " + result.getDebugMessage());
                    }
                }
            }).enablePendingPurchases().build();
        }
        // When already connected, the task runs right away on the caller's thread instead of
        // waiting for a callback.
        if (_billingClient.isReady()) {
            task.run();
            return;
        }
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // On failure the task is not retried here; a later connect call starts the
                // connection again because the client is still not ready.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    Log.e("GooglePlayInterface", "Billing Setup Failure", "Billing setup failed with code " +
                            result.getResponseCode() + " / " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; the next connect call finds the client not ready and calls
                // startConnection again.
                Log.d("GooglePlayInterface", "Billing service disconnected.");
            }
        });
    }

    // Reads the owned in-app products and subscriptions, then updates the Pro state (handleResult).
    public static void refreshStatus(Context context) {
        connect(context, new Runnable() {
            @Override
            public void run() {
                _billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, final List<Purchase> inApp) {
                        // An in-app query failure stops before subscriptions are queried, so
                        // handleResult is skipped and the stored flags keep their old values.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e("GooglePlayInterface", "Purchase Query Failure", "Purchase query failed with code " +
                                    result.getResponseCode() + " / " + result.getDebugMessage());
                            return;
                        }
                        _billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> subs) {
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    Log.e("GooglePlayInterface", "Purchase Query Failure", "Subscription query failed with code " +
                                            result.getResponseCode() + " / " + result.getDebugMessage());
                                    return;
                                }
                                // Both lists go to handleResult together, because Pro can come
                                // from either product type.
                                ArrayList<Purchase> all = new ArrayList<Purchase>(inApp);
                                all.addAll(subs);
                                handleResult(all);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Takes the owned purchases: acknowledges new ones and sets has_been_pinged (Pro, from the Pro,
     * bundle or a subscription product) and pro_is_subscription. A change is broadcast as
     * settings_changed.
     */
    public static void handleResult(List<Purchase> purchases) {
        // Both flags start false, so if a refresh no longer finds the Pro product, the bundle or
        // any subscription, Pro is cleared.
        boolean pro = false;
        boolean subscription = false;
        ownedProducts.clear();
        for (Purchase purchase : purchases) {
            for (String product : purchase.getProducts()) {
                if (!ownedProducts.contains(product)) {
                    ownedProducts.add(product);
                }
                _purchaseTokens.put(product, purchase.getPurchaseToken());
                if (product.equals(Util.PRO_SKU) || product.equals(Util.BUNDLE_SKU)) {
                    pro = true;
                }
                // A subscription product sets both flags: owning only a subscription gives pro
                // true and subscription true.
                if (Util.skuIsSubscription(product)) {
                    pro = true;
                    subscription = true;
                }
            }
            // Acknowledgment is per purchase, not per product, so a purchase covering several
            // products is acknowledged once.
            if (!purchase.isAcknowledged()) {
                _billingClient.acknowledgePurchase(purchase.getPurchaseToken(), new ExtractorAndPurchaseHandler((byte) 0));
            }
        }
        Log.v("GooglePlayInterface", "Owned products: " + ownedProducts);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
        // Compared with the stored values before they are overwritten, with false for a key that
        // is missing. For example, stored has_been_pinged false and pro true gives changed true.
        boolean changed = prefs.getBoolean("has_been_pinged", false) != pro ||
                prefs.getBoolean("pro_is_subscription", false) != subscription;
        prefs.edit().putBoolean("has_been_pinged", pro).putBoolean("pro_is_subscription", subscription).apply();
        // Listeners hear settings_changed only when a flag actually changed, not on every refresh.
        if (changed) {
            _context.sendBroadcast(new Intent(Util.ACTION_SETTINGS_CHANGED));
        }
    }

    // The upgrade offer screen.
    public static void launchSubscriptionOffer(Activity activity) {
        activity.startActivity(new Intent(activity, SubscriptionOffer.class));
    }

    // Starts the purchase of the Pro product: the subscription when one is required, else the
    // one-time product. The outcome reaches the PurchasesUpdatedListener above.
    public static void launchBillingFlow(final Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Whether voice_act_threshold is set decides the product: the subscription id from
        // pro_sub_sku (Util.SUB_SKU when missing) or the one-time Util.PRO_SKU.
        final String product = prefs.getBoolean("voice_act_threshold", false) ?
                prefs.getString("pro_sub_sku", Util.SUB_SKU) : Util.PRO_SKU;
        connect(activity, new Runnable() {
            @Override
            public void run() {
                Log.i("GooglePlayInterface", "Launching purchase of " + product);
                // Only a failure to launch is reported here; the purchase result itself arrives in
                // onPurchasesUpdated.
                BillingResult result = _billingClient.launchBillingFlow(activity, product);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e("GooglePlayInterface", "Billing Flow Failure", "Billing flow failed with code " +
                            result.getResponseCode() + " / " + result.getDebugMessage());
                }
            }
        });
    }

    // Debug: consumes every owned in-app product, so it can be bought again.
    public static void consumeInAppPurchases(final Activity activity) {
        connect(activity, new Runnable() {
            @Override
            public void run() {
                _billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // Subscription products are left out and each in-app product id appears
                        // once, so each one is consumed a single time.
                        ArrayList<String> products = new ArrayList<String>();
                        for (Purchase purchase : purchases) {
                            for (String product : purchase.getProducts()) {
                                _purchaseTokens.put(product, purchase.getPurchaseToken());
                                if (!Util.skuIsSubscription(product) && !products.contains(product)) {
                                    products.add(product);
                                }
                            }
                        }
                        // The return here keeps consumeInAppPurchases2 from being called with an
                        // empty list, since it reads the first element.
                        if (products.isEmpty()) {
                            Util.longToast(activity, "0 items consumed.");
                            return;
                        }
                        consumeInAppPurchases2(products, activity, 0);
                    }
                });
            }
        });
    }

    // Consumes the first product of the list; ConsumeListener goes on with the rest.
    public static void consumeInAppPurchases2(ArrayList products, Context context, int consumed) {
        // Requires a non-empty list whose first product has a token in _purchaseTokens; the loop
        // that built the list stored that token before this call.
        _billingClient.consumeAsync(_purchaseTokens.get((String) products.get(0)), new ConsumeListener(context, consumed, products));
    }
}
