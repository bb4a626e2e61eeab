/*
 * Converts the Bundle returned by an external-offer availability check into a BillingResult and
 * hands it to the listener once per call, logging problems under requestId. A null bundle yields
 * the fixed result q.h and a NULL_BUNDLE event. Otherwise the response code and message are read
 * from the bundle, and a nonzero code is also written to the log and recorded as an event.
 */
package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.zzdc;
import com.google.android.gms.internal.play_billing.zzan;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjs;
import com.google.android.gms.internal.play_billing.zzjz;

public final class ExternalOfferResponseTask extends zzan{

    public final ExternalOfferAvailabilityListener listener;
    public final ErrorLogger logger;

    public final int requestId;

    /**
     * Constructs a new instance.
     *
     * @param listener  listener of the external offer check
     * @param logger    logger for billing events
     * @param requestId value passed along with each logged event
     */
    public ExternalOfferResponseTask(ExternalOfferAvailabilityListener listener,
                                       BillingEventLogger logger, int requestId) {

        this.listener = listener;
        this.logger = logger;
        this.requestId = requestId;
    }

    @Override
    public final void zza(Bundle bundle) {

        final BillingResult result;

        // Returning early here keeps the bundle reads below from ever seeing null; the listener is
        // still notified.
        if (bundle == null) {
            result = com.android.billingclient.api.q.h;
            ((BillingEventLogger) this.logger).logEvent(zzdc.zzb(zzjs
                    .NULL_BUNDLE_FROM_IS_EXTERNAL_PAYMENT_AVAILABLE_SERVICE_CALL, 23, result, null,
                    zzjz.BROADCAST_ACTION_UNSPECIFIED), this.requestId);

            this.listener.onExternalOfferAvailabilityResponse(result);
            return;
        }

        int responseCode = zzc.zzb(bundle, "BillingClient");
        String message = zzc.zzj(bundle, "BillingClient");

        result = com.android.billingclient.api.q.a(responseCode, message);

        // Code 0 is the only value treated as success: it is neither logged nor recorded, yet
        // every path passes the result to the listener.
        if (responseCode != 0) {
            zzc.zzn("BillingClient", StringConcat.concatInt(responseCode, "isExternalOfferAvailableAsync() failed. Response code: "));
            ((BillingEventLogger) this.logger).logEvent(zzdc.zzb(zzjs.BILLING_RESULT_RECEIVED_FROM_PHONESKY, 23, result,
                    null, zzjz.BROADCAST_ACTION_UNSPECIFIED), this.requestId);
        }

        this.listener.onExternalOfferAvailabilityResponse(result);
    }
}
