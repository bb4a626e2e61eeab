/*
 * Walks a stream of size-prefixed atoms, skipping each one until an atom of one fixed type
 * appears. It then publishes an image/heic track whose metadata records that atom's offsets, and
 * hands the rest of the stream to a nested reader that starts at the recorded position. The state
 * byte drives zzd's loop: states 0 and 1 read and skip atoms, state 2 builds and probes the nested
 * reader, state 3 forwards each call to it, and any other state returns -1. zze goes back to
 * scanning when given 0, and otherwise forwards the seek while delegating.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzagh;
import com.google.android.gms.internal.ads.zzagi;
import com.google.android.gms.internal.ads.zzagk;
import com.google.android.gms.internal.ads.zzahh;
import com.google.android.gms.internal.ads.zzahj;
import com.google.android.gms.internal.ads.zzahp;
import com.google.android.gms.internal.ads.zzahr;
import com.google.android.gms.internal.ads.zzaht;
import com.google.android.gms.internal.ads.zzaji;
import com.google.android.gms.internal.ads.zzamp;
import com.google.android.gms.internal.ads.zzanx;
import com.google.android.gms.internal.ads.zzap;
import com.google.android.gms.internal.ads.zzeu;
import com.google.android.gms.internal.ads.zzt;

import java.io.IOException;
import java.util.Objects;

public final class HeicExtractor implements zzagh {
    public int atomType;
    /**
     * Full atom length including the header; a value of 1 is replaced by the 8-byte extended size
     * once that is read.
     */
    public long atomSize;
    /**
     * Header bytes consumed for the current atom: 0 before reading, then 8, or 16 with an extended
     * size.
     */
    public int headerBytes;
    public zzagk output;
    public zzagi input;
    public zzamp heifReader;
    public zzahp seekReader;
    /**
     * Read position just after the target atom's header; it is -1 until that atom is found and
     * after a reset to 0.
     */
    public long position = -1;
    /**
     * Holds up to 16 header bytes: the 8-byte basic header and an optional 8-byte extended size at
     * offset 8.
     */
    public final zzeu scratch = new zzeu(16);

    /**
     * 0 reads a header, 1 skips a body, 2 probes the nested reader, 3 delegates, and 4 or any
     * other value is finished.
     */
    public byte state = 0;

    @Override
    public final boolean zza(zzagi zzagi) throws IOException {
        return ContainerSniffer.sniff(zzagi, true);
    }

    @Override
    public final void zzc(zzagk zzagk) {
        this.output = zzagk;
    }

    @Override
    public final int zzd(zzagi zzagi, zzahh zzahh) throws IOException {
        // States 0 to 2 advance and loop; a call returns only while delegating, at end of input,
        // or in a finished state.
        while (true) {
            byte b = this.state;
            if (b != 0) {
                if (b != 1) {
                    if (b != 2) {
                        if (b != 3) {
                            return -1;
                        }
                        // The wrapper is rebuilt when the caller passes a different input object,
                        // so the nested reader never reads through an earlier input.
                        if (this.seekReader == null || zzagi != this.input) {
                            this.input = zzagi;
                            this.seekReader = new zzahp(zzagi, this.position);
                        }
                        zzamp zzamp = this.heifReader;
                        zzamp.getClass();
                        int zzd = zzamp.zzd(this.seekReader, zzahh);
                        // On result 1, the position left in zzahh.zza is shifted by this.position,
                        // the offset the wrapper was created with.
                        if (zzd == 1) {
                            long currentPosition = zzahh.zza;
                            long j = this.position;
                            zzahh.zza = currentPosition + j;
                        }
                        return zzd;
                    }
                    // The nested reader is built once and kept until zze(0, ...) or zzf clears it.
                    if (this.heifReader == null) {
                        this.heifReader = new zzamp(zzanx.zza, 8);
                    }
                    zzahp zzahp = new zzahp(zzagi, this.position);
                    this.seekReader = zzahp;
                    // If the nested reader rejects the data, the output is closed out with a seek
                    // map and the extractor stops in state 4.
                    if (this.heifReader.zza(zzahp)) {
                        this.heifReader.zzc(new zzahr(this.position, Objects.requireNonNull(this.output)));
                        this.state = 3;
                    } else {
                        zzagk zzagk = this.output;
                        zzagk.getClass();
                        zzagk.zzv();
                        this.output.zzw(new zzahj(-9223372036854775807L, 0L));
                        this.state = 4;
                    }
                } else {
                    // Skips the rest of the atom; for example, an atom of size 40 with an 8-byte
                    // header skips 32 bytes.
                    zzagi.zzf((int) (this.atomSize - ((long) this.headerBytes)));
                    this.headerBytes = 0;
                    this.state = 0;
                }
            } else {
                int i = this.headerBytes;
                zzeu zzeu = this.scratch;
                // headerBytes is non-zero only when the basic header was read on an earlier call,
                // so it is not read twice.
                if (i == 0) {
                    // A false result means no further header could be read; the output is closed
                    // out and -1 is returned.
                    if (!zzagi.zzb(zzeu.zzi(), 0, 8, true)) {
                        zzagk zzagk2 = this.output;
                        zzagk2.getClass();
                        zzagk2.zzv();
                        this.output.zzw(new zzahj(-9223372036854775807L, 0));
                        this.state = (byte) 4;
                        return -1;
                    }
                    this.headerBytes = 8;
                    zzeu.zzh(0);
                    this.atomSize = zzeu.zzz();
                    this.atomType = zzeu.zzB();
                }
                long j3 = this.atomSize;
                // Size 1 marks an extended header: 8 more bytes go into scratch at offset 8,
                // headerBytes becomes 16, and the 64-bit value replaces atomSize.
                if (j3 == 1) {
                    zzagi.zzc(zzeu.zzi(), 8, 8);
                    this.headerBytes += 8;
                    j3 = zzeu.zzJ();
                    this.atomSize = j3;
                }
                // Only this atom type stops the scan; any other type is skipped in state 1.
                if (this.atomType == 1836086884) {
                    long zzn = zzagi.zzn();
                    this.position = zzn;
                    int i2 = this.headerBytes;
                    // The metadata holds zzn() minus the header length, zzn() itself, and the size
                    // minus the header length; for example, position 50 with an 8-byte header and
                    // size 100 gives 42, 50 and 92.
                    zzaji zzaji = new zzaji(0, zzn - ((long) i2), -9223372036854775807L, zzn, j3 - ((long) i2));
                    zzagk zzagk3 = this.output;
                    zzagk3.getClass();
                    zzaht zzs = zzagk3.zzs(1024, 4);
                    zzt zzt = new zzt();
                    zzt.zzn("image/heic");
                    zzt.zzl(new zzap(-9223372036854775807L, zzaji));
                    zzs.zzA(zzt.zzQ());
                    this.state = (byte) 2;
                } else {
                    this.state = (byte) 1;
                }
            }
        }
    }

    @Override
    public final void zze(long j, long j2) {
        // Offset 0 restarts the header scan and drops the nested reader; other offsets matter only
        // while delegating.
        if (j == 0) {
            this.state = (byte) 0;
            this.headerBytes = 0;
            this.position = -1;
            if (this.heifReader != null) {
                this.heifReader = null;
            }
        } else if (this.state == 3) {
            zzamp zzamp = this.heifReader;
            zzamp.getClass();
            zzamp.zze(j, j2);
        }
    }

    @Override
    public final void zzf() {
        if (this.heifReader != null) {
            this.heifReader = null;
        }
    }
}
