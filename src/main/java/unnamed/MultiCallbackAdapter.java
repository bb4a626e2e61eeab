/*
 * Routes many unrelated callback interfaces through one object: target holds the object a callback
 * acts on, and inside several shared methods the byte kind picks which cast of target and which
 * action run. Whoever creates an instance must pair each kind with a target of the type its branch
 * casts to, because the casts are unchecked and a mismatch throws ClassCastException only when the
 * callback fires. Success and failure callbacks mirror each other per kind, for example
 * zzb(Object) and zza(Throwable) under kinds 1 and 18. Methods that read no kind assume one target
 * type whatever kind was given.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzea;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzu;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbc;
import com.google.android.gms.internal.ads.zzaso;
import com.google.android.gms.internal.ads.zzasp;
import com.google.android.gms.internal.ads.zzbff;
import com.google.android.gms.internal.ads.zzbfg;
import com.google.android.gms.internal.ads.zzbie;
import com.google.android.gms.internal.ads.zzbil$zzaf;
import com.google.android.gms.internal.ads.zzbil$zzar;
import com.google.android.gms.internal.ads.zzbil$zzm$zza;
import com.google.android.gms.internal.ads.zzbil$zzt$zza;
import com.google.android.gms.internal.ads.zzbix;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzbmi;
import com.google.android.gms.internal.ads.zzbra;
import com.google.android.gms.internal.ads.zzbxt;
import com.google.android.gms.internal.ads.zzbyz;
import com.google.android.gms.internal.ads.zzcaq;
import com.google.android.gms.internal.ads.zzcas;
import com.google.android.gms.internal.ads.zzcbv;
import com.google.android.gms.internal.ads.zzcct;
import com.google.android.gms.internal.ads.zzcea;
import com.google.android.gms.internal.ads.zzcgn;
import com.google.android.gms.internal.ads.zzcgo;
import com.google.android.gms.internal.ads.zzcgv;
import com.google.android.gms.internal.ads.zzclm;
import com.google.android.gms.internal.ads.zzcmi;
import com.google.android.gms.internal.ads.zzcmw;
import com.google.android.gms.internal.ads.zzcnj;
import com.google.android.gms.internal.ads.zzcnk;
import com.google.android.gms.internal.ads.zzcun;
import com.google.android.gms.internal.ads.zzcyj;
import com.google.android.gms.internal.ads.zzcyl;
import com.google.android.gms.internal.ads.zzdce;
import com.google.android.gms.internal.ads.zzdfh;
import com.google.android.gms.internal.ads.zzdgv;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzdmi;
import com.google.android.gms.internal.ads.zzdqm;
import com.google.android.gms.internal.ads.zzdqr;
import com.google.android.gms.internal.ads.zzdsr;
import com.google.android.gms.internal.ads.zzdve;
import com.google.android.gms.internal.ads.zzdxf;
import com.google.android.gms.internal.ads.zzeai;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.internal.ads.zzecu;
import com.google.android.gms.internal.ads.zzeet;
import com.google.android.gms.internal.ads.zzeew;
import com.google.android.gms.internal.ads.zzegi;
import com.google.android.gms.internal.ads.zzegq;
import com.google.android.gms.internal.ads.zzegu;
import com.google.android.gms.internal.ads.zzehg;
import com.google.android.gms.internal.ads.zzehm;
import com.google.android.gms.internal.ads.zzeil;
import com.google.android.gms.internal.ads.zzekb;
import com.google.android.gms.internal.ads.zzele;
import com.google.android.gms.internal.ads.zzeml;
import com.google.android.gms.internal.ads.zzemt;
import com.google.android.gms.internal.ads.zzfld;
import com.google.android.gms.internal.ads.zzflg;
import com.google.android.gms.internal.ads.zzflo;
import com.google.android.gms.internal.ads.zzfmd;
import com.google.android.gms.internal.ads.zzfmu;
import com.google.android.gms.internal.ads.zzfpi;
import com.google.android.gms.internal.ads.zzfrt;
import com.google.android.gms.internal.ads.zzfru;
import com.google.android.gms.internal.ads.zzfta;
import com.google.android.gms.internal.ads.zzfvx;
import com.google.android.gms.internal.ads.zzhcv;
import com.google.android.gms.measurement.internal.zzji;
import com.google.android.gms.measurement.internal.zzjl;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import org.json.JSONObject;

public final class MultiCallbackAdapter implements zzhcv, zzfvx, zzcmw, zzdjm, zzcnj, zzbmi, zzbyz, zzaso,
        SignalCollector, zzegu, zzbie, zzfpi, zzcyj {
    /**
     * Read by zzb(Object), zza(Throwable), zza_6, zza_5, zza_4 and zza(zzbil$zzt$zza); the other
     * callbacks ignore it.
     */
    public final byte kind;
    public final Object target;

    public MultiCallbackAdapter(Object object, byte kind) {
        this.kind = kind;
        this.target = object;
    }

    /**
     * The first argument is discarded; only object2 becomes the target.
     */
    public MultiCallbackAdapter(Object object, Object object2, byte kind) {
        this.kind = kind;
        this.target = object2;
    }

    public static MultiCallbackAdapter fromString(String text) {
        zzji value;
        // TextUtils.isEmpty is true for null as well as "", so null, empty and multi-character
        // text all yield zzji.UNINITIALIZED, and a single character is passed to zzjl.c.
        if (TextUtils.isEmpty(text) || text.length() > 1) {
            value = zzji.UNINITIALIZED;
        } else {
            value = zzjl.c(text.charAt(0));
        }
        // Wrapped with kind 17, which no switch here names, so it takes the default branch
        // wherever kind is read.
        return new MultiCallbackAdapter(value, (byte)17);
    }

    /**
     * Ignores kind and reads target as a zzeew, using its fields a (context), b (request), c
     * (event source) and d, plus the cached reporters e and f.
     */
    @Override
    public final void zza(int code) {
        Context context;
        zzeew self = (zzeew) this.target;
        context = self.a;
        zzeet request = self.b;
        try {
            zzfrt builder = zzfru.zza();
            // Maps the result code to a status: 0→3, 1→4, 2→5, 3→6, and any other value, negative
            // ones included, →7.
            switch (code) {
                case 0:
                    builder.zzh(3);
                    break;
                case 1:
                    builder.zzh(4);
                    break;
                case 2:
                    builder.zzh(5);
                    break;
                case 3:
                    builder.zzh(6);
                    break;
                default:
                    builder.zzh(7);
                    break;
            }
            // Details are copied only for code 0; a null zzd() result leaves just the status on
            // the builder.
            if (code == 0) {
                zzasp details = request.zzd();
                if (details != null) {
                    builder.zzb(details.zzb());
                    builder.zzc(details.zzc());
                    builder.zzd(details.zzd());
                    builder.zze(details.zze());
                    builder.zzf(details.zzf());
                    // Null or empty strings are skipped, so only non-empty values reach the
                    // builder.
                    if (!TextUtils.isEmpty(details.zza())) {
                        builder.zza(details.zza());
                    }
                    if (!TextUtils.isEmpty(details.zzg())) {
                        builder.zzg(details.zzg());
                    }
                }
            }
            // Runs on every path that gets this far, before encoding; an exception anywhere in the
            // try skips the rest, including self.d.zzQ(true), and goes to a reporter instead.
            request.zzc();
            zzeaj events = self.c;
            // Flag 1 is Base64.NO_PADDING, so the encoded bytes carry no trailing '=' characters.
            String bytes = Base64.encodeToString(((zzfru) builder.zzbm()).zzaN(), 1);
            zzbix flag = zzbjg.zzfY;
            // The "irda" event with the encoded payload under "irdd" is sent only while flag zzfY
            // is on; the builder is still built and encoded when it is off.
            if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                zzeai event = events.zza();
                event.zzc("action", "irda");
                event.zzc("irdd", bytes);
                event.zzf();
            }
            self.d.zzQ(true);
            return;
        } catch (Exception e) {
            zzcas reporter;
            zzbix flag = zzbjg.zzfZ;
            // Flag zzfZ picks one of two reporters and labels; each is created from the context on
            // its first failure and cached on the zzeew, in f or in e.
            if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                reporter = self.f;
                if (reporter == null) {
                    reporter = zzcaq.zzc(context);
                    self.f = reporter;
                }
                reporter.zzh(e, "InstallReferrerUnsampled.onInstallReferrerSetupFinished");
            } else {
                reporter = self.e;
                if (reporter == null) {
                    reporter = zzcaq.zza(context);
                    self.e = reporter;
                }
                reporter.zzh(e, "InstallReferrer.onInstallReferrerSetupFinished");
            }
        }
    }

    @Override
    public final void zzb(Object object) {
        Object obj = this.target;
        byte kind = this.kind;
        switch (kind) {
            // The Void result is unused; success only removes the target future from zzcea.l, as
            // failure does in zza(Throwable).
            case 0: {
                Void result = (Void) object;
                zzcea.l.remove((ListenableFuture) obj);
                break;
            }
            // Kind 1 stores 1 in the target's b on success, and zza(Throwable) stores -1, so b
            // records the outcome.
            case 1:
                ((zzcgv) obj).b.set(1);
                break;
            case 4: {
                zzcun owner = (zzcun) obj;
                zzfta tracker = owner.i;
                zzflo response = owner.g;
                zzfld adConfig = owner.h;
                // The incoming value is used as a String argument to zzb, alongside the target's
                // zzflo and zzfld and the config's zzc.
                List urls = tracker.zzb(response, adConfig, false, "", (String) object, adConfig.zzc, null, null);
                // The source passed on is 2 when zzt.zzh().zzt(owner.c) is true and 1 otherwise.
                int source = true == zzt.zzh().zzt(owner.c) ? 2 : 1;
                owner.j.zzb(urls, source);
                break;
            }
            case 5: {
                // The Boolean itself is ignored; any success triggers c.zza().
                Boolean value = (Boolean) object;
                ((zzdce) obj).c.zza();
                break;
            }
            case 11: {
                zzclm view = (zzclm) object;
                zzdqm controller = (zzdqm) obj;
                zzdqr assets = controller.k;
                assets.zzo(view);
                zzcgo future = assets.zzY();
                // If both the session and the future exist, the session is given to the future; if
                // only the future exists it is cancelled with false; if the future is null nothing
                // more happens.
                zzeml session = controller.zzL("Google", true);
                if (session == null || future == null) {
                    if (future != null) {
                        future.cancel(false);
                        break;
                    }
                } else {
                    future.zzc(session);
                    break;
                }
                break;
            }
            case 12: {
                List list = (List) object;
                try {
                    // An empty list or a non-zzclm first element throws, and the catch below
                    // handles it; a null first element simply returns.
                    zzclm view = (zzclm) list.get(0);
                    if (view == null) {
                        return;
                    }
                    ((zzdsr) obj).e.execute(new AdViewTask(view, (byte) 5));
                    break;
                } catch (IndexOutOfBoundsException | ClassCastException e) {
                    // Caught exceptions are reported only while flag zzgy is on, and otherwise
                    // dropped.
                    zzbix flag = zzbjg.zzgy;
                    if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                        zzt.zzh().zzh(e, "omid native display exp");
                        break;
                    }
                }
                break;
            }
            case 15:
                ((zzclm) object).zze("sendMessageToNativeJs", (Map) obj);
                break;
            case 18: {
                String message = (String) object;
                // Holds this adapter's monitor while it marks the target's c as true, calls b with
                // the milliseconds elapsed since the target's d narrowed to int, an empty message
                // and true, and then queues a DispatchRunnable3 with the message on executor i.
                synchronized (this) {
                    ((zzecu) obj).c = true;
                    ((zzecu) obj).b("com.google.android.gms.ads.MobileAds", (int) (zzt.zzk().elapsedRealtime() - ((zzecu) obj).d), "", true);
                    ((zzecu) obj).i.execute(new DispatchRunnable3(this, message, (byte)14));
                }
                break;
            }
            case 20: {
                zzflo response = (zzflo) object;
                zzbix flag = zzbjg.zzhn;
                // Only while flag zzhn is on, the zzf and zzg values of response.zzb.zzb are
                // handed to the target's reporter e.
                if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                    zzekb reporter = ((zzegi) obj).e;
                    zzflg extras = response.zzb.zzb;
                    reporter.zzc(extras.zzf);
                    reporter.zze(extras.zzg);
                    break;
                }
                break;
            }
            case 21: {
                zzflo response = (zzflo) object;
                zzbix flag = zzbjg.zzcX;
                // Only while flag zzcX is on is the response forwarded to the target's k.
                if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                    zzegq listener = (zzegq) obj;
                    listener.k.zzdQ(response);
                    break;
                }
                break;
            }
            default:
                ((zzehm) obj).c.zzdQ((zzflo) object);
                break;
        }
    }

    /**
     * Ignores kind and calls m.zza() on a zzdxf target.
     */
    @Override
    public final void zzc_3() {
        ((zzdxf) this.target).m.zza();
    }

    @Override
    public final JSONObject zzc() {
        // Returns null no matter what the target holds; zzd below does the same.
        return null;
    }

    @Override
    public final JSONObject zzd() {
        return null;
    }

    @Override
    public final void zza(Uri uri) {
        // Ignores kind and reads target as a b0; without its p client the URI is dropped after an
        // error log.
        zzcnk client = ((com.google.android.gms.internal.ads.b0) this.target).p;
        if (client == null) {
            int i = zze.zza;
            zzo.zzf("Unable to pass GMSG, no AdWebViewClient for AdWebView!");
            return;
        }
        client.zzQ(uri);
    }

    private final void onNativeError(Throwable throwable) {}

    private final void onReportError(Throwable throwable) {
    }

    private final void onSignalError(Throwable throwable) {

    }

    private final void onPreconnectError(Throwable throwable) {}

    private final void onOmidError(Throwable throwable) {

    }

    /**
     * The argument must be an SQLiteDatabase, which zzele.b receives together with the zzu target;
     * the result is always null.
     */
    @Override
    public final Object zza(Object object) {
        zzu util = (zzu) this.target;
        zzele.b((SQLiteDatabase) object, util);
        return null;
    }

    @Override
    public final zzea zza_6() throws zzfmd {
        zzea result;
        Object target = this.target;
        byte kind = this.kind;
        switch (kind) {
            // Kind 28 asks a zzfmu target; every other kind treats the target as a zzemt whose zzb
            // is a zzbxt.
            case 28:
                result = ((zzfmu) target).zzt();
                break;
            default:
                zzemt adapterWrapper = (zzemt) target;
                try {
                    result = ((zzbxt) adapterWrapper.zzb).zzh();
                    return result;
                } catch (RemoteException e) {
                    RemoteErrors.handle(e);
                    result = null;
                }
        }
        return result;
    }

    @Override
    public final void zza_5() {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kind 13 calls zzb() on a zzcgn; kind 14 notifies the zzdve's controller f with
            // "_videoMediaView" only when f is non-null; any other kind logs a "ptard" event only
            // while flag zzpT is on.
            case 13:
                ((zzcgn) target).zzb();
                break;
            case 14:
                zzdqm controller = ((zzdve) target).f;
                if (controller != null) {
                    controller.zza("_videoMediaView");
                    return;
                }
                return;
            default:
                zzbix flag = zzbjg.zzpT;
                if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                    zzeai event = ((zzeil) target).g.zza();
                    event.zzc("action", "ptard");
                    event.zzc("ptard", "r");
                    // This event is sent with zzd(), whereas zza(int) sends its "irda" event with
                    // zzf().
                    event.zzd();
                }
        }
    }

    @Override
    public final ListenableFuture zza(zzcbv request) {
        // Ignores kind and delegates the request to a zzehg target, returning its future
        // unchanged.
        return ((zzehg) this.target).zza(request);
    }

    /**
     * All four ints are ignored; the call only triggers c.zzc() on a zzdxf target, while zzb()
     * triggers c.zza().
     */
    @Override
    public final void zza(int first, int second, int third, int fourth) {
        ((zzdxf) this.target).c.zzc();
    }

    /**
     * The roles are reversed here: the incoming object is the receiver and the target is the
     * argument, typed per kind 6 to 9, with zzdmi/zzbc for any other kind.
     */
    @Override
    public final void zza_4(Object object) {
        Object target = this.target;
        switch (kind) {
            case 6:
                ((zzdfh) object).zza((zzcyl) target);
                return;
            case 7:
                ((zzdgv) object).zzdP((zzcbv) target);
                return;
            case 8:
                ((zzbfg) object).zzdj((zzbff) target);
                return;
            case 9:
                ((zzbra) object).zzb((zzcct) target);
                return;
            default:
                ((zzdmi) object).zzd((zzbc) target);
        }
    }

    @Override
    public final void zza(Throwable th) {
        Object obj = this.target;
        byte kind = this.kind;
        // Kinds 4, 5, 15 and any kind not listed end here with no action.
        switch (kind) {
            case 0:
                zzcea.l.remove((ListenableFuture) target);
                return;
            case 1:
                zzcgv counter = (zzcgv) this.target;
                counter.b.set(-1);
                return;
            case 4:
            case 5:
                return;
            // Kind 11 reports through zzi and kind 12 through zzh, under the same label and the
            // same zzgy flag.
            case 11: {
                zzbix flag = zzbjg.zzgy;
                if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                    zzt.zzh().zzi(th, "omid native display exp");
                    return;
                }
                return;
            }
            case 12: {
                zzbix flag = zzbjg.zzgy;
                if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                    zzt.zzh().zzh(th, "omid native display exp");
                    return;
                }
                return;
            }
            case 15:
                return;
            case 18:
                // Failure counterpart of kind 18 in zzb(Object): the same elapsed-time call but
                // with "Internal Error." and false, after which the target's e gets a new
                // Exception in place of the queued runnable.
                synchronized (this) {
                    ((zzecu) this.target).c = true;
                    ((zzecu) this.target).b("com.google.android.gms.ads.MobileAds", (int) (zzt.zzk().elapsedRealtime() - ((zzecu) this.target).d), "Internal Error.", false);
                    ((zzecu) this.target).e.zzd(new Exception());
                }
                return;
            case 20: {
                zzbix flag = zzbjg.zzhn;
                if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
                    // The exception message is matched in full against pattern zzegi.h; a
                    // throwable with a null message makes matcher throw NullPointerException.
                    Matcher matcher = zzegi.h.matcher(th.getMessage());
                    if (matcher.matches()) {
                        String code = matcher.group(1);
                        zzegi loader = (zzegi) this.target;
                        // Group 1 must parse as an int; otherwise Integer.parseInt throws
                        // NumberFormatException out of this callback.
                        int parseInt = Integer.parseInt(code);
                        loader.e.zzc(parseInt);
                        return;
                    }
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void zza(zzbil$zzt$zza builder) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            // Kind 25 sets the target as the builder's zzaf; any other kind takes a copy of zzG()
            // as a builder, sets the target on it as zzar and writes it back with zzI.
            case 25:
                builder.zzaf((zzbil$zzaf) target);
                return;
            default:
                zzbil$zzm$zza details = builder.zzG().zzbp();
                details.zzs((zzbil$zzar) target);
                builder.zzI(details);
        }
    }

    @Override
    public final void zza(boolean z) {
        Object obj = this.target;
        zzclm view = ((zzcmi) obj).c;
        Handler handler = zzs.zza;
        // A null view fails here on the calling thread, before a task is ever posted to the
        // handler; the boolean is ignored.
        Objects.requireNonNull(view);
        handler.post(new AdViewTask(view, (byte) 0));
    }

    @Override
    public final void zzb() {
        ((zzdxf) target).c.zza();
    }

    /**
     * Always calls a() on the zzeil target; the exception itself is reported only while flag zzpU
     * is on.
     */
    @Override
    public final void zzb(RemoteException remoteException) {
        ((zzeil) this.target).a();
        zzbix flag = zzbjg.zzpU;
        if (((Boolean) zzba.zzc().zzd(flag)).booleanValue()) {
            zzt.zzh().zzh(remoteException, "Preconnect Remote");
        }
    }

    @Override
    public final void zzb(MotionEvent motionEvent) {
    }
}
