/*
 * Implements many small interfaces in one class. The byte kind, fixed at construction, selects
 * behaviour in the two methods that switch on it, and every other method ignores it. Several
 * members give fixed answers: the chunk iterator is always empty, tunneled playback is never
 * reported, and the flag lookup returns its default. Others forward to platform objects, with
 * codec data coming from MediaCodecList and the focus-search adapters reading
 * AccessibilityNodeInfoCompat values held in a SparseArrayCompat. construct() gives Gson a new
 * empty container chosen by kind, and getFinalizerClass() obtains Guava's Finalizer class either
 * directly or through the system class loader.
 */
package unnamed;

import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.collection.SparseArrayCompat;
import androidx.core.flagging.AconfigPackageCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.FocusStrategy;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quatevio.android.alexa.Log;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.consent_sdk.zzqm;
import com.google.android.gms.internal.consent_sdk.zzqp;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.base.FinalizableReferenceQueue;
import com.google.common.base.internal.Finalizer;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Logger;

/**
 * The library-only members of MultiTypeAdapter, moved here verbatim. They reach obfuscated or
 * non-public internals (consent_sdk zzqp/zzqm, location zzaz, androidx FocusStrategy, Guava's
 * Finalizer) and interfaces that are not in the tree, so this file stays out of the build (see
 * README).
 */
public final class MultiTypeAdapterLibrary implements zzqp, MessageInfoLookup, RemoteCall, AconfigPackageCompat, ObjectConstructor, FocusStrategy.BoundsAdapter, FocusStrategy.CollectionAdapter, CodecListAccess, HeartBeatConsumer, MediaChunkIterator, FinalizerSource {
    /**
     * Chooses the container made by construct() and the lookup path taken in getFinalizerClass().
     */
    public final byte kind;

    public MultiTypeAdapterLibrary(byte b) {
        this.kind = b;
    }

    /**
     * Calls zzK on the zzaz in obj with a callback of kind 1 that wraps the TaskCompletionSource
     * in obj2.
     */
    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((zzaz) obj).zzK(new TaskCompletionCallback((TaskCompletionSource) obj2, (byte) 1));
    }

    @Override // unnamed.MessageInfoLookup
    public final MessageInfoData createMessageInfo(Class cls) {
        // Only subclasses of zzqm are supported. Their message info is the result of zzb(3, null,
        // null) on the object that zzqm.e returns for that class.
        if (zzqm.class.isAssignableFrom(cls)) {
            try {
                return (MessageInfoData) zzqm.e(cls.asSubclass(zzqm.class)).zzb(3, null, null);
            } catch (Exception e) {
                Logger2.error("Unable to get message info for ".concat(cls.getName()), e);
                return null;
            }
        }
        // Any other type is passed to Checks.failWithMessage, and null is returned only if that
        // call returns.
        Checks.failWithMessage("Unsupported message type: ".concat(cls.getName()));
        return null;
    }

    @Override // unnamed.MessageInfoLookup
    public final boolean isMessageType(Class cls) {
        // Uses the same type test as createMessageInfo, so a type reported true here does not
        // reach the unsupported-type branch there.
        return zzqm.class.isAssignableFrom(cls);
    }

    @Override // unnamed.CodecListAccess
    public final MediaCodecInfo getCodecInfo(int i) {
        // Index i is expected to lie from 0 to getCodecCount() minus one.
        return MediaCodecList.getCodecInfoAt(i);
    }

    @Override // androidx.core.flagging.AconfigPackageCompat
    public final boolean getBooleanFlagValue(String str, boolean z) {
        // The name gets only a null check, which throws NullPointerException on null. Otherwise
        // the default z is returned unchanged.
        str.getClass();
        return z;
    }

    @Override // com.google.android.exoplayer2.source.chunk.MediaChunkIterator
    public final long getChunkEndTimeUs() {
        // The iterator never holds a chunk, so each chunk accessor throws.
        throw new NoSuchElementException();
    }

    @Override // com.google.android.exoplayer2.source.chunk.MediaChunkIterator
    public final long getChunkStartTimeUs() {
        throw new NoSuchElementException();
    }

    @Override // com.google.android.exoplayer2.source.chunk.MediaChunkIterator
    public final DataSpec getDataSpec() {
        throw new NoSuchElementException();
    }

    @Override // unnamed.CodecListAccess
    public final int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override // com.google.android.exoplayer2.source.chunk.MediaChunkIterator
    public final boolean isEnded() {
        // The iterator counts as ended from the start, and next() never advances it.
        return true;
    }

    @Override // com.google.android.exoplayer2.source.chunk.MediaChunkIterator
    public final boolean next() {
        return false;
    }

    /**
     * Writes the node's bounds, relative to its parent, into rect.
     */
    @Override // androidx.customview.widget.FocusStrategy.BoundsAdapter
    public final void obtainBounds(Object obj, Rect rect) {
        ((AccessibilityNodeInfoCompat) obj).getBoundsInParent(rect);
    }

    @Override // unnamed.CodecListAccess
    public final boolean isEmptyTypeList() {
        return false;
    }

    @Override // unnamed.CodecListAccess
    public final boolean isSecurePlaybackSupported(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // True only for the exact pair "secure-playback" and "video/avc". The capabilities are not
        // consulted, so ("secure-playback", "video/hevc") gives false.
        return "secure-playback".equals(str) && "video/avc".equals(str2);
    }

    @Override // unnamed.CodecListAccess
    public final boolean isTunneledPlaybackSupported(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override // androidx.customview.widget.FocusStrategy.CollectionAdapter
    public final Object get(Object obj, int i) {
        // Returns the value at position i in the array's storage order, not the value stored under
        // key i.
        return (AccessibilityNodeInfoCompat) ((SparseArrayCompat) obj).valueAt(i);
    }

    @Override // com.google.android.exoplayer2.source.chunk.MediaChunkIterator
    public final void reset() {
    }

    @Override // androidx.customview.widget.FocusStrategy.CollectionAdapter
    public final int size(Object obj) {
        return ((SparseArrayCompat) obj).size();
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public final Object construct() {
        // Each call makes a new, empty container. Kinds 13 to 20 each map to one type; for
        // example, kind 16 gives a LinkedTreeMap. Any other kind gives a ConcurrentSkipListMap.
        switch (this.kind) {
            case 13:
                return new ConcurrentHashMap();
            case 14:
                return new TreeMap();
            case 15:
                return new LinkedHashMap();
            case 16:
                return new LinkedTreeMap();
            case 17:
                return new TreeSet();
            case 18:
                return new LinkedHashSet();
            case 19:
                return new ArrayDeque();
            case 20:
                return new ArrayList();
            default:
                return new ConcurrentSkipListMap();
        }
    }

    @Override // unnamed.FinalizerSource
    public final Class getFinalizerClass() {
        switch (this.kind) {
            // Kind 24 refers to Finalizer directly. Any other kind loads it by name through the
            // system class loader.
            case 24:
                try {
                    // Lets the compiler accept the ClassNotFoundException handler below
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // Reading a static field forces Finalizer to be initialized
                    Logger logger = Finalizer.logger;
                } catch (ClassNotFoundException e) {
                    // The exception is passed to Checks.failWithCause, and null is returned only
                    // if that call returns.
                    Checks.failWithCause(e);
                    return null;
                }
                return Finalizer.class;
            default:
                ClassLoader systemClassLoader;
                try {
                    // When access to the system class loader is refused, the refusal is logged and
                    // the method returns null.
                    systemClassLoader = ClassLoader.getSystemClassLoader();
                } catch (SecurityException unused) {
                    FinalizableReferenceQueue.logger.info("Not allowed to access system class loader.");
                    return null;
                }
                // A null loader or a class that cannot be found also yields null, so a caller of
                // this path must accept null.
                if (systemClassLoader == null) {
                    return null;
                }
                try {
                    return systemClassLoader.loadClass("com.google.common.base.internal.Finalizer");
                } catch (ClassNotFoundException unused2) {
                    return null;
                }
        }
    }

}
