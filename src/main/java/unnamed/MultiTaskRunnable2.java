/*
 * Bundles one deferred call with up to three operands, so that unrelated work can be posted as a
 * Runnable. The type byte picks a case in run; that case casts first, second and third to the
 * classes it needs and performs one action. Cases 0 to 3 hand an event or property to the zzpg
 * held by a zzjd. The other cases forward media callbacks, release an AudioTrack, build a logged
 * map, complete a future or notify an overlay listener. Operands must match their type, or run
 * throws ClassCastException.
 */
package unnamed;

import android.app.job.JobParameters;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.internal.overlay.zzz;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.ads.zzbte;
import com.google.android.gms.internal.ads.zzeao;
import com.google.android.gms.internal.ads.zzeas;
import com.google.android.gms.internal.ads.zzeg;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzgxj;
import com.google.android.gms.internal.ads.zzjf;
import com.google.android.gms.internal.ads.zznq;
import com.google.android.gms.internal.ads.zzry;
import com.google.android.gms.internal.ads.zztd;
import com.google.android.gms.internal.ads.zzv;
import com.google.android.gms.internal.ads.zzxk;
import com.google.android.gms.internal.ads.zzxo;
import com.google.android.gms.internal.measurement.zzaa;
import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.internal.measurement.zzd;
import com.google.android.gms.internal.measurement.zzvm;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzbf;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.android.gms.measurement.internal.zzgu;
import com.google.android.gms.measurement.internal.zzht;
import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzjm;
import com.google.android.gms.measurement.internal.zznp;
import com.google.android.gms.measurement.internal.zznt;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.measurement.internal.zzpk;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MultiTaskRunnable2 implements Runnable {
  public final byte type;
  public final Object first;
  public final Object second;
  public final Object third;

  /**
   * The service goes in third and the parcelable in first, matching the cases that read third as a
   * zzjd and first as the item to process.
   */
  public MultiTaskRunnable2(zzjd service, AbstractSafeParcelable parcelable, Object data, byte type) {
    this.type = type;
    this.first = parcelable;
    this.second = data;
    this.third = service;
  }

  public MultiTaskRunnable2(Object first, Object second, Object third, byte type) {
    this.type = type;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void run() {
    byte type = this.type;
    switch (type) {
      case 0: {
        zzpg pipeline = ((zzjd) this.third).c;
        pipeline.Q();
        zzah property = (zzah) this.first;
        Object value = property.zzc.zza();
        zzr appInfo = (zzr) this.second;
        // A property whose zzc yields null is sent to V, and any other to U; Q runs first, as it
        // does before every pipeline call in cases 0 to 3.
        if (value == null) {
          pipeline.V(property, appInfo);
        } else {
          pipeline.U(property, appInfo);
        }
        return;
      }
      case 1: {
        zzbh event = (zzbh) this.first;
        zzr appInfo = (zzr) this.second;
        zzpg pipeline = ((zzjd) this.third).c;
        // Events named _cmp with non-empty parameters whose _cis value is "referrer broadcast" or
        // "referrer API" are logged as filtered. They are then rebuilt under the name _cmpx,
        // keeping the same parameters and other fields.
        if ("_cmp".equals(event.zza)) {
          zzbf params = event.zzb;
          if (params != null && params.zze() != 0) {
            String source = params.c.getString("_cis");
            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
              pipeline.zzaW().zzi().zzb("Event has been filtered ", event.toString());
              event = new zzbh("_cmpx", params, event.zzc, event.zzd, event.zze);
            }
          }
        }

        zzht store = pipeline.zzh();
        String appId = appInfo.zza;
        zzc evaluator = null;
        // The evaluator is looked up by app id in the store's map i; an empty id skips the lookup,
        // so the event goes straight to e.
        if (!TextUtils.isEmpty(appId)) {
          evaluator = (zzc) store.i.get(appId);
        }

        if (evaluator == null) {
          pipeline.zzaW().zzk().zzb("EES not loaded for", appInfo.zza);
          pipeline.Q();
          pipeline.e(event, appInfo);
          return;
        }

        // The labeled block is left early only when the evaluator accepts the event. A false
        // result or a zzd exception falls through to the code below, which processes the
        // unmodified event and returns.
        applied: {
          try {
            zzpk utils = pipeline.zzp();
            Bundle bundle = event.zzb.zzf();
            utils.getClass();
            // Parameters are converted from the event's Bundle to a HashMap. The name is replaced
            // by its zzjm mapping when one exists, before both are wrapped in a zzaa with the
            // event's zzd value.
            HashMap params = zzpk.I(bundle, true);
            String name = event.zza;
            String mappedName = zzjm.zza(name);
            String eventName = mappedName != null ? mappedName : name;
            if (evaluator.zzb(new zzaa(eventName, event.zzd, params))) {
              break applied;
            }
          } catch (zzd ex) {
            pipeline.zzaW().zzb().zzc("EES error. appId, eventName", appInfo.zzb, event.zza);
          }

          pipeline.zzaW().zzk().zzb("EES was not applied to event", event.zza);
          pipeline.Q();
          pipeline.e(event, appInfo);
          return;
        }

        // Either the edited event or the original reaches e here, never both.
        if (evaluator.zzc()) {
          pipeline.zzaW().zzk().zzb("EES edited event", event.zza);
          zzpk utils = pipeline.zzp();
          zzaa edited = evaluator.zze().zzc();
          utils.getClass();
          zzbh editedEvent = zzpk.a(edited);
          pipeline.Q();
          pipeline.e(editedEvent, appInfo);
        } else {
          pipeline.Q();
          pipeline.e(event, appInfo);
        }

        // Events the evaluator created are processed after the main one, in list order, each
        // converted back to a zzbh first.
        if (evaluator.zzd()) {
          for (zzaa created : (List<zzaa>) evaluator.zze().zzf()) {
            pipeline.zzaW().zzk().zzb("EES logging created event", created.zzb());
            pipeline.zzp().getClass();
            zzbh createdEvent = zzpk.a(created);
            pipeline.Q();
            pipeline.e(createdEvent, appInfo);
          }
        }
        return;
      }
      case 2: {
        zzpg pipeline = ((zzjd) this.third).c;
        pipeline.Q();
        pipeline.c((zzbh) this.first, (String) this.second);
        return;
      }
      case 3: {
        zzpg pipeline = ((zzjd) this.third).c;
        pipeline.Q();
        zzpl property = (zzpl) this.first;
        Object value = property.zza();
        zzr appInfo = (zzr) this.second;
        // A null property value leads to S with only the property's zzb; otherwise R gets the
        // whole property.
        if (value == null) {
          pipeline.S(property.zzb, appInfo);
        } else {
          pipeline.R(property, appInfo);
        }
        return;
      }
      case 4: {
        MediaEventForwarder forwarder = (MediaEventForwarder) this.first;
        zzgxj data = (zzgxj) this.second;
        zzxo mediaPeriod = (zzxo) this.third;
        forwarder.listener.zzz(data.zzi(), mediaPeriod);
        return;
      }
      case 5: {
        Pair pair = (Pair) this.second;
        // The pair carries the window index and the media period, which are passed on together
        // with third as a zzxk.
        int windowIndex = (Integer) pair.first;
        zzxo mediaPeriod = (zzxo) pair.second;
        ((zznq) ((ServiceHolder3) this.first).owner.listener).zzam(windowIndex, mediaPeriod, (zzxk) this.third);
        return;
      }
      case 6: {
        zznt jobService = (zznt) this.first;
        zzgu logger = (zzgu) this.second;
        JobParameters params = (JobParameters) this.third;
        // Logs that the last upload request was processed, then calls zzb on the job service's
        // field a with the job parameters and false.
        logger.zzk().zza("AppMeasurementJobService processed last upload request.");
        ((zznp) jobService.a).zzb(params, false);
        return;
      }
      case 7: {
        zzry owner = (zzry) this.first;
        zzv format = (zzv) this.second;
        zzjf evaluation = (zzjf) this.third;
        // Ensures zzfm is initialized.
        String ignored = zzfm.zza;
        owner.b.zzn(format, evaluation);
        return;
      }
      case 8: {
        AudioTrack audioTrack = (AudioTrack) this.first;
        Handler handler = (Handler) this.second;
        zzeg listener = (zzeg) this.third;

        // If flush or release throws, an EngineRunnable of type 1 is posted and the count is still
        // decremented before the throwable is rethrown; on success, type 0 is posted instead.
        try {
          audioTrack.flush();
          audioTrack.release();
        } catch (Throwable t) {
          // Posting happens only while the handler's looper thread is alive.
          if (handler.getLooper().getThread().isAlive()) {
            handler.post(new EngineRunnable(listener, (byte) 1));
          }

          synchronized (zztd.o) {
            if (--zztd.q == 0) {
              zztd.p.shutdown();
              zztd.p = null;
            }
          }
          throw t;
        }

        if (handler.getLooper().getThread().isAlive()) {
          handler.post(new EngineRunnable(listener, (byte) 0));
        }

        // Under the lock zztd.o, the shared count zztd.q is decremented. When the count reaches
        // zero, zztd.p is shut down and set to null; for example, a count of 1 drops to 0 here and
        // clears p.
        synchronized (zztd.o) {
          if (--zztd.q == 0) {
            zztd.p.shutdown();
            zztd.p = null;
          }
        }
        return;
      }
      case 9: {
        String action = (String) this.second;
        Pair[] pairs = (Pair[]) this.third;
        zzeas logger = (zzeao) this.first;
        Map map = logger.zzd();
        if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(action)) {
          map.put("action", action);
        }

        // Each pair is copied only when both key and value are non-empty, so a repeated key,
        // including "action", keeps the later value; the finished map is handed to zzb.
        for (int index = 0; index < pairs.length; index++) {
          Pair pair = pairs[index];
          String key = (String) pair.first;
          String value = (String) pair.second;
          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
          }
        }

        logger.zzb(map);
        return;
      }
      case 10: {
        zzvm holder = (zzvm) this.first;
        SettableFuture input = (SettableFuture) this.second;
        ResultFuture output = (ResultFuture) this.third;
        Object done;
        try {
          // Futures.getDone throws when the input failed, was cancelled or is not yet done, and in
          // each of these cases output simply mirrors input.
          done = Futures.getDone(input);
        } catch (Throwable ex) {
          output.setFuture(input);
          return;
        }

        // On success, the value is stored in the holder's future f, and output is bound to that
        // future instead of to input.
        SettableFuture result = holder.f;
        result.set(done);
        output.setFuture(result);
        return;
      }
      default: {
        // Every type without a case above lands here. It forwards the name and parameter map to
        // the overlay's listener c, and skips the call when c is null.
        zzz overlay = (zzz) this.first;
        String name = (String) this.second;
        HashMap params = (HashMap) this.third;
        zzbte listener = overlay.c;
        if (listener != null) {
          listener.zze(name, params);
        }
        return;
      }
    }
  }
}
