/*
 * Captures three arguments and a mode so that a zzeb callback can apply one of two zznt methods to
 * each object it receives.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeb;
import com.google.android.gms.internal.ads.zzjf;
import com.google.android.gms.internal.ads.zznr;
import com.google.android.gms.internal.ads.zznt;
import com.google.android.gms.internal.ads.zzv;

// Passes the stored arguments to zzl for mode 0 and to zzk otherwise.
public final class SwitchingConsumer implements zzeb {

  public final byte mode;

  public final zznr payload;
  public final zzv descriptor;
  
  public final zzjf schema;

  public SwitchingConsumer(zznr accumulator, zzv item,
      zzjf schema, byte mode) {
    this.mode = mode;
    this.payload = accumulator;
    this.descriptor = item;
    this.schema = schema;
  }

  @Override
  public final void zza_4(Object value) {
    // Only 0 selects zzl; every other byte, negatives included, selects zzk, and a value that is
    // not a zznt fails the cast.
    switch (mode) {
        case 0:
    ((zznt) value).zzl(payload, descriptor, schema);
    break;
        default:
            ((zznt) value).zzk(payload, descriptor, schema);
    }

    
  }
  
}
