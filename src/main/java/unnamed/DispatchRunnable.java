/*
 * Defers a single int-argument call to one of several unrelated targets, so that the call can be
 * posted as a Runnable. The type byte chosen at construction picks how run casts the target and
 * which method receives arg; run performs that one call and returns.
 */
package unnamed;

import android.media.AudioManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.common.api.internal.zabk;
import com.google.android.gms.internal.ads.zzbkf;
import com.google.android.gms.internal.ads.zzchj;
import com.google.android.gms.internal.ads.zzchk;
import com.google.android.gms.internal.ads.zzcix;
import com.google.android.gms.internal.ads.zzeai;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzry;
import com.google.android.material.datepicker.MaterialCalendar;

public final class DispatchRunnable implements Runnable {
  public final byte type;
  public final int arg;
  public final Object target;

  /**
   * Fixed to type 3, which casts the target to RecyclerView and smooth-scrolls it to the position
   * in arg.
   */
  public DispatchRunnable(
          int arg,
          AppRecyclerView target) {
    this.type = 3;
    this.arg = arg;
    this.target = target;
  }

  /**
   * The type must match a target of the class that its case in run casts to, or run throws
   * ClassCastException.
   */
  public DispatchRunnable(
          Object target,
          int arg,
          byte type) {
    this.type = type;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public final void run() {
    byte type = this.type;
    int value = this.arg;
    Object target = this.target;


    switch (type) {
      case 0:
        ((android.support.wearable.complications.a_2) target).c.onComplicationDeactivated(value);
        return;
      case 1:
        ((MaterialCalendar) target).k0.smoothScrollToPosition(value);
        return;
      case 2:
        ((SystemForegroundService) target).g
                .cancel(value);
        return;
      case 3:
        ((RecyclerView) target).smoothScrollToPosition(value);
        return;
      case 4:
        ((zabk) target).b(value);
        return;
      case 5: {
        // Nothing is logged when the factory field is null; otherwise a single event records the
        // action and the count in value as a string.
        zzeaj eventFactory = ((zzbkf) target).f;
        if (eventFactory != null) {
          zzeai event = eventFactory.zza();
          event.zzc("action", "cct_nav");
          event.zzc("cct_navs", String.valueOf(value));
          event.zzd();
        }

        return;
      }
      case 6:
        ((AudioManager.OnAudioFocusChangeListener) ((AudioFocusHandler) target).listener)
                .onAudioFocusChange(value);
        return;
      case 7:
        // Cases 7 and 8 forward the visibility value to a listener field, and skip the call when
        // that field is null.
        target = ((zzchj) target).q;
        if (target != null) {
          ((zzchk) target).onWindowVisibilityChanged(value);
        }

        return;
      case 8:
        target = ((zzcix) target).g;
        if (target != null) {
          ((zzchk) target).onWindowVisibilityChanged(value);
        }

        return;
      case 9: {
        CountListener listener = (CountListener) target;
        // The listener receives arg plus one, so an arg of 0 is reported as 1.
        value = value + 1;
        listener.onCount(value);
        return;
      }
      case 10:
        ((PlayerHolder) target).player
                .zzW(value);
        return;
    }

    // Any type without a case above reaches this point and treats the target as a zzry.
    zzry owner = (zzry) target;
    // Ensures zzfm is initialized.
    String ignored = zzfm.zza;
    owner.b.zzx(value);
  }
}
