package unnamed;

import android.content.ComponentCallbacks;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaCodec;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import androidx.core.app.BundleCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.quatevio.android.alexa.AlertService;
import com.quatevio.android.alexa.AlexaVoiceInteractionService;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.BackgroundJobService;
import com.quatevio.android.alexa.BixbyInterceptor;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ShakeDetector;
import com.quatevio.android.alexa.Util;
import com.google.android.exoplayer2.PlaybackParameters;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

import org.json.JSONException;
import org.json.JSONObject;

// Handler shared by several components; kind selects how messages are handled and what target holds.
public final class ServiceMessageHandler extends Handler {
   /**
    * Fixed at construction. Values 0 to 11 select a branch below; any other value is handled as
    * the codec wrapper.
    */
   public final byte kind;
    /**
     * Its type depends on kind: a WeakReference to a dialog for 0, a MediaServiceBridge for 8, and
     * for most other kinds the component itself. handleMessage casts it without checks.
     */
    public Object target;

    /**
     * Runs inline when already on this handler's thread, so the runnable goes ahead of messages
     * already queued. From any other thread it is posted to the end of the queue.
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
        // Stays null for every branch except the codec's queue messages; the pool return at the
        // end depends on that.
        CryptoSampleInfo cryptoSampleInfo = null;
        int maxPendingOutputStreamMandatoryBuffersCount;
        int bufferReplacementMode;
        int currentPlaybackState;

        switch(this.kind) {
            case 0:
                switch(msg.what) {
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener)msg.obj).onClick((DialogInterface)((WeakReference)this.target).get(), msg.what);
                        return;
                    case 1:
                        ((DialogInterface)msg.obj).dismiss();
                        return;
                    default:
                        return;
                }
            case 1:
                AlertService alertService = (AlertService)this.target;
                // What 13 is left out of the verbose log. Every other message is logged with its
                // bundle.
                if (msg.what != 13) {
                    Log.v("AlertService", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                if (msg.what == 2) {
                    alertService.avsReady = true;
                    if (alertService.pendingCommand != null) {
                        alertService.pendingCommand.run();
                    }

                    // The field is cleared after the run, so a command the run itself stores in
                    // pendingCommand is discarded.
                    alertService.pendingCommand = null;
                }

                return;
            case 2:
                AlexaVoiceInteractionService assistantService = (AlexaVoiceInteractionService)this.target;
                if (msg.what != 13) {
                    Log.v("AlexaVoiceInteractionService", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                switch(msg.what) {
                    case 2:
                        // State 4 is kept when what 2 arrives; any other state becomes 3.
                        if (assistantService.state != 4) {
                            assistantService.state = 3;
                        }

                        if (assistantService.pendingCommand != null) {
                            assistantService.pendingCommand.run();
                        }

                        assistantService.pendingCommand = null;
                        return;
                    case 8:
                        assistantService.state = 5;
                        return;
                    case 10:
                        assistantService.state = 6;
                        return;
                    case 11:
                        Util.recordMilestone(assistantService, "Default Assistant: Command Issued", (String)null, (String)null, (String)null, (String)null);
                        assistantService.state = 7;
                        return;
                    case 14:
                    case 15:
                        assistantService.state = 3;
                        (new GuardTimer()).start(1000, new AlexaTimeoutTask(this, (byte)6));
                        return;
                    case 22:
                        switch(msg.arg1) {
                            case 1:
                                Log.d("AlexaVoiceInteractionService", "The assistant service received a logged out error.");
                                return;
                            case 2:
                                Log.d("AlexaVoiceInteractionService", "Received notification of internet issues.");
                                currentPlaybackState = assistantService.state;
                                // For internet issues the session ends in state 5 or 6. For
                                // technical and mic issues it ends only in state 5, and on a
                                // command timeout it always ends.
                                if (currentPlaybackState == 5 || currentPlaybackState == 6) {
                                    assistantService.endSession();
                                }

                                return;
                            case 3:
                                Log.d("AlexaVoiceInteractionService", "Received notification of technical issues.");
                                currentPlaybackState = assistantService.state;
                                if (currentPlaybackState == 5) {
                                    assistantService.endSession();
                                }

                                return;
                            case 4:
                                Log.d("AlexaVoiceInteractionService", "Received notification that the mic was unavailable.");
                                currentPlaybackState = assistantService.state;
                                if (currentPlaybackState == 5) {
                                    assistantService.endSession();
                                }

                                return;
                            case 5:
                                Log.d("AlexaVoiceInteractionService", "Received notification of a command timeout.");
                                assistantService.endSession();
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 3:
                AvsService avs = (AvsService)this.target;
                // A message without a data bundle, or without unique_id, is logged as an error and
                // ignored.
                if (msg.getData() == null) {
                    Log.e("AvsService", "Received message with no data", "Received message with no data.");
                    return;
                }

                Bundle data = msg.getData();
                if (!data.containsKey("unique_id")) {
                    Log.e("AvsService", "Missing Unique ID", "Received message of type " + msg.what + "with no unique ID.");
                    return;
                }

                String uniqueId = data.getString("unique_id", (String)null);
                // Messages from an unknown unique ID are dropped, except registration (what 1). So
                // in every other case below, clients.get(uniqueId) is non-null.
                if (avs.clients.containsKey(uniqueId) || msg.what == 1) {
                    // A known client's replyTo is refreshed on every message, so replies always go
                    // to the most recent Messenger that client sent.
                    if (avs.clients.containsKey(uniqueId)) {
                        ((ClientInfo)avs.clients.get(uniqueId)).replyTo = msg.replyTo;
                    }

                    Log.v("AvsService", "Received message: type: " + msg.what + "; arg1: " + msg.arg1 + "; arg2: " + msg.arg2 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                    switch(msg.what) {
                        case 1:
                            // Re-registering an existing ID keeps its ClientInfo and its
                            // canDisplayUi and requireForeground flags. Only replyTo was updated
                            // above.
                            if (!avs.clients.containsKey(uniqueId)) {
                                ClientInfo newClient = new ClientInfo();
                                newClient.messenger = new Messenger(new ServiceMessageHandler(avs, (byte)3));
                                if (msg.getData().getBoolean("can_display_ui")) {
                                    newClient.canDisplayUi = true;
                                }
                                else {
                                    newClient.canDisplayUi = false;
                                }

                                newClient.replyTo = msg.replyTo;
                                // A client that does not send require_foreground_service is
                                // treated as requiring the foreground service.
                                newClient.requireForeground = msg.getData().getBoolean("require_foreground_service", true);
                                avs.clients.put(uniqueId, newClient);
                                avs.occupyWifi();
                                if (avs.hasUiClient()) {
                                    avs.removeNotification(false);
                                }
                            }

                            // The reply with what 2 is held back while the service is
                            // initializing, or while connectionState is 1 or 2.
                            if (!avs.initializing) {
                                currentPlaybackState = avs.connectionState;
                                if (currentPlaybackState != 1 && currentPlaybackState != 2) {
                                    avs.sendMessage(uniqueId, 2, 0, 0, (Bundle)null);
                                }
                            }

                            return;
                        case 3:
                            // Playback is paused in state 8 only when the listen_when_ua_playing
                            // preference is off; the preference defaults to on.
                            if (avs.state == 8 && !avs.prefs.getBoolean("listen_when_ua_playing", true)) {
                                avs.pausePlayback();
                            }

                            currentPlaybackState = avs.state;
                            // In state 1 the request is refused by broadcasting what 22 with arg1
                            // 1. Otherwise state 8 is kept, any other state becomes 5, and the
                            // idle timer is cancelled.
                            if (currentPlaybackState == 1) {
                                avs.sendMessage(22, 1, 0, (Bundle)null);
                            }
                            else {
                                if (currentPlaybackState != 8) {
                                    avs.state = 5;
                                }

                                avs.updateForegroundState();
                                avs.cancelIdleTimer();
                                avs.occupyWifi();
                            }

                            return;
                        case 4:
                            avs.cancelIdleTimer();
                            ((ClientInfo)avs.clients.get(uniqueId)).canDisplayUi = true;
                            avs.removeNotification(false);
                            return;
                        case 5:
                            ((ClientInfo)avs.clients.get(uniqueId)).canDisplayUi = false;
                            if (avs.hasUiClient()) {
                                avs.removeNotification(false);
                            }
                            else if (avs.connectionState == 4) {
                                avs.removeNotification(true);
                            }
                            else {
                                avs.showNotification();
                            }

                            avs.updateForegroundState();
                            return;
                        case 7:
                            // In state 8, with expectSpeech set, arg1 and arg2 are ignored and
                            // listening starts with the first flag true and the second false.
                            if (avs.state == 8 && avs.expectSpeech) {
                                avs.startListening(true, false, data.getBoolean("from_button", false));
                            }
                            else {
                                avs.startListening(msg.arg1 == 1, msg.arg2 == 1, data.getBoolean("from_button", false));
                            }

                            return;
                        case 9:
                            // A cached copy of state. After 5 becomes 4 the copy is updated too,
                            // so the check for 6 cannot also fire. The check for 8 reads the live
                            // field.
                            maxPendingOutputStreamMandatoryBuffersCount = avs.state;
                            if (maxPendingOutputStreamMandatoryBuffersCount == 5) {
                                avs.stopListeningForWakeWord();
                                avs.state = 4;
                                maxPendingOutputStreamMandatoryBuffersCount = 4;
                            }

                            if (maxPendingOutputStreamMandatoryBuffersCount == 6) {
                                avs.cancelRecognition();
                            }

                            if (avs.state == 8) {
                                avs.pausePlayback();
                            }

                            return;
                        case 16:
                            avs.pausePlayback();
                            return;
                        case 17:
                            avs.resumePlayback();
                            return;
                        case 18:
                            avs.skipToNext();
                            return;
                        case 19:
                            avs.skipToPrevious();
                            return;
                        case 20:
                            // arg1 is the _id of the alert row. States 2 and 3 refuse with what 22
                            // and arg1 2, state 1 with arg1 1.
                            maxPendingOutputStreamMandatoryBuffersCount = msg.arg1;
                            currentPlaybackState = avs.state;
                            if (currentPlaybackState == 1) {
                                avs.sendMessage(22, 1, 0, (Bundle)null);
                            }
                            else if (currentPlaybackState != 2 && currentPlaybackState != 3) {
                                Cursor query = Util.db().query("alexa_alerts", (String[])null, "_id=?", new String[]{Integer.toString(maxPendingOutputStreamMandatoryBuffersCount)}, (String)null, (String)null, (String)null);
                                if (query.moveToFirst()) {
                                    // The columns are read by position (1, 2 and 9), so this
                                    // depends on the column order of alexa_alerts.
                                    String token = query.getString(1);
                                    bufferReplacementMode = query.getInt(2);
                                    String name = "";

                                    try {
                                        name = query.getString(9);
                                    } catch (Exception e) {
                                        // The name is only used for logging.
                                    }

                                    Log.v("AvsService", "Handling display for alert name: " + name + "; Type: " + bufferReplacementMode + "; Token: " + token);
                                    // The cursor is closed on both the found and the not-found
                                    // paths.
                                    query.close();
                                    // Post-increment: the event takes the current ID and the next
                                    // event gets the following one.
                                    avs.eventSender.sendAlertStartedEvent(token, AvsService.nextMessageId++);
                                    (new GuardTimer()).start(200, new DispatchRunnable2(avs, token, (byte)6));
                                }
                                else {
                                    Log.e("AvsService", "Missing Alert", "Received request to display alert with ID " + maxPendingOutputStreamMandatoryBuffersCount + ", which is not in the database.");
                                    query.close();
                                }
                            }
                            else {
                                avs.sendMessage(22, 2, 0, (Bundle)null);
                            }

                            return;
                        case 21:
                            String token = data.getString("token");
                            maxPendingOutputStreamMandatoryBuffersCount = avs.state;
                            // Same refusals as display: state 1 gives arg1 1, states 2 and 3 give
                            // arg1 2. Only other states send the stopped event.
                            if (maxPendingOutputStreamMandatoryBuffersCount == 1) {
                                avs.sendMessage(22, 1, 0, (Bundle)null);
                            }
                            else if (maxPendingOutputStreamMandatoryBuffersCount != 2 && maxPendingOutputStreamMandatoryBuffersCount != 3) {
                                avs.eventSender.sendAlertStoppedEvent(token, AvsService.nextMessageId++);
                            }
                            else {
                                avs.sendMessage(22, 2, 0, (Bundle)null);
                            }

                            return;
                        case 23:
                            Log.v("AvsService", "Deregistering client " + uniqueId);
                            avs.clients.remove(uniqueId);
                            // Once the last client is gone the service stops, and it returns
                            // before any notification or foreground update.
                            if (avs.clients.size() == 0) {
                                Log.v("AvsService", "Shutting down service since there are no more connected clients.");
                                avs.stopSelf();
                                return;
                            }

                            avs.occupyWifi();
                            avs.updateForegroundState();
                            if (avs.hasUiClient()) {
                                avs.removeNotification(false);
                            }
                            else if (avs.connectionState == 4) {
                                avs.removeNotification(true);
                            }
                            else {
                                avs.showNotification();
                            }

                            // Only the MainActivity client's departure resets the media session,
                            // and not while state is 7 or 8.
                            if (uniqueId.equals("MainActivity") && avs.mediaSession != null) {
                                maxPendingOutputStreamMandatoryBuffersCount = avs.state;
                                if (maxPendingOutputStreamMandatoryBuffersCount != 8 && maxPendingOutputStreamMandatoryBuffersCount != 7) {
                                    avs.playbackStateBuilder.setState(1, 0L, 0.0F);
                                    avs.mediaSession.setPlaybackState(avs.playbackStateBuilder.build());
                                    avs.mediaSession.setMetadata((MediaMetadataCompat)null);
                                    avs.mediaSession.setActive(false);
                                }

                                return;
                            }

                            return;
                        case 24:
                            // Zero from CommonUtils.minusOne answers the client with what 22 and
                            // arg1 1. Values 3 and 4 give 15, 5 gives 8, 6 gives 10, and 7 gives
                            // 11. Any other value sends nothing.
                            currentPlaybackState = CommonUtils.minusOne(avs.state);
                            if (currentPlaybackState != 0) {
                                if (currentPlaybackState == 3 || currentPlaybackState == 4) {
                                    avs.sendMessage(uniqueId, 15, 0, 0, (Bundle)null);
                                    return;
                                }

                                if (currentPlaybackState == 5) {
                                    avs.sendMessage(uniqueId, 8, 0, 0, (Bundle)null);
                                    return;
                                }

                                if (currentPlaybackState == 6) {
                                    avs.sendMessage(uniqueId, 10, 0, 0, (Bundle)null);
                                    return;
                                }

                                if (currentPlaybackState == 7) {
                                    // arg1 is 1 only when the current directive has type 2.
                                    avs.sendMessage(uniqueId, 11, avs.currentDirective.type == 2 ? 1 : 0, 0, (Bundle)null);
                                    // Message 11 has already gone out, so a failed parse below
                                    // only withholds the display card.
                                    if (avs.templateDirective != null) {
                                        try {
                                            if (avs.templateDirective.name.equals("rendertemplate")) {
                                                // A rendertemplate card is sent only when its
                                                // dialogRequestId matches the current directive's.
                                                if (avs.templateDirective.jsonDirective.getJSONObject("header").getString("dialogRequestId").equals(avs.currentDirective.jsonObject.getJSONObject("header").getString("dialogRequestId"))) {
                                                    Log.v("AvsService", "Sending display card.");
                                                    data = new Bundle();
                                                    data.putString("payload", avs.templateDirective.jsonDirective.getJSONObject("payload").toString());
                                                    avs.sendMessage(12, 0, 0, data);
                                                }
                                                else {
                                                    Log.v("AvsService", "Not sending display card due to mismatched dialogRequestID");
                                                }
                                            }
                                            else if (avs.templateDirective.name.equals("renderplayerinfo") && avs.currentDirective.type == 2) {
                                                JSONObject playerPayload = avs.templateDirective.jsonDirective.getJSONObject("payload");
                                                if (playerPayload.getString("audioItemId").equals(avs.currentDirective.jsonObject.getJSONObject("payload").getJSONObject("audioItem").getString("audioItemId"))) {
                                                    Log.v("AvsService", "Sending display card (player).");
                                                    data = new Bundle();
                                                    data.putString("payload", avs.templateDirective.jsonDirective.getJSONObject("payload").toString());
                                                    data.putInt("position", avs.mediaPlayer.getCurrentPosition());
                                                    data.putInt("duration", avs.mediaPlayer.getDuration());
                                                    avs.sendMessage(12, 0, 0, data);
                                                }
                                                else {
                                                    Log.v("AvsService", "Not sending display card due to mismatched audioItemId");
                                                }
                                            }
                                            else {
                                                Log.v("AvsService", "Current template directive is not applicable.");
                                            }
                                        }
                                        catch (JSONException e) {
                                            Log.e("AvsService", "Template or Directive Parse Error", "Could not parse the current template or audio directive.");
                                        }
                                    }

                                    return;
                                }
                            }
                            else {
                                avs.sendMessage(uniqueId, 22, 1, 0, (Bundle)null);
                            }

                            return;
                        case 25:
                            Log.v("AvsService", "Sending snooze command for " + msg.arg1);
                            avs.eventSender.snoozeAlarm(msg.arg1);
                            return;
                        default:
                            return;
                    }
                }
                else {
                    Log.e("AvsService", "Missing Client", "Received message of type " + msg.what + " with unique ID " + uniqueId + ", but the client was not found.");
                    return;
                }
            case 4:
                BackgroundJobService bjs = (BackgroundJobService)this.target;
                if (msg.what != 13) {
                    Log.v("BackgroundJobService", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                switch(msg.what) {
                    case 2:
                        bjs.ready = true;
                        if (bjs.pendingTask != null) {
                            bjs.pendingTask.run();
                        }

                        bjs.pendingTask = null;
                        break;
                    case 22:
                        if (msg.arg1 == 1) {
                            Log.d("BackgroundJobService", "User is logged out.  Aborting.");
                            // On a logged-out error (arg1 1) the timeout timer is stopped before
                            // the job finishes. Other error codes are ignored.
                            bjs.timeoutTimer.stop();
                            bjs.finishJob();
                        }
                }

                return;
            case 5:
                BixbyInterceptor bf = (BixbyInterceptor)this.target;
                if (msg.what != 13) {
                    Log.v("BixbyInterceptor", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                switch(msg.what) {
                    case 2:
                        bf.ready = true;
                        if (bf.pendingTask != null) {
                            bf.pendingTask.run();
                        }

                        bf.pendingTask = null;
                        break;
                    case 22:
                        Log.d("BixbyInterceptor", "Received error message with code " + msg.arg1);
                }

                return;
            case 6:
                com.google.android.exoplayer2.b b = (com.google.android.exoplayer2.b)this.target;
                switch(msg.what) {
                    case 0:
                        com.google.android.exoplayer2.f playbackInfoUpdate = (com.google.android.exoplayer2.f)msg.obj;
                        int operationAcks = msg.arg1;
                        int discontinuityReason = msg.arg2;
                        // arg2 of -1 means no position discontinuity; any other value is passed on
                        // as the reason.
                        boolean positionDiscontinuity = discontinuityReason != -1;
                        b.o -= operationAcks;
                        if (b.o == 0) {
                            // -9223372036854775807L is Long.MIN_VALUE + 1.
                            if (playbackInfoUpdate.c == -9223372036854775807L) {
                                playbackInfoUpdate = playbackInfoUpdate.a(playbackInfoUpdate.b, 0L, playbackInfoUpdate.d, playbackInfoUpdate.l);
                            }

                            if (!b.v.a.isEmpty() && playbackInfoUpdate.a.isEmpty()) {
                                b.x = 0;
                                b.w = 0;
                                b.y = 0L;
                            }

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
                        // arg1 is treated as a flag: any non-zero value counts as true.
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
                if (msg.what == 1) {
                    ((LocalBroadcastManager)this.target).executePendingBroadcasts();
                    return;
                }

                // Any other what goes to the default Handler.handleMessage.
                super.handleMessage(msg);
                return;
            case 8:
                MediaServiceBridge bridge = (MediaServiceBridge)this.target;

                data = msg.getData();
                switch (msg.what) {
                    case 1:
                        String packageName = data.getString("data_package_name");
                        int pid = data.getInt("data_calling_pid");
                        int uid = data.getInt("data_calling_uid");
                        Bundle rootHints = data.getBundle("data_root_hints");
                        // Bundles from the client are given the right class loader before they are
                        // read or passed on.
                        MediaSessionCompat.ensureClassLoader(rootHints);
                        ClientMessenger messenger2 = new ClientMessenger(msg.replyTo);

                        // Connect is honoured only when the claimed package is among those the
                        // package manager lists for the stamped uid. A null package name, or no
                        // match, ends in the IllegalArgumentException below, thrown on the handler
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
                        // Also reached when packageName is null.
                        throw new IllegalArgumentException("Package/uid mismatch: uid=" + uid + " package=" + packageName);
                    case 2:
                        messenger2 = new ClientMessenger(msg.replyTo);
                        ((MediaBrowserServiceCompat) bridge.service).mHandler.runOnLooper(new MediaServiceDisconnectTask(bridge, messenger2, (byte)0));
                        return;
                    case 3:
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

                        // An empty media item ID, or a missing result receiver, drops the request
                        // with no reply.
                        if (!TextUtils.isEmpty(parentId) && receiver2 != null) {
                            ((MediaBrowserServiceCompat)bridge.service).mHandler.runOnLooper(new TaskRunnable(bridge, messenger2, parentId, receiver2, (byte)3));
                        }
                        return;
                    case 6:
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
                        String query = data.getString("data_search_query");
                        Bundle extras = data.getBundle("data_search_extras");
                        MediaSessionCompat.ensureClassLoader(extras);
                        receiver2 = data.getParcelable("data_result_receiver");
                        messenger2 = new ClientMessenger(msg.replyTo);
                        // Search and custom action requests are dropped without reply when the
                        // query or action string is empty, or the receiver is missing.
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
                        // The 2 in the log text is a fixed service version; arg1 carries the
                        // client's version.
                        android.util.Log.w("MBServiceCompat", "Unhandled message: " + msg + "\n  Service version: " + 2 + "\n  Client version: " + msg.arg1);
                        return;
                }
            case 9:
                if (msg.what == 1) {
                    PreferenceFragment fragment2 = (PreferenceFragment)this.target;
                    PreferenceScreen preferenceScreen2 = fragment2.getPreferenceScreen();
                    // The adapter is set, and the screen attached, only when a preference screen
                    // exists. onBindPreferences runs either way.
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
            case 11:
                ShakeDetector d = (ShakeDetector)this.target;
                if (msg.what != 13) {
                    Log.v("ShakeDetector", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                switch(msg.what) {
                    case 2:
                        d.ready = true;
                        if (d.pendingTask != null) {
                            d.pendingTask.run();
                        }

                        d.pendingTask = null;
                        break;
                    case 22:
                        Log.d("ShakeDetector", "Received error message with code " + msg.arg1);
                }

                return;
            default:
                CodecWrapper wrapper = (CodecWrapper)this.target;
                switch(msg.what) {
                    case 1:
                        cryptoSampleInfo = (CryptoSampleInfo)msg.obj;
                        maxPendingOutputStreamMandatoryBuffersCount = cryptoSampleInfo.index;
                        bufferReplacementMode = cryptoSampleInfo.size;
                        long presentationTimeUs = cryptoSampleInfo.presentationTimeUs;
                        int flags = cryptoSampleInfo.flags;

                        try {
                            wrapper.codec.queueInputBuffer(maxPendingOutputStreamMandatoryBuffersCount, 0, bufferReplacementMode, presentationTimeUs, flags);
                        } catch (RuntimeException e) {
                            // compareAndSet(null, ...) keeps only the first failure. Later
                            // exceptions are dropped until pendingException is cleared elsewhere.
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
                            // Below API 31, queueSecureInputBuffer calls from every CodecWrapper
                            // are serialized on one static lock. From 31 on, they run without it.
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
                        // Messages are handled in order, so opening the condition variable tells a
                        // waiter that every message queued before this one has been handled.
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
                        // An unknown what is not thrown. It is stored as the pending exception,
                        // with the what value as its message.
                        wrapper.pendingException.compareAndSet(null, new IllegalStateException(String.valueOf(msg.what)));
                }

                // Return the consumed sample info to the shared pool.
                if (cryptoSampleInfo != null) {
                    ArrayDeque pool = CodecWrapper.pool;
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
                // The bundle's class loader is set so that parcelables from the media browser
                // library can be unmarshalled when the service reads them.
                data.setClassLoader(MediaBrowserCompat.class.getClassLoader());
                data.putInt("data_calling_uid", Binder.getCallingUid());
                data.putInt("data_calling_pid", Binder.getCallingPid());
                return super.sendMessageAtTime(msg, uptimeMillis);
            default:
                return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the calling thread's Looper and
     * fails if that thread has none.
     */
    public ServiceMessageHandler(ComponentCallbacks assistantService, byte b) {
        kind = b;
        this.target = assistantService;
    }

    public ServiceMessageHandler(MediaBrowserServiceCompat service) {
        kind = 8;
        // kind 8 always wraps the service in a new MediaServiceBridge, so target is never the
        // service itself.
        this.target = new MediaServiceBridge(service, (byte)7);
    }

    public ServiceMessageHandler(Object callback, Looper looper, byte b) {
        super(looper);
        kind = b;
        target = callback;
    }

    /**
     * Leaves target null. kind 0 expects a WeakReference to a dialog to be stored in target before
     * a button message arrives.
     */
    public ServiceMessageHandler() {
        super();
        kind = 0;
    }
}
