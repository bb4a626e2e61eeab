/*
 * Routes incoming Messages to one of several service components, chosen by the kind byte given at
 * construction, with target holding the component the message acts on. For kinds 1, 2, 4, 5 and
 * 11, a message with what 2 marks the component ready and runs its stored pending task once, then
 * clears it. Kind 2 also moves the target's numeric state on other message types. Kind 3 works on
 * the service side: each message must name a client through unique_id, and only what 1 may name
 * one not yet registered. That client's reply messenger is refreshed before the type-specific
 * work, so answers always go to the messenger that sent the latest message.
 */
package unnamed;

import android.content.ComponentCallbacks;
import android.database.Cursor;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.MediaMetadataCompat;


import com.quatevio.android.alexa.AlertService;
import com.quatevio.android.alexa.AlexaVoiceInteractionService;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.BackgroundJobService;
import com.quatevio.android.alexa.BixbyInterceptor;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ShakeDetector;
import com.quatevio.android.alexa.Util;


import org.json.JSONException;
import org.json.JSONObject;

// Handler shared by several components; kind selects how messages are handled and what target holds.
public final class ServiceMessageHandler extends Handler {
   /**
    * Picks the branch in handleMessage and never changes after construction. Any value other than
    * 1, 2, 3, 4, 5 or 11 matches no case, so every message is silently ignored.
    */
   public final byte kind;
    /**
     * Each branch casts this without a check to the class that matches kind, so a mismatched pair
     * fails with ClassCastException on the first message rather than at construction.
     */
    public Object target;

    /**
     * Each kind branch returns on its own, so no message is ever handled by more than one
     * component.
     */
    @Override
    public void handleMessage(Message msg) {
        // These locals are reused across branches. stateOrId holds a state value in most cases,
        // but in case 20 it holds the alert row id taken from arg1.
        int stateOrId;
        int alertType;
        int state;

        switch(this.kind) {
            case 1:
                AlertService alertService = (AlertService)this.target;
                // Every message type except what 13 is logged verbosely; the same filter is
                // repeated in kinds 2, 4, 5 and 11.
                if (msg.what != 13) {
                    Log.v("AlertService", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                // The pending command runs only if it was queued before readiness arrived. It is
                // cleared afterwards, so a second what 2 does not run it again.
                if (msg.what == 2) {
                    alertService.avsReady = true;
                    if (alertService.pendingCommand != null) {
                        alertService.pendingCommand.run();
                    }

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
                        // A state of 4 survives a readiness message; any other state becomes 3
                        // before the pending command runs, so the command sees the updated state.
                        if (assistantService.state != 4) {
                            assistantService.state = 3;
                        }

                        if (assistantService.pendingCommand != null) {
                            assistantService.pendingCommand.run();
                        }

                        assistantService.pendingCommand = null;
                        return;
                    // The messages with what 8, 10 and 11 set the state to 5, 6 and 7
                    // respectively, and 11 also records a milestone first.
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
                    // Both 14 and 15 return the state to 3 and start a 1000 ms guard timer whose
                    // task is built with this handler.
                    case 14:
                    case 15:
                        assistantService.state = 3;
                        (new GuardTimer()).start(1000, new AlexaTimeoutTask(this, (byte)6));
                        return;
                    case 22:
                        // arg1 carries an error code. Code 1 only logs. Codes 2 to 4 end the
                        // session only in some states, and code 5 ends it in every state.
                        switch(msg.arg1) {
                            case 1:
                                Log.d("AlexaVoiceInteractionService", "The assistant service received a logged out error.");
                                return;
                            case 2:
                                Log.d("AlexaVoiceInteractionService", "Received notification of internet issues.");
                                state = assistantService.state;
                                // Internet issues end the session in state 5 or 6. Technical and
                                // mic problems, just below, end it only in state 5.
                                if (state == 5 || state == 6) {
                                    assistantService.endSession();
                                }

                                return;
                            case 3:
                                Log.d("AlexaVoiceInteractionService", "Received notification of technical issues.");
                                state = assistantService.state;
                                if (state == 5) {
                                    assistantService.endSession();
                                }

                                return;
                            case 4:
                                Log.d("AlexaVoiceInteractionService", "Received notification that the mic was unavailable.");
                                state = assistantService.state;
                                if (state == 5) {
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
                // Messages with no data bundle are dropped after an error log, before any client
                // lookup.
                if (msg.getData() == null) {
                    Log.e("AvsService", "Received message with no data", "Received message with no data.");
                    return;
                }

                Bundle data = msg.getData();
                // A unique_id is required for every message type, including registration, because
                // it keys the clients map.
                if (!data.containsKey("unique_id")) {
                    Log.e("AvsService", "Missing Unique ID", "Received message of type " + msg.what + "with no unique ID.");
                    return;
                }

                String uniqueId = data.getString("unique_id", (String)null);
                // This is the gate: the client must already be registered, or the message must be
                // a registration (what 1). Anything else falls to the Missing Client log at the
                // end of this branch.
                if (avs.clients.containsKey(uniqueId) || msg.what == 1) {
                    if (avs.clients.containsKey(uniqueId)) {
                        ((ClientInfo)avs.clients.get(uniqueId)).outgoingMessenger = msg.replyTo;
                    }

                    // Unlike the other kinds, this log does not skip what 13; it runs for every
                    // message that passes the gate.
                    Log.v("AvsService", "Received message: type: " + msg.what + "; arg1: " + msg.arg1 + "; arg2: " + msg.arg2 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                    switch(msg.what) {
                        case 1:
                            // Registering again with a known id creates nothing new. The only
                            // effects are the messenger refresh above and a new decision on the
                            // readiness reply below.
                            if (!avs.clients.containsKey(uniqueId)) {
                                ClientInfo newClient = new ClientInfo();
                                // Each new client gets its own Messenger, wrapping a fresh kind 3
                                // handler over the same service.
                                newClient.messenger = new Messenger(new ServiceMessageHandler(avs, (byte)3));
                                // Bundle.getBoolean defaults to false, so a client that omits
                                // can_display_ui is treated as unable to show UI.
                                if (msg.getData().getBoolean("can_display_ui")) {
                                    newClient.canDisplayUi = true;
                                }
                                else {
                                    newClient.canDisplayUi = false;
                                }

                                newClient.outgoingMessenger = msg.replyTo;
                                // Unlike can_display_ui, this flag defaults to true when the key
                                // is absent.
                                newClient.requireForeground = msg.getData().getBoolean("require_foreground_service", true);
                                avs.clients.put(uniqueId, newClient);
                                // Wake-word listening is re-evaluated after the put, so the new
                                // client is already counted. The foreground state is refreshed
                                // only if some registered client can show UI.
                                avs.updateWakeWordListening();
                                if (avs.hasUiClient()) {
                                    avs.updateForegroundState();
                                }
                            }

                            // The reply with what 2 is held back while the service is
                            // initializing, or while alexaState is 1 or 2.
                            if (avs.recognizerState != AvsService.PS_INITIALIZING) {
                                state = avs.alexaState;
                                if (state != AvsService.ALEXA_LOGGED_OUT && state != AvsService.ALEXA_INITIALIZING) {
                                    // The five-argument sendMessage takes the client id, so this
                                    // reply goes only to the registering client.
                                    avs.sendMessage(uniqueId, 2, 0, 0, (Bundle)null);
                                }
                            }

                            return;
                        case 3:
                            // If playback is active and the listen_when_ua_playing preference is
                            // off, playback is paused first. The preference defaults to true, so
                            // nothing is paused when it is unset.
                            if (avs.alexaState == AvsService.ALEXA_PLAYING && !avs.prefs.getBoolean("listen_when_ua_playing", true)) {
                                avs.handlePause();
                            }

                            state = avs.alexaState;
                            if (state == AvsService.ALEXA_LOGGED_OUT) {
                                // When logged out, the request is answered with what 22 and arg1 1
                                // through the four-argument sendMessage, which takes no client id.
                                avs.sendMessage(22, 1, 0, (Bundle)null);
                            }
                            else {
                                // The state becomes wake-word listening only when playback is not
                                // active, so playing audio keeps its state while listening still
                                // starts.
                                if (state != AvsService.ALEXA_PLAYING) {
                                    avs.alexaState = AvsService.ALEXA_LISTENING_WAKE_WORD;
                                }

                                avs.updateForegroundState();
                                avs.idleTimer.stop();
                                avs.updateWakeWordListening();
                            }

                            return;
                        // The client was found by the gate above, so get cannot return null here.
                        // The idle timer is stopped before the foreground state is refreshed.
                        case 4:
                            avs.idleTimer.stop();
                            ((ClientInfo)avs.clients.get(uniqueId)).canDisplayUi = true;
                            avs.updateForegroundState();
                            return;
                        case 5:
                            ((ClientInfo)avs.clients.get(uniqueId)).canDisplayUi = false;
                            if (avs.hasUiClient()) {
                                avs.updateForegroundState();
                            }
                            else if (avs.alexaState == AvsService.ALEXA_IDLE) {
                                avs.updateForegroundState();
                            }
                            else {
                                avs.updateForegroundState();
                            }

                            avs.updateForegroundState();
                            return;
                        case 7:
                            // In state 8, with listenAfterSpeech set, arg1 and arg2 are ignored and
                            // listening starts with the first flag true and the second false.
                            if (avs.alexaState == AvsService.ALEXA_PLAYING && avs.listenAfterSpeech) {
                                // data is the incoming bundle; from_button defaults to false in
                                // both calls.
                                avs.listenForCommand(true, false, data.getBoolean("from_button", false));
                            }
                            else {
                                // Each of the first two flags is true only when its argument
                                // equals exactly 1. For example, arg1 1 and arg2 0 give true and
                                // false.
                                avs.listenForCommand(msg.arg1 == 1, msg.arg2 == 1, data.getBoolean("from_button", false));
                            }

                            return;
                        case 9:
                            // The state is read once. Stopping wake-word listening moves it to
                            // idle in both the field and the local, so the command-cancel check
                            // below cannot also fire in that case.
                            stateOrId = avs.alexaState;
                            if (stateOrId == AvsService.ALEXA_LISTENING_WAKE_WORD) {
                                avs.stopListeningForWakeWord();
                                avs.alexaState = AvsService.ALEXA_IDLE;
                                stateOrId = AvsService.ALEXA_IDLE;
                            }

                            if (stateOrId == AvsService.ALEXA_LISTENING_COMMAND) {
                                avs.cancelCommand();
                            }

                            // This check reads the field again rather than the local, so it sees
                            // any state change made by the steps above.
                            if (avs.alexaState == AvsService.ALEXA_PLAYING) {
                                avs.handlePause();
                            }

                            return;
                        case 16:
                            // The media controls for what 16 to 19 call straight through to the
                            // service without checking state or the sender.
                            avs.handlePause();
                            return;
                        case 17:
                            avs.handlePlay();
                            return;
                        case 18:
                            avs.handleNextCommand();
                            return;
                        case 19:
                            avs.handlePrevious();
                            return;
                        case 20:
                            // For this message, arg1 is the row _id of the alert to display.
                            stateOrId = msg.arg1;
                            state = avs.alexaState;
                            // Logged out answers with what 22 and arg1 1. Initializing or having
                            // no downchannel answers with what 22 and arg1 2 (the final else).
                            // Only other states reach the database.
                            if (state == AvsService.ALEXA_LOGGED_OUT) {
                                avs.sendMessage(22, 1, 0, (Bundle)null);
                            }
                            else if (state != AvsService.ALEXA_INITIALIZING && state != AvsService.ALEXA_NO_DOWNCHANNEL) {
                                // All columns are fetched, and the values are then read by
                                // position (1 for the token, 2 for the type, 9 for the name), so
                                // these reads depend on the table's column order.
                                Cursor query = Util.db().query("alexa_alerts", (String[])null, "_id=?", new String[]{Integer.toString(stateOrId)}, (String)null, (String)null, (String)null);
                                if (query.moveToFirst()) {
                                    String token = query.getString(1);
                                    alertType = query.getInt(2);
                                    String name = "";

                                    try {
                                        name = query.getString(9);
                                    } catch (Exception e) {
                                        // The name is only used for logging.
                                    }

                                    Log.v("AvsService", "Handling display for alert name: " + name + "; Type: " + alertType + "; Token: " + token);
                                    // The cursor is closed on both the found and the missing paths
                                    // before any further work.
                                    query.close();
                                    // The counter is post-incremented, so each event gets its own
                                    // id. For example, a counter of 7 sends id 7 and leaves 8 for
                                    // the next event.
                                    avs.alexaUtils.sendAlertStartedEvent(token, AvsService.messageIdCounter++);
                                    (new GuardTimer()).start(200, new DispatchRunnable2(avs, token, (byte)6));
                                }
                                else {
                                    Log.e("AvsService", "Missing Alert", "Received request to display alert with ID " + stateOrId + ", which is not in the database.");
                                    query.close();
                                }
                            }
                            else {
                                avs.sendMessage(22, 2, 0, (Bundle)null);
                            }

                            return;
                        case 21:
                            // The alert to stop is named by the token string in data, not by a row
                            // id. It goes through the same state gates as what 20.
                            String token = data.getString("token");
                            stateOrId = avs.alexaState;
                            if (stateOrId == AvsService.ALEXA_LOGGED_OUT) {
                                avs.sendMessage(22, 1, 0, (Bundle)null);
                            }
                            else if (stateOrId != AvsService.ALEXA_INITIALIZING && stateOrId != AvsService.ALEXA_NO_DOWNCHANNEL) {
                                avs.alexaUtils.sendAlertStoppedEvent(token, AvsService.messageIdCounter++);
                            }
                            else {
                                avs.sendMessage(22, 2, 0, (Bundle)null);
                            }

                            return;
                        case 23:
                            Log.v("AvsService", "Deregistering client " + uniqueId);
                            // Removing the last client stops the whole service and returns at
                            // once, skipping the wake-word, foreground and media-session updates.
                            avs.clients.remove(uniqueId);
                            if (avs.clients.size() == 0) {
                                Log.v("AvsService", "Shutting down service since there are no more connected clients.");
                                avs.stopSelf();
                                return;
                            }

                            avs.updateWakeWordListening();
                            avs.updateForegroundState();
                            if (avs.hasUiClient()) {
                                avs.updateForegroundState();
                            }
                            else if (avs.alexaState == AvsService.ALEXA_IDLE) {
                                avs.updateForegroundState();
                            }
                            else {
                                avs.updateForegroundState();
                            }

                            // Only the client id MainActivity triggers the media-session teardown,
                            // and only when neither playback nor command sending is in progress.
                            if (uniqueId.equals("MainActivity") && avs.mediaSession != null) {
                                stateOrId = avs.alexaState;
                                if (stateOrId != AvsService.ALEXA_PLAYING && stateOrId != AvsService.ALEXA_SENDING_COMMAND) {
                                    // Position 0 and speed 0 are reported with the stopped state.
                                    // Metadata is cleared and the session deactivated, so no stale
                                    // item stays visible.
                                    avs.playbackStateBuilder.setState(PlaybackState.STATE_STOPPED, 0L, 0.0F);
                                    avs.mediaSession.setPlaybackState(avs.playbackStateBuilder.build());
                                    avs.mediaSession.setMetadata((android.media.MediaMetadata)null);
                                    avs.mediaSession.setActive(false);
                                }

                                return;
                            }

                            return;
                        case 24:
                            // Zero from CommonUtils.toOrdinal answers the client with what 22 and
                            // arg1 1. Values 3 and 4 give 15, 5 gives 8, 6 gives 10, and 7 gives
                            // 11. Any other value sends nothing.
                            state = CommonUtils.toOrdinal(avs.alexaState);
                            if (state != 0) {
                                if (state == 3 || state == 4) {
                                    avs.sendMessage(uniqueId, 15, 0, 0, (Bundle)null);
                                    return;
                                }

                                if (state == 5) {
                                    avs.sendMessage(uniqueId, 8, 0, 0, (Bundle)null);
                                    return;
                                }

                                if (state == 6) {
                                    avs.sendMessage(uniqueId, 10, 0, 0, (Bundle)null);
                                    return;
                                }

                                if (state == 7) {
                                    // arg1 is 1 when the current audio directive has type 2, and 0
                                    // otherwise. This reply is sent before any display card,
                                    // whether or not a card follows.
                                    avs.sendMessage(uniqueId, 11, avs.currentAudioDirective.type == 2 ? 1 : 0, 0, (Bundle)null);
                                    if (avs.currentTemplateDirective != null) {
                                        try {
                                            // A render template is forwarded only when its header
                                            // dialogRequestId equals the one on the current audio
                                            // directive, which ties the card to the same request.
                                            if (avs.currentTemplateDirective.name.equals("rendertemplate")) {
                                                if (avs.currentTemplateDirective.jsonDirective.getJSONObject("header").getString("dialogRequestId").equals(avs.currentAudioDirective.jsonObject.getJSONObject("header").getString("dialogRequestId"))) {
                                                    Log.v("AvsService", "Sending display card.");
                                                    // This reuses the data variable, replacing the
                                                    // incoming bundle, which is no longer needed at this
                                                    // point.
                                                    data = new Bundle();
                                                    data.putString("payload", avs.currentTemplateDirective.jsonDirective.getJSONObject("payload").toString());
                                                    // The card goes out through the four-argument
                                                    // sendMessage with what 12, which takes no client
                                                    // id, unlike the state reply above.
                                                    avs.sendMessage(12, 0, 0, data);
                                                }
                                                else {
                                                    Log.v("AvsService", "Not sending display card due to mismatched dialogRequestID");
                                                }
                                            }
                                            else if (avs.currentTemplateDirective.name.equals("renderplayerinfo") && avs.currentAudioDirective.type == 2) {
                                                JSONObject playerPayload = avs.currentTemplateDirective.jsonDirective.getJSONObject("payload");
                                                if (playerPayload.getString("audioItemId").equals(avs.currentAudioDirective.jsonObject.getJSONObject("payload").getJSONObject("audioItem").getString("audioItemId"))) {
                                                    Log.v("AvsService", "Sending display card (player).");
                                                    data = new Bundle();
                                                    data.putString("payload", avs.currentTemplateDirective.jsonDirective.getJSONObject("payload").toString());
                                                    data.putInt("position", avs.audioPlayer.getCurrentPosition());
                                                    data.putInt("duration", avs.audioPlayer.getDuration());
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
                            // arg1 is passed through unchanged as the snooze argument.
                            Log.v("AvsService", "Sending snooze command for " + msg.arg1);
                            avs.alexaUtils.snoozeAlarm(msg.arg1);
                            return;
                        default:
                            return;
                    }
                }
                else {
                    // Reached only when the unique_id is unknown and the message is not a
                    // registration, so nothing is changed or answered.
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
                        // Readiness follows the same order as kind 1: set ready, run the queued
                        // task once, then clear it so a repeated what 2 does not run it again.
                        bjs.ready = true;
                        if (bjs.pendingTask != null) {
                            bjs.pendingTask.run();
                        }

                        bjs.pendingTask = null;
                        break;
                    case 22:
                        // Only error code 1 aborts the job. The timeout timer is stopped before
                        // the job finishes, and all other codes are ignored.
                        if (msg.arg1 == 1) {
                            Log.d("BackgroundJobService", "User is logged out.  Aborting.");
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
                        // Same readiness order as kind 4. Here error messages are only logged,
                        // whatever their code.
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
            case 11:
                ShakeDetector d = (ShakeDetector)this.target;
                if (msg.what != 13) {
                    Log.v("ShakeDetector", "Received message of type " + msg.what + ": arg1: " + msg.arg1 + "; Data: " + Log.bundleToString(msg.getData(), 2));
                }

                switch(msg.what) {
                    case 2:
                        // Same readiness order as kinds 4 and 5, and errors are again only logged.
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
        }
    }

    /**
     * The parameter type accepts any component callbacks object, but its class must match the kind
     * byte b, since handleMessage casts target according to kind.
     */
    public ServiceMessageHandler(ComponentCallbacks assistantService, byte b) {
        kind = b;
        this.target = assistantService;
    }
}
