/*
 * Handles the Bundle from a Play Billing delegate-to-backend call and turns it into a callback on
 * one of two listener types, picked by the kind field set in the constructor. Kind 1 serves a
 * BillingConfigResponseListener and kind 0 a BillingChoiceInfoResponseListener. A null bundle, or
 * a failure to decode RESPONSE_DATA, is logged through BillingFailureLogger with the stored logger
 * and request code, then reported as q.h with no data. A nonzero code from r.a is passed on with
 * no data. Code 0 with decodable bytes delivers the parsed object.
 */
package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.BillingChoiceInfo;
import com.android.billingclient.api.BillingChoiceInfoResponseListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.zzdc;
import com.google.android.gms.internal.play_billing.zzab;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzea;
import com.google.android.gms.internal.play_billing.zzed;
import com.google.android.gms.internal.play_billing.zzjs;

public final class ConfigResponseDelegate extends zzab {
    public final Object listener;
    /**
     * Value 0 routes onDelegateToBackendResponse to the choice-info branch, and any other value to
     * the config branch.
     */
    public final byte kind;
    public final ErrorLogger context;
    public final int requestCode;

    /**
     * A null config listener is rejected at once with a NullPointerException from throw null, so
     * kind 1 always holds a listener.
     */
    public ConfigResponseDelegate(BillingConfigResponseListener listener, BillingEventLogger context, int requestCode) {
        this.kind = (byte) 1;
        if (listener != null) {
            this.listener = listener;
            this.context = context;
            this.requestCode = requestCode;
            return;
        }
        throw null;
    }

    /**
     * Sets kind 0 and stores the listener as given, without the null check the config constructor
     * makes.
     */
    public ConfigResponseDelegate(BillingChoiceInfoResponseListener listener, BillingEventLogger context, int requestCode) {
        this.kind = (byte) 0;
        this.listener = listener;
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * Every config-path outcome without a BillingConfig goes through here. If the listener is
     * null, the failure is logged with 29 and the request code instead of making a callback.
     */
    public void notifyConfigResult(BillingResult result) {
        BillingConfigResponseListener billingConfigResponseListener = (BillingConfigResponseListener) this.listener;
        if (billingConfigResponseListener == null) {
            BillingFailureLogger.logFailure(zzjs.NULL_LISTENER_IN_DELEGATE_TO_BACKEND_CALLBACK, result, this.context, 29, this.requestCode);
        } else {
            billingConfigResponseListener.onBillingConfigResponse(result, null);
        }
    }

    @Override // com.google.android.gms.internal.play_billing.zzab
    public final void onDelegateToBackendResponse(Bundle bundle) {
        byte kind = this.kind;
        Object obj = this.listener;
        ErrorLogger eventLogger = this.context;
        int requestCode = this.requestCode;
        switch (kind) {
            case 0:
                BillingChoiceInfoResponseListener billingChoiceInfoResponseListener = (BillingChoiceInfoResponseListener) obj;
                if (bundle == null) {
                    // The choice-info path passes 40 in each log and r.a call, and the config path
                    // passes 29, so failures can be told apart by path.
                    BillingFailureLogger.logFailure(zzjs.NULL_BUNDLE_FROM_DELEGATE_TO_BACKEND_SERVICE_CALL, q.h, eventLogger, 40, requestCode);
                    billingChoiceInfoResponseListener.onBillingChoiceInfoResponse(q.h, null);
                    return;
                }
                // r.a builds the BillingResult from the bundle; only response code 0 goes on to
                // decode RESPONSE_DATA.
                BillingResult result = r.a(bundle, "GetBillingChoiceInfoDelegateToBackendCallback", 40, eventLogger, requestCode);
                if (result.getResponseCode() == 0) {
                    BillingChoiceInfo billingChoiceInfo = null;
                    try {
                        // A missing byte array is thrown as an exception, so it takes the same
                        // log-and-report path as a parse failure.
                        byte[] byteArray = bundle.getByteArray("RESPONSE_DATA");
                        if (byteArray != null) {
                            zzea choiceData = zzea.zzb(byteArray);
                            billingChoiceInfo = new BillingChoiceInfo(choiceData.zzc(), choiceData.zze());
                        } else {
                            throw new IllegalArgumentException("Response data is null");
                        }
                    } catch (Exception e) {
                        zzc.zzo("GetBillingChoiceInfoDelegateToBackendCallback", "Got an exception trying to decode BillingChoiceInfo. \n Exception: ", e);
                        // The log gets zzdc.zza(e) as extra detail, and the listener receives q.h
                        // instead of the code-0 result from r.a.
                        BillingFailureLogger.logFailureWithDetail(zzjs.ERROR_DECODING_DELEGATE_TO_BACKEND_RESPONSE_DATA, q.h, this.context, 40, this.requestCode, zzdc.zza(e));
                        billingChoiceInfoResponseListener.onBillingChoiceInfoResponse(q.h, null);
                        return;
                    }
                    billingChoiceInfoResponseListener.onBillingChoiceInfoResponse(result, billingChoiceInfo);
                    return;
                }
                // A nonzero code from r.a reaches the listener unchanged, with null choice info.
                billingChoiceInfoResponseListener.onBillingChoiceInfoResponse(result, null);
                return;
            default:
                if (bundle == null) {
                    BillingFailureLogger.logFailure(zzjs.NULL_BUNDLE_FROM_DELEGATE_TO_BACKEND_SERVICE_CALL, q.h, eventLogger, 29, requestCode);
                    notifyConfigResult(q.h);
                    return;
                }
                BillingResult configResult = r.a(bundle, "GetBillingConfigDelegateToBackendCallback", 29, eventLogger, requestCode);
                if (configResult.getResponseCode() == 0) {
                    BillingConfig billingConfig = null;
                    try {
                        byte[] byteArray2 = bundle.getByteArray("RESPONSE_DATA");
                        if (byteArray2 != null) {
                            billingConfig = new BillingConfig(zzed.zzb(byteArray2).zzc(), 0);
                        } else {
                            throw new IllegalArgumentException("Response data is null");
                        }
                    } catch (Exception e2) {
                        zzc.zzo("GetBillingConfigDelegateToBackendCallback", "Got a JSON exception trying to decode BillingConfig. \n Exception: ", e2);
                        BillingFailureLogger.logFailureWithDetail(zzjs.ERROR_DECODING_DELEGATE_TO_BACKEND_RESPONSE_DATA, q.h, this.context, 29, this.requestCode, zzdc.zza(e2));
                        notifyConfigResult(q.h);
                        return;
                    }
                    ((BillingConfigResponseListener) obj).onBillingConfigResponse(configResult, billingConfig);
                    return;
                }
                notifyConfigResult(configResult);
                return;
        }
    }
}
