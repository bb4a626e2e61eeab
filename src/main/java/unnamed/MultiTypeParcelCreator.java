/*
 * One Parcelable.Creator serves 30 types, chosen by the kind byte passed at construction.
 * createFromParcel and newArray switch on the same numbers: kinds 0 to 28 each map to one type,
 * and any other value maps to ResultReceiver, so the two methods agree for every kind. Most kinds
 * hand the parcel to the type's own parcel constructor. A few rebuild the object here, reading
 * fields in a fixed order that must match the order in which they were written.
 */
package unnamed;

import android.media.MediaDescription;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.os.ResultReceiver;

import androidx.versionedparcelable.ParcelImpl;

import com.amazon.identity.auth.device.dataobject.RequestedScope;
import com.amazon.identity.auth.device.interactive.InteractiveRequestRecord;
import com.amazon.identity.auth.map.device.utils.MAPVersion;
import com.google.android.exoplayer2.extractor.mp4.MdtaMetadataEntry;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.flac.PictureFrame;
import com.google.android.exoplayer2.metadata.icy.IcyHeaders;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.InternalFrame;
import com.google.android.exoplayer2.metadata.id3.MlltFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.android.material.datepicker.RangeDateSelector;
import com.google.android.material.internal.ParcelableSparseBooleanArray;
import com.google.android.material.internal.ParcelableSparseIntArray;

import java.util.Collections;
import java.util.HashSet;

public final class MultiTypeParcelCreator implements Parcelable.Creator {
    public final byte kind;

    public MultiTypeParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        byte kind = this.kind;
        // Loop counter shared by the two sparse-array cases.
        int i = 0;
        switch (kind) {
            case 0:
                return new GeobFrame(parcel);
            case 1:
                return new HlsTrackMetadataEntry(parcel);
            case 2:
                return new IcyHeaders(parcel);
            case 3:
                return new IcyInfo(parcel);
            case 4:
                return new InteractiveRequestRecord(parcel);
            case 5:
                return new InternalFrame(parcel);
            case 6:
                // After the base part is read, one extra string is read into field c.
                androidx.preference.c cVar = new androidx.preference.c(parcel);
                cVar.c = parcel.readString();
                return cVar;
            case 7:
                return new MAPVersion(parcel);
            case 8:
                return new MdtaMetadataEntry(parcel);
            case 9:
                // Reads a platform MediaDescription first, then converts it to the compat form.
                return MediaDescriptionCompat.fromMediaDescription(MediaDescription.CREATOR.createFromParcel(parcel));
            case 10:
                return new MediaMetadataCompat(parcel);
            case 11:
                return new Metadata(parcel);
            case 12:
                return new MlltFrame(parcel);
            case 13:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument.
                return IntPair.of(parcel.readInt(), parcel.readInt());
            case 14:
                androidx.preference.d dVar = new androidx.preference.d(parcel);
                // Reads a count, then a string array of that length, and puts the strings into a
                // new HashSet; duplicates collapse, so the set may hold fewer items than the
                // count.
                int readInt = parcel.readInt();
                dVar.c = new HashSet();
                String[] strArr = new String[readInt];
                parcel.readStringArray(strArr);
                Collections.addAll(dVar.c, strArr);
                return dVar;
            case 15:
                // The base part is read first, then one int into value.
                IntSavedState savedState = new IntSavedState(parcel);
                savedState.value = parcel.readInt();
                return savedState;
            case 16:
                return new ParcelImpl(parcel);
            case 17:
                // The layout is a count n, then n int keys, then n booleans; pair i joins key i
                // with value i. For example, n=2, keys 3 and 7, and values true and false give 3
                // mapped to true and 7 mapped to false.
                int readInt2 = parcel.readInt();
                ParcelableSparseBooleanArray parcelableSparseBooleanArray = new ParcelableSparseBooleanArray(readInt2);
                int[] iArr = new int[readInt2];
                boolean[] zArr = new boolean[readInt2];
                parcel.readIntArray(iArr);
                parcel.readBooleanArray(zArr);
                while (i < readInt2) {
                    parcelableSparseBooleanArray.put(iArr[i], zArr[i]);
                    i++;
                }
                return parcelableSparseBooleanArray;
            case 18:
                // Same layout as the boolean case, but the values are ints.
                int readInt3 = parcel.readInt();
                ParcelableSparseIntArray parcelableSparseIntArray = new ParcelableSparseIntArray(readInt3);
                int[] iArr2 = new int[readInt3];
                int[] iArr3 = new int[readInt3];
                parcel.readIntArray(iArr2);
                parcel.readIntArray(iArr3);
                while (i < readInt3) {
                    parcelableSparseIntArray.put(iArr2[i], iArr3[i]);
                    i++;
                }
                return parcelableSparseIntArray;
            case 19:
                return new ParcelableVolumeInfo(parcel);
            case 20:
                return new PictureFrame(parcel);
            case 21:
                return new PlaybackStateCompat(parcel);
            case 22:
                // The base part is read first, then one int into c.
                androidx.preference.k kVar = new androidx.preference.k(parcel);
                kVar.c = parcel.readInt();
                return kVar;
            case 23:
                return new PrivFrame(parcel);
            case 24:
                return new PrivateCommand(parcel);
            case 25:
                // Starts empty, then two nullable Longs read with readValue fill d and then e.
                RangeDateSelector rangeDateSelector = new RangeDateSelector();
                rangeDateSelector.d = (Long) parcel.readValue(Long.class.getClassLoader());
                rangeDateSelector.e = (Long) parcel.readValue(Long.class.getClassLoader());
                return rangeDateSelector;
            case 26:
                // The rating is rebuilt from an int followed by a float, in that order.
                return new RatingCompat(parcel.readInt(), parcel.readFloat());
            case 27:
                return new RequestedScope(parcel);
            case 28:
                // Requirements is restored from a single int.
                return new Requirements(parcel.readInt());
            // Any kind outside 0 to 28, including a negative byte, builds a ResultReceiver.
            default:
                return new ResultReceiver(parcel);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new GeobFrame[i];
            case 1:
                return new HlsTrackMetadataEntry[i];
            case 2:
                return new IcyHeaders[i];
            case 3:
                return new IcyInfo[i];
            case 4:
                return new InteractiveRequestRecord[i];
            case 5:
                return new InternalFrame[i];
            case 6:
                return new androidx.preference.c[i];
            case 7:
                return new MAPVersion[i];
            case 8:
                return new MdtaMetadataEntry[i];
            case 9:
                return new MediaDescriptionCompat[i];
            case 10:
                return new MediaMetadataCompat[i];
            case 11:
                return new Metadata[i];
            case 12:
                return new MlltFrame[i];
            case 13:
                return new IntPair[i];
            case 14:
                return new androidx.preference.d[i];
            case 15:
                return new IntSavedState[i];
            case 16:
                return new ParcelImpl[i];
            case 17:
                return new ParcelableSparseBooleanArray[i];
            case 18:
                return new ParcelableSparseIntArray[i];
            case 19:
                return new ParcelableVolumeInfo[i];
            case 20:
                return new PictureFrame[i];
            case 21:
                return new PlaybackStateCompat[i];
            case 22:
                return new androidx.preference.k[i];
            case 23:
                return new PrivFrame[i];
            case 24:
                return new PrivateCommand[i];
            case 25:
                return new RangeDateSelector[i];
            case 26:
                return new RatingCompat[i];
            case 27:
                return new RequestedScope[i];
            case 28:
                return new Requirements[i];
            default:
                return new ResultReceiver[i];
        }
    }
}
