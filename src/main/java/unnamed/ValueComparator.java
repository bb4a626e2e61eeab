/*
 * Orders values in one of two ways fixed by the constructor. Mode 0 compares Integer offsets into
 * a ByteBuffer with Table.keysCompare. Mode 1 compares zzao values, placing zzat last and
 * otherwise using the zzai function or, when that is null, comparing zzc() results.
 */
package unnamed;

import androidx.emoji2.text.flatbuffer.Table;

import com.google.android.gms.internal.measurement.zzai;
import com.google.android.gms.internal.measurement.zzao;
import com.google.android.gms.internal.measurement.zzat;
import com.google.android.gms.internal.measurement.zzg;
import com.google.android.gms.internal.measurement.zzh;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

public final class ValueComparator implements Comparator {
    public final byte mode;
    public final Object key;
    public final Object source;

    /**
     * Here source holds the function and key holds the scope, the reverse of their roles in the
     * Table constructor.
     */
    public ValueComparator(zzai comparatorFunction, zzg scope) {
        mode = 1;
        this.source = comparatorFunction;
        this.key = scope;
    }

    public ValueComparator(Table table, ByteBuffer buffer) {
        mode = (byte)(0);
        this.key = table;
        this.source = buffer;
    }



    @Override
    public final int compare(Object one, Object two) {
        switch (this.mode) {

            case (0):
                Table table = (Table) key;
                ByteBuffer buffer = (ByteBuffer) source;
                return table.keysCompare((Integer) one, (Integer) two, buffer);
            default:
                final zzao left = (zzao) one;
                final zzao right = (zzao) two;
                // Values of type zzat sort after all others.
                if (left instanceof zzat) {
                    // Two zzat values compare as equal.
                    return !(right instanceof zzat) ? 1 : 0;
                }

                if (right instanceof zzat) {
                    return -1;
                }

                final zzai comparatorFunction = (zzai) source;
                if (comparatorFunction == null) {
                    return left.zzc().compareTo(right.zzc());
                }
                zzao result = comparatorFunction.zza((zzg) key, Arrays.asList(left, right));
                // The two values are passed to the function as a list in order, and the function's
                // zzd() number, after zzh.zzi, is narrowed to int by the cast.
                return (int) zzh.zzi(result.zzd().doubleValue());
        }

    }
}
