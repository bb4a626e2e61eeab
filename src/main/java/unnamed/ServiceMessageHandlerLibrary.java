/*
 * Routes each message by the kind chosen at construction, with the target object cast to the type
 * that kind expects. Kind 0 relays dialog button clicks and dismissals. Kind 6 feeds playback
 * updates into the target. Kind 7 runs pending local broadcasts. Kind 8 turns media browser client
 * requests into tasks on the service's own handler. Kinds 9 and 10 bind a preference screen to its
 * list. Any other kind queues input buffers and parameters on a codec, stores the first failure in
 * the wrapper's pendingException instead of throwing, and returns consumed sample records to a
 * shared pool.
 */
package unnamed;

// The library-only part of ServiceMessageHandler.java, moved here verbatim: kind 0 (AlertController's
// dialog buttons), 6 (ExoPlayer's obfuscated com.google.android.exoplayer2.b/f), 7 (LocalBroadcastManager's
// non-public executePendingBroadcasts), 8 (MediaBrowserServiceCompat's package-private mHandler and androidx.media.o),
// 9/10 (PreferenceFragment's protected members) and the MediaCodec wrapper, with their constructors. No served
// library exposes these. The app only builds ServiceMessageHandler(ComponentCallbacks, byte) with kinds 1-5 and 11.
// It stays out of the build (see README).

import android.content.DialogInterface;
import android.media.MediaCodec;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import androidx.core.app.BundleCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import com.google.android.exoplayer2.PlaybackParameters;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public final class ServiceMessageHandlerLibrary extends Handler {
    /**
     * Runs the task at once when the caller is already on this handler's looper thread, so it
     * completes before returning. From any other thread it is posted and runs later, after the
     * messages already queued.
     */
    public void runOnLooper(Runnable runnable) {
        if (Thread.currentThread() == getLooper().getThread()) {
            runnable.run();
        }
        else {
            post(runnable);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Starts as null so that only codec messages 1 and 2, which assign it, put a record back
        // into the pool at the end.
        CryptoSampleInfo cryptoSampleInfo = null;
        int currentPlaybackState;
        int bufferReplacementMode;
        int maxPendingOutputStreamMandatoryBuffersCount;
        Bundle data;
        switch (this.kind) {
            case 0:
                switch(msg.what) {
                    // These are the DialogInterface button constants: -1 positive, -2 negative, -3
                    // neutral. The target holds the dialog only weakly, so the listener can
                    // receive null if the dialog has been collected.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)((WeakReference)this.target).get(), msg.what);
                        return;
                    // what 1 carries the dialog itself in obj and dismisses it; any other what is
                    // ignored.
                    case 1:
                        ((DialogInterface)msg.obj).dismiss();
                        return;
                    default:
                        return;
                }
            case 6:
                com.google.android.exoplayer2.b b = (com.google.android.exoplayer2.b)this.target;
                switch(msg.what) {
                    case 0:
                        com.google.android.exoplayer2.f playbackInfoUpdate = (com.google.android.exoplayer2.f)msg.obj;
                        // arg1 is the count to subtract, and an arg2 of -1 marks an update without
                        // a position discontinuity; any other arg2 is passed on as the reason.
                        int operationAcks = msg.arg1;
                        int discontinuityReason = msg.arg2;
                        boolean positionDiscontinuity = discontinuityReason != -1;
                        b.o -= operationAcks;
                        // The update goes further only when the subtraction leaves the field at
                        // exactly zero. With a field of 3 and an arg1 of 2 it becomes 1, and this
                        // update is dropped.
                        if (b.o == 0) {
                            if (playbackInfoUpdate.c == -9223372036854775807L) {
                                playbackInfoUpdate = playbackInfoUpdate.a(playbackInfoUpdate.b, 0L, playbackInfoUpdate.d, playbackInfoUpdate.l);
                            }

                            if (!b.v.a.isEmpty() && playbackInfoUpdate.a.isEmpty()) {
                                b.x = 0;
                                b.w = 0;
                                b.y = 0L;
                            }

                            // The reason is 0 when the flag was set and 2 otherwise. Both flags
                            // are cleared before the call, so the next update does not inherit
                            // them.
                            int timelineChangeReason = b.p ? 0 : 2;
                            boolean seekProcessed = b.q;
                            b.p = false;
                            b.q = false;
                            b.g(playbackInfoUpdate, positionDiscontinuity, discontinuityReason, timelineChangeReason, seekProcessed);
                        }

                        return;
                    case 1:
                        PlaybackParameters newPlaybackParameters = (PlaybackParameters)msg.obj;
                        currentPlaybackState = b.s;
                        // The field is decremented only when arg1 is nonzero. New parameters are
                        // stored and a PlaybackParamsTask is queued only when the field is then
                        // zero and the parameters differ. A field of 1 with an arg1 of 1 drops to
                        // 0, and differing parameters are applied.
                        boolean boolVal = msg.arg1 != 0;
                        int decrement = currentPlaybackState;
                        if (boolVal) {
                            decrement = currentPlaybackState - 1;
                            b.s = decrement;
                        }

                        if (decrement == 0 && !b.t.equals(newPlaybackParameters)) {
                            b.t = newPlaybackParameters;
                            b.c(new PlaybackParamsTask(newPlaybackParameters, (byte)0));
                        }

                        return;
                    default:
                        ErrorLogger.throwIllegalState();
                        return;
                }
            case 7:
                // Only what 1 is handled here; every other message falls through to the base
                // Handler, which does nothing with it.
                if (msg.what == 1) {
                    ((LocalBroadcastManager)this.target).executePendingBroadcasts();
                    return;
                }

                super.handleMessage(msg);
                return;
            case 8:
                MediaServiceBridge bridge = (MediaServiceBridge)this.target;

                // The calling uid and pid in this bundle were put there by sendMessageAtTime on
                // the sending thread, not by the client.
                data = msg.getData();
                switch (msg.what) {
                    case 1:
                        String packageName = data.getString("data_package_name");
                        int pid = data.getInt("data_calling_pid");
                        int uid = data.getInt("data_calling_uid");
                        Bundle rootHints = data.getBundle("data_root_hints");
                        MediaSessionCompat.ensureClassLoader(rootHints);
                        ClientMessenger messenger2 = new ClientMessenger(msg.replyTo);

                        // A connect request is served only if the named package is among those
                        // PackageManager lists for the calling uid. A null package name or a name
                        // that does not match throws IllegalArgumentException on this handler's
                        // thread.
                        if (packageName != null) {
                            String[] packages = ((MediaBrowserServiceCompat) bridge.service).getPackageManager().getPackagesForUid(uid);
                            bufferReplacementMode = packages.length;

                            for (currentPlaybackState = 0; currentPlaybackState < bufferReplacementMode; ++currentPlaybackState) {
                                if (packages[currentPlaybackState].equals(packageName)) {
                                    ((MediaBrowserServiceCompat) bridge.service).mHandler.runOnLooper(new androidx.media.o(bridge, messenger2, packageName, pid, uid, rootHints));
                                    return;
                                }
                            }
                        }
                        throw new IllegalArgumentException("Package/uid mismatch: uid=" + uid + " package=" + packageName);
                    case 2:
                        // what 2 and what 7 both build a MediaServiceDisconnectTask and differ
                        // only in its kind byte, 0 here and 1 for what 7.
                        messenger2 = new ClientMessenger(msg.replyTo);
                        ((MediaBrowserServiceCompat) bridge.service).mHandler.runOnLooper(new MediaServiceDisconnectTask(bridge, messenger2, (byte)0));
                        return;
                    case 3:
                        // what 3 passes the options bundle to AdapterLoadTask, while what 4 builds
                        // a TaskRunnable from the same id and callback token without options.
                        Bundle options1 = data.getBundle("data_options");
                        MediaSessionCompat.ensureClassLoader(options1);
                        String parentId = data.getString("data_media_item_id");
                        IBinder callback1 = BundleCompat.getBinder(data, "data_callback_token");
                        messenger2 = new ClientMessenger(msg.replyTo);
                        ((MediaBrowserServiceCompat) bridge.service).mHandler.runOnLooper(new AdapterLoadTask(bridge, messenger2, parentId, callback1, options1));
                        return;
                    case 4:
                        parentId = data.getString("data_media_item_id");
                        callback1 = BundleCompat.getBinder(data, "data_callback_token");
                        messenger2 = new ClientMessenger(msg.replyTo);
                        ((MediaBrowserServiceCompat) bridge.service).mHandler.runOnLooper(new TaskRunnable(bridge, messenger2, parentId, callback1, (byte)2));
                        return;
                    case 5:
                        parentId = data.getString("data_media_item_id");
                        ResultReceiver receiver2 = data.getParcelable("data_result_receiver");
                        messenger2 = new ClientMessenger(msg.replyTo);

                        // A request with an empty item id or no result receiver is ignored
                        // silently, and the client gets no reply.
                        if (!TextUtils.isEmpty(parentId) && receiver2 != null) {
                            ((MediaBrowserServiceCompat)bridge.service).mHandler.runOnLooper(new TaskRunnable(bridge, messenger2, parentId, receiver2, (byte)3));
                        }
                        return;
                    case 6:
                        // Unlike what 1, this connect path makes no check of the package against
                        // the uid before queuing ConnectTask.
                        rootHints = data.getBundle("data_root_hints");
                        MediaSessionCompat.ensureClassLoader(rootHints);
                        messenger2 = new ClientMessenger(msg.replyTo);
                        packageName = data.getString("data_package_name");
                        pid = data.getInt("data_calling_pid");
                        uid = data.getInt("data_calling_uid");
                        ((MediaBrowserServiceCompat)bridge.service).mHandler.runOnLooper(new ConnectTask(bridge, messenger2, packageName, pid, uid, rootHints));
                        return;
                    case 7:
                        messenger2 = new ClientMessenger(msg.replyTo);
                        ((MediaBrowserServiceCompat)bridge.service).mHandler.runOnLooper(new MediaServiceDisconnectTask(bridge, messenger2, (byte)1));
                        return;
                    case 8:
                        // What 8 and what 9 share one shape, with QueryTask kind 0 for a search
                        // and kind 1 for a custom action. The query variable holds the action name
                        // for what 9, and both cases skip an empty string or a missing receiver.
                        String query = data.getString("data_search_query");
                        Bundle extras = data.getBundle("data_search_extras");
                        MediaSessionCompat.ensureClassLoader(extras);
                        receiver2 = data.getParcelable("data_result_receiver");
                        messenger2 = new ClientMessenger(msg.replyTo);
                        if (!TextUtils.isEmpty(query) && receiver2 != null) {
                            ((MediaBrowserServiceCompat)bridge.service).mHandler.runOnLooper(new QueryTask(bridge, messenger2, query, extras, receiver2, (byte)0));
                        }
                        return;
                    case 9:
                        query = data.getString("data_custom_action");
                        extras = data.getBundle("data_custom_action_extras");
                        MediaSessionCompat.ensureClassLoader(extras);
                        receiver2 = data.getParcelable("data_result_receiver");
                        messenger2 = new ClientMessenger(msg.replyTo);
                        if (!TextUtils.isEmpty(query) && receiver2 != null) {
                            ((MediaBrowserServiceCompat)bridge.service).mHandler.runOnLooper(new QueryTask(bridge, messenger2, query, extras, receiver2, (byte)1));
                        }
                        return;
                    default:
                        // The log reports this service's version as 2 and takes the client's
                        // version from arg1.
                        android.util.Log.w("MBServiceCompat", "Unhandled message: " + msg + "\n  Service version: " + 2 + "\n  Client version: " + msg.arg1);
                        return;
                }
            case 9:
                // Kinds 9 and 10 do the same work for the two fragment classes. With no preference
                // screen the adapter step is skipped, but onBindPreferences still runs.
                if (msg.what == 1) {
                    PreferenceFragment fragment2 = (PreferenceFragment)this.target;
                    PreferenceScreen preferenceScreen2 = fragment2.getPreferenceScreen();
                    if (preferenceScreen2 != null) {
                        fragment2.getListView().setAdapter(fragment2.onCreateAdapter(preferenceScreen2));
                        preferenceScreen2.onAttached();
                    }

                    fragment2.onBindPreferences();
                    return;
                }

                return;
            case 10:
                if (msg.what == 1) {
                    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)this.target;
                    PreferenceScreen preferenceScreen = fragment.getPreferenceScreen();
                    if (preferenceScreen != null) {
                        fragment.getListView().setAdapter(fragment.onCreateAdapter(preferenceScreen));
                        preferenceScreen.onAttached();
                    }

                    fragment.onBindPreferences();
                    return;
                }

                return;
            default:
                CodecWrapper wrapper = (CodecWrapper)this.target;
                switch(msg.what) {
                    case 1:
                        // obj carries the buffer index, size, timestamp and flags, and the buffer
                        // offset is always 0. The size is held in the variable named
                        // bufferReplacementMode.
                        cryptoSampleInfo = (CryptoSampleInfo)msg.obj;
                        maxPendingOutputStreamMandatoryBuffersCount = cryptoSampleInfo.index;
                        bufferReplacementMode = cryptoSampleInfo.size;
                        long presentationTimeUs = cryptoSampleInfo.presentationTimeUs;
                        int flags = cryptoSampleInfo.flags;

                        try {
                            wrapper.codec.queueInputBuffer(maxPendingOutputStreamMandatoryBuffersCount, 0, bufferReplacementMode, presentationTimeUs, flags);
                        } catch (RuntimeException e) {
                            // compareAndSet against null keeps only the first failure, so a later
                            // error does not overwrite an earlier one that has not been handled.
                            wrapper.pendingException.compareAndSet(null, e);
                        }
                        break;
                    case 2:
                        cryptoSampleInfo = (CryptoSampleInfo)msg.obj;
                        maxPendingOutputStreamMandatoryBuffersCount = cryptoSampleInfo.index;
                        MediaCodec.CryptoInfo cryptoInfo = cryptoSampleInfo.cryptoInfo;
                        presentationTimeUs = cryptoSampleInfo.presentationTimeUs;
                        flags = cryptoSampleInfo.flags;

                        try {
                            // From API 31 the secure queue call is made directly. On older
                            // releases it is serialized on the static CodecWrapper.lock, so no two
                            // wrappers make it at once.
                            if (Build.VERSION.SDK_INT >= 31) {
                                wrapper.codec.queueSecureInputBuffer(maxPendingOutputStreamMandatoryBuffersCount, 0, cryptoInfo, presentationTimeUs, flags);
                            } else {
                                synchronized (CodecWrapper.lock) {
                                    wrapper.codec.queueSecureInputBuffer(maxPendingOutputStreamMandatoryBuffersCount, 0, cryptoInfo, presentationTimeUs, flags);
                                }
                            }
                        } catch (RuntimeException e) {
                            wrapper.pendingException.compareAndSet(null, e);
                        }
                        break;
                    case 3:
                        // Handler messages run in order, so opening the condition here frees a
                        // waiting thread only after every message queued before this one has run.
                        wrapper.conditionVariable.open();
                        break;
                    case 4:
                        Bundle params = (Bundle)msg.obj;
                        try {
                            wrapper.codec.setParameters(params);
                        } catch (RuntimeException e) {
                            wrapper.pendingException.compareAndSet(null, e);
                        }
                        break;
                    default:
                        // An unknown what is recorded as an IllegalStateException whose message is
                        // the what value. The pool step is skipped because no record was taken.
                        wrapper.pendingException.compareAndSet(null, new IllegalStateException(String.valueOf(msg.what)));
                }

                // Return the consumed sample info to the shared pool.
                if (cryptoSampleInfo != null) {
                    ArrayDeque pool = CodecWrapper.pool;
                    // The pool is static and shared, so adding to it is synchronized on the pool
                    // itself.
                    synchronized (pool) {
                        pool.add(cryptoSampleInfo);
                    }
                }
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        switch(this.kind) {
            case 8:
                Bundle data = msg.getData();
                data.setClassLoader(MediaBrowserCompat.class.getClassLoader());
                data.putInt("data_calling_uid", Binder.getCallingUid());
                data.putInt("data_calling_pid", Binder.getCallingPid());
                return super.sendMessageAtTime(msg, uptimeMillis);
            default:
                return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }


    /**
     * This uses the no-argument Handler constructor, so the handler is bound to the looper of the
     * thread that builds it, and the service is wrapped in a MediaServiceBridge of kind 7.
     */
    public ServiceMessageHandlerLibrary(MediaBrowserServiceCompat service) {
        kind = 8;
        this.target = new MediaServiceBridge(service, (byte)7);
    }

    /**
     * The general form: the caller chooses the looper, the kind, and the target, which must match
     * the cast made for that kind in handleMessage.
     */
    public ServiceMessageHandlerLibrary(Object callback, Looper looper, byte b) {
        super(looper);
        kind = b;
        target = callback;
    }

    /**
     * Binds to the calling thread's looper and selects kind 0, the dialog role.
     */
    public ServiceMessageHandlerLibrary() {
        super();
        kind = 0;
    }
}
