/*
 * Implements many unrelated callback, writer and factory interfaces in one class. Each instance
 * holds one target object and a kind byte, and every interface method casts the target to the type
 * that method expects, in several places switching on kind to choose between types. The kind and
 * the target type must therefore match the interface a caller invokes, or the cast throws
 * ClassCastException. The single-argument constructors fix the kind themselves, and the writer
 * ones also register the new handler on the writer. Many methods run their work while holding the
 * target's monitor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcl;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzg;
import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzabl;
import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzbhc;
import com.google.android.gms.internal.ads.zzbix;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzcwd;
import com.google.android.gms.internal.ads.zzcyl;
import com.google.android.gms.internal.ads.zzdcw;
import com.google.android.gms.internal.ads.zzdec;
import com.google.android.gms.internal.ads.zzdmx;
import com.google.android.gms.internal.ads.zzdmy;
import com.google.android.gms.internal.ads.zzdom;
import com.google.android.gms.internal.ads.zzdwk;
import com.google.android.gms.internal.ads.zzesu;
import com.google.android.gms.internal.ads.zzesy;
import com.google.android.gms.internal.ads.zzete;
import com.google.android.gms.internal.ads.zzeui;
import com.google.android.gms.internal.ads.zzeul;
import com.google.android.gms.internal.ads.zzeup;
import com.google.android.gms.internal.ads.zzfco;
import com.google.android.gms.internal.ads.zzfgl;
import com.google.android.gms.internal.ads.zzfhw;
import com.google.android.gms.internal.ads.zzfii;
import com.google.android.gms.internal.ads.zzfis;
import com.google.android.gms.internal.ads.zzfit;
import com.google.android.gms.internal.ads.zzfiv;
import com.google.android.gms.internal.ads.zzfkq;
import com.google.android.gms.internal.ads.zzfku;
import com.google.android.gms.internal.ads.zzfla;
import com.google.android.gms.internal.ads.zzfld;
import com.google.android.gms.internal.ads.zzflw;
import com.google.android.gms.internal.ads.zzfng;
import com.google.android.gms.internal.ads.zzfnu;
import com.google.android.gms.internal.ads.zzfoe;
import com.google.android.gms.internal.ads.zzfof;
import com.google.android.gms.internal.ads.zzfoh;
import com.google.android.gms.internal.ads.zzfyy;
import com.google.android.gms.internal.ads.zzfzg;
import com.google.android.gms.internal.ads.zzgba;
import com.google.android.gms.internal.ads.zzgcj;
import com.google.android.gms.internal.ads.zzggu;
import com.google.android.gms.internal.ads.zzghf;
import com.google.android.gms.internal.ads.zzgrf;
import com.google.android.gms.internal.ads.zzgry;
import com.google.android.gms.internal.ads.zzgrz;
import com.google.android.gms.internal.ads.zzgst;
import com.google.android.gms.internal.ads.zzgsw;
import com.google.android.gms.internal.ads.zzgsy;
import com.google.android.gms.internal.ads.zzgty;
import com.google.android.gms.internal.ads.zzgtz;
import com.google.android.gms.internal.ads.zzguz;
import com.google.android.gms.internal.ads.zzgvc;
import com.google.android.gms.internal.ads.zzhbr;
import com.google.android.gms.internal.ads.zzhcf;
import com.google.android.gms.internal.ads.zzhcv;
import com.google.android.gms.internal.ads.zzhcy;
import com.google.android.gms.internal.ads.zzhlw;
import com.google.android.gms.internal.ads.zzidr;
import com.google.android.gms.internal.ads.zziei;
import com.google.android.gms.internal.ads.zzier;
import com.google.android.gms.internal.ads.zzigw;
import com.google.android.gms.internal.ads.zzjw;
import com.google.android.gms.internal.ads.zzmc;
import com.google.android.gms.internal.play_billing.zzfa;
import com.google.android.gms.internal.play_billing.zzfp;
import com.google.android.gms.internal.play_billing.zzfx;
import com.google.android.gms.internal.play_billing.zzhr;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiTypeHandler implements zzdom, zzg, zzeup, zzfii, zzhcf, zzfit, zzfoe, zzfng, BillingFieldWriter, OnFailureListener, zzgba, zzgcj, OnCompleteListener, zzhcv, zzgrz, SplitStrategy, zzfzg, zzhlw, AdsFieldWriter, TypeFactory, zzgvc {

    public final byte kind;
    public final Object target;

    @Override
    public void zzc() {
        // Calls zza on the zzd() result and then on the zze() result of the target, in that order.
        zzdmy main = (zzdmy) this.target;

        main.zzd().zza();
        main.zze().zza();
    }

    @Override
    public void zzd(zzgsy request, zzgsw sender) {

        ((OverlayRequestHandler) this.target).handle(request, sender, 1);
    }

    /**
     * Kind 25 pairs with the boolean flag read by zza(); the flag starts false and nothing in this
     * class sets it.
     */
    public MultiTypeHandler() {
        this.kind = 25; // 0x19

        this.target = new AtomicBoolean(false);
    }

    public MultiTypeHandler(Object target, byte kind) {
        this.kind = kind;

        this.target = target;
    }

    @Override
    public void zzc(zzgsy request, zzgsw sender) {

        ((OverlayRequestHandler) this.target).handle(request, sender, 2);
    }

    @Override
    public void zzb_3() {

        ((zzdmy) this.target).zzc().onAdClicked();
    }

    @Override
    public void zzb(int code, long startTime, String msg) {
        ((zzk) this.target).i.zzf(code, (System.currentTimeMillis() - startTime), msg);
    }

    @Override
    public void zzb(zzfnu setter) { setter.zza = ((zzfhw) this.target).zza(); }

    /**
     * Fails quietly in two ways. Without a connection it logs and returns, and without the
     * required ids it returns after hasRequiredIds has handled the message. Otherwise it queues
     * the work on the connection as an ActivityHolder of kind 27.
     */
    @Override
    public void zzb(zzgry request, zzgsw sender) {
        OverlayRequestHandler handler = (OverlayRequestHandler) this.target;
        PlayStoreConnection connection = handler.connection;

        if (connection == null) {
            OverlayRequestHandler.log.zzc("error: %s", "Play Store not found.");
            return;
        }

        if (!OverlayRequestHandler.hasRequiredIds(sender, "Failed to apply OverlayDisplayDismissRequest: missing appId and sessionToken.", Arrays.asList(new String[]{request.zza(), request.zzb()}))) {
            return;
        }

        ActivityHolder holder = new ActivityHolder(handler, request, sender, (byte) 27);

        connection.execute(new ConnectionTask(connection, holder, (byte) 0));
    }

    @Override
    public zzfld zzb() { return (zzfld) this.target; }

    @Override
    public void zza(int code, long startTime) {
        ((zzk) this.target).i.zzb(code, System.currentTimeMillis() - startTime);
    }

    @Override
    public void zza(zzgst showRequest, zzgsw sender) {
        OverlayRequestHandler handler = (OverlayRequestHandler) this.target;
        PlayStoreConnection connection = handler.connection;

        if (connection == null) {
            OverlayRequestHandler.log.zzc("error: %s", "Play Store not found.");
            return;
        }

        // The show request supplies only a session token, so the first id slot is passed as null,
        // unlike the dismiss path, which checks two ids from the request.
        if (!OverlayRequestHandler.hasRequiredIds(sender, "Failed to apply OverlayDisplayShowRequest: missing appId and sessionToken.", Arrays.asList(new String[]{null, showRequest.zzb()}))) {
            return;
        }

        ActivityHolder holder = new ActivityHolder(handler, showRequest, sender, (byte) 28);

        connection.execute(new ConnectionTask(connection, holder, (byte) 0));
    }

    @Override
    public Object zza_9() {
        byte kind = this.kind;
        Object obj = this.target;

        // Kind 28 returns the target as a zzabl and every other kind as a zzmc; the object is not
        // changed, only its cast is checked.
        switch (kind) {
            case 28: {
                int result = zzjw.zzB;
                return (zzabl) obj;
            }
            default: {
                int result = zzjw.zzB;
                return (zzmc) obj;
            }
        }
    }

    @Override
    public void zza(boolean newLocation, Context context, zzdec setter) {}

    @Override
    public void zza(View setter) {}

    @Override
    public zzdcw zza(zzfis callback) {

        byte kind = this.kind;
        Object obj = this.target;

        // Kind 7 delegates to a zzfgl target and every other kind to a zzfkq target; both call
        // a(callback).
        switch (kind) {
            case 7:
                return ((zzfgl) obj).a(callback);
            default:
                return ((zzfkq) obj).a(callback);
        }
    }

    /**
     * Stores the delivered callback on the target under the target's lock, and zza_8 clears the
     * same slot for kinds 2, 4, 11 and 12. Kind 19 forwards the callback to the target's e field,
     * and any other kind just calls zzc() on the target.
     */
    @Override
    public void zzb(Object callback) {

        switch (this.kind) {
            case 2: {
                zzete aux = (zzete) this.target;
                zzcwd main = (zzcwd) callback;
                synchronized (aux) {

                    // The old value in k is dealt with before being replaced. Its zzo().zza()
                    // result is handed to the new value's zzo().zzb only when both sides have a
                    // zzo(), and the old value's zzd() runs whether or not that copy happened.
                    if (aux.k != null) {
                        if (main.zzo() != null && aux.k.zzo() != null) {
                            main.zzo().zzb(aux.k.zzo().zza());
                        }
                        aux.k.zzd();
                    }

                    aux.k = main;
                    main.zzj();
                }

                return;
            }
            case 4: {
                zzeui aux2 = (zzeui) this.target;
                zzdmx main2 = (zzdmx) callback;

                synchronized (aux2) {
                    aux2.l = main2;
                    main2.zzj();
                }

                return;
            }
            case 5: {
                zzcyl main3 = (zzcyl) callback;
                zzeul aux3 = (zzeul) this.target;

                synchronized (aux3) {
                    // Kind 5 keeps only the callback's zzn() result, not the callback itself.
                    aux3.c = main3.zzn();
                    main3.zzj();
                }

                return;
            }
            case 11: {
                zzfku aux4 = (zzfku) this.target;
                zzdwk main4 = (zzdwk) callback;

                synchronized (aux4) {
                    aux4.k = main4;
                    zzbix flag = zzbjg.zzeC;
                    // The flag is read on each call, so toggling it affects later callbacks only.
                    // When on, the stored callback's zzh().zza is set to the target's f before
                    // zzj() runs.
                    if ((Boolean) zzba.zzc().zzd(flag)) {
                        main4.zzh().zza = aux4.f;
                    }

                    aux4.k.zzj();
                }

                return;
            }
            case 12: {
                this.setZzdwk(callback);
                return;
            }
            case 19: {
                ((zzghf) this.target).e.zzc((zzggu) callback);
                return;
            }
            default:
                zzgrf q = (zzgrf) this.target;
                q.zzc();
                return;
        }
    }

    /**
     * Kind 12 counterpart of case 11: it stores the callback in f, copies e into zzh().zza under
     * the same flag, then calls zzj() on the stored value.
     */
    private final void setZzdwk(Object value) {
        zzfla main = (zzfla) this.target;
        zzdwk setter = (zzdwk) value;

        synchronized (main) {
            main.f = setter;
            zzbix flag = zzbjg.zzeC;
            if ((Boolean) zzba.zzc().zzd(flag)) {
                setter.zzh().zza = main.e;
            }
            main.f.zzj();
        }
    }

    /**
     * Brackets the body between two markers for the same field number, 3 before and 4 after.
     * Passing this handler to the schema sends nested fields back through these methods.
     */
    public void writeGroup(int target, Object result, MessageSchema methodName) throws IOException {

        zzfx aux = (zzfx) this.target;
        zzfa main = (zzfa) result;

        aux.zzs(target, 3);

        methodName.writeTo(main, this);

        aux.zzs(target, 4);
    }

    /**
     * Writes marker 2, then the body size from main.b(schema) through zzr, then the body, so the
     * size must be computable before any body bytes are written.
     */
    public void writeMessage(int number, Object value, MessageWriter methodName) throws IOException {
        zzier aux = (zzier) this.target;
        zzidr main = (zzidr) value;

        aux.zzb(number, 2);

        aux.zzr(main.b(methodName));

        methodName.writeTo(main, this);
    }

    public void writeMessageGroup(int number, Object value, MessageWriter methodName) throws IOException {

        zzier aux = (zzier) this.target;
        zzidr main = (zzidr) value;

        aux.zzb(number, 3);

        methodName.writeTo(main, this);

        aux.zzb(number, 4);
    }

    /**
     * Picks the zzier overload by runtime type; anything that isn't a zziei must be a zzigw or the
     * cast throws.
     */
    public void writeBytesOrMessage(int target, Object result) throws IOException {

        if (result instanceof zziei) {
            ((zzier) this.target).zzn(target, (zziei) result);
            return;
        }
        ((zzier) this.target).zzm(target, (zzigw) result);
    }

    /**
     * Kind 14 counterpart of writeMessage for a zzfx writer. It writes marker 2 and the size from
     * main.a(schema) through zzu before the body.
     */
    public void writeLengthDelimited(int number, Object value, MessageSchema methodName) throws IOException {

        zzfx aux = (zzfx) this.target;
        zzfa main = (zzfa) value;

        aux.zzs(number, 2);
        aux.zzu(main.a(methodName));

        methodName.writeTo(main, this);
    }

    public void writeFieldOrMessage(int target, Object result) throws IOException {
        if (result instanceof zzfp) {
            ((zzfx) this.target).zzp(target, (zzfp) result);
            return;
        }
        ((zzfx) this.target).zzo(target, (zzhr) result);
    }

    /**
     * Forwards the Task outcome to the holder. Cancellation is checked first, then success, then a
     * stored exception, and a task matching none of them ends in throwIllegalState.
     */
    @Override
    public void onComplete(Task setter) {
        zzhbr methodName = (CompletionHolder) this.target;

        if (setter.isCanceled()) {
            // false means a running computation is not interrupted.
            methodName.cancel(/* mayInterruptIfRunning= */ false);
            return;
        }
        if (setter.isSuccessful()) {
            Object result = setter.getResult();
            methodName.zza(result);
            return;
        }
        Exception e = setter.getException();
        if (e != null) {
            methodName.zzb(e);
            return;
        }
        ErrorLogger.throwIllegalState();
    }

    @Override
    public void zza_8() {

        // Kinds 2, 4, 11 and 12 clear the slot that zzb(Object) filled, under the same lock. Kind
        // 5 only takes and releases the lock, and every other kind sets e to 1 and calls a() on a
        // zzfoh target.
        switch (this.kind) {
            case 2: {
                zzete aux = (zzete) this.target;

                synchronized (aux) {
                    aux.k = null;
                    return;
                }
            }
            case 4: {
                zzeui aux2 = (zzeui) this.target;

                synchronized (aux2) {
                    aux2.l = null;
                    return;
                }
            }
            case 5:
                // Nothing to clear; only takes the target's lock.
                synchronized ((zzeul) this.target) {
                    return;
                }
            case 11: {
                this.clearK();
                return;
            }
            case 12: {
                this.clearF();
                return;
            }
            default:
                zzfoh main = (zzfoh) this.target;
                synchronized (main) {
                    main.e = 1;
                    main.a();

                    return;
                }
        }
    }

    @Override
    public void zza(Throwable error) {

        // Kind 19 ignores the error. Other kinds report it with zzb(error) and then call zzc(), in
        // that order.
        switch (this.kind) {
            case 19:
                break;
            default: {
                zzgrf q = (zzgrf) this.target;

                q.zzb(error);
                q.zzc();
                break;
            }
        }
    }

    private final void ignoreError(Throwable e) {}

    private final void clearK() {
        zzfku main = (zzfku) this.target;
        synchronized (main) { main.k = null; }
    }

    private final void clearF() {
        zzfla main = (zzfla) this.target;
        synchronized (main) { main.f = null; }
    }

    @Override
    public CoroutineScope zza_7() {
        // Each call wraps the target executor in a new dispatcher and a new scope; nothing is
        // cached.
        return CoroutineScopeKt.CoroutineScope(ExecutorsKt.from((ExecutorService) this.target));
    }

    @Override
    public ListenableFuture zza(zzfof methodName) {

        // The argument must be a LoadRequest; its config and listener are passed on, with null as
        // the third argument.
        LoadRequest request = (LoadRequest) methodName;
        zzfiv config = request.config;
        zzfit listener = request.listener;

        return ((zzfhw) this.target).zzb(config, listener, null);
    }

    /**
     * Builds the result list and the adapter map, then chains ReloadTask (kind 6) onto them and
     * passes target.a as the last argument. The final shape depends on four flags read on every
     * call.
     */
    @Override
    public ListenableFuture zza_6() {

        final zzfco target = (zzfco) this.target;
        String auxMessage = target.i;
        zzbix lowercaseFlag = zzbjg.zzmA;
        boolean lowercase = (Boolean) zzba.zzc().zzd(lowercaseFlag);
        zzflw config = target.e;
        String message;
        String message2;

        if (lowercase) {
            // Locale.ROOT keeps lowercasing independent of the device locale, so a Turkish locale
            // can't turn "I" into a dotless i.
            message = config.zzg.toLowerCase(Locale.ROOT);
        } else {
            message = config.zzg;
        }

        zzbix bundleFlag = zzbjg.zzct;
        final Bundle _Bundle = ((Boolean) zzba.zzc().zzd(bundleFlag)).booleanValue() ? target.h.zzg() : new Bundle();

        zzbix statusFlag = zzbjg.zzfl;
        if ((Boolean) zzba.zzc().zzd(statusFlag)) {
            int status = zzt.zzh().zzp().zzi().zzk();
            // Status 1 maps to "VALID", 2 to "INVALID" and anything else to "EMPTY"; with the flag
            // off the value is an empty string.
            message2 = status != 1 ? status != 2 ? "EMPTY" : "INVALID" : "VALID";
        } else {
            message2 = "";
        }

        ArrayList result = new ArrayList();
        JSONArray adapters = config.zzw;
        // When the config carries an adapter array, each entry is keyed by the first name in its
        // "rtb_adapters" array; entries with no name are skipped, and a later entry with the same
        // name replaces an earlier one. In this branch nothing is added to result before target.a
        // is called.
        if (adapters != null) {
            HashMap hashMap = new HashMap();
            for (int i = 0; i < adapters.length(); i++) {
                try {
                    JSONObject adapter3 = adapters.getJSONObject(i);
                    JSONArray adapter2 = adapter3.optJSONArray("rtb_adapters");
                    String string;

                    if (adapter2 != null && adapter2.length() > 0) {
                        string = adapter2.getString(0);
                    } else {
                        string = "";
                    }

                    if (!TextUtils.isEmpty(string)) {
                        JSONObject data = adapter3.optJSONObject("data");

                        Bundle customParameteric = new Bundle();

                        if (data != null) {
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                // optString turns non-string values into text:
                                // {"rtb_adapters":["A","B"],"data":{"x":1}} yields key "A" with
                                // x="1", and "B" is ignored.
                                String value = data.optString(next, "");

                                customParameteric.putString(next, value);
                            }
                        }

                        hashMap.put(string, new zzesy(string, true, true, false, customParameteric));
                    }
                } catch (JSONException e) {
                    zzt.zzh().zzh(new JSONException("Malformed RTB adapter config."), "RecursiveRtbAdapterMap.parseAdapters");
                    zze.zzb("Malformed RTB adapter config.", e);
                }
            }

            target.a(result, hashMap);
        } else {
            zzbix mapFlag = zzbjg.zzcC;
            boolean useAdapterMap = (Boolean) zzba.zzc().zzd(mapFlag);
            zzesu adapterSource = target.c;
            // With the map flag off, one item per adapter name is built from that name's list and
            // its Bundle from config.zzd.zzm, or null when zzm is absent, and the source's zzb()
            // map goes to target.a. With the flag on, the source's zzd map goes to target.a and
            // result stays empty.
            if (!useAdapterMap) {
                for (Map.Entry next : (Set<Map.Entry>) adapterSource.zzc(auxMessage, message).entrySet()) {

                    String string = (String) next.getKey();
                    List list = (List) next.getValue();

                    Bundle auxMap = config.zzd.zzm;

                    result.add(target.b(string, list, auxMap != null ? auxMap.getBundle(string) : null, true, true));
                }

                target.a(result, adapterSource.zzb());
            } else {
                target.a(result, adapterSource.zzd(auxMessage, message));
            }
        }
        return zzhcy.zzp(result).zza(new ReloadTask(result, _Bundle, message2, (byte) 6), target.a);
    }

    @Override
    public boolean zza() {
        // Only meaningful for instances from the no-argument constructor; any other target fails
        // the cast.
        return ((AtomicBoolean) this.target).get();
    }

    /**
     * Checks only the first two factories, in order, so the array needs at least two elements.
     */
    @Override
    public boolean supportsType(Class unusedType) {
        for (int i = 0; i < 2; i++) {
            TypeFactory[] target = (TypeFactory[]) this.target;
            if (target[i].supportsType(unusedType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator iterate(zzguz setter, CharSequence charSequence) {

        byte kind = this.kind;
        Object obj = this.target;

        switch (kind) {
            case 22: {
                // Kind 22 asks the SplitPattern for a matcher over this input; other kinds use the
                // target directly as the split source, with iterator variant 0.
                zzgtz matcher = ((SplitPattern) obj).zza(charSequence);
                return new SplitIterator(setter, charSequence, matcher, (byte) 1);
            }
            default:
                return new SplitIterator(setter, charSequence, (zzgty) obj, (byte) 0);
        }
    }

    @Override
    public URLConnection zza_5() throws IOException {
        // openConnection returns a new connection object each call; it doesn't connect by itself.
        URL result = (URL) this.target;
        return result.openConnection();
    }

    @Override
    public Schema createFactoryForType(Class messageType) {
        // The first of the two factories that supports the type builds the result.
        for (int state = 0; state < 2; state++) {
            TypeFactory[] target = (TypeFactory[]) this.target;
            TypeFactory main = target[state];
            if (main.supportsType(messageType)) {
                return main.createFactoryForType(messageType);
            }
        }

        // With no match it logs and returns null, so callers must handle a null schema.
        Checks.logMessage("No factory is available for message type: ".concat(messageType.getName()));

        return null;
    }

    @Override
    public void zza_4(Object callback) throws RemoteException {

        byte kind = this.kind;
        Object target = this.target;

        // Kind 3 expects the target to be a Pair of two Strings and passes them to the callback.
        // Other kinds pass the target itself as a zzbgz.
        switch (kind) {
            case 3: {
                zzcl aux = (zzcl) callback;
                Pair util = (Pair) target;

                aux.zza((String) util.first, (String) util.second);
                return;
            }
            default:
                ((zzbhc) callback).zza((zzbgz) target);
                return;
        }
    }

    @Override
    public void onFailure(Exception e) {
        zzfyy main = (zzfyy) this.target;

        // Restores the thread's interrupt flag that was cleared when InterruptedException was
        // thrown, so code higher up can still see it.
        if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
        }

        // Reports the failure with code 2025 and -1 as the second value.
        main.c.zzc(2025, -1L, e);
    }

    public MultiTypeHandler(zzier result) {
        this.kind = 26; // 0x1a

        this.target = result;
        // The fields are set before the writer's a field points back here, so the writer never
        // sees an uninitialised handler; kind 26 marks the zzier writer pairing.
        result.a = this;
    }

    public MultiTypeHandler(Object target, Object result, byte kind) {
        this.kind = kind;
        // The first argument isn't stored; only result becomes the target.
        this.target = result;
    }

    public MultiTypeHandler(zzfx res) {
        this.kind = 14; // 0xe

        this.target = res;

        // Links the zzfx writer back to this handler so the write methods above can pass this
        // handler on to nested schemas.
        res.a = this;
    }

}
