/*
 * One class serves many unrelated callback interfaces and picks its behavior from a byte kind
 * fixed at construction. Shared constants hold one instance per kind, and each interface method
 * switches on kind, with unlisted kinds taking the default branch. The methods cover several jobs:
 * returning ad-request signal JSON after passing it to zze.zza, making one of four calls on a
 * zzbh, reading a value from zzags, reporting a single adapter status, wrapping JSON in zzcbx, and
 * serializing a request/response record into JSON. No state is held besides kind.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.internal.client.zzay;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzbh;
import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.ads.internal.client.zzeu;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzbus;
import com.google.android.gms.internal.ads.zzbut;
import com.google.android.gms.internal.ads.zzcbx;
import com.google.android.gms.internal.ads.zzcyj;
import com.google.android.gms.internal.ads.zzejd;
import com.google.android.gms.internal.ads.zzejj;
import com.google.android.gms.internal.ads.zzfii;
import com.google.android.gms.internal.ads.zzfpi;
import com.google.android.gms.internal.measurement.zzags;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConstantKindHandler implements HttpRequestDispatcher, OnUserEarnedRewardListener, zzfpi, zzbus, zzbut, InitializationStatus, zzcyj, zzfii {
    /**
     * One shared instance per kind; kinds 13 and 21 have no constant here, and 21 comes only from
     * the zzeu constructor.
     */
    public static final ConstantKindHandler KIND_0 = new ConstantKindHandler((byte) 0);
    public static final ConstantKindHandler KIND_1 = new ConstantKindHandler((byte) 1);
    public static final ConstantKindHandler KIND_10 = new ConstantKindHandler((byte) 10);
    public static final ConstantKindHandler KIND_11 = new ConstantKindHandler((byte) 11);
    public static final ConstantKindHandler KIND_12 = new ConstantKindHandler((byte) 12);
    public static final ConstantKindHandler KIND_14 = new ConstantKindHandler((byte) 14);
    public static final ConstantKindHandler KIND_15 = new ConstantKindHandler((byte) 15);
    public static final ConstantKindHandler KIND_16 = new ConstantKindHandler((byte) 16);
    public static final ConstantKindHandler KIND_17 = new ConstantKindHandler((byte) 17);
    public static final ConstantKindHandler KIND_18 = new ConstantKindHandler((byte) 18);
    public static final ConstantKindHandler KIND_19 = new ConstantKindHandler((byte) 19);
    public static final ConstantKindHandler KIND_2 = new ConstantKindHandler((byte) 2);
    public static final ConstantKindHandler KIND_20 = new ConstantKindHandler((byte) 20);
    public static final ConstantKindHandler KIND_22 = new ConstantKindHandler((byte) 22);
    public static final ConstantKindHandler KIND_23 = new ConstantKindHandler((byte) 23);
    public static final ConstantKindHandler KIND_24 = new ConstantKindHandler((byte) 24);
    public static final ConstantKindHandler KIND_25 = new ConstantKindHandler((byte) 25);
    public static final ConstantKindHandler KIND_26 = new ConstantKindHandler((byte) 26);
    public static final ConstantKindHandler KIND_27 = new ConstantKindHandler((byte) 27);
    public static final ConstantKindHandler KIND_28 = new ConstantKindHandler((byte) 28);
    public static final ConstantKindHandler KIND_29 = new ConstantKindHandler((byte) 29);
    public static final ConstantKindHandler KIND_3 = new ConstantKindHandler((byte) 3);
    public static final ConstantKindHandler KIND_4 = new ConstantKindHandler((byte) 4);
    public static final ConstantKindHandler KIND_5 = new ConstantKindHandler((byte) 5);
    public static final ConstantKindHandler KIND_6 = new ConstantKindHandler((byte) 6);
    public static final ConstantKindHandler KIND_7 = new ConstantKindHandler((byte) 7);
    public static final ConstantKindHandler KIND_8 = new ConstantKindHandler((byte) 8);
    public static final ConstantKindHandler KIND_9 = new ConstantKindHandler((byte) 9);
    /**
     * Set once in a constructor and read by every switch below; values without a case take that
     * switch's default branch.
     */
    public final byte kind;

    /**
     * The zzeu argument is not stored; the instance is simply kind 21, which takes the default
     * branch in zza, zza_4 and zza_9.
     */
    public ConstantKindHandler(zzeu zzeu) {
        this.kind = (byte) 21;
    }

    @Override
    public final zzea zza_6() {
        return null;
    }

    /**
     * Kind 6 ignores its input and returns an empty string. Every other kind casts obj to
     * JSONObject, passes a header line and the JSON indented by 2 to zze.zza, and returns the same
     * object; a non-JSONObject input throws ClassCastException.
     */
    @Override
    public final Object zza(Object obj) throws JSONException {
        switch (this.kind) {
            case 6:
                return "";
            default:
                JSONObject json = (JSONObject) obj;
                zze.zza("Ad request signals:");
                zze.zza(json.toString(2));
                return json;
        }
    }

    /**
     * Picks one zzbh call by kind: 26 calls zzd, 27 zze, 28 zzf, and any other kind, KIND_0
     * included, calls zzg; a RemoteException from the call propagates.
     */
    @Override
    public final void zza_4(Object obj) throws RemoteException {
        switch (this.kind) {
            case 26:
                ((zzbh) obj).zzd();
                return;
            case 27:
                ((zzbh) obj).zze();
                return;
            case 28:
                ((zzbh) obj).zzf();
                return;
            default:
                ((zzbh) obj).zzg();
                return;
        }
    }

    /**
     * Builds a fresh map on each call with one entry, keyed by the MobileAds class name, whose
     * value is a new DefaultAdapterStatus.
     */
    @Override // com.google.android.gms.ads.initialization.InitializationStatus
    public Map getAdapterStatusMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("com.google.android.gms.ads.MobileAds", new DefaultAdapterStatus());
        return hashMap;
    }

    private final void logRewardClosed(RewardItem rewardItem) {
    }

    private final void logRewardEarned(RewardItem rewardItem) {
    }

    /**
     * Reads one zzags value chosen by kind; e.g. kinds 3, 4, 6, 10, 12, 21, 23 and 25 to 29 all
     * fall to the default and read zzak. Cases with an (int) cast return a boxed Integer of the
     * narrowed value, and the others box whatever zzags returns.
     */
    @Override
    public final Object zza_9() {
        switch (this.kind) {
            case 0:
                return zzags.zzac();
            case 1:
                return zzags.zzl();
            case 2:
                return zzags.zzF();
            case 5:
                return zzags.zzay();
            case 7:
                return zzags.zzm();
            case 8:
                return zzags.zzad();
            case 9:
                return (int) zzags.zzat();
            case 11:
                return zzags.zzab();
            case 14:
                return (int) zzags.zzY();
            case 15:
                return (int) zzags.zzZ();
            case 16:
                return (int) zzags.zzy();
            case 17:
                return (int) zzags.zzx();
            case 18:
                return zzags.zzc();
            case 19:
                return zzags.zzE();
            case 20:
                return (int) zzags.zzD();
            case 22:
                return zzags.zzj();
            case 24:
                return zzags.zzk();
            default:
                return (int) zzags.zzak();
        }
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
    }

    /**
     * Wraps the given JSON in a new zzcbx, whatever the kind.
     */
    @Override
    public final Object zza(JSONObject json) {
        return new zzcbx(json);
    }

    /**
     * Serializes a zzejd into {request, response, flags}. request always holds base_url and
     * signals, and gains ad_request_url and ad_request_post_body only when the zzbjg.zzkO flag
     * read through zzba is true. response takes body, headers converted by zzay, response_code and
     * latency from the zzejj, and flags comes from the request's zzh().
     */
    @Override
    public final JSONObject zzb(Object obj) throws JSONException {
        zzejd result = (zzejd) obj;
        JSONObject json = new JSONObject();
        JSONObject requestJson = new JSONObject();
        JSONObject responseJson = new JSONObject();
        if (((Boolean) zzba.zzc().zzd(zzbjg.zzkO)).booleanValue()) {
            zzcbx adRequest = result.zzc;
            requestJson.put("ad_request_url", adRequest.zze());
            requestJson.put("ad_request_post_body", adRequest.zzd());
        }
        zzcbx adRequest2 = result.zzc;
        requestJson.put("base_url", adRequest2.zzc());
        requestJson.put("signals", result.zzb);
        zzejj response = result.zza;
        responseJson.put("body", response.zzc);
        responseJson.put("headers", zzay.zza().zzm(response.zzb));
        responseJson.put("response_code", response.zza);
        responseJson.put("latency", response.zzd);
        json.put("request", requestJson);
        json.put("response", responseJson);
        json.put("flags", adRequest2.zzh());
        return json;
    }

    /**
     * Used by the constants; any byte is accepted, and values without a case fall to the default
     * branches.
     */
    public ConstantKindHandler(byte b) {
        this.kind = b;
    }
}
