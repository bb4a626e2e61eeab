/*
 * Shared singleton type codes select one call in each of two dispatch methods, and a standalone
 * UTF-8 check runs over a byte range. zza_9 returns the result of a static call chosen by the
 * code. zza_4 casts its argument to the class that code expects and invokes one method on it. The
 * constants cover codes 0 to 29 except 18, and each switch sends unlisted codes to its own default
 * branch.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbh;
import com.google.android.gms.ads.internal.client.zzbk;
import com.google.android.gms.ads.internal.client.zzcs;
import com.google.android.gms.ads.internal.overlay.zzr;
import com.google.android.gms.internal.ads.zzbhd;
import com.google.android.gms.internal.ads.zzbhg;
import com.google.android.gms.internal.ads.zzdfo;
import com.google.android.gms.internal.ads.zzfii;
import com.google.android.gms.internal.ads.zzfua;
import com.google.android.gms.internal.measurement.zzags;
import com.google.android.gms.internal.measurement.zzagv;
import com.google.android.gms.internal.measurement.zzahk;
import com.google.android.gms.internal.measurement.zzahn;
import com.google.android.gms.internal.measurement.zzahw;
import com.google.android.gms.internal.measurement.zzaif;
import com.google.android.gms.internal.measurement.zzair;
import com.google.android.gms.internal.measurement.zzaix;
import com.google.android.gms.internal.measurement.zzaja;
import com.google.android.gms.internal.measurement.zzajd;
import com.google.android.gms.measurement.internal.zzfy;

import java.util.List;

public final class FieldType implements zzfii, ApiDispatcher {
    public static final FieldType TYPE_0;
    public static final FieldType TYPE_1;
    public static final FieldType TYPE_2;
    public static final FieldType TYPE_3;
    public static final FieldType TYPE_4;
    public static final FieldType TYPE_5;
    public static final FieldType TYPE_6;
    public static final FieldType TYPE_7;
    public static final FieldType TYPE_8;
    public static final FieldType TYPE_9;
    public static final FieldType TYPE_10;
    public static final FieldType TYPE_11;
    public static final FieldType TYPE_12;
    public static final FieldType TYPE_13;
    public static final FieldType TYPE_14;
    public static final FieldType TYPE_15;
    public static final FieldType TYPE_16;
    public static final FieldType TYPE_17;
    public static final FieldType TYPE_19;
    public static final FieldType TYPE_20;
    public static final FieldType TYPE_21;
    public static final FieldType TYPE_22;
    public static final FieldType TYPE_23;
    public static final FieldType TYPE_24;
    public static final FieldType TYPE_25;
    public static final FieldType TYPE_26;
    public static final FieldType TYPE_27;
    public static final FieldType TYPE_28;
    public static final FieldType TYPE_29;
    /**
     * This immutable code is read by both switches and alone decides which call runs.
     */
    public final byte type;

    static {
        TYPE_0 = new FieldType((byte) 0);
        TYPE_1 = new FieldType((byte) 1);
        TYPE_2 = new FieldType((byte) 2);
        TYPE_3 = new FieldType((byte) 3);
        TYPE_4 = new FieldType((byte) 4);
        TYPE_5 = new FieldType((byte) 5);
        TYPE_6 = new FieldType((byte) 6);
        TYPE_7 = new FieldType((byte) 7);
        TYPE_8 = new FieldType((byte) 8);
        TYPE_9 = new FieldType((byte) 9);
        TYPE_10 = new FieldType((byte) 10);
        TYPE_11 = new FieldType((byte) 11);
        TYPE_12 = new FieldType((byte) 12);
        TYPE_13 = new FieldType((byte) 13);
        TYPE_14 = new FieldType((byte) 14);
        TYPE_15 = new FieldType((byte) 15);
        TYPE_16 = new FieldType((byte) 16);
        TYPE_17 = new FieldType((byte) 17);
        TYPE_19 = new FieldType((byte) 19);
        TYPE_20 = new FieldType((byte) 20);
        TYPE_21 = new FieldType((byte) 21);
        TYPE_22 = new FieldType((byte) 22);
        TYPE_23 = new FieldType((byte) 23);
        TYPE_24 = new FieldType((byte) 24);
        TYPE_25 = new FieldType((byte) 25);
        TYPE_26 = new FieldType((byte) 26);
        TYPE_27 = new FieldType((byte) 27);
        TYPE_28 = new FieldType((byte) 28);
        TYPE_29 = new FieldType((byte) 29);
    }

    public FieldType(byte type) {
        this.type = type;
    }

    /**
     * Checks bytes[index] up to but excluding end as UTF-8, returning true for an empty range.
     * Signed byte values are compared directly: continuation bytes 0x80–0xBF are -128 to -65, so
     * "> -65" means "not a continuation byte". A leading run of non-negative (ASCII) bytes is
     * skipped first.
     */
    public static boolean isValidUtf8(int index, int end, byte[] bytes) {
        while (index < end && bytes[index] >= 0) {
            index++;
        }
        boolean valid;
        if (index >= end) {
            valid = true;
        } else {
            // Stays true unless a malformed sequence ends the loop early.
            valid = true;
            while (index < end) {
                int next = index + 1;
                int byte1 = bytes[index];
                if (byte1 < 0) {
                    // Leads below -32 (0xE0) start two-byte sequences. "< -62" rejects 0xC0 and
                    // 0xC1, which only give overlong forms, and also stray continuation bytes used
                    // as a lead.
                    if (byte1 < -32) {
                        // A two-byte lead as the final byte is a truncated sequence and fails.
                        if (next >= end) {
                            valid = false;
                            break;
                        } else if (byte1 < -62 || bytes[next] > -65) {
                            valid = false;
                            break;
                        } else {
                            index += 2;
                        }
                    } else if (byte1 < -16) {
                        // Leads -32 to -17 (0xE0–0xEF) need two more bytes. With fewer than two
                        // left, the rest goes to Utf8Validator.validateTail, whose result of 0
                        // counts as valid.
                        if (next >= end - 1) {
                            valid = Utf8Validator.validateTail(bytes, next, end) == 0;
                            break;
                        } else {
                            int b2 = bytes[next];
                            // After 0xE0 the second byte must be at least -96 (0xA0), which rules
                            // out overlong forms. After 0xED it must be below -96, which excludes
                            // the UTF-16 surrogate range.
                            if (b2 > -65 || (byte1 == -32 && b2 < -96) || (byte1 == -19 && b2 >= -96)) {
                                valid = false;
                                break;
                            } else {
                                int index2 = index + 2;
                                if (bytes[index2] > -65) {
                                    valid = false;
                                    break;
                                } else {
                                    index += 3;
                                }
                            }
                        }
                    } else if (next >= end - 2) {
                        valid = Utf8Validator.validateTail(bytes, next, end) == 0;
                        break;
                    } else {
                        int b3 = bytes[next];
                        // The shift packs the lead and second byte to reject overlong and
                        // out-of-range sequences. Lead -16 (0xF0) with -112 (0x90) gives 0 >> 30 =
                        // 0, which is accepted, while -128 gives -16 >> 30 = -1, which is
                        // rejected. Lead -12 (0xF4) with -113 gives 0x3FFFFFFF >> 30 = 0, but -112
                        // gives 0x40000000 >> 30 = 1. Any lead from -11 (0xF5) upward fails.
                        if (b3 > -65 || (((byte1 << 28) + (b3 + 112)) >> 30) != 0) {
                            valid = false;
                            break;
                        }
                        int index3 = index + 2;
                        if (bytes[index3] > -65) {
                            valid = false;
                            break;
                        }
                        int index4 = index + 3;
                        if (bytes[index4] > -65) {
                            valid = false;
                            break;
                        } else {
                            index += 4;
                        }
                    }
                } else {
                    // Single ASCII bytes inside the mixed region advance by one.
                    index = next;
                }
            }
        }
        return valid;
    }

    @Override
    public Object zza_9() {
        // Codes 10–22 (no 18) each map to one static call, and every other code, including 0–9 and
        // 23–29, returns zzaif.zze(). Reading zzfy.a before each call makes the JVM initialise
        // zzfy first.
        switch (type) {
            case 10:
                List list = zzfy.a;
                return zzahn.zzc();
            case 11:
                List list2 = zzfy.a;
                return zzahn.zzb();
            case 12:
                List list3 = zzfy.a;
                return zzahn.zzd();
            case 13:
                List list4 = zzfy.a;
                return zzahw.zza();
            case 14:
                List list5 = zzfy.a;
                return zzaja.zzb();
            case 15:
                List list6 = zzfy.a;
                return zzajd.zza();
            case 16:
                List list7 = zzfy.a;
                // Cases 16 and 21 narrow their results to int, so they come back boxed as Integer.
                return (int) zzagv.zza();
            case 17:
                List list8 = zzfy.a;
                return zzahk.zzb();
            case 19:
                List list9 = zzfy.a;
                return zzahk.zzc();
            case 20:
                List list10 = zzfy.a;
                return zzair.zzb();
            case 21:
                List list11 = zzfy.a;
                return (int) zzags.zzao();
            case 22:
                List list12 = zzfy.a;
                return zzaix.zza();
            default:
                List list13 = zzfy.a;
                return zzaif.zze();
        }
    }

    @Override
    public void zza_4(Object object) throws RemoteException {
        // The argument must already be of the class its code expects, or the cast throws
        // ClassCastException. Codes 10–23 and 29 all cast to zzbhg, and any RemoteException
        // reaches the caller.
        switch (type) {
            case 0:
                ((zzbh)object).zzh();
                break;
            case 1:
                ((zzbh)object).zzg();
                break;
            case 2:
                ((zzbh)object).zzi();
                break;
            case 3:
                ((zzbh)object).zza();
                break;
            case 4:
                ((zzbk)object).zza();
                break;
            case 5:
                ((zzcs)object).zzb();
                break;
            case 6:
                ((zzcs)object).zzd();
                break;
            case 7:
                ((zzcs)object).zze();
                break;
            case 8:
                ((zzcs)object).zzc();
                break;
            case 9:
                ((zzfua)object).zza();
                break;
            case 24:
                ((zzdfo)object).zzl();
                break;
            case 25:
                ((zzr)object).zzdV();
                break;
            case 26:
                ((zzr)object).zzdv();
                break;
            case 27:
                ((zzr)object).zzh();
                break;
            case 28:
                ((zzbhd)object).zza();
                break;
            default:
                ((zzbhg)object).zzb();
                break;
        }
    }
}
