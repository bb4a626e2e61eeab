/*
 * Parses one JSON directive and decides whether to post it to the main thread now, park it until
 * its audio part arrives, or ask for a retry. The counter, playing flag, audio cache, pending map
 * and retry flag are all passed in, so handlers built with the same objects share them, along with
 * the player's _tryCount. Speak and play directives get audio attached either as cached bytes or
 * as an http URL. Throttling exceptions raise _tryCount and set the retry flag. Every directive
 * that reaches the post step resets _tryCount to zero.
 */
package unnamed;

import com.quatevio.android.alexa.AlexaAudioDirective;
import com.quatevio.android.alexa.AlexaDirective;
import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a single response "directive" from the Amazon Alexa server. Creates
 * an object that contains both the directive and the audio that goes with it.
 * If the referenced audio has already been received, it hands the directive on;
 * otherwise it stores the directive until the audio arrives. Throttling errors
 * request a retry.
 */
public final class AlexaResponseHandler {
    public final int requestCode;
    public final AtomicInteger requestCount;
    /**
     * Maps a content id, with its cid: prefix already stripped, to the audio bytes for that id.
     */
    public final HashMap audioCache;
    /**
     * Maps a content id to the directive that is waiting for that audio, filled when the audio is
     * not yet in the cache.
     */
    public final HashMap pendingAudio;
    public final AtomicBoolean retryRequested;
    public final AtomicBoolean playing;
    public final AlexaUtils audioPlayer;

    public AlexaResponseHandler(AlexaUtils audioPlayer, AtomicInteger requestCount, AtomicBoolean playing,
                                HashMap audioCache, HashMap pendingAudio, AtomicBoolean retryRequested, int requestCode) {
        this.audioPlayer = audioPlayer;
        this.requestCount = requestCount;
        this.playing = playing;
        this.audioCache = audioCache;
        this.pendingAudio = pendingAudio;
        this.retryRequested = retryRequested;
        this.requestCode = requestCode;
    }

    public final void handleDirective(JSONObject json) {
        AtomicInteger counter = requestCount;
        AtomicBoolean playingFlag = playing;
        HashMap cache = audioCache;
        HashMap pending = pendingAudio;
        int code = requestCode;
        AlexaUtils alexaUtils = audioPlayer;
        try {
            // The count goes up before parsing, so directives that later fail with a JSONException
            // or are dropped are counted too.
            counter.addAndGet(1);
            AlexaDirective alexaDirective = new AlexaDirective(json);
            if ((alexaDirective.namespace.equals("speechsynthesizer") && alexaDirective.name.equals("speak"))
                    || (alexaDirective.namespace.equals("audioplayer") && alexaDirective.name.equals("play"))) {
                playingFlag.set(true);
                // Speak directives carry the URL at payload.url, while play directives carry it at
                // payload.audioItem.stream.url.
                boolean equals = alexaDirective.name.equals("speak");
                JSONObject directiveJson = alexaDirective.jsonDirective;
                String url = equals ? directiveJson.getJSONObject("payload").getString("url")
                        : directiveJson.getJSONObject("payload").getJSONObject("audioItem")
                                       .getJSONObject("stream").getString("url");
                // The check ignores case. For example, "CID:abc123" gives the content id "abc123"
                // on the next line.
                if (url.toLowerCase().startsWith("cid:")) {
                    String contentId = url.replaceAll("(?i)^cid:", "");
                    if (cache.containsKey(contentId)) {
                        byte[] audio = (byte[]) cache.get(contentId);
                        alexaDirective.audioDirective = new AlexaAudioDirective(directiveJson, audio, null);
                    } else {
                        // A parked directive returns early, so it is neither posted nor does it
                        // reset _tryCount here.
                        pending.put(contentId, alexaDirective);
                        return;
                    }
                } else if (url.toLowerCase().startsWith("http")) {
                    alexaDirective.audioDirective = new AlexaAudioDirective(directiveJson, null, url);
                } else {
                    Log.w("AlexaUtils", "Bad URL", "Can't parse this audio URL. Ignoring part. " + url);
                    return;
                }
            } else if ((alexaDirective.namespace.equals("system") && alexaDirective.name.equals("exception"))
                    && alexaDirective.jsonDirective.getJSONObject("payload").getString("code")
                    .equals("THROTTLING_EXCEPTION")) {
                // _tryCount lives on the shared player, so consecutive throttles add up across
                // handlers. The 1st to 9th throttle set the retry flag and return. The 10th gives
                // tries = 10, logs, and falls through to be posted like any other directive.
                int tries = alexaUtils._tryCount + 1;
                alexaUtils._tryCount = tries;
                if (tries < 10) {
                    Log.d("AlexaUtils", "Trying the request again.");
                    retryRequested.set(true);
                    return;
                }
                Log.d("AlexaUtils", "Giving up on retries.");
            } else if (alexaDirective.namespace.equals("system")
                    && alexaDirective.name.equals("exception") && alexaDirective.jsonDirective.getJSONObject("payload")
                    .getString("code").equals("INTERNAL_SERVICE_EXCEPTION")
                    && alexaDirective.jsonDirective.getJSONObject("payload").has("description") && alexaDirective.jsonDirective
                    .getJSONObject("payload").getString("description").equals("Request Throttled")) {
                // This branch uses the same counting as the throttling branch above. The
                // has("description") test runs first, so a payload with no description skips this
                // branch instead of throwing.
                int tries = alexaUtils._tryCount + 1;
                alexaUtils._tryCount = tries;
                if (tries < 10) {
                    Log.d("AlexaUtils", "Trying the request again.");
                    retryRequested.set(true);
                    return;
                }
                Log.d("AlexaUtils", "Giving up on retries.");
            }
            // The reset is reached both after a give-up and after any successful directive, so a
            // later throttle starts counting from one.
            alexaUtils._tryCount = 0;
            alexaUtils.postToMainThread(new AudioAttachedRunnable(alexaUtils, alexaDirective, code, (byte) 1));
        } catch (JSONException e) {
            // A JSONException is also thrown when an expected payload key is missing, and it ends
            // up here.
            Log.e("AlexaUtils", "Invalid JSON from AVS", "Received this invalid JSON object from AVS: " + json.toString(), e);
        }
    }
}
