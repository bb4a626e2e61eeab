/*
 * Packs many unrelated roles into one class: each constructor sets kind and fills primary,
 * secondary and tertiary with that role's objects, and the role's methods cast those fields back.
 * Methods shared by several interfaces, such as accept, equals, hashCode, toString, onSuccess and
 * onFailure, switch on kind. Some roles are filled in steps: the zzb and zzc setters store a value
 * and return this for chaining, and zza_3 or zza_5 then build a component from what was stored.
 * The cue, heap and line-reader helpers keep their working state in the same three fields.
 */
package unnamed;

// The library-only part of MultiRoleHolder.java, moved here verbatim: every role except the
// app's Login with Amazon AuthorizationListener (kind 1, built by AlexaLogin2). These roles reach
// obfuscated play-services internals (ads, consent, location, tasks), ExoPlayer's cue parsing,
// Guava's MinMaxPriorityQueue, Gson's UnsafeAllocator and the datatransport runtime. It stays out of
// the build (see README).

import android.app.PendingIntent;
import android.content.ClipDescription;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.interactive.InteractiveListener;
import com.quatevio.android.alexa.AlexaLogin2;
import com.quatevio.android.alexa.Log;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzu;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.mediation.MediationInterscrollerAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.nonagon.signalgeneration.zzat;
import com.google.android.gms.ads.nonagon.signalgeneration.zzw;
import com.google.android.gms.ads.nonagon.signalgeneration.zzx;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.ads.zzaaq;
import com.google.android.gms.internal.ads.zzaat;
import com.google.android.gms.internal.ads.zzabc;
import com.google.android.gms.internal.ads.zzagk;
import com.google.android.gms.internal.ads.zzaht;
import com.google.android.gms.internal.ads.zzanu;
import com.google.android.gms.internal.ads.zzapk;
import com.google.android.gms.internal.ads.zzarv;
import com.google.android.gms.internal.ads.zzbg;
import com.google.android.gms.internal.ads.zzbri;
import com.google.android.gms.internal.ads.zzbwa;
import com.google.android.gms.internal.ads.zzbwl;
import com.google.android.gms.internal.ads.zzbwv;
import com.google.android.gms.internal.ads.zzbxe;
import com.google.android.gms.internal.ads.zzbxk;
import com.google.android.gms.internal.ads.zzbxq;
import com.google.android.gms.internal.ads.zzbyg;
import com.google.android.gms.internal.ads.zzcok;
import com.google.android.gms.internal.ads.zzcpa;
import com.google.android.gms.internal.ads.zzcx;
import com.google.android.gms.internal.ads.zzcy;
import com.google.android.gms.internal.ads.zzczr;
import com.google.android.gms.internal.ads.zzdbu;
import com.google.android.gms.internal.ads.zzdcz;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.internal.ads.zzeay;
import com.google.android.gms.internal.ads.zzeca;
import com.google.android.gms.internal.ads.zzecb;
import com.google.android.gms.internal.ads.zzeih;
import com.google.android.gms.internal.ads.zzeil;
import com.google.android.gms.internal.ads.zzeim;
import com.google.android.gms.internal.ads.zzein;
import com.google.android.gms.internal.ads.zzejh;
import com.google.android.gms.internal.ads.zzejp;
import com.google.android.gms.internal.ads.zzele;
import com.google.android.gms.internal.ads.zzeu;
import com.google.android.gms.internal.ads.zzfoy;
import com.google.android.gms.internal.ads.zzfpe;
import com.google.android.gms.internal.ads.zzfpi;
import com.google.android.gms.internal.ads.zzguk;
import com.google.android.gms.internal.ads.zzgxj;
import com.google.android.gms.internal.ads.zzgxm;
import com.google.android.gms.internal.ads.zzgzg;
import com.google.android.gms.internal.ads.zzhc;
import com.google.android.gms.internal.ads.zzinv;
import com.google.android.gms.internal.ads.zzioe;
import com.google.android.gms.internal.ads.zzt;
import com.google.android.gms.internal.ads.zzv;
import com.google.android.gms.internal.consent_sdk.zzap;
import com.google.android.gms.internal.consent_sdk.zzav;
import com.google.android.gms.internal.consent_sdk.zzax;
import com.google.android.gms.internal.consent_sdk.zzaz;
import com.google.android.gms.internal.consent_sdk.zzbe;
import com.google.android.gms.internal.consent_sdk.zzbf;
import com.google.android.gms.internal.consent_sdk.zzbs;
import com.google.android.gms.internal.consent_sdk.zzby;
import com.google.android.gms.internal.consent_sdk.zzca;
import com.google.android.gms.internal.consent_sdk.zzce;
import com.google.android.gms.internal.consent_sdk.zztf;
import com.google.android.gms.internal.consent_sdk.zztg;
import com.google.android.gms.internal.consent_sdk.zzth;
import com.google.android.gms.internal.consent_sdk.zzti;
import com.google.android.gms.internal.consent_sdk.zztk;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.internal.tasks.zza;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.MinMaxPriorityQueue;
import com.google.common.collect.Ordering;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.io.BufferedReader;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MultiRoleHolderLibrary implements ObjectConstructor, ContentInfoProvider, TransportFactory, zzaat, RemoteCall, OnCompleteListener, zzaz, zzanu, CustomEventInterstitialListener, MediationAdLoadCallback, zzeca, zzeih, zzw, zzfpi {
    public static MultiRoleHolder instance;

    /**
     * kind picks the branch in accept, equals, hashCode, toString, onSuccess and onFailure, and
     * the other methods ignore it. Most constructors set a fixed value, while the
     * (AdsRootComponent, byte) constructor takes any value.
     */
    int kind;
    Object primary;
    Object secondary;
    Object tertiary;

    /**
     * Builds the cue timeline. Item i's two times, zzb then zzc, go to tertiary at 2i and 2i+1,
     * and primary gets all the times sorted. Example: items with times (0, 5) and (2, 3) give
     * tertiary [0, 5, 2, 3] and primary [0, 2, 3, 5]; zzb(1) then returns 2 and zza_4 returns 4.
     */
    public MultiRoleHolderLibrary(final ArrayList list) {
        this.kind = 18;
        this.secondary = Collections.unmodifiableList(new ArrayList<>(list));
        final int size = list.size();
        this.tertiary = new long[size + size];
        for (int i = 0; i < list.size(); i++) {
            final zzapk cueInfo = (zzapk) list.get(i);
            final long[] times = (long[]) this.tertiary;
            final int index = i + i;
            times[index] = cueInfo.zzb;
            times[index + 1] = cueInfo.zzc;
        }
        final long[] times = (long[]) this.tertiary;
        // Sorting a copy keeps tertiary in item order, which zzc depends on when it reads item i's
        // pair at 2i.
        final long[] sortedTimes = Arrays.copyOf(times, times.length);
        this.primary = sortedTimes;
        Arrays.sort(sortedTimes);
    }

    /**
     * zza(Object) later uses all three fields: it queues an ActivityHolder of kind 23 on
     * secondary's d, passing it the string and the zzu.
     */
    public MultiRoleHolderLibrary(final zzele secondary, final zzu primary, final String tertiary) {
        this.kind = 29;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
    }

    /**
     * tertiary points back at this object so that zzb() can hand it on. primary holds the zzejh
     * that zza_6 wraps with zzinv.zzc.
     */
    public MultiRoleHolderLibrary(final AdsRootComponent component) {
        this.kind = 27;
        this.tertiary = this;
        this.secondary = component;
        final zzejp signalSource = zzejp.zzc(component.signalSourceProvider);
        this.primary = zzejh.zza(component.contextProvider, zzfoy.zza(), InstanceProvider.INSTANCE, component.configProvider, signalSource, component.loaderProvider, InstanceFactory.INSTANCE, component.uiExecutorProvider, component.backgroundExecutorProvider);
    }

    /**
     * Only secondary is set here. A zza_3 build needs zzb(zzat) and zzc(zzdcz) to run first, and a
     * zza_5 build needs zzb(zzbri) and zzc(Context). Both builders pass the stored values through
     * zzioe.zzc before using them.
     */
    public MultiRoleHolderLibrary(final AdsRootComponent component, final byte b) {
        this.kind = b;
        this.secondary = component;
    }

    /**
     * tertiary gets one empty zzaht slot per format, which applyCaptions fills in list order.
     * primary is a zzhc reader that reports back through a DelegatingCallback of kind 18 on this
     * object, and parseSeiData feeds it.
     */
    public MultiRoleHolderLibrary(final List formats) {
        this.kind = 20;
        this.secondary = formats;
        this.tertiary = new zzaht[formats.size()];
        final zzhc reader = new zzhc(new DelegatingCallback(this, (byte) 18));
        this.primary = reader;
        reader.zza(3);
    }

    /**
     * The zztf delegate must exist before the loader factory is built, because zzce.zzc takes it.
     * The delegate is then passed to zztf.zza together with the zzbf graph, which needs that
     * factory, and zza() later reads the result through the delegate's zzb().
     */
    public MultiRoleHolderLibrary(final ConsentComponent component, final zzbs configuration) {
        this.kind = 17;
        final zztk activityProvider = zztg.zza(zzca.zza(component.applicationProvider));
        this.secondary = activityProvider;
        final zzth configurationFactory = zzti.zza(configuration);
        this.tertiary = configurationFactory;
        final zztf delegate = new zztf();
        this.primary = delegate;
        final zzth application = component.applicationProvider;
        final zzav sharedProvider = ConsentSingletonProvider.INSTANCE;
        final zzax sharedFactory = ConsentSingletonFactory.INSTANCE;
        final zztk store = component.storeProvider;
        final zzap network = component.networkProvider;
        final zztk executor = component.executorProvider;
        final zzby loaderFactory = zzby.zzc(activityProvider, sharedProvider, zzce.zzc(application, activityProvider, sharedProvider, sharedFactory, store, network, delegate, executor));
        zztf.zza(delegate, zztg.zza(zzbf.zza(application, component.handlerProvider, activityProvider, executor, configurationFactory, loaderFactory, component.formProvider)));
    }

    public MultiRoleHolderLibrary(final Context context, final LocationManager locationManager) {
        this.kind = 10;
        this.primary = new LocationState();
        this.secondary = context;
        this.tertiary = locationManager;
    }

    /**
     * construct() uses the UnsafeAllocator to make instances of clazz without running a
     * constructor. The type is kept only for the error text.
     */
    public MultiRoleHolderLibrary(final Type type, final Class clazz) {
        this.kind = 3;
        this.tertiary = clazz;
        this.primary = type;
        this.secondary = UnsafeAllocator.create();
    }

    /**
     * Primitive bounds are refused by TypeChecks, and a null declaration or name throws
     * NullPointerException through Guava's checkNotNull. The bounds are copied into an
     * ImmutableList, so later changes to the array don't reach it.
     */
    public MultiRoleHolderLibrary(final GenericDeclaration declaration, final String s, final Type[] types) {
        this.kind = 0;
        TypeChecks.disallowPrimitiveTypes(types, "bound for type variable");
        this.secondary = Preconditions.checkNotNull(declaration);
        this.tertiary = Preconditions.checkNotNull(s);
        this.primary = ImmutableList.copyOf(types);
    }

    /**
     * The gradient runs from opaque black (-16777216, or 0xFF000000) at y 0 to transparent at y 1
     * and is clamped beyond that. DST_OUT keeps destination pixels in proportion to one minus the
     * gradient's alpha, so drawing with this paint erases fully at y 0 and not at all from y 1 on.
     * The Matrix in primary is not attached to the shader here.
     */
    public MultiRoleHolderLibrary() {
        this.kind = 2;
        this.primary = new Matrix();
        final LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, -16777216, 0, Shader.TileMode.CLAMP);
        this.secondary = gradient;
        final Paint paint = new Paint();
        this.tertiary = paint;
        paint.setShader(gradient);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * Makes one Ranking per track of the group, for l from 0 to trackGroup.zza minus 1, each with
     * its entry array[l] and the two strings and zzaaq held in the fields. array therefore needs
     * at least trackGroup.zza entries.
     */
    public List zza(final int i, final zzbg trackGroup, final int[] array) {
        final zzgzg formatOrdering = zzabc.j;
        final IndexedListView listView = zzgxm.d;
        final zzgxj list = new zzgxj();
        for (int l = 0; l < trackGroup.zza; ++l) {
            final String primaryText = (String) this.primary;
            final String tertiaryText = (String) this.tertiary;
            final zzaaq parameters = (zzaaq) this.secondary;
            list.zzf(new Ranking(i, trackGroup, l, parameters, array[l], tertiaryText, primaryText));
        }
        return list.zzi();
    }

    /**
     * Heap parent of index n, with the root at 0 and the children of p at 2p+1 and 2p+2. Examples:
     * 5 and 6 both give 2, and 0 gives 0 because Java division truncates -1/2 to 0.
     */
    public static int parentIndex(final int n) {
        return (n - 1) / 2;
    }

    /**
     * Kind 13 builds a LocationResultCallback and asks the client in secondary with the request in
     * primary. Any other kind passes the request in tertiary and the PendingIntent in primary to
     * the client's zzD, with a StatusCallback of kind 1 built over o2.
     */
    @Override
    public void accept(final Object o, final Object o2) throws RemoteException {
        switch (kind) {
            case 13:
                final FusedLocationProviderClient fusedLocationProviderClient = (FusedLocationProviderClient) secondary;
                final CancellationToken cancellationToken = (CancellationToken) tertiary;
                final zzba request = (zzba) primary;
                final com.google.android.gms.internal.location.zzaz locationClient = (com.google.android.gms.internal.location.zzaz) o;
                final TaskCompletionSource<Object> taskCompletionSource = (TaskCompletionSource<Object>) o2;
                final LocationResultCallback callback = new LocationResultCallback(fusedLocationProviderClient, taskCompletionSource);
                // Without a cancellation token no cancel listener is set. With one, a cancel
                // request passes the client and this same callback to a
                // CancelLocationRequestListener.
                if (cancellationToken != null) {
                    cancellationToken.onCanceledRequested(new CancelLocationRequestListener(fusedLocationProviderClient, callback));
                }
                // The request uses the main looper. The task it returns is chained to a
                // LocationContinuation of kind 0, while the kind 3 one goes in as an argument, and
                // both share the task source from o2.
                fusedLocationProviderClient.a(request, callback, Looper.getMainLooper(), new LocationContinuation(taskCompletionSource, (byte) 3), 2437).continueWithTask(new LocationContinuation(taskCompletionSource, (byte) 0));
                break;
            default:
                final GoogleApi googleApi = (FusedLocationProviderClient) secondary;
                final zzba locationRequest = (zzba) tertiary;
                final PendingIntent pendingIntent = (PendingIntent) primary;
                final com.google.android.gms.internal.location.zzaz serviceClient = (com.google.android.gms.internal.location.zzaz) o;
                final StatusCallback statusCallback = new StatusCallback((TaskCompletionSource<Boolean>) o2, (byte) 1);
                // The request gets the client's context attribution tag through zzc before it is
                // sent.
                locationRequest.zzc(googleApi.getContextAttributionTag());
                serviceClient.zzD(locationRequest, pendingIntent, statusCallback);
                break;
        }
    }

    @Override
    public Object getPlaceholder() {
        return null;
    }

    @Override
    public Uri getUri() {
        return (Uri) primary;
    }

    @Override
    public Uri getAltUri() {
        return (Uri) secondary;
    }

    /**
     * Any failure, including an allocation the runtime refuses, is wrapped in a RuntimeException
     * that names the type and suggests registering an InstanceCreator.
     */
    @Override
    public Object construct() {
        try {
            return ((UnsafeAllocator) secondary).newInstance((Class) tertiary);
        } catch (final Exception ex) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + (Type) primary + ". Registering an InstanceCreator with Gson for this type may fix this problem.", ex);
        }
    }

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    @Override
    public boolean equals(final Object o) {
        switch (kind) {
            case 0:
                final GenericDeclaration genericDeclaration = (GenericDeclaration) secondary;
                final String s = (String) tertiary;
                // The flag in TypeParamProbe picks how type variables are compared. When it is
                // set, only proxies whose handler is a TypeVariableHandler can match, and name,
                // declaration and bounds must all be equal. Otherwise any TypeVariable with the
                // same name and declaration matches, and bounds are ignored.
                if (TypeParamProbe.hasNamedTypeParam) {
                    if (o == null || !Proxy.isProxyClass(o.getClass()) || !(Proxy.getInvocationHandler(o) instanceof TypeVariableHandler)) {
                        return false;
                    }
                    final MultiRoleHolder other = ((TypeVariableHandler) Proxy.getInvocationHandler(o)).target;
                    if (!s.equals((String) other.tertiary) || !genericDeclaration.equals((GenericDeclaration) other.secondary) || !((ImmutableList) primary).equals((ImmutableList) other.primary)) {
                        return false;
                    }
                } else {
                    if (!(o instanceof TypeVariable)) {
                        return false;
                    }
                    final TypeVariable typeVariable = (TypeVariable) o;
                    if (!s.equals(typeVariable.getName()) || !genericDeclaration.equals(typeVariable.getGenericDeclaration())) {
                        return false;
                    }
                }
                return true;
            default:
                // Every other kind keeps identity equality from Object.
                return super.equals(o);
        }
    }

    /**
     * Moves o up by grandparents, starting at slot n. Each grandparent,
     * parentIndex(parentIndex(n)), that orders after o under the Ordering in secondary is moved
     * down into slot n. This stops when a grandparent orders at or before o, or when n is 2 or
     * less and so has no grandparent. o is written to the final slot, which is returned. Example:
     * from n = 10 the grandparent is 1; if it moves, n becomes 1 and the loop stops.
     */
    public int siftDownMax(int n, final Object o) {
        final MinMaxPriorityQueue minMaxPriorityQueue = (MinMaxPriorityQueue) primary;
        while (n > 2) {
            final int parentIndex = parentIndex(parentIndex(n));
            final Object element = minMaxPriorityQueue.elementData(parentIndex);
            if (((Ordering) secondary).compare(element, o) <= 0) {
                break;
            }
            minMaxPriorityQueue.queue[n] = element;
            n = parentIndex;
        }
        minMaxPriorityQueue.queue[n] = o;
        return n;
    }

    /**
     * Takes one step toward the root. o at slot n is compared with its parent, or with the
     * parent's sibling when that sibling has no children and orders before the parent. If the
     * chosen element orders before o, the two trade places and o's new index is returned;
     * otherwise o stays at n. Slot 0 has no parent, so o is simply written there.
     */
    public int siftDown(final int n, final Object o) {
        final Ordering ordering = (Ordering) secondary;
        final MinMaxPriorityQueue minMaxPriorityQueue = (MinMaxPriorityQueue) primary;
        if (n == 0) {
            final Object[] queue = minMaxPriorityQueue.queue;
            queue[0] = o;
            return 0;
        }
        int parentIndex = parentIndex(n);
        Object parent = minMaxPriorityQueue.elementData(parentIndex);
        if (parentIndex != 0) {
            // Example: n = 7 has parent 3 and grandparent 1, so the sibling is 1*2+2 = 4. It
            // counts as childless when its first child, 9, is not below size, that is when size is
            // 9 or less.
            final int auntIndex = parentIndex(parentIndex) * 2 + 2;
            if (auntIndex != parentIndex && auntIndex * 2 + 1 >= minMaxPriorityQueue.size) {
                final Object aunt = minMaxPriorityQueue.elementData(auntIndex);
                if (ordering.compare(aunt, parent) < 0) {
                    parent = aunt;
                    parentIndex = auntIndex;
                }
            }
        }
        if (ordering.compare(parent, o) < 0) {
            final Object[] queue = minMaxPriorityQueue.queue;
            queue[n] = parent;
            queue[parentIndex] = o;
            return parentIndex;
        }
        final Object[] queue = minMaxPriorityQueue.queue;
        queue[n] = o;
        return n;
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) tertiary;
    }

    /**
     * Only encodings in the set held in secondary get a TransportImpl built from the stored
     * context and runtime. Any other encoding gets a warning and null, so callers must handle
     * null.
     */
    @Override
    public Transport getTransport(final String s, final Class clazz, final Encoding encoding, final Transformer transformer) {
        final Set set = (Set) secondary;
        if (set.contains(encoding)) {
            return new TransportImpl((TransportContext) tertiary, s, encoding, transformer, (TransportRuntime) primary);
        }
        Assertions2.warn("%s is not supported byt this factory. Supported encodings are: %s.", new Object[]{encoding, set});
        return null;
    }

    /**
     * Returns the index of the smallest element among up to n2 slots starting at n, or -1 when n
     * is past the end. The bound min(n, size - n2) + n2 equals min(n + n2, size), so the scan
     * stops at the queue's end. The strict < keeps the earlier index on ties. Example: size 10, n
     * = 8 and n2 = 4 give a bound of 10, so slots 8 and 9 are compared. An n of 0 or less fails
     * Guava's checkState.
     */
    public int findMinIndex(int n, final int n2) {
        final MinMaxPriorityQueue minMaxPriorityQueue = (MinMaxPriorityQueue) primary;
        if (n >= minMaxPriorityQueue.size) {
            return -1;
        }
        Preconditions.checkState(n > 0);
        final int min = Math.min(n, minMaxPriorityQueue.size - n2) + n2;
        for (int i = n + 1; i < min; ++i) {
            if (((Ordering) secondary).compare(minMaxPriorityQueue.elementData(i), minMaxPriorityQueue.elementData(n)) < 0) {
                n = i;
            }
        }
        return n;
    }

    @Override
    public int hashCode() {
        // Kind 0 hashes only the declaration and the name, which stays consistent with equals
        // because anything equal shares both.
        switch (kind) {
            case 0:
                return ((GenericDeclaration) secondary).hashCode() ^ ((String) tertiary).hashCode();
            default:
                return super.hashCode();
        }
    }

    /**
     * Keeps one line of lookahead in tertiary; while it is set, further calls return true without
     * reading. A line is taken first from the deque in primary, as it stands, with no trimming or
     * skipping of empty lines. Only when the deque is empty does it read from the reader in
     * secondary, trimming each line and passing over empty ones. The reader's end returns false,
     * and anything thrown, including IOException, leaves unchanged and undeclared through
     * sneakyThrow.
     */
    public boolean hasNextLine() {
        try {
            final ArrayDeque<String> arrayDeque = (ArrayDeque<String>) primary;
            if ((String) tertiary == null) {
                if (!arrayDeque.isEmpty()) {
                    tertiary = Assertions.checkNotNull(arrayDeque.poll());
                    return true;
                }
                do {
                    tertiary = ((BufferedReader) secondary).readLine();
                    if ((String) tertiary == null) {
                        return false;
                    }
                    tertiary = ((String) tertiary).trim();
                } while (((String) tertiary).isEmpty());
            }
            return true;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clearing tertiary hands the lookahead to the caller, so the next hasNextLine reads on. When
     * no line is left, Checks.fail() is called.
     */
    public String nextLine() {
        if (hasNextLine()) {
            final String s = (String) tertiary;
            tertiary = null;
            return s;
        }
        Checks.fail();
        return null;
    }

    /**
     * For each format in secondary, this gets one zzaht track from output using the next id from
     * idGenerator. The format's MIME type must be application/cea-608 or application/cea-708,
     * which is checked through zzguk.zzf with a message naming the type. A format built from it
     * with video/mp2t and the source format's other fields goes to the track, and the track is
     * stored at the same index in tertiary.
     */
    public void applyCaptions(final zzagk output, final zzarv idGenerator) {
        for (int i = 0; i < ((zzaht[]) this.tertiary).length; ++i) {
            idGenerator.zza();
            final zzaht trackOutput = output.zzs(idGenerator.zzb(), 3);
            final zzv format = (zzv) ((List) secondary).get(i);
            final String mimeType = format.zzp;
            zzguk.zzf("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), "Invalid closed caption MIME type provided: %s", mimeType);
            final zzt builder = new zzt();
            builder.zza(idGenerator.zzc());
            builder.zzn("video/mp2t");
            builder.zzo(mimeType);
            builder.zzf(format.zze);
            builder.zze(format.zzd);
            builder.zzN(format.zzO);
            builder.zzr(format.zzs);
            trackOutput.zzA(builder.zzQ());
            ((zzaht[]) this.tertiary)[i] = trackOutput;
        }
    }

    /**
     * Data under 9 by zzd() is ignored. Two values read with zzB and one with zzs must equal 434,
     * 1195456820 and 3 before primary's reader gets the data. All three are read before any check.
     */
    public void parseSeiData(final long l, final zzeu data) {
        if (data.zzd() < 9) {
            return;
        }
        final int startCode = data.zzB();
        final int userIdentifier = data.zzB();
        final int userDataTypeCode = data.zzs();
        if (startCode != 434) {
            return;
        }
        if (userIdentifier != 1195456820) {
            return;
        }
        if (userDataTypeCode != 3) {
            return;
        }
        ((zzhc) primary).zzc(l, data);
    }

    /**
     * onAdClicked, onAdClosed, both onAdFailedToLoad methods, onAdLeftApplication and onAdOpened
     * log through zzo.zzd. They then pass the event to the MediationInterstitialListener in
     * tertiary together with the adapter in secondary.
     */
    @Override
    public void onAdClicked() {
        zzo.zzd("Custom event adapter called onAdClicked.");
        ((MediationInterstitialListener) tertiary).onAdClicked((CustomEventAdapter) secondary);
    }

    @Override
    public void onAdClosed() {
        zzo.zzd("Custom event adapter called onAdClosed.");
        ((MediationInterstitialListener) tertiary).onAdClosed((CustomEventAdapter) secondary);
    }

    @Override
    public void onAdFailedToLoad(final int n) {
        zzo.zzd("Custom event adapter called onFailedToReceiveAd.");
        ((MediationInterstitialListener) tertiary).onAdFailedToLoad((CustomEventAdapter) secondary, n);
    }

    @Override
    public void onAdLeftApplication() {
        zzo.zzd("Custom event adapter called onAdLeftApplication.");
        ((MediationInterstitialListener) tertiary).onAdLeftApplication((CustomEventAdapter) secondary);
    }

    @Override
    public void onAdLoaded() {
        zzo.zzd("Custom event adapter called onReceivedAd.");
        ((MediationInterstitialListener) tertiary).onAdLoaded((CustomEventAdapter) primary);
    }

    @Override
    public void onAdOpened() {
        zzo.zzd("Custom event adapter called onAdOpened.");
        ((MediationInterstitialListener) tertiary).onAdOpened((CustomEventAdapter) secondary);
    }


    /**
     * Passing null to removeCallbacksAndMessages clears every pending callback and message of the
     * handler in secondary. A success sets tertiary's result, while a cancellation completes the
     * token's own task source with null instead. A failure passes on its exception, which must not
     * be null. Because the try methods are used, a later outcome is dropped if the source is
     * already complete.
     */
    @Override
    public void onComplete(final Task task) {
        ((zza) secondary).removeCallbacksAndMessages(null);
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) tertiary;
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
            return;
        }
        if (task.isCanceled()) {
            ((TaskCancellationToken) primary).taskSource.trySetResult(null);
            return;
        }
        final Exception exception = task.getException();
        Objects.requireNonNull(exception);
        taskCompletionSource.trySetException(exception);
    }

    /**
     * Kinds 23, 24 and the default reject a null ad by calling the callback's zzf with a message
     * and returning null. Otherwise the ad is stored on the zzbyg in primary (field d, f or e),
     * the callback's zze runs, and an AdapterAdCallback over tertiary is returned. Kind 22 stores
     * the interscroller ad, calls zzj and returns a zzbwl. A RemoteException from a callback is
     * logged through zzo.zzg.
     */
    @Override
    public Object onSuccess(final Object o) {
        switch (kind) {
            case 22:
                final zzbwa interscrollerCallback = (zzbwa) secondary;
                try {
                    ((zzbwv) primary).l = (MediationInterscrollerAd) o;
                    interscrollerCallback.zzj();
                } catch (final RemoteException ex2) {
                    zzo.zzg("", ex2);
                }
                return new zzbwl(interscrollerCallback);
            case 23:
                final zzbxk interstitialCallback = (zzbxk) secondary;
                final MediationInterstitialAd mediationInterstitialAd = (MediationInterstitialAd) o;
                if (mediationInterstitialAd == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    try {
                        interstitialCallback.zzf("Adapter returned null.");
                        return null;
                    } catch (final RemoteException ex3) {
                        zzo.zzg("", ex3);
                        return null;
                    }
                }
                try {
                    ((zzbyg) primary).d = mediationInterstitialAd;
                    interstitialCallback.zze();
                } catch (final RemoteException ex4) {
                    zzo.zzg("", ex4);
                }
                return new AdapterAdCallback((zzbwa) tertiary);
            case 24:
                final zzbxe appOpenCallback = (zzbxe) secondary;
                final MediationAppOpenAd mediationAppOpenAd = (MediationAppOpenAd) o;
                if (mediationAppOpenAd == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    try {
                        appOpenCallback.zzf("Adapter returned null.");
                        return null;
                    } catch (final RemoteException ex5) {
                        zzo.zzg("", ex5);
                        return null;
                    }
                }
                try {
                    ((zzbyg) primary).f = mediationAppOpenAd;
                    appOpenCallback.zze();
                } catch (final RemoteException ex6) {
                    zzo.zzg("", ex6);
                }
                return new AdapterAdCallback((zzbwa) tertiary);
            default:
                final zzbxq rewardedCallback = (zzbxq) secondary;
                final MediationRewardedAd mediationRewardedAd = (MediationRewardedAd) o;
                if (mediationRewardedAd == null) {
                    zzo.zzi("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
                    try {
                        rewardedCallback.zzf("Adapter returned null.");
                        return null;
                    } catch (final RemoteException ex7) {
                        zzo.zzg("", ex7);
                        return null;
                    }
                }
                try {
                    ((zzbyg) primary).e = mediationRewardedAd;
                    rewardedCallback.zze();
                } catch (final RemoteException ex8) {
                    zzo.zzg("", ex8);
                }
                return new AdapterAdCallback((zzbwa) tertiary);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            // Kind 0 prints as the variable's name.
            case 0:
                return (String) tertiary;
            default:
                return super.toString();
        }
    }

    /**
     * Builds from the zzat and zzdcz stored by zzb(zzat) and zzc(zzdcz), so both setters must run
     * first.
     */
    @Override
    public zzx zza_3() {
        zzioe.zzc((zzdcz) this.tertiary, zzdcz.class);
        zzioe.zzc((zzat) this.primary, zzat.class);
        new zzczr();
        return new com.google.android.gms.internal.ads.d0((AdsRootComponent) this.secondary, (zzat) this.primary, new zzdbu(), new zzeay(), (zzdcz) this.tertiary);
    }

    /**
     * Returns the i-th smallest cue time from the sorted copy. i must be from 0 to zza_4() minus
     * 1, which is checked through zzguk.zza.
     */
    @Override
    public long zzb(final int i) {
        zzguk.zza(i >= 0);
        zzguk.zza(i < ((long[]) this.primary).length);
        return ((long[]) this.primary)[i];
    }

    /**
     * Item i is active at l when its start, times[2i], is at most l and l is below its end,
     * times[2i+1], so end times are exclusive. Active cues whose zze is -3.4028235E38f (minus
     * Float.MAX_VALUE) are set aside and sorted by start time. They are then rebuilt with zzf(-1 -
     * j, 1), so the j-th gets -1, -2 and so on, and are added after the others. Example: with
     * items (0, 5) and (2, 3), l = 3 yields only the first.
     */
    @Override
    public List zzc(final long l) {
        final ArrayList list = new ArrayList();
        final ArrayList<zzapk> list2 = new ArrayList<zzapk>();
        for (int i = 0; i < ((List) this.secondary).size(); ++i) {
            final long[] times = (long[]) this.tertiary;
            if (times[i + i] <= l) {
                final int n = i + i + 1;
                if (l < times[n]) {
                    final zzapk cueInfo = (zzapk) ((List) this.secondary).get(i);
                    final zzcy cue = cueInfo.zza;
                    if (cue.zze == -3.4028235E38f) {
                        list2.add(cueInfo);
                    }
                    else {
                        list.add(cue);
                    }
                }
            }
        }
        Collections.sort(list2, Orderings.BY_START_TIME);
        for (int j = 0; j < list2.size(); ++j) {
            final zzcx cueBuilder = ((zzapk) list2.get(j)).zza.zza();
            cueBuilder.zzf(-1 - j, 1);
            list.add(cueBuilder.zzr());
        }
        return list;
    }

    @Override
    public void onAdFailedToLoad(final AdError adError) {
        zzo.zzd("Custom event adapter called onFailedToReceiveAd.");
        ((MediationInterstitialListener) tertiary).onAdFailedToLoad((CustomEventAdapter) secondary, adError);
    }

    @Override
    public void onFailure(final AdError adError) {
        switch (kind) {
            case 22:
                try {
                    final String canonicalName = ((Adapter) tertiary).getClass().getCanonicalName();
                    final int code = adError.getCode();
                    final String message = adError.getMessage();
                    final String domain = adError.getDomain();
                    // The StringBuilder's capacity adds the lengths of the four values to 41, 17
                    // and 16, which are the lengths of the three fixed texts, so it is sized
                    // exactly. The capacity is only a hint, so a wrong sum would only cause a
                    // resize.
                    zzo.zzd(new StringBuilder(String.valueOf(canonicalName).length() + 41 + String.valueOf(code).length() + 17 + String.valueOf(message).length() + 16 + String.valueOf(domain).length()).append(canonicalName).append("failed to load mediation ad: ErrorCode = ").append(code).append(". ErrorMessage = ").append(message).append(". ErrorDomain = ").append(domain).toString());
                    final zzbwa callback = (zzbwa) secondary;
                    callback.zzx(adError.zza());
                    callback.zzw(adError.getCode(), adError.getMessage());
                    callback.zzg(adError.getCode());
                    return;
                } catch (final RemoteException ex) {
                    zzo.zzg("", ex);
                    return;
                }
            // Kinds 23, 24 and the default only pass the error's zza() to the callback's zzg, and
            // a RemoteException is logged.
            case 23:
                try {
                    ((zzbxk) secondary).zzg(adError.zza());
                }
                catch (final RemoteException ex2) {
                    zzo.zzg("", ex2);
                    return;
                }
                break;
            case 24:
                try {
                    ((zzbxe) secondary).zzg(adError.zza());
                }
                catch (final RemoteException ex3) {
                    zzo.zzg("", ex3);
                    return;
                }
                break;
            default:
                try {
                    ((zzbxq) secondary).zzg(adError.zza());
                }
                catch (final RemoteException ex4) {
                    zzo.zzg("", ex4);
                    return;
                }
                break;
        }
    }

    /**
     * The setters store their value and return this for chaining. zzb(zzbri) and zzc(Context)
     * throw NullPointerException at once on null.
     */
    @Override
    public zzw zzb(final zzat artifact) {
        this.primary = artifact;
        return this;
    }

    @Override
    public zzeca zzb(final zzbri artifact) {
        Objects.requireNonNull(artifact);
        this.primary = artifact;
        return this;
    }

    @Override
    public zzw zzc(final zzdcz signalSource) {
        this.tertiary = signalSource;
        return this;
    }

    @Override
    public zzeca zzc(final Context context) {
        Objects.requireNonNull(context);
        this.tertiary = context;
        return this;
    }

    @Override
    public zzein zzb() {
        return new RequestComponent((AdsRootComponent) this.secondary, (MultiRoleHolder) this.tertiary);
    }

    /**
     * Defaults the encoding to proto, which must still be in the supported set.
     */
    @Override
    public Transport getTransport(final String s, final Class clazz, final Transformer transformer) {
        return this.getTransport(s, clazz, Encoding.of("proto"), transformer);
    }

    /**
     * Counts every start and end time, twice the number of cue items.
     */
    @Override
    public int zza_4() {
        return ((long[]) this.primary).length;
    }

    /**
     * Builds from the Context and zzbri stored by zzc(Context) and zzb(zzbri).
     */
    @Override
    public zzecb zza_5() {
        zzioe.zzc((Context) this.tertiary, Context.class);
        zzioe.zzc((zzbri) this.primary, zzbri.class);
        return new ContextComponent((AdsRootComponent) this.secondary, (Context) this.tertiary, (zzbri) this.primary);
    }

    @Override
    public zzeil zza_6() {
        return zzeim.zza(zzcok.zzd(((AdsRootComponent) this.secondary).appModule), zzfpe.zzc(), zzfoy.zzc(), zzinv.zzc((zzejh) this.primary), zzcpa.zzd(((AdsRootComponent) this.secondary).appModule), this, (zzeaj) ((AdsRootComponent) this.secondary).requestHandlerProvider.zzb());
    }

    /**
     * Reads the value that the kind 17 constructor linked into the zztf delegate.
     */
    @Override
    public zzbe zza() {
        return (zzbe) ((zztf) this.primary).zzb();
    }

    /**
     * Queues the work with the database on secondary's d and returns null without waiting for it.
     */
    @Override
    public Object zza(final Object o) {
        ((zzele) this.secondary).d.execute(new ActivityHolder((SQLiteDatabase) o, (String) this.tertiary, (zzu) this.primary, (byte) 23));
        return null;
    }

    // Rethrows checked exceptions (such as those from readLine) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable leaves as it is. The
        // declared RuntimeException return lets callers write throw sneakyThrow(...) where Java
        // needs a statement that ends the method.
        throw (T) thrown;
    }
}
