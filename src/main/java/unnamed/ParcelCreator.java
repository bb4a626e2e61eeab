/*
 * Builds parcelable objects of many unrelated types from one shared creator and picks the type by
 * the byte tag fixed at construction. newArray and createFromParcel switch on that tag with the
 * same mapping, so a creator made with tag 13 produces both ComplicationData arrays and
 * ComplicationData instances. Each branch reads its fields in a fixed order, either in the type's
 * own Parcel constructor or field by field here, and that order must match how the object was
 * written. Tags without their own case, including values above 28 and negative bytes, fall through
 * to ParcelableTextState.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.ComplicationTextTemplate;
import android.support.wearable.complications.rendering.ComplicationStyle$Builder;
import android.support.wearable.watchface.accessibility.ContentDescriptionLabel;

import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.User;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.internal.ParcelableSparseArray;

import java.util.ArrayList;

/**
 * Shared {@link Parcelable.Creator} that picks the created type by the tag given at construction.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Fixed for the life of the instance; it selects both the array element type and the decoding
     * branch, so one creator serves one type.
     */
    public final byte type;

    public ParcelCreator(final byte type) {
        this.type = type;
    }

    @Override
    public final Object[] newArray(final int size) {
        // Returns an array of the tagged type with size slots, all null, which unparceling then
        // fills element by element.
        switch (this.type) {
            case 0:
                return new ParcelableIntState[size];
            case 1:
                return new ApicFrame[size];
            case 2:
                return new ParcelableFlagState[size];
            case 3:
                return new AuthCancellation[size];
            case 4:
                return new AuthorizeResult[size];
            case 5:
                return new ParcelableRecord[size];
            case 6:
                return new ParcelableEntry[size];
            case 7:
                return new BinaryFrame[size];
            case 8:
                return new ParcelableSparseHolder[size];
            case 9:
                return new ChapterFrame[size];
            case 10:
                return new ChapterTocFrame[size];
            case 11:
                return new ColorInfo[size];
            case 12:
                return new CommentFrame[size];
            case 13:
                return new ComplicationData[size];
            case 14:
                return new ComplicationProviderInfo[size];
            case 15:
                return new ComplicationStyle$Builder[size];
            case 16:
                return new ComplicationText[size];
            case 17:
                return new ComplicationTextTemplate[size];
            case 18:
                return new ContentDescriptionLabel[size];
            case 19:
                return new DateValidatorPointForward[size];
            case 20:
                return new DownloadRequest[size];
            case 21:
                return new DrmInitData[size];
            case 22:
                return new androidx.preference.a_2[size];
            case 23:
                return new EventMessage[size];
            case 24:
                return new ParcelableIntPair[size];
            case 25:
                return new Format[size];
            case 26:
                return new ParcelableNamedCount[size];
            case 27:
                return new ParcelableListHolder[size];
            case 28:
                return new ParcelableState[size];
            // Must stay in step with the default branch of createFromParcel, so that arrays and
            // elements share one type.
            default:
                return new ParcelableTextState[size];
        }
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final Object created;
        // Each branch consumes only its own fields; reading more, fewer or in another order would
        // shift every later read from the same parcel.
        switch (this.type) {
            case 0: {
                final ParcelableIntState state = new ParcelableIntState();
                // The count is the only value this tag reads.
                state.count = parcel.readInt();
                created = state;
                break;
            }
            case 1: {
                // Types with a Parcel constructor do their own reading; here the creator only
                // picks which constructor to call.
                created = new ApicFrame(parcel);
                break;
            }
            case 2: {
                final ParcelableFlagState state = new ParcelableFlagState(parcel);
                // The flag byte follows whatever the constructor consumed, and any non-zero byte,
                // such as 1 or -1, counts as true.
                state.enabled = (parcel.readByte() != 0);
                created = state;
                break;
            }
            case 3: {
                created = new AuthCancellation(parcel);
                break;
            }
            case 4: {
                // Reads two strings, then a User, then two more strings, filling c, d, e, f, g in
                // the writer's order.
                final AuthorizeResult result = new AuthorizeResult();
                result.c = parcel.readString();
                result.d = parcel.readString();
                // User's class loader is passed so that the nested parcelable's class can be
                // resolved while unmarshalling.
                result.e = (User)parcel.readParcelable(User.class.getClassLoader());
                result.f = parcel.readString();
                result.g = parcel.readString();
                created = result;
                break;
            }
            case 5: {
                created = new ParcelableRecord(parcel);
                break;
            }
            case 6: {
                created = new ParcelableEntry(parcel);
                break;
            }
            case 7: {
                created = new BinaryFrame(parcel);
                break;
            }
            case 8: {
                final ParcelableSparseHolder holder = new ParcelableSparseHolder();
                // Reads an int key first, then the sparse array as a nested parcelable loaded with
                // this holder's class loader.
                holder.key = parcel.readInt();
                holder.array = (ParcelableSparseArray)parcel.readParcelable(ParcelableSparseHolder.class.getClassLoader());
                created = holder;
                break;
            }
            case 9: {
                created = new ChapterFrame(parcel);
                break;
            }
            case 10: {
                created = new ChapterTocFrame(parcel);
                break;
            }
            case 11: {
                created = new ColorInfo(parcel);
                break;
            }
            case 12: {
                created = new CommentFrame(parcel);
                break;
            }
            case 13: {
                created = new ComplicationData(parcel);
                break;
            }
            case 14: {
                created = new ComplicationProviderInfo(parcel);
                break;
            }
            case 15: {
                // Defaults first, then the values stored in the bundle.
                final ComplicationStyle$Builder builder = new ComplicationStyle$Builder(0);
                builder.c = -16777216;
                // d and k are set only here and are never read from the bundle, so they stay null.
                builder.d = null;
                builder.e = -1;
                builder.f = -3355444;
                final Typeface defaultTypeface = FontDefaults.defaultTypeface;
                builder.h = defaultTypeface;
                builder.g = defaultTypeface;
                builder.i = Integer.MAX_VALUE;
                builder.j = Integer.MAX_VALUE;
                builder.k = null;
                builder.l = -1;
                builder.m = -1;
                builder.n = 1;
                builder.o = 3;
                builder.p = 3;
                builder.q = Integer.MAX_VALUE;
                builder.r = 1;
                builder.s = 2;
                builder.t = -1;
                builder.u = -3355444;
                builder.v = -3355444;
                // This branch reads nothing from the parcel except this one Bundle; every style
                // value is a key inside it.
                final BaseBundle bundle = parcel.readBundle(ComplicationStyle$Builder.class.getClassLoader());
                // getInt without a fallback yields 0 for a missing key and so replaces the default
                // set above. For example, a bundle without text_color leaves e at 0, not -1.
                builder.c = bundle.getInt("background_color");
                builder.e = bundle.getInt("text_color");
                builder.f = bundle.getInt("title_color");
                // Style ints are turned into default typefaces, with 0 (normal) when the key is
                // absent, which replaces the shared default typeface set above.
                builder.g = Typeface.defaultFromStyle(bundle.getInt("text_style", 0));
                builder.h = Typeface.defaultFromStyle(bundle.getInt("title_style", 0));
                builder.i = bundle.getInt("text_size");
                builder.j = bundle.getInt("title_size");
                builder.l = bundle.getInt("icon_color");
                builder.m = bundle.getInt("border_color");
                builder.n = bundle.getInt("border_style");
                builder.o = bundle.getInt("border_dash_width");
                builder.p = bundle.getInt("border_dash_gap");
                builder.q = bundle.getInt("border_radius");
                builder.r = bundle.getInt("border_width");
                builder.s = bundle.getInt("ranged_value_ring_width");
                builder.t = bundle.getInt("ranged_value_primary_color");
                builder.u = bundle.getInt("ranged_value_secondary_color");
                builder.v = bundle.getInt("highlight_color");
                created = builder;
                break;
            }
            case 16: {
                created = new ComplicationText(parcel);
                break;
            }
            case 17: {
                created = new ComplicationTextTemplate(parcel);
                break;
            }
            case 18: {
                created = new ContentDescriptionLabel(parcel);
                break;
            }
            case 19: {
                // The payload is a single long, passed straight to the constructor.
                created = new DateValidatorPointForward(parcel.readLong());
                break;
            }
            case 20: {
                created = new DownloadRequest(parcel);
                break;
            }
            case 21: {
                created = new DrmInitData(parcel);
                break;
            }
            case 22: {
                final androidx.preference.a_2 state = new androidx.preference.a_2(parcel);
                // The string c is read only after the constructor has consumed its own share of
                // the parcel.
                state.c = parcel.readString();
                created = state;
                break;
            }
            case 23: {
                created = new EventMessage(parcel);
                break;
            }
            case 24: {
                final ParcelableIntPair pair = new ParcelableIntPair();
                // first is read before second, matching the order in which they were written.
                pair.first = parcel.readInt();
                pair.second = parcel.readInt();
                created = pair;
                break;
            }
            case 25: {
                created = new Format(parcel);
                break;
            }
            case 26: {
                final ParcelableNamedCount namedCount = new ParcelableNamedCount();
                // name comes before count; swapping them would misread both.
                namedCount.name = parcel.readString();
                namedCount.count = parcel.readInt();
                created = namedCount;
                break;
            }
            case 27: {
                final ParcelableListHolder holder = new ParcelableListHolder();
                // The fields start empty and are then all replaced from the parcel; title and
                // labels are assigned twice, and the parcel values win.
                holder.title = null;
                holder.labels = new ArrayList<String>();
                holder.entries = new ArrayList<>();
                // Read order is names, tags, typed records, count, title, labels, entries, then
                // named counts; each typed collection is decoded through its element type's
                // CREATOR.
                holder.names = parcel.createStringArrayList();
                holder.tags = parcel.createStringArrayList();
                // Typed array reads take a length first and then that many elements; a stored
                // length of -1 yields null instead of an empty array.
                holder.records = parcel.createTypedArray(ParcelableRecord.CREATOR);
                holder.count = parcel.readInt();
                holder.title = parcel.readString();
                holder.labels = parcel.createStringArrayList();
                holder.entries = parcel.createTypedArrayList(ParcelableEntry.CREATOR);
                holder.namedCounts = parcel.createTypedArrayList(ParcelableNamedCount.CREATOR);
                created = holder;
                break;
            }
            case 28: {
                created = new ParcelableState(parcel);
                break;
            }
            default: {
                // Catch-all for every other tag value; the text string is read after the
                // constructor's own reads.
                final ParcelableTextState state = new ParcelableTextState(parcel);
                state.text = parcel.readString();
                created = state;
                break;
            }
        }
        return created;
    }
}
