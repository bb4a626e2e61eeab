/*
 * Watches a player reached through owner by comparing a snapshot of period uid, window index,
 * period index and position on each update call. Any change stores the new snapshot, resets the
 * clock and calls listener.zzk(2) and zzi(2, timeoutMs). A snapshot left unchanged for timeoutMs
 * or more instead makes owner.c receive a zzfe(2, timeoutMs).
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.zzbb;
import com.google.android.gms.internal.ads.zzbf;
import com.google.android.gms.internal.ads.zzea;
import com.google.android.gms.internal.ads.zzfd;
import com.google.android.gms.internal.ads.zzfe;
import com.google.android.gms.internal.ads.zzfm;

import java.util.Objects;

/** Tracks player position changes and reports when the position has not changed within the timeout. */
public final class PositionChangeTracker {

  public final zzfd owner;
  public final int timeoutMs;

  /**
   * False until the first snapshot is taken, and again once zza() reports false; while false, the
   * next update always counts as a change.
   */
  public boolean active;
  public long lastEventTimeMs;

  // Tracked position state.
  public Object periodUid;
  public int windowIndex;
  public int periodIndex;
  public long positionUs;

  public PositionChangeTracker(zzfd owner, int timeoutMs) {
    this.owner = owner;
    this.timeoutMs = timeoutMs;
  }

  /** Updates the tracker and any listeners on player position changes or timeout. */
  public final void update() {
    zzfd owner = this.owner;
    zzbb player = owner.a;
    zzea listener = owner.e;
    // When zza() is false, tracking stops, and zzk(2) is sent only if tracking was active.
    if (!player.zza()) {
      if (active) {
        listener.zzk(2);
      }
      active = false;
      return;
    }
    zzbf timeline = player.zzq();
    // When timeline.zzg() is true the uid is null and is compared as such.
    Object periodUid = timeline.zzg() ? null
        : timeline.zzf(player.zzr());
    int windowIndex = player.zzy();
    int periodIndex = player.zzz();
    long positionUs = player.zzu();
    if (periodUid != null && windowIndex == -1) {
      timeline.zzo(periodUid, owner.d);
      positionUs -= zzfm.zzs(0L);
      windowIndex = -1;
    }
    long elapsedRealtimeMs = SystemClock.elapsedRealtime();
    if (!active || !Objects.equals(periodUid, this.periodUid) || windowIndex != this.windowIndex
        || periodIndex != this.periodIndex || positionUs != this.positionUs) {
      active = true;
      lastEventTimeMs = elapsedRealtimeMs;
      this.periodUid = periodUid;
      this.windowIndex = windowIndex;
      this.periodIndex = periodIndex;
      this.positionUs = positionUs;
      listener.zzk(2);
      listener.zzi(2, timeoutMs);
    } else if (elapsedRealtimeMs - lastEventTimeMs >= timeoutMs) {
      owner.c.zza(new zzfe(2, timeoutMs));
    }
  }
}
