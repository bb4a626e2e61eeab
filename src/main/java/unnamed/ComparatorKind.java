/*
 * Packs many unrelated orderings into one Comparator. The byte type given at construction picks a
 * case in compare. Each case casts both arguments to the type it expects, so passing anything else
 * throws ClassCastException. Types 0 to 28 each have a case, and any other value falls to the
 * Map.Entry string-key ordering. The static constants name some of the types, and case 22 uses
 * several of them as nested comparators.
 */
package unnamed;

import android.os.Parcelable;
import android.support.wearable.watchface.decomposition.ComplicationComponent;
import android.view.View;

import androidx.constraintlayout.core.SolverVariable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.identity.auth.device.api.authorization.Scope;
import com.android.volley.RequestTask;
import com.google.android.exoplayer2.Format;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;
import com.google.android.gms.internal.ads.zzabc;
import com.google.android.gms.internal.ads.zzgwz;
import com.google.android.gms.internal.ads.zzgzg;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.ByteOrderMark;

// Comparator whose ordering is selected by {@code type}.
public final class ComparatorKind implements Comparator {
    /**
     * Despite the name, case 16 orders by ascending scope URI, because obj's URI is compared to
     * obj2's.
     */
    public static final ComparatorKind SCOPE_URI_REVERSED = new ComparatorKind((byte) 16);
    public static final ComparatorKind FEATURE = new ComparatorKind((byte) 17);
    public static final ComparatorKind MAX_ELEMENT_LIST = new ComparatorKind((byte) 19);
    public static final ComparatorKind FIRST_ELEMENT_HEIGHT = new ComparatorKind((byte) 20);
    public static final ComparatorKind FIRST_ELEMENT_LIST = new ComparatorKind((byte) 21);
    public static final ComparatorKind RULE_LIST = new ComparatorKind((byte) 22);
    public static final ComparatorKind RULE_LIST_SECONDARY = new ComparatorKind((byte) 23);
    public static final ComparatorKind RULE_BOUND_ASC = new ComparatorKind((byte) 24);
    public static final ComparatorKind RULE_BOUND_ASC_ALT = new ComparatorKind((byte) 25);
    public static final ComparatorKind RULE_BOUND_DESC = new ComparatorKind((byte) 27);
    public static final ComparatorKind RULE_BOUND_DESC_ALT = new ComparatorKind((byte) 28);
    public final byte type;

    public ComparatorKind(byte type) {
        this.type = type;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // Ascending by the first int of each array. Both arrays need at least one element.
                return ((int[]) obj)[0] - ((int[]) obj2)[0];
            case 1:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 2:
                Runnable runnable = (Runnable) obj;
                Runnable runnable2 = (Runnable) obj2;
                // RequestTask instances sort after every other Runnable. Two RequestTasks use
                // their own compareTo, and any two other Runnables tie.
                if (runnable instanceof RequestTask) {
                    if (runnable2 instanceof RequestTask) {
                        return ((RequestTask) runnable).compareTo((RequestTask) runnable2);
                    }
                    return 1;
                }
                if (runnable2 instanceof RequestTask) {
                    return -1;
                }
                return 0;
            case 3:
                ByteOrderMark byteOrderMark = (ByteOrderMark) obj;
                ByteOrderMark byteOrderMark2 = (ByteOrderMark) obj2;
                int length = byteOrderMark.length();
                int length2 = byteOrderMark2.length();
                // Longer byte order marks come first; for example, lengths 4 and 2 give -1.
                if (length > length2) {
                    return -1;
                }
                if (length2 > length) {
                    return 1;
                }
                return 0;
            case 4:
                // The operands are reversed, so higher bitrates sort first. Bitrates 500 and 800
                // give 300, placing the 800 format ahead.
                return ((Format) obj2).bitrate - ((Format) obj).bitrate;
            case 5:
                // Shorter arrays sort first.
                return ((byte[]) obj).length - ((byte[]) obj2).length;
            case 6:
                return ((Scope) obj).getName().compareTo(((Scope) obj2).getName());
            case 7:
                // Higher Z sorts first, so the view drawn on top leads.
                float zFirst = ViewCompat.getZ((View) obj);
                float zSecond = ViewCompat.getZ((View) obj2);
                if (zFirst > zSecond) {
                    return -1;
                }
                if (zSecond > zFirst) {
                    return 1;
                }
                return 0;
            case 8:
                ComplicationComponent complicationComponent = (ComplicationComponent) obj;
                // Higher z-order sorts first, because obj's value is subtracted from obj2's.
                return ((ComplicationComponent) obj2).getZOrder() - complicationComponent.getZOrder();
            case 9:
                RowPosition rowPosition = (RowPosition) obj;
                RowPosition rowPosition2 = (RowPosition) obj2;
                // Row first, then column, both ascending: (1,5) precedes (2,0), and (2,0) precedes
                // (2,3).
                int i = rowPosition.row;
                int i2 = rowPosition2.row;
                if (i == i2) {
                    return rowPosition.column - rowPosition2.column;
                }
                return i - i2;
            case 10:
                ViewHolderState viewHolderState = (ViewHolderState) obj;
                ViewHolderState viewHolderState2 = (ViewHolderState) obj2;
                RecyclerView recyclerView = viewHolderState.recyclerView;
                boolean hasView = false;
                if (recyclerView != null) {
                    hasView = true;
                }
                RecyclerView recyclerView2 = viewHolderState2.recyclerView;
                // Four tiers: entries with a RecyclerView first, then immediate ones, then higher
                // priority, then smaller distance. Example: priorities 5 for obj and 3 for obj2
                // give 3 - 5 = -2, so the priority-5 entry sorts first.
                if (hasView != (recyclerView2 != null)) {
                    if (recyclerView != null) {
                        return -1;
                    }
                    return 1;
                } else if (viewHolderState.immediate != viewHolderState2.immediate) {
                    if (viewHolderState.immediate) {
                        return -1;
                    }
                    return 1;
                } else {
                    int priorityDelta = viewHolderState2.priority - viewHolderState.priority;
                    if (priorityDelta != 0) {
                        return priorityDelta;
                    }
                    int distanceDelta = viewHolderState.distance - viewHolderState2.distance;
                    if (distanceDelta != 0) {
                        return distanceDelta;
                    }
                    return 0;
                }
            case 11:
                OrderedItem orderedItem = (OrderedItem) obj;
                OrderedItem orderedItem2 = (OrderedItem) obj2;
                return Integer.compare(orderedItem.order, orderedItem2.order);
            case 12:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 13:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 14:
                SolverVariable solverVariable = (SolverVariable) obj;
                // Ascending by solver variable id.
                return solverVariable.id - ((SolverVariable) obj2).id;
            case 15:
                Sortable sortable = (Sortable) obj;
                return sortable.sortKey - ((Sortable) obj2).sortKey;
            case 16:
                com.google.android.gms.common.api.Scope scope = (com.google.android.gms.common.api.Scope) obj2;
                com.google.android.gms.common.api.Scope scope2 = (com.google.android.gms.common.api.Scope) obj;
                Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
                // The locals are swapped relative to the arguments, but scope2 is obj. The result
                // is therefore obj's URI compared with obj2's, the same ordering as case 18.
                return scope2.getScopeUri().compareTo(scope.getScopeUri());
            case 17:
                Feature feature = (Feature) obj2;
                Feature feature2 = (Feature) obj;
                Parcelable.Creator<ApiFeatureRequest> creator2 = ApiFeatureRequest.CREATOR;
                // Orders by name, then by version when the names match, both ascending.
                if (!feature2.getName().equals(feature.getName())) {
                    return feature2.getName().compareTo(feature.getName());
                }
                return Long.compare(feature2.getVersion(), feature.getVersion());
            case 18:
                com.google.android.gms.common.api.Scope scope3 = (com.google.android.gms.common.api.Scope) obj;
                com.google.android.gms.common.api.Scope scope4 = (com.google.android.gms.common.api.Scope) obj2;
                return scope3.getScopeUri().compareTo(scope4.getScopeUri());
            case 19:
                List list = (List) obj2;
                // Each list is reduced to its largest element by natural order, and those maxima
                // are compared with compareRank. An empty list makes Collections.max throw
                // NoSuchElementException.
                return ((Rank) Collections.max((List) obj)).compareRank((Rank) Collections.max(list));
            case 20:
                List list2 = (List) obj2;
                // Compares the order of each list's first element, so both lists must be
                // non-empty.
                return Integer.compare(((PriorityTrack) ((List) obj).get(0)).order, ((PriorityTrack) list2.get(0)).order);
            case 21:
                List list3 = (List) obj2;
                return ((Ranking) ((List) obj).get(0)).compareRanking((Ranking) list3.get(0));
            case 22:
                List list4 = (List) obj2;
                List list5 = (List) obj;
                // Feeds zzgwz.zzg() three stages, and zze produces the int. Stage one takes the
                // max of obj by PRIMARY_ORDER and the max of obj2 by RULE_BOUND_ASC, compared with
                // RULE_BOUND_ASC_ALT. Stage two passes the two list sizes to zzb. Stage three
                // takes the maxima by RULE_BOUND_DESC and RULE_BOUND_DESC_ALT, compared with
                // TERTIARY_ORDER. Both lists must be non-empty.
                return zzgwz.zzg().zza((Bound) Collections.max(list5, Orderings.PRIMARY_ORDER), (Bound) Collections.max(list4, RULE_BOUND_ASC), RULE_BOUND_ASC_ALT).zzb(list5.size(), list4.size()).zza((Bound) Collections.max(list5, RULE_BOUND_DESC), (Bound) Collections.max(list4, RULE_BOUND_DESC_ALT), Orderings.TERTIARY_ORDER).zze();
            case 23:
                // -1 sorts before every other value.
                Integer num = (Integer) obj2;
                Integer num2 = (Integer) obj;
                zzgzg ordering = zzabc.j;
                if (num2.intValue() == -1) {
                    if (num.intValue() == -1) {
                        return 0;
                    }
                    return -1;
                } else if (num.intValue() == -1) {
                    return 1;
                } else {
                    // Otherwise ascending: obj 5 and obj2 3 give 2. With obj 5 and obj2 -1 the
                    // result is 1, so the -1 goes first.
                    return num2.intValue() - num.intValue();
                }
            case 24:
                // Types 24 and 25 share this body, as do 27 and 28 with compareDesc. The separate
                // constants give distinct instances with the same ordering.
                return Bound.compareAsc((Bound) obj, (Bound) obj2);
            case 25:
                return Bound.compareAsc((Bound) obj, (Bound) obj2);
            case 26:
                int typeTag = ProtoUtils.typeTag(obj);
                int typeTag2 = ProtoUtils.typeTag(obj2);
                // Values with different type tags are ordered by CommonUtils.difference of the
                // tags before any value comparison.
                if (typeTag != typeTag2) {
                    return CommonUtils.difference(typeTag, typeTag2);
                }
                // minusOne of the tag picks the boxed type: 0 Boolean, 1 String, 2 Long, 3 Double.
                // Any other result reaches throw null, which throws NullPointerException.
                int minusOne = CommonUtils.minusOne(typeTag);
                if (minusOne == 0) {
                    return ((Boolean) obj).compareTo((Boolean) obj2);
                }
                if (minusOne == 1) {
                    return ((String) obj).compareTo((String) obj2);
                }
                if (minusOne == 2) {
                    return ((Long) obj).compareTo((Long) obj2);
                }
                if (minusOne == 3) {
                    return ((Double) obj).compareTo((Double) obj2);
                }
                throw null;
            case 27:
                return Bound.compareDesc((Bound) obj, (Bound) obj2);
            case 28:
                return Bound.compareDesc((Bound) obj, (Bound) obj2);
            default:
                // Reached for any type below 0 or above 28. Compares the Map.Entry keys as
                // Strings, ascending.
                String str = (String) ((Map.Entry) obj).getKey();
                return str.compareTo((String) ((Map.Entry) obj2).getKey());
        }
    }
}
