/*
 * Bundles one small action into a Runnable: a kind byte picks a switch branch in run(), which
 * casts the two untyped objects to the types that branch expects and acts on them. The actions
 * include posting events or JSON to handlers, handing a finished future's outcome to a callback,
 * running a task continuation, placing views into an ad view, reading adapter settings from JSON
 * and queueing each adapter's load, copying a stream into a file descriptor, and starting a
 * wake-lock thread. The objects are final and fixed at construction, so an instance can be handed
 * to an executor or thread and run later. Some branches create and queue further instances of this
 * class, so one run can lead to another.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.zza;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzek;
import com.google.android.gms.ads.internal.client.zzfw;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.util.zzg;
import com.google.android.gms.ads.internal.zzf;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbix;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzbmd;
import com.google.android.gms.internal.ads.zzbme;
import com.google.android.gms.internal.ads.zzbmk;
import com.google.android.gms.internal.ads.zzbso;
import com.google.android.gms.internal.ads.zzbsr;
import com.google.android.gms.internal.ads.zzcgo;
import com.google.android.gms.internal.ads.zzcj;
import com.google.android.gms.internal.ads.zzclm;
import com.google.android.gms.internal.ads.zzcms;
import com.google.android.gms.internal.ads.zzcmx;
import com.google.android.gms.internal.ads.zzcvi;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzdkv;
import com.google.android.gms.internal.ads.zzdn;
import com.google.android.gms.internal.ads.zzdqr;
import com.google.android.gms.internal.ads.zzdqw;
import com.google.android.gms.internal.ads.zzdrm;
import com.google.android.gms.internal.ads.zzdrq;
import com.google.android.gms.internal.ads.zzdso;
import com.google.android.gms.internal.ads.zzdt;
import com.google.android.gms.internal.ads.zzea;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.internal.ads.zzeau;
import com.google.android.gms.internal.ads.zzecu;
import com.google.android.gms.internal.ads.zzefd;
import com.google.android.gms.internal.ads.zzenq;
import com.google.android.gms.internal.ads.zzeux;
import com.google.android.gms.internal.ads.zzfgl;
import com.google.android.gms.internal.ads.zzfhq;
import com.google.android.gms.internal.ads.zzfkq;
import com.google.android.gms.internal.ads.zzflw;
import com.google.android.gms.internal.ads.zzfmd;
import com.google.android.gms.internal.ads.zzfmu;
import com.google.android.gms.internal.ads.zzfqw;
import com.google.android.gms.internal.ads.zzfrj;
import com.google.android.gms.internal.ads.zzfs;
import com.google.android.gms.internal.ads.zzfvt;
import com.google.android.gms.internal.ads.zzfvx;
import com.google.android.gms.internal.ads.zzfvy;
import com.google.android.gms.internal.ads.zzgub;
import com.google.android.gms.internal.ads.zzhcy;
import com.google.android.gms.internal.play_billing.zzbh;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.internal.play_billing.zzbo;
import com.google.android.gms.internal.play_billing.zzdd;
import com.google.android.gms.internal.play_billing.zzdk;
import com.google.android.gms.internal.play_billing.zzdq;
import com.google.android.gms.internal.play_billing.zzdr;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchRunnable3 implements Runnable {
    // Selects which of the switch branches in run() is executed.
    public final byte kind;
    /**
     * First object, cast by each branch to its own type; for kinds 0, 17 and 22 it is a Context,
     * for 28 an InputStream, and for most others the object that receives the call.
     */
    public final Object payload;
    /**
     * Second object, usually the value or callback handed to the payload; it may be null only
     * where a branch tolerates it, as in kind 10, which treats null as no ViewGroup.
     */
    public final Object argument;

    /**
     * Stores the objects in the given order; each branch casts payload and argument to fixed
     * types, so objects stored the wrong way round fail with ClassCastException when run()
     * executes, not here.
     */
    public DispatchRunnable3(Object payload, Object argument, byte kind) {
        this.kind = kind;
        this.payload = payload;
        this.argument = argument;
    }

    // Takes the two objects in reverse order; the flag only selects this overload.
    public DispatchRunnable3(Object argument, Object payload, byte kind, boolean swapped) {
        // So new DispatchRunnable3(a, b, k, true) builds the same instance as new
        // DispatchRunnable3(b, a, k).
        this.kind = kind;
        this.payload = payload;
        this.argument = argument;
    }

    /**
     * Fields are copied to locals once, then the kind picks one case, and each case returns when
     * its action ends. The outer catch rethrows unchanged, so any throwable a branch does not
     * handle itself reaches whatever runs this Runnable.
     */
    @Override
    public final void run() {
        try {
            byte kind = this.kind;
            Object argument = this.argument;
            Object payload = this.payload;
            switch (kind) {
                case 0: {
                    Context context = (Context) payload;
                    zzdt callback = (zzdt) argument;
                    // The static field is set before the callback runs, so it already holds the
                    // audio service when zza is called.
                    zzcj.a = (AudioManager) context.getSystemService("audio");
                    callback.zza();
                    return;
                }
                case 1: {
                    int zza = com.google.android.gms.internal.ads.zzcku.zza;
                    ((com.google.android.gms.internal.ads.zzcif) payload).zze("onGcacheInfoEvent", (HashMap) argument);
                    return;
                }
                case 2: {
                    // The payload is wrapped in a MultiCallbackAdapter of mode 2 before it is
                    // passed to the argument's zze.
                    MultiCallbackAdapter callbackAdapter = new MultiCallbackAdapter((com.google.android.gms.internal.ads.zzcmi) payload, (byte) 2);
                    ((com.google.android.gms.internal.ads.zzemj) argument).zze(callbackAdapter);
                    return;
                }
                case 3: {
                    String jsonString = (String) argument;
                    ((com.google.android.gms.internal.ads.b0) payload).e(jsonString);
                    return;
                }
                case 4: {
                    zzcms handler = (zzcms) payload;
                    HashMap map = (HashMap) argument;
                    // Forwards the map under the name pubVideoCmd through the handler's c field.
                    handler.c.zze("pubVideoCmd", map);
                    return;
                }
                case 5: {
                    zzcmx handler = (zzcmx) payload;
                    String uriString = (String) argument;
                    handler.a.zza(Uri.parse(uriString));
                    return;
                }
                case 6: {
                    zzcvi handler = (zzcvi) payload;
                    JSONObject json = (JSONObject) argument;
                    String jsonString = json.toString();
                    int length = jsonString.length();
                    // The capacity is the JSON length plus 31, the length of the fixed prefix and
                    // the closing parenthesis; for a 10-character JSON it is 41. The capacity only
                    // presizes the builder; longer text still fits.
                    String message = CommonUtils.appendThreeAndGet(new StringBuilder(length + 31), "Calling AFMA_updateActiveView(", jsonString, ")");
                    int zza2 = zze.zza;
                    zzo.zzd(message);
                    // The text form goes to zzo.zzd first, and the JSON object itself is then
                    // passed to zzb under the name AFMA_updateActiveView.
                    handler.c.zzb("AFMA_updateActiveView", json);
                    return;
                }
                case 7: {
                    // Hands the outcome of a finished future to the callback. A failure goes to
                    // zza and a value to zzb, and only one of them is called per run.
                    zzdd callback = (zzdd) argument;
                    Future future = ((zzdk) payload);
                    // Fast path: when the future is a zzdq and zzdr.zza gives a non-null
                    // throwable, that throwable is reported without calling get.
                    if (future instanceof zzdq) {
                        Throwable error = zzdr.zza((zzdq) future);
                        if (error != null) {
                            callback.zza(error);
                            return;
                        }
                    }
                    Object result;
                    try {
                        // The future must already be done; if not, the IllegalStateException
                        // raised here is caught by the Throwable handler below and given to the
                        // callback as the failure.
                        if (!future.isDone()) {
                            throw new IllegalStateException(zzbo.zzb("Future was expected to be done: %s", future));
                        }
                        int interrupted = 0;
                        // Waits for the result without giving up on interruption, restoring the flag afterwards.
                        try {
                            while (true) {
                                try {
                                    result = future.get();
                                    break;
                                } catch (InterruptedException e2) {
                                    // The interrupt is remembered and get is tried again; since
                                    // the future is done, the retry returns at once instead of
                                    // blocking.
                                    interrupted = 1;
                                }
                            }
                        } finally {
                            if (interrupted != 0) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    } catch (ExecutionException executionError) {
                        // The ExecutionException is unwrapped so the callback receives the cause,
                        // not the wrapper.
                        callback.zza(executionError.getCause());
                        return;
                    } catch (Throwable th) {
                        // Anything else, such as a CancellationException from get or the
                        // IllegalStateException above, is passed as is.
                        callback.zza(th);
                        return;
                    }
                    callback.zzb(result);
                    return;
                }
                case 8: {
                    zzdjm emitter = (zzdjm) payload;
                    try {
                        // A throwable from zza_4 is reported through zzt.zzh().zzi with the tag
                        // EventEmitter.notify and logged, then dropped, so it never leaves run().
                        emitter.zza_4(argument);
                    } catch (Throwable th) {
                        zzt.zzh().zzi(th, "EventEmitter.notify");
                        zze.zzb("Event emitter exception.", th);
                    }
                    return;
                }
                case 9: {
                    zzdn holder = (zzdn) payload;
                    // The function is applied to the holder's current e and the result is stored
                    // back into e; the chained assignment makes value and holder.e the same
                    // object.
                    Object value = holder.e = ((zzgub) argument).apply(holder.e);
                    PendingUpdate update = new PendingUpdate(holder, value, (byte) 1);
                    zzea executor = holder.b;
                    // The update is posted only while the executor's thread is alive; otherwise it
                    // is dropped, though e has already been changed above.
                    if (executor.zza().getThread().isAlive()) {
                        executor.zzm(update);
                        return;
                    }
                    return;
                }
                case 10: {
                    zzdrq holder = (zzdrq) payload;
                    ViewGroup group = (ViewGroup) argument;
                    zzflw adInfo = holder.b;
                    zzg logger = holder.a;
                    zzdqr ad = holder.d;
                    // Nothing is logged when zzJ is null. Otherwise the logger gets whether a
                    // ViewGroup was passed: for zzx of 1 or 2 that number is logged as text, and
                    // for 6 both "2" and then "1" are logged. With zzx 6 and a null group, zzr(id,
                    // "2", false) then zzr(id, "1", false) are called; any other zzx logs nothing.
                    if (ad.zzJ() != null) {
                        boolean hasGroup = group != null;
                        if (ad.zzx() == 2 || ad.zzx() == 1) {
                            String valueString = String.valueOf(ad.zzx());
                            logger.zzr(adInfo.zzg, valueString, hasGroup);
                            return;
                        } else if (ad.zzx() == 6) {
                            String adId = adInfo.zzg;
                            logger.zzr(adId, "2", hasGroup);
                            logger.zzr(adId, "1", hasGroup);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                }
                case 11: {
                    zzdrq holder = (zzdrq) payload;
                    zzdso adView = (zzdso) argument;
                    zzdqw adConfig = holder.c;
                    boolean isEnabled = adConfig.zze();
                    Context context = null;
                    ViewGroup container;
                    // Looks for the first view under id 1098, then 3011, that is a ViewGroup, but
                    // only when zze or zzc of the config is true; in any other case container ends
                    // as null.
                    groupSearch:
                    {
                        if (isEnabled || adConfig.zzc()) {
                            String[] slotIds = {"1098", "3011"};
                            for (int slot = 0; slot < 2; slot++) {
                                View candidate = adView.zzk(slotIds[slot]);
                                if (candidate instanceof ViewGroup) {
                                    container = (ViewGroup) candidate;
                                    break groupSearch;
                                }
                            }
                        }
                        container = null;
                    }
                    Context viewContext = adView.zzdF().getContext();
                    // -2 is WRAP_CONTENT for both width and height; zzdrq.a may adjust these
                    // params below.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                    zzdqr ad = holder.d;
                    View content;
                    // Content comes from zzA when it is non-null; otherwise from zzz when that is
                    // a zzbmd, wrapped in a new zzbme whose content description is read from the
                    // zzeQ setting; otherwise there is no content.
                    if (ad.zzA() != null) {
                        content = ad.zzA();
                        zzbmk mediaView = holder.i;
                        // Params are only adjusted when there is no container, since a container
                        // hosts the content with its own layout.
                        if (mediaView != null && container == null) {
                            zzdrq.a(params, mediaView.zze);
                            content.setLayoutParams(params);
                            container = null;
                        }
                    } else if (ad.zzz() instanceof zzbmd) {
                        zzbmd nativeView = (zzbmd) ad.zzz();
                        if (container == null) {
                            zzdrq.a(params, nativeView.zzh());
                            container = null;
                        }
                        content = new zzbme(viewContext, nativeView, params);
                        zzbix descriptionKey = zzbjg.zzeQ;
                        content.setContentDescription((CharSequence) zzba.zzc().zzd(descriptionKey));
                    } else {
                        content = null;
                    }
                    if (content != null) {
                        // A View can have only one parent, and addView on a view that still has
                        // one throws IllegalStateException, so the content is detached first.
                        if (content.getParent() instanceof ViewGroup) {
                            ((ViewGroup) content.getParent()).removeView(content);
                        }
                        // With a container the content replaces all its children; without one it
                        // goes into a new zza frame that fills its parent (-1 is MATCH_PARENT) and
                        // is appended to zzdA when that is non-null.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(content);
                        } else {
                            zza wrapper = new zza(adView.zzdF().getContext());
                            wrapper.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                            wrapper.addView(content);
                            ViewGroup adContainerGroup = adView.zzdA();
                            if (adContainerGroup != null) {
                                adContainerGroup.addView(wrapper);
                            }
                        }
                        // Called whenever content exists, even when zzdA was null and the content
                        // was never attached.
                        adView.zzg(adView.zzl(), content, true);
                    }
                    // Scans the ids in zzdrm.zza in order for the first view that is a ViewGroup;
                    // imageGroup stays null when the list is empty or nothing matches.
                    List ids = zzdrm.zza;
                    int size = ids.size();
                    int i = 0;
                    ViewGroup imageGroup;
                    while (true) {
                        if (i >= size) {
                            imageGroup = null;
                            break;
                        }
                        View candidateView = adView.zzk((String) ids.get(i));
                        boolean isGroup = candidateView instanceof ViewGroup;
                        i++;
                        if (isGroup) {
                            imageGroup = (ViewGroup) candidateView;
                            break;
                        }
                    }
                    // Queues a kind 10 run with the same holder on executor h, passing imageGroup,
                    // possibly null, as the group whose presence that branch logs.
                    holder.h.execute(new DispatchRunnable3(holder, imageGroup, (byte) 10));
                    if (imageGroup != null) {
                        // holder.b with true is tried first; when it returns false and the zzlG
                        // setting is on, b with false is tried. On a match, the matching zzT or
                        // zzU, if non-null, gets a BillingEventLogger of kind 22 for the view and
                        // group.
                        if (holder.b(imageGroup, true)) {
                            if (ad.zzT() != null) {
                                ad.zzT().zzaq(new BillingEventLogger(adView, imageGroup, (byte) 22));
                                return;
                            }
                            return;
                        } else if (((Boolean) zzba.zzc().zzd(zzbjg.zzlG)).booleanValue() && holder.b(imageGroup, false)) {
                            if (ad.zzU() != null) {
                                ad.zzU().zzaq(new BillingEventLogger(adView, imageGroup, (byte) 22));
                                return;
                            }
                            return;
                        } else {
                            // If neither check matches, the group is cleared and filled with an
                            // ImageView of the drawable from holder.j. A null at any step
                            // (context, image holder, wrapper or drawable) ends the branch with
                            // the group left empty.
                            imageGroup.removeAllViews();
                            View fallbackView = adView.zzdF();
                            if (fallbackView != null) {
                                context = fallbackView.getContext();
                            }
                            if (context != null) {
                                com.google.android.gms.internal.ads.zzbms imageHolder = holder.j.zza();
                                if (imageHolder != null) {
                                    try {
                                        IObjectWrapper drawableWrapper = imageHolder.zzg();
                                        if (drawableWrapper != null) {
                                            Drawable drawable = (Drawable) ObjectWrapper.unwrap(drawableWrapper);
                                            if (drawable != null) {
                                                ImageView imageView = new ImageView(context);
                                                imageView.setImageDrawable(drawable);
                                                // The scale type unwrapped from zzm is used only
                                                // when zzm is non-null and the zzhm setting is on;
                                                // otherwise zzdrq.k is applied.
                                                IObjectWrapper scaleWrapper = adView.zzm();
                                                if (scaleWrapper != null) {
                                                    zzbix scaleTypeKey = zzbjg.zzhm;
                                                    if (((Boolean) zzba.zzc().zzd(scaleTypeKey)).booleanValue()) {
                                                        imageView.setScaleType((ImageView.ScaleType) ObjectWrapper.unwrap(scaleWrapper));
                                                    } else {
                                                        imageView.setScaleType(zzdrq.k);
                                                    }
                                                } else {
                                                    imageView.setScaleType(zzdrq.k);
                                                }
                                                imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                                                imageGroup.addView(imageView);
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    } catch (RemoteException unused) {
                                        int zza3 = zze.zza;
                                        zzo.zzi("Could not get main image drawable");
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
                case 12: {
                    // Runs continuation e on the finished payload task and settles f, either at
                    // once on failure or later through holder's listeners.
                    ContinuationHolder holder = (ContinuationHolder) argument;
                    TaskCompletionSource2 completion = holder.f;
                    Task task;
                    try {
                        task = (Task) holder.e.then((Task) payload);
                    } catch (RuntimeExecutionException error2) {
                        // The exception is unwrapped when its cause is an Exception, so f fails
                        // with the original error; a cause that is not an Exception, such as an
                        // Error, keeps the wrapper.
                        if (error2.getCause() instanceof Exception) {
                            completion.c((Exception) error2.getCause());
                            return;
                        } else {
                            completion.c(error2);
                            return;
                        }
                    } catch (Exception e5) {
                        completion.c(e5);
                        return;
                    }
                    if (task == null) {
                        // A null result is reported through holder.onFailure with a
                        // NullPointerException, not through f directly.
                        holder.onFailure(new NullPointerException("Continuation returned null"));
                        return;
                    }
                    TaskExecutorRef executor = TaskExecutors.a;
                    // holder listens for success, failure and cancellation of the returned task on
                    // the same executor, so whichever way the task ends, the outcome reaches
                    // holder.
                    task.addOnSuccessListener(executor, holder);
                    task.addOnFailureListener(executor, holder);
                    task.addOnCanceledListener(executor, holder);
                    return;
                }
                case 13: {
                    zzeaj target = (zzeaj) payload;
                    Long start = (Long) argument;
                    // Records under cld_r the difference between elapsedRealtime now and start;
                    // with start 1000 and a current value of 1250 it records 250.
                    zzf.b(target, "cld_r", zzt.zzk().elapsedRealtime() - start);
                    return;
                }
                case 14: {
                    // The payload is a MultiCallbackAdapter whose target is the zzecu; the
                    // argument is the JSON text to parse.
                    zzecu adapterInit = (zzecu) ((MultiCallbackAdapter) payload).target;
                    String json = (String) argument;
                    Executor executor = adapterInit.i;
                    zzdkv logger = adapterInit.o;
                    zzeau eventLogger = adapterInit.l;
                    Context context = adapterInit.f;
                    zzfqw signal = zzfqw.zzn(context, 5);
                    // This outer signal covers the whole pass; it is handed on to the
                    // ParallelInitTask after the loop, or closed in the JSONException handler at
                    // the end.
                    signal.zza();
                    try {
                        ArrayList futures = new ArrayList();
                        // A missing initializer_settings or config object throws JSONException,
                        // which skips every adapter and goes straight to the handler at the end.
                        JSONObject jsonObject = new JSONObject(json).getJSONObject("initializer_settings").getJSONObject("config");
                        Iterator<String> iterator = jsonObject.keys();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            // Each key of config names one adapter, and each gets its own signal,
                            // future and callback.
                            String adapterName = iterator.next();
                            zzfqw signal2 = zzfqw.zzn(context, 5);
                            signal2.zza();
                            signal2.zzi(adapterName);
                            Object lock = new Object();
                            zzcgo resultFuture = new zzcgo();
                            zzbix zzcE = zzbjg.zzcE;
                            // resultFuture is wrapped by zzhcy.zzi using the zzcE setting as a
                            // count of seconds, with executor k.
                            ListenableFuture initFuture = zzhcy.zzi(resultFuture, (Long) zzba.zzc().zzd(zzcE), TimeUnit.SECONDS, adapterInit.k);
                            eventLogger.zza(adapterName);
                            logger.zza(adapterName);
                            long startTime = zzt.zzk().elapsedRealtime();
                            // The listener and the AdapterStatusCallback share the same start
                            // time, resultFuture, signal, lock and name, so both work on this
                            // adapter's state.
                            initFuture.addListener(new AdapterListener(startTime, resultFuture, adapterInit, signal2, lock, adapterName), executor);
                            futures.add(initFuture);
                            AdapterStatusCallback callback = new AdapterStatusCallback(startTime, resultFuture, adapterInit, signal2, lock, adapterName);
                            // Each entry of the adapter's data array becomes a zzbsr of its format
                            // and a Bundle of its data fields as strings;
                            // {"format":"banner","data":{"id":7}} gives format banner and id =
                            // "7". A missing format becomes the empty string.
                            JSONObject adData = jsonObject.optJSONObject(adapterName);
                            ArrayList dataList = new ArrayList();
                            if (adData != null) {
                                try {
                                    JSONArray jsonArray = adData.getJSONArray("data");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject dataObj = jsonArray.getJSONObject(j);
                                        String format = dataObj.optString("format", "");
                                        JSONObject innerData = dataObj.optJSONObject("data");
                                        Bundle bundle = new Bundle();
                                        if (innerData != null) {
                                            Iterator<String> iterator1 = innerData.keys();
                                            while (iterator1.hasNext()) {
                                                String key = iterator1.next();
                                                bundle.putString(key, innerData.optString(key, ""));
                                            }
                                        }
                                        dataList.add(new zzbsr(format, bundle));
                                    }
                                } catch (JSONException ignored) {
                                }
                            }
                            // adapterInit.b gets 0, an empty string and false for this adapter
                            // before the load is queued.
                            adapterInit.b(adapterName, 0, "", false);
                            try {
                                // h builds the loader from the name and an empty JSON object; the
                                // load itself runs on executor j as an AdapterLoadTask of kind 5.
                                zzfmu loader = adapterInit.h.zza(adapterName, new JSONObject());
                                adapterInit.j.execute(new AdapterLoadTask(adapterInit, adapterName, callback, loader, dataList, (byte) 5));
                            } catch (zzfmd zzfmd1) {
                                String errorMessage = "Failed to create Adapter.";
                                try {
                                    if (((Boolean) zzba.zzc().zzd(zzbjg.zzoP)).booleanValue()) {
                                        String message = zzfmd1.getMessage();
                                        // Capacity 26 covers the 25-character fixed text plus the
                                        // space; a null message appends the text null.
                                        int length = String.valueOf(message).length() + 26;
                                        errorMessage = new StringBuilder(length).append("Failed to create Adapter.").append(" ").append(message).toString();
                                    }
                                    // The callback's zzf receives the failure text; a
                                    // RemoteException from it is logged and the loop goes on to
                                    // the next adapter.
                                    callback.zzf(errorMessage);
                                } catch (RemoteException remoteError) {
                                    int zza4 = zze.zza;
                                    zzo.zzg("", remoteError);
                                }
                            }
                        }
                        // The per-adapter futures are combined by zzhcy.zzn, and a
                        // ParallelInitTask holding the outer signal is attached on executor i.
                        zzhcy.zzn(futures).zza(new ParallelInitTask(adapterInit, signal, (byte) 7, false), executor);
                        return;
                    } catch (JSONException error3) {
                        // The parse error is logged, sent to both loggers as MalformedJson, passed
                        // to e and zzt.zzh(), and recorded on the signal, which is marked false
                        // before its zzm result goes to p.
                        zze.zzb("Malformed CLD response", error3);
                        logger.zzd("MalformedJson");
                        eventLogger.zzd("MalformedJson");
                        adapterInit.e.zzd(error3);
                        zzt.zzh().zzh(error3, "AdapterInitializer.updateAdapterStatus");
                        zzfrj p = adapterInit.p;
                        signal.zzj(error3);
                        signal.zzd(false);
                        p.zzb(signal.zzm());
                        return;
                    }
                }
                case 15: {
                    zzecu adapter = (zzecu) payload;
                    zzcgo result = (zzcgo) argument;
                    ExecuteRunnable runnable = new ExecuteRunnable(result, (byte) 25);
                    // The ExecuteRunnable of kind 25 runs on executor i, not on the thread running
                    // this case.
                    adapter.i.execute(runnable);
                    return;
                }
                case 16: {
                    zzbso callback = (zzbso) argument;
                    zzecu adapter = (zzecu) payload;
                    try {
                        // A RemoteException from the callback is logged and not rethrown.
                        callback.zza(adapter.zzd());
                        return;
                    } catch (RemoteException error1) {
                        int zza1 = zze.zza;
                        zzo.zzg("", error1);
                        return;
                    }
                }
                case 17: {
                    zzefd info = (zzefd) argument;
                    Context context = (Context) payload;
                    zzeaj adInfo = info.d;
                    zzt.zzn().zza(context, adInfo);
                    return;
                }
                case 18: {
                    zzek host = (zzek) payload;
                    // The wrapper must hold a View; the cast fails otherwise. The view is appended
                    // to the host's m group.
                    View view = (View) ObjectWrapper.unwrap((IObjectWrapper) argument);
                    host.m.addView(view);
                    return;
                }
                case 19: {
                    zzfvy omProvider = (zzfvy) payload;
                    omProvider.zzb((zzfvx) argument);
                    return;
                }
                case 20: {
                    zzfvy omProvider = (zzfvy) payload;
                    // Passes the view to zzd with NOT_VISIBLE and the text Ad overlay.
                    omProvider.zzd((View) argument, zzfvt.NOT_VISIBLE, "Ad overlay");
                    return;
                }
                case 21: {
                    zzenq holder = (zzenq) payload;
                    zzclm view = (zzclm) argument;
                    view.zzJ();
                    zzflw adInfo = holder.d;
                    zzcms handler = view.zzh();
                    zzfw config = adInfo.zza;
                    // The config reaches handler.zzb only when both exist.
                    if (config != null && handler != null) {
                        handler.zzb(config);
                    }
                    // When the zzbZ setting is on and the view is not attached to a window, it is
                    // paused and zzaG(true) is called.
                    if (((Boolean) zzba.zzc().zzd(zzbjg.zzbZ)).booleanValue() && !view.isAttachedToWindow()) {
                        view.onPause();
                        view.zzaG(true);
                        return;
                    }
                    return;
                }
                case 22: {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    // The receiver of kind 12 wraps the zzes and is registered on the payload
                    // context for connectivity broadcasts.
                    ConnectivityReceiver receiver = new ConnectivityReceiver((com.google.android.gms.internal.ads.zzes) argument, (byte) 12);
                    ((Context) payload).registerReceiver(receiver, filter);
                    return;
                }
                case 23:
                    ((com.google.android.gms.internal.ads.zzes) ((ConnectivityReceiver) argument).b).a((Context) payload);
                    return;
                case 24: {
                    // Kinds 24 to 27 each pass the error argument to a zzdJ reached through a
                    // different holder; here it is reached through d.zze().
                    zzeux host = (zzeux) ((AdHolder) payload).h;
                    host.d.zze().zzdJ((com.google.android.gms.ads.internal.client.zze) argument);
                    return;
                }
                case 25: {
                    zzfgl host = (zzfgl) ((AdHolder) payload).h;
                    host.c.zzdJ((com.google.android.gms.ads.internal.client.zze) argument);
                    return;
                }
                case 26: {
                    zzfhq holder = (zzfhq) payload;
                    com.google.android.gms.ads.internal.client.zze adError = (com.google.android.gms.ads.internal.client.zze) argument;
                    holder.d.zzdJ(adError);
                    return;
                }
                case 27: {
                    zzfkq host = (zzfkq) ((AdHolder) payload).h;
                    host.d.zzdJ((com.google.android.gms.ads.internal.client.zze) argument);
                    return;
                }
                case 28: {
                    ParcelFileDescriptor descriptor = (ParcelFileDescriptor) argument;
                    InputStream input = (InputStream) payload;
                    // Copies the input into the descriptor; I/O failures are dropped.
                    try {
                        try {
                            // AutoCloseOutputStream closes the descriptor along with the stream,
                            // so closing output here also closes the descriptor.
                            OutputStream output = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
                            try {
                                IOUtils.copyStream(input, output);
                            } catch (Throwable th) {
                                // The stream is closed before the copy error is rethrown, with any
                                // close error attached as suppressed.
                                try {
                                    output.close();
                                } catch (Throwable th2) {
                                    th.addSuppressed(th2);
                                }
                                throw th;
                            }
                            output.close();
                        } catch (Throwable th) {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (Throwable th5) {
                                    th.addSuppressed(th5);
                                }
                            }
                            throw th;
                        }
                        // The input is closed on both paths. Only IOException is dropped below;
                        // any other throwable from the copy escapes run().
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException ignored) {
                    }
                    return;
                }
                // Taken for any kind outside 0 to 28, including negative bytes. A named thread
                // running a WakeLockTask of kind 1 starts only when the flag is true; false does
                // nothing.
                default: {
                    zzfs manager = (zzfs) payload;
                    AtomicBoolean flag = (AtomicBoolean) argument;
                    if (flag.get()) {
                        WakeLockHolder wakeLockHolder = manager.a;
                        new Thread(new WakeLockTask(wakeLockHolder, flag, (byte) 1), "ExoPlayer:WakeLockManager").start();
                        return;
                    }
                    return;
                }
            }
        } catch (Throwable th6) {
            throw th6;
        }
    }

    /**
     * For kind 7 the text comes from zzbj's helper with the callback added; every other kind uses
     * Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 7:
                zzbh helper = zzbj.zza(this);
                helper.zza((zzdd) argument);
                return helper.toString();
            default:
                return super.toString();
        }
    }
}
