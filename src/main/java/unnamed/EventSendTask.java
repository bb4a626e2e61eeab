/*
 * Sends one event once the APIListener reports success. onSuccess holds the AlexaUtils token
 * semaphore, skips the send if the instance has fully shut down or the downchannel is closed, and
 * otherwise posts the JSON message. It resends while processEventResponse returns true. A 204
 * reply to a VerifyGateway event posts the gateway-verified callback. Auth errors and IOExceptions
 * reach the main thread as AuthErrorNotifier or NetworkErrorNotifier.
 */
package unnamed;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.AuthErrorNotifier;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.NetworkErrorNotifier;
import com.quatevio.android.alexa.Util;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSendTask implements APIListener {
    /**
     * Message number, used in log text and passed to processEventResponse.
     */
    public int count;
    public final Object payload;
    /**
     * Only assigned the AlexaUtils from the constructor and cast back on each use.
     */
    public Object target;

    public EventSendTask(AlexaUtils alexaUtils, int count, JSONObject message) {
        this.target = alexaUtils;
        this.count = count;
        this.payload = message;
    }

    @Override // com.amazon.identity.auth.device.shared.APIListener
    public final void onError(AuthError authError) {
        ((AlexaUtils) this.target).postToMainThread(new AuthErrorNotifier(this, authError));
    }

    @Override // com.amazon.identity.auth.device.shared.APIListener
    public final void onSuccess(Bundle bundle) {
        int messageNumber = this.count;
        JSONObject message = (JSONObject) this.payload;
        AlexaUtils alexaUtils = (AlexaUtils) this.target;
        Semaphore semaphore = alexaUtils.tokenSemaphore;
        try {
            // Held across the whole send-and-resend loop; the shut-down return, the
            // closed-downchannel branch, the loop exit and the IOException branch each release it
            // once.
            semaphore.acquireUninterruptibly();
            if (alexaUtils.fullyShutDown) {
                Log.d("AlexaUtils", "Aborting sending message " + messageNumber + " because this instance has fully shut down.");
                semaphore.release();
                return;
            }
            if (alexaUtils.downchannelClosed) {
                Log.d("AlexaUtils", "Aborting sending message " + messageNumber + " because the downchannel was closed.");
                semaphore.release();
            } else {
                while (true) {
                    Response response = alexaUtils.sendEventRequest(message);
                    // 204 means an empty reply, and only then is the event header's name compared
                    // with VerifyGateway. A message without that path simply skips the callback,
                    // because the JSONException is swallowed.
                    if (response.code() == 204) {
                        Log.v("AlexaUtils-Received", "Received blank response to message " + messageNumber);
                        try {
                            if (message.has("event") && message.getJSONObject("event").has("header") && message.getJSONObject("event").getJSONObject("header").has("name") && message.getJSONObject("event").getJSONObject("header").getString("name").equals("VerifyGateway") && alexaUtils.gatewayVerifiedCallback != null) {
                                alexaUtils.postToMainThread(alexaUtils.gatewayVerifiedCallback);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                    // Send again, one second apart, for as long as the response handler returns true
                    if (!alexaUtils.processEventResponse(response, messageNumber, false)) {
                        break;
                    }
                    Util.sleep(1000L);
                }
                semaphore.release();
            }
        } catch (IOException e) {
            // Released first, so other senders are not held up while the error is logged and
            // reported.
            semaphore.release();
            StringBuilder sb = new StringBuilder("IOException when sending event (");
            String description = "Unknown";
            try {
                // Uses the event body, or the directive body when there is no event key. If any
                // header field is missing, the text stays Unknown, giving "IOException when
                // sending event (Unknown).".
                JSONObject body = message.has("event") ? message.getJSONObject("event") : message.getJSONObject("directive");
                JSONObject header = body.getJSONObject("header");
                description = "Name: " + header.getString("name") + "; Msg ID: " + header.getString("messageId");
            } catch (JSONException ignored) {
            }
            sb.append(description);
            sb.append(").");
            Log.d("AlexaUtils", sb.toString(), e);
            alexaUtils.postToMainThread(new NetworkErrorNotifier(this, e));
        }
    }

}
