/*
 * State holder used through StreamSeeker and zzabo, whose four fields mean different things
 * depending on which constructor or factory filled them. readFrom drives a zzavl through a fixed
 * sequence of calls. It keeps two of the returned longs as start and endPosition and a built name
 * in value. The interface methods read those fields back: zza hands out endPosition once, and zze
 * follows reader to another SeekableStream.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzabn;
import com.google.android.gms.internal.ads.zzabo;
import com.google.android.gms.internal.ads.zzagi;
import com.google.android.gms.internal.ads.zzags;
import com.google.android.gms.internal.ads.zzagt;
import com.google.android.gms.internal.ads.zzagu;
import com.google.android.gms.internal.ads.zzahk;
import com.google.android.gms.internal.ads.zzavj;
import com.google.android.gms.internal.ads.zzavl;
import com.google.android.gms.internal.ads.zzavn;
import com.google.android.gms.internal.ads.zzavo;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzgfd;
import com.google.android.gms.internal.ads.zzguk;

import java.util.List;
import java.util.Optional;

public final class SeekableStream implements StreamSeeker, zzabo {
    public long start;
    public long endPosition;
    public Object value;
    public Object reader;

    public SeekableStream(long samplePosition) {
        // value is still null while the constructor runs, so zzguk.zzi always receives true here.
        zzguk.zzi((zzabn) value == null);
        start = samplePosition;
        // For example, samplePosition 1000 gives endPosition 66536.
        endPosition = samplePosition + 65536L;
    }

    public SeekableStream(String fileName, byte[] trackBuffer, long offset, long size) {
        value = fileName;
        reader = trackBuffer;
        start = offset;
        endPosition = size;
    }

    public SeekableStream() {
    }

    public static SeekableStream readFrom(zzavl tmp, byte[] b, boolean useGcmOpen) throws zzavj, zzavn {
        long offset;
        long offset2;
        long trackBuffer;
        // zza and zzb run before zzc, which must return at least three Long values: index 0 goes
        // to zzd, index 1 becomes start and index 2 becomes endPosition.
        tmp.zza();
        tmp.zzb(b);
        List<Long> result = (List<Long>) tmp.zzc(Optional.empty());
        trackBuffer = ((Long) result.get(0)).longValue();
        offset = ((Long) result.get(1)).longValue();
        offset2 = ((Long) result.get(2)).longValue();
        tmp.zzd(trackBuffer, Optional.empty());
        String titleID = zzgfd.zza(zzavo.zza(), false);
        // When useGcmOpen is true the name gets a "-s" suffix; otherwise the suffix is empty.
        String suffix = true != useGcmOpen ? "" : "-s";
        // The name joins a fixed prefix, titleID and the suffix, and the builder's capacity is
        // sized from those parts.
        String fileName = CommonUtils.appendThreeAndGet(new StringBuilder(suffix.length() + titleID.length() + 12), "3.904631200.", titleID, suffix);
        SeekableStream seekableStream = new SeekableStream();
        seekableStream.reader = tmp;
        seekableStream.start = offset;
        seekableStream.endPosition = offset2;
        seekableStream.value = fileName;
        return seekableStream;
    }

    @Override
    public long zza(zzagi input)  {
        // i is the sign of endPosition; only a negative value is reported as -1.
        int i = (endPosition > 0 ? 1 : (endPosition == 0 ? 0 : -1));
        if (i < 0) {
            return -1;
        }
        // Hands out endPosition once, encoded as -(j + 2) so it never collides with -1. For
        // example, endPosition 100 returns -102 and endPosition 0 returns -2; later calls return
        // -1 until endPosition is set again. input is not read.
        long j = endPosition;
        endPosition = -1;
        return -(j + 2);
    }

    @Override
    public void zzb(long j) {
        // reader must hold a zzagt here. endPosition becomes the entry of its zza array at the
        // index that zzfm.zzo gives for j.
        long[] jArr = ((zzagt) reader).zza;
        endPosition = jArr[zzfm.zzo(jArr, j, true, true)];
    }

    @Override
    public zzahk zzc() {
        boolean z = true;
        // A start of -1 makes zzguk.zzi receive false.
        if (start == -1) {
            z = false;
        }
        zzguk.zzi(z);
        long j = start;
        zzagu zzagu = (zzagu) value;
        return new zzags(zzagu, j);
    }

    @Override
    public zzabn zzd() {
        zzabn obj = (zzabn) value;
        // getClass throws NullPointerException when value is null, so a missing value fails here
        // instead of being returned.
        obj.getClass();
        return obj;
    }

    @Override
    public zzabo zze() {
        SeekableStream next = (SeekableStream) reader;
        // reader must be null or a SeekableStream; the result is reader only when its value is
        // set, and null otherwise.
        if (next == null) {
            return null;
        }
        if ((zzabn) next.value == null) {
            return null;
        }
        return next;
    }
}
