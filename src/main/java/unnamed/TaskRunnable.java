/*
 * Carries one deferred unit of work whose branch is picked by a byte code at run time, using four
 * untyped slots whose meaning each branch fixes by casting. The branches handle a menu item, token
 * retrieval that falls back to code-pair polling, unsubscribe and item loading for a media browser
 * service, routing of an interactive auth response, ad loads, a cache entry read, queued
 * measurement upload batches, two measurement calls, receiver cleanup after a cancelled future, a
 * log call, and by default a measurement event with origin "auto". Both constructors only fill the
 * final fields, and run() reads nothing else from the instance. Callers must place each argument
 * in the slot its branch expects.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserManager;
import android.support.v4.os.ResultReceiver;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.util.Pair;
import androidx.media.MediaBrowserServiceCompat;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.RequestManager;
import com.amazon.identity.auth.device.api.authorization.CodePairManager;
import com.amazon.identity.auth.device.api.authorization.GetTokenListener;
import com.amazon.identity.auth.device.api.authorization.GetTokenResult;
import com.amazon.identity.auth.device.api.authorization.PollingTask;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.CodePair;
import com.amazon.identity.auth.device.endpoint.ResponseUri;
import com.amazon.identity.auth.device.endpoint.TokenVendor;
import com.amazon.identity.auth.device.interactive.InteractiveRequestRecord;
import com.amazon.identity.auth.device.interactive.InternalInteractiveListener;
import com.amazon.identity.auth.device.utils.ScopeUtils;
import com.amazon.identity.auth.map.device.utils.MAPLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nonagon.signalgeneration.zzq;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzbhh;
import com.google.android.gms.internal.ads.zzbho;
import com.google.android.gms.internal.ads.zzbhq;
import com.google.android.gms.internal.ads.zzbhr;
import com.google.android.gms.internal.ads.zzbht;
import com.google.android.gms.internal.ads.zzbib;
import com.google.android.gms.internal.ads.zzbid;
import com.google.android.gms.internal.ads.zzbtd;
import com.google.android.gms.internal.ads.zzcaq;
import com.google.android.gms.internal.ads.zzcdj;
import com.google.android.gms.internal.ads.zzcdu;
import com.google.android.gms.internal.ads.zzcgo;
import com.google.android.gms.internal.ads.zzeae;
import com.google.android.gms.internal.measurement.zzaeh;
import com.google.android.gms.internal.measurement.zzcs;
import com.google.android.gms.internal.measurement.zzhz;
import com.google.android.gms.internal.measurement.zzib;
import com.google.android.gms.internal.measurement.zzic;
import com.google.android.gms.internal.measurement.zzky;
import com.google.android.gms.internal.measurement.zzxp;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzgh;
import com.google.android.gms.measurement.internal.zzjd;
import com.google.android.gms.measurement.internal.zzom;
import com.google.android.gms.measurement.internal.zzoo;
import com.google.android.gms.measurement.internal.zzoq;
import com.google.android.gms.measurement.internal.zzpg;
import com.google.android.gms.measurement.internal.zzpj;
import com.google.android.gms.measurement.internal.zzpk;
import com.google.android.gms.measurement.internal.zzpp;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

// Runs one of several deferred tasks, selected by taskType, on the four supplied objects.
public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(). Each value from 0 through 18 has its own case, and every other
     * value, negative bytes included, falls to the default measurement-event branch.
     */
    public final byte taskType;
    /**
     * The four slots hold untyped arguments whose meaning depends on taskType. Each branch casts
     * them itself, so a slot holding the wrong type fails with ClassCastException when that branch
     * runs, not when the task is built.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    /**
     * Arguments go into the slots in the order they are passed, unlike the five-argument
     * constructor below, which takes the fourth slot first.
     */
    public TaskRunnable(byte taskType, Object primary, Object secondary, Object tertiary, Object quaternary, @SuppressWarnings("unused") boolean dummy) {
        this.taskType = taskType;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override
    public void run() {
        // Every case ends with break, so one branch runs per call. Case 4 can also leave with
        // return, which has the same effect because nothing follows the switch.
        switch (taskType) {
            case 0: {
                // Cast supplied objects to their concrete types for the menu item callbacks
                androidx.appcompat.view.menu.b menuSubHelper = (androidx.appcompat.view.menu.b) ((SubMenuHoverCallback) quaternary).popup;
                // Slots for this case: primary is the SubMenuInfo whose menu is closed, secondary
                // is the item, tertiary is the MenuBuilder that performs the item action, and
                // quaternary is the hover callback holding the popup.
                MenuItem menuItem = (MenuItem) secondary;
                SubMenuInfo menu = (SubMenuInfo) primary;

                // Close the given menu
                if (menu != null) {
                    // The popup's C field is set to true only around close(false) and is cleared
                    // straight after it. A null menu skips both the flag and the close.
                    menuSubHelper.C = true;
                    menu.menu.close(false);
                    menuSubHelper.C = false;
                }

                // The item action runs only when the item is enabled and has a submenu. A disabled
                // item or a leaf item still gets the close above but nothing else.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    MenuBuilder subMenuBuilder = (MenuBuilder) tertiary;
                    subMenuBuilder.performItemAction(menuItem, 4);
                }

                break;
            }
            case 1: {
                // Slots: primary is the scope list, secondary the context, tertiary the AppInfo,
                // and quaternary the listener that gets the outcome or is handed on to the poller.
                List scopeList = (List)primary;
                Context context = (Context)secondary;
                GetTokenListener getTokenListener = (GetTokenListener)quaternary;
                // The array returned for the scope list feeds the code-pair lookup further down.
                // Its joined string form is what the token request and the poller receive.
                String[] scopeArray = CodePairManager.a(scopeList);
                String scopeString = ScopeUtils.convertScopeArrayToString(scopeArray);
                AppInfo appInfo = (AppInfo)tertiary;
                String tokenFromDB;

                // There are two nested tries. The inner one turns an IOException from vendToken
                // into an AuthError of type ERROR_IO. The outer one passes that error, or any
                // AuthError from vendToken, to the listener and ends the case.
                try {
                    TokenVendor tokenVendor = new TokenVendor();
                    Bundle extras = new Bundle();

                    try {
                        // This call passes no prior token and an empty extras bundle. A non-null
                        // result goes straight to onSuccess, and a null result sends control to
                        // the code-pair path below.
                        tokenFromDB = tokenVendor.vendToken(
                                null,
                                new String[]{scopeString},
                                context,
                                extras,
                                appInfo
                        );
                    } catch (IOException e) {
                        MAPLog.e("com.amazon.identity.auth.device.api.authorization.CodePairManager", e.getMessage(), e);
                        throw new AuthError("Error communicating with server", e, AuthError.ERROR_TYPE.ERROR_IO);
                    }
                } catch (AuthError authError) {
                    getTokenListener.onError(authError);
                    // This break ends the case, so everything below runs only when vendToken
                    // returned without an AuthError.
                    break;
                }

                if (tokenFromDB != null) {
                    MAPLog.i("com.amazon.identity.auth.device.api.authorization.CodePairManager", "Vend Access Token for the given scope successfully, simply return it");
                    getTokenListener.onSuccess(new GetTokenResult(tokenFromDB));
                } else {
                    // When the lookup yields no code pair, or one whose expiration time has
                    // passed, the listener gets an ERROR_BAD_API_PARAM AuthError and no polling
                    // starts.
                    CodePair codePair = CodePairManager.b(context, scopeArray);
                    if (codePair == null) {
                        MAPLog.e("com.amazon.identity.auth.device.api.authorization.CodePairManager", "No existing code pair found for getting token");
                        getTokenListener.onError(new AuthError("No existing code pair found for getting token", AuthError.ERROR_TYPE.ERROR_BAD_API_PARAM));
                    } else if (CodePairManager.hasCodePairExpired(codePair.getExpirationTime())) {
                        MAPLog.e("com.amazon.identity.auth.device.api.authorization.CodePairManager", "Code Pair has already expired");
                        getTokenListener.onError(new AuthError("Code Pair has already expired", AuthError.ERROR_TYPE.ERROR_BAD_API_PARAM));
                    } else {
                        // Each fallback creates its own single-thread scheduler and passes it into
                        // the PollingTask. This case keeps no other reference to the scheduler.
                        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
                        // The code pair's interval is multiplied by 1000 to give milliseconds. For
                        // example, an interval of 5 gives 5000 ms between the end of one poll and
                        // the start of the next.
                        long pollingInterval = codePair.getInterval() * 1000;
                        PollingTask pollingTask = new PollingTask(
                                CodePairManager.a,
                                getTokenListener,
                                codePair,
                                scheduledExecutor,
                                context,
                                appInfo,
                                scopeString
                        );
                        // An initial delay of 0 makes the first poll run at once. With a fixed
                        // delay rather than a fixed rate, a slow poll pushes later polls back
                        // instead of letting them pile up.
                        scheduledExecutor.scheduleWithFixedDelay(pollingTask, 0L, pollingInterval, TimeUnit.MILLISECONDS);
                    }
                }
                break;
            }
            case 2: {
                // Slots: primary is the client messenger whose binder is the key looked up in
                // service.d, secondary the subscription id, tertiary an optional token, and
                // quaternary the bridge holding the service.
                String path = (String) secondary;
                IBinder binder = ((ClientMessenger)primary).messenger.getBinder();
                MediaBrowserServiceCompat service = (MediaBrowserServiceCompat)((MediaServiceBridge) quaternary).service;
                androidx.media.e connection = (androidx.media.e) service.d.get(binder);
                // For an unknown binder the case only logs a warning. No subscription is touched
                // and onUnsubscribe is not called.
                if (connection == null) {
                    Log.w("MBServiceCompat", "removeSubscription for callback that isn't registered id=" + path);
                    break;
                }
                HashMap<String, List<Pair<IBinder, Bundle>>> subscriptions = connection.e;
                IBinder token = (IBinder) tertiary;
                boolean removed = false;
                try {
                    // With a token, only pairs whose first element is that same IBinder object are
                    // dropped, compared by reference and not by equals, and the id's list is
                    // removed once it is empty. With a null token the whole entry for the id goes.
                    // Example: [(t1,b),(t2,b),(t1,c)] with token t1 leaves [(t2,b)]. Then token t2
                    // empties the list, so the id key is removed.
                    if (token != null) {
                        List<Pair<IBinder, Bundle>> tokens = subscriptions.get(path);
                        if (tokens != null) {
                            Iterator<Pair<IBinder, Bundle>> iter = tokens.iterator();
                            while (iter.hasNext()) {
                                if (token == iter.next().first) {
                                    removed = true;
                                    iter.remove();
                                }
                            }
                            if (tokens.size() == 0) {
                                subscriptions.remove(path);
                            }
                        }
                    } else {
                        // removed is true whenever the map held an entry for the id, even if that
                        // entry was an empty list.
                        removed = subscriptions.remove(path) != null;
                    }
                } finally {
                    // This runs in finally, so onUnsubscribe is called even if the removal throws
                    // and even when nothing matched. The connection sits in service.e only around
                    // that call and is set back to null afterwards.
                    service.e = connection;
                    service.onUnsubscribe(path);
                    service.e = null;
                }
                // A call that removed nothing has still reached onUnsubscribe above. This warning
                // is the only other sign of it.
                if (!removed) {
                    Log.w("MBServiceCompat", "removeSubscription called for " + path + " which is not subscribed");
                }
                break;
            }
            case 3: {
                // Slot layout matches case 2, except that secondary is the item id and tertiary is
                // the ResultReceiver wrapped into the Result handed to onLoadItem.
                String value = (String) secondary;
                IBinder binder = ((ClientMessenger)primary).messenger.getBinder();
                MediaBrowserServiceCompat service = (MediaBrowserServiceCompat)((MediaServiceBridge) quaternary).service;
                androidx.media.e connection = (androidx.media.e) service.d.get(binder);
                if (connection == null) {
                    Log.w("MBServiceCompat", "getMediaItem for callback that isn't registered id=" + value);
                    break;
                }
                ResultReceiver receiver = (ResultReceiver) tertiary;
                MediaBrowserServiceCompat.Result result = new androidx.media.b(value, receiver);
                // The connection sits in service.e for the duration of onLoadItem, the same
                // bracket case 2 uses.
                service.e = connection;
                service.onLoadItem(value, result);
                service.e = null;
                // The check runs after onLoadItem returns. When result.a() is false,
                // ErrorChecks.throwIllegalState is called with the id in the message, which states
                // that the result must be detached or sent before returning.
                if (!result.a()) {
                    ErrorChecks.throwIllegalState(TextUtil.concat("onLoadItem must call detach() or sendResult() before returning for id=", value));
                }
                break;
            }
            case 4: {
                // Slots: primary is the response URI, secondary the context, tertiary the
                // interactive request record given to listeners, and quaternary the
                // RequestContext.
                Context context = (Context)secondary;
                RequestContext requestContext = (RequestContext)quaternary;
                Uri uri = (Uri)primary;

                try {
                    // RequestManager gets the first chance at the URI. When it returns true the
                    // case ends and no listener is notified.
                    if (RequestManager.getInstance().handleResponse(uri, context, requestContext)) {
                        return;
                    }

                    // Otherwise the InteractiveRequestType value is read from the URI's state
                    // values. Every InternalInteractiveListener that the RequestContext returns
                    // for that type gets onRequestCompletion with the same context, record and
                    // URI. A missing key gives a null type, which is passed on unchanged.
                    ResponseUri responseUri = new ResponseUri(uri);
                    Map stateMap = responseUri.getStateValues();
                    String requestType = (String) stateMap.get("InteractiveRequestType");
                    Iterator responseIterator = requestContext.b(InternalInteractiveListener.class, requestType).iterator();
                    while (responseIterator.hasNext()) {
                        InternalInteractiveListener listener = (InternalInteractiveListener) responseIterator.next();
                        InteractiveRequestRecord record = (InteractiveRequestRecord)tertiary;
                        listener.onRequestCompletion(context, record, (Uri)primary);
                    }
                } catch (Exception e) {
                    MAPLog.e("com.amazon.identity.auth.device.api.workflow.RequestContext", "RequestContext " + requestContext.a + ": Unable to handle activity result", e);
                }

                break;
            }
            case 5: {
                // Ad-load cases 5 through 10 and 12 share one layout: primary is the context,
                // secondary the ad unit id, tertiary the request, and quaternary the load
                // callback. The casts run before the try, so a wrong type is not caught there.
                RewardedInterstitialAdLoadCallback callback = (RewardedInterstitialAdLoadCallback) quaternary;
                AdRequest request = (AdManagerAdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    // Only IllegalStateException is caught. It is reported through
                    // zzcaq.zza(context).zzh with a label naming the entry point. Cases 5 and 10
                    // build the same loader and differ only in the request cast and the label.
                    new zzcdu(context, adUnitId).zza(request.zza(), callback);
                } catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "RewardedInterstitialAdManager.load");
                }
                break;
            }
            case 6: {
                AppOpenAd.AppOpenAdLoadCallback callback = (AppOpenAd.AppOpenAdLoadCallback) quaternary;
                AdRequest request = (AdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    // Unlike the other ad branches, here the request and callback go to the
                    // constructor, and the load starts with a separate zza() call. Both steps are
                    // inside the try.
                    new zzbhh(context, adUnitId, request.zza(), callback).zza();
                } catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "AppOpenAd.load");
                }
                break;
            }
            case 7: {
                InterstitialAdLoadCallback callback = (InterstitialAdLoadCallback) quaternary;
                AdRequest request = (AdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    // Cases 7 and 8 build the same loader type and differ in the request cast, the
                    // callback type and the report label.
                    new zzbtd(context, adUnitId).zza(request.zza(), callback);
                }
                catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "InterstitialAd.load");
                }
                break;
            }
            case 8: {
                AdManagerInterstitialAdLoadCallback callback = (AdManagerInterstitialAdLoadCallback) quaternary;
                AdRequest request = (AdManagerAdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    new zzbtd(context, adUnitId).zza(request.zza(), callback);
                } catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "AdManagerInterstitialAd.load");
                }
                break;
            }
            case 9: {
                RewardedAdLoadCallback callback = (RewardedAdLoadCallback) quaternary;
                AdRequest request = (AdManagerAdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    // Cases 9 and 12 form the same pair for the zzcdj loader. Case 9 casts to
                    // AdManagerAdRequest, case 12 to a plain AdRequest, and each uses its own
                    // label.
                    new zzcdj(context, adUnitId).zza(request.zza(), callback);
                } catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "RewardedAd.loadAdManager");
                }
                break;
            }
            case 10: {
                RewardedInterstitialAdLoadCallback callback = (RewardedInterstitialAdLoadCallback) quaternary;
                AdRequest request = (AdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    new zzcdu(context, adUnitId).zza(request.zza(), callback);
                } catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "RewardedInterstitialAd.load");
                }
                break;
            }
            case 11: {
                // Slots: primary is the CacheLoader whose cacheConnection gets a() on each
                // failure, secondary the cache entry, tertiary the key, and quaternary the future
                // that receives either a result through zzc or an exception through zzd.
                zzcgo cacheCallback = (CacheResultFuture) quaternary;
                zzbhq cacheEntry = (zzbhq) secondary;
                CacheLoader source = (CacheLoader) primary;
                zzbib cleanupTask = source.cacheConnection;
                try {
                    zzbht cacheService = cacheEntry.zzq();
                    zzbhr cacheKey = (zzbhr) tertiary;
                    // zzp() on the entry chooses the lookup: true uses zzf and false uses zze,
                    // both with the same key.
                    boolean isCache = cacheEntry.zzp();
                    zzbho cacheObject = isCache ? cacheService.zzf(cacheKey) : cacheService.zze(cacheKey);
                    // When the looked-up object reports no contents, the future fails with a
                    // RuntimeException and cacheConnection.a() runs. No stream is opened.
                    if (!cacheObject.zza()) {
                        cacheCallback.zzd(new RuntimeException("No entry contents."));
                        cleanupTask.a();
                    } else {
                        PushbackInputStream cacheStream = new CacheInputStream(source, cacheObject.zzb());
                        // One byte is read to prove the stream is not empty and is then pushed
                        // back, so the consumer still sees the contents from the first byte. An
                        // immediate end of stream becomes an IOException, which the catch below
                        // handles.
                        int readByte = cacheStream.read();
                        if (readByte == -1) {
                            throw new IOException("Unable to read from cache.");
                        }
                        cacheStream.unread(readByte);
                        cacheCallback.zzc(zzbid.zza(cacheStream, cacheObject.zzd(), cacheObject.zzg(), cacheObject.zzf(), cacheObject.zze()));
                    }
                } catch (IOException | RemoteException e) {
                    int i = zze.zza;
                    zzo.zzg("Unable to obtain a cache service instance.", e);
                    cacheCallback.zzd(e);
                    cleanupTask.a();
                }
                break;
            }
            case 12: {
                RewardedAdLoadCallback callback = (RewardedAdLoadCallback) quaternary;
                AdRequest request = (AdRequest) tertiary;
                Context context = (Context) primary;
                String adUnitId = (String) secondary;
                try {
                    new zzcdj(context, adUnitId).zza(request.zza(), callback);
                } catch (IllegalStateException e) {
                    zzcaq.zza(context).zzh(e, "RewardedAd.load");
                }
                break;
            }
            case 13: {
                // Slots: primary is the job service whose c field supplies serviceImpl, secondary
                // the app id, tertiary the batch spec, and quaternary the remote callback.
                zzjd jobService = (zzjd) primary;
                String appId = (String) secondary;
                zzoo batchSpec = (zzoo) tertiary;
                zzgh callback = (zzgh) quaternary;
                zzpg serviceImpl = jobService.c;
                serviceImpl.Q();
                serviceImpl.zzaX().zzg();
                serviceImpl.Z();
                // Queued batches are fetched with an integer setting read from zzfy.zzA. Each
                // batch must then pass the checks below, and a failed check skips only that batch.
                List queuedBatches = serviceImpl.zzj().b(appId, batchSpec, (Integer) zzfy.zzA.zzb(null));
                ArrayList filteredBatches = new ArrayList();
                for (zzpj batch : (List<zzpj>) queuedBatches) {
                    // A batch whose destination URL fails serviceImpl.n for this app is logged and
                    // skipped before any retry check.
                    if (!serviceImpl.n(appId, batch.zze())) {
                        serviceImpl.zzaW().zzk().zzd("[sgtm] batch skipped due to destination in backoff. appId, rowId, url", appId, batch.zzc(), batch.zze());
                        continue;
                    }
                    // Retry gating applies only to batches with at least one prior attempt. More
                    // attempts than the zzfy.zzy setting means a skip; otherwise the batch waits
                    // out a backoff from its last upload time. A batch with 0 attempts goes
                    // straight to sending.
                    int batchAttempts = batch.zzi();
                    if (batchAttempts > 0) {
                        if (batchAttempts > ((Integer) zzfy.zzy.zzb(null)).intValue()) {
                            serviceImpl.zzaW().zzk().zzd("[sgtm] batch skipped waiting for next retry. appId, rowId, lastUploadMillis", appId, batch.zzc(), batch.zzh());
                            continue;
                        }
                        long minBackoff = (Long) zzfy.zzw.zzb(null);
                        long maxBackoff = (Long) zzfy.zzx.zzb(null);
                        // The backoff is min times 2^(attempts - 1), capped at max. Example with
                        // min 1000 and max 8000: 1 attempt gives 1000, 3 give 4000, and 5 give
                        // 16000, capped to 8000. A batch last uploaded at t is sent only once the
                        // current time reaches t plus that backoff.
                        long backoff = Math.min(minBackoff * (1L << (batchAttempts - 1)), maxBackoff);
                        long nextTime = serviceImpl.zzba().currentTimeMillis();
                        long batchTime = batch.zzh();
                        if (nextTime < backoff + batchTime) {
                            serviceImpl.zzaW().zzk().zzd("[sgtm] batch skipped waiting for next retry. appId, rowId, lastUploadMillis", appId, batch.zzc(), batch.zzh());
                            continue;
                        }
                    }
                    zzom payload = batch.zzb();
                    try {
                        // The payload bytes are parsed into a builder, and zzs is called on every
                        // hit with the current wall-clock time. The builder is then serialized
                        // back into payload.zzb, so the bytes sent replace what was queued.
                        zzhz hitBatch = (zzhz) zzpk.F(zzib.zzi(), payload.zzb);
                        for (int i = 0; i < hitBatch.zzb(); i++) {
                            zzic hit = (zzic) hitBatch.zzc(i).zzco();
                            hit.zzs(serviceImpl.zzba().currentTimeMillis());
                            hitBatch.zzd(i, hit);
                        }
                        payload.zzb = ((zzib) hitBatch.zzbd()).zzcd();
                        // The text in payload.zzg is rebuilt only when the service's log tag is
                        // loggable at level 2 (VERBOSE). Otherwise zzg keeps its queued value.
                        if (Log.isLoggable(serviceImpl.zzaW().zzn(), 2)) {
                            payload.zzg = serviceImpl.zzp().v((zzib) hitBatch.zzbd());
                        }
                    } catch (zzaeh parseException) {
                        serviceImpl.zzaW().zze().zzb("Failed to parse queued batch. appId", appId);
                        continue;
                    }
                    filteredBatches.add(payload);
                }
                // All surviving payloads go to the callback in one zzoq, which is empty when every
                // batch was skipped. The count is logged only after zze returns, and a
                // RemoteException is logged instead of thrown.
                zzoq batchPayload = new zzoq(filteredBatches);
                try {
                    callback.zze(batchPayload);
                    serviceImpl.zzaW().zzk().zzc("[sgtm] Sending queued upload batches to client. appId, count", appId, batchPayload.zza.size());
                } catch (RemoteException e) {
                    serviceImpl.zzaW().zzb().zzc("[sgtm] Failed to return upload batches for app", appId, e);
                }
                break;
            }
            case 14: {
                // Cases 14 and 17 both pass the first three slots to a method on
                // serviceBinder.c.zzt(). zzN takes a zzcs, a zzbh and a string; zzs takes a zzcs
                // and two strings.
                AppMeasurementDynamiteService serviceBinder = (AppMeasurementDynamiteService) quaternary;
                serviceBinder.c.zzt().zzN((zzcs)primary, (zzbh)secondary, (String)tertiary);
                break;
            }
            case 15: {
                // Slots: primary is the future, secondary a once-only flag, tertiary the context
                // used to unregister, and quaternary the receiver.
                SettableFuture<UserManager> future = (SettableFuture<UserManager>) primary;
                AtomicBoolean unregistered = (AtomicBoolean) secondary;
                Context context = (Context) tertiary;
                DirectBootReceiver receiver = (DirectBootReceiver) quaternary;

                UserManager userManager = zzky.a;

                // Unregistering happens only if the future was cancelled. compareAndSet lets only
                // the caller that flips the flag from false to true do it, so this flag never lets
                // the receiver be unregistered twice. An IllegalArgumentException, which the
                // platform throws for a receiver it does not hold, is logged rather than rethrown.
                if (future.isCancelled() && unregistered.compareAndSet(false, true)) {
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        Log.w("DirectBootUtils", "Failed to unregister receiver", e);
                    }
                }

                break;
            }
            case 16: {
                String className = (String) tertiary;
                Object[] args = (Object[]) quaternary;
                // The logger gets the level from primary and the throwable from secondary. The
                // values passed to zzn are fixed, so they are the same for every task of this
                // type, whatever queued it.
                zzxp logger = (zzxp) ((zzxp) PhenotypeLogging.logger.zze((Level)primary).zzo((Throwable)secondary)).zzn("com/google/android/libraries/phenotype/client/Phlogger", "logInternal", 44, "Phlogger.java");
                // The tertiary string and the quaternary argument array go to zzp together as one
                // call.
                logger.zzp(className, args);
                break;
            }
            case 17: {
                AppMeasurementDynamiteService serviceBinder = (AppMeasurementDynamiteService) quaternary;
                serviceBinder.c.zzt().zzs((zzcs)primary, (String)secondary, (String)tertiary);
                break;
            }
            case 18: {
                zzq signalService = (zzq) primary;

                zzeae event = (zzeae) secondary;

                ArrayDeque pathDeque2 = (ArrayDeque) tertiary;
                ArrayDeque pathDeque = (ArrayDeque) quaternary;

                // c runs twice, in this order: first with the tertiary deque and "to", then with
                // the quaternary deque and "of", both for the same event.
                signalService.c(event, pathDeque2, "to");
                signalService.c(event, pathDeque, "of");
                break;
            }
            default: {
                // Reached for every taskType outside 0 through 18. Slots: primary is the app id,
                // secondary the event name, tertiary the parameter bundle, and quaternary the
                // holder of the service.
                MeasurementServiceHolder holder = (MeasurementServiceHolder)quaternary;
                zzpg service = holder.service;
                zzpp utils = service.zzt();
                long currentTimeMillis = service.zzba().currentTimeMillis();
                // elapsedRealtime stays 0 unless the zzfy.zzbe flag checked through zzd().zzp is
                // on, in which case the service clock supplies it. Wall-clock time is always
                // taken.
                long elapsedRealtime = 0L;
                if (service.zzd().zzp(null, zzfy.zzbe)) {
                    elapsedRealtime = service.zzba().elapsedRealtime();
                }

                String eventName = (String) secondary;
                Bundle bundle = (Bundle) tertiary;
                String appId = (String) primary;
                // The event is built by utils.A with origin "auto" and false as its last argument.
                // checkNotNull throws NullPointerException if A returns null, so service.c never
                // receives a null event.
                service.c(Preconditions.checkNotNull(utils.A(eventName, bundle, "auto", currentTimeMillis, elapsedRealtime, false)), appId);
                break;
            }
        }
    }

    // Same fields as the other constructor, with the fourth value given first and the type last.
    public TaskRunnable(Object quaternary, Object primary, Object secondary, Object tertiary, byte taskType) {
        this.taskType = taskType;
        this.quaternary = quaternary;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
