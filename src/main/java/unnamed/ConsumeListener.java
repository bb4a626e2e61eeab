package unnamed;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.quatevio.android.alexa.GooglePlayInterface;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

import java.util.ArrayList;

/**
 * Serves two roles: a billing consume callback with product ids, a Context and a consumed count,
 * or an Uploader critical section with a TransportContext and attempt.
 * The Uploader role is library code, moved to ConsumeListenerLibrary.java (out of the build).
 */
public final class ConsumeListener implements ConsumeResponseListener {

    public final int attempt;
    public final Object items;
    public final Object context;

    public ConsumeListener(Context context, int count, ArrayList productIds) {
        this.attempt = count;
        this.items = productIds;
        this.context = context;
    }

    @Override // com.android.billingclient.api.ConsumeResponseListener
    public void onConsumeResponse(BillingResult billingResult, String str) {
        // The list must hold at least one id; get(0) throws on an empty list.
        ArrayList items = (ArrayList) this.items;
        Context context = (Context) this.context;
        int responseCode = billingResult.getResponseCode();
        // attempt carries the number consumed so far along the chain.
        int consumed = this.attempt;
        // Only response code 0 counts and removes the product from ownedProducts; failures are
        // logged and skipped.
        if (responseCode == 0) {
            Log.v("GooglePlayInterface", "Product ID " + (String) items.get(0) + " successfully consumed.");
            GooglePlayInterface.ownedProducts.remove(items.get(0));
            consumed++;
        } else {
            Log.e("GooglePlayInterface", "Purchase Consume Failure",
                    "Consume for SKU " + (String) items.get(0) + " failed with code " + billingResult.getResponseCode() + " / "
                    + billingResult.getDebugMessage());
        }
        // The head id is dropped whether or not it was consumed, so a failure is not retried.
        items.remove(0);
        if (items.size() == 0) {
            // Example: three ids with one failure, starting from 0, show "2 items consumed."
            Util.longToast(context, consumed + " items consumed.");
            GooglePlayInterface.refreshStatus(context);
            return;
        }
        // Consume the remaining items one at a time
        GooglePlayInterface.consumeInAppPurchases2(items, context, consumed);
    }
}
