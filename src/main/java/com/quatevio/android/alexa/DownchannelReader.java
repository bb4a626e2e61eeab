/*
 * Keeps one long-lived streaming request open to the directives endpoint and turns what arrives on
 * it into work for the main thread. It sends a GET with a bearer token, and when the response is
 * multipart it reads the parts in order. JSON parts become AlexaDirective objects, and binary
 * parts are matched by content ID to the directive that referenced them. Results and state changes
 * are handed over through postToMainThread, while the connection state lives in fields of the
 * shared AlexaUtils. Error bodies lead to a token refresh or a delayed retry, and an exception
 * from the network or parsing starts the reconnect sequence through getAccessToken.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AlexaTimeoutTask;

// Contains the runnable responsible for reading the downchannel from Alexa.

public final class DownchannelReader implements Runnable {

    // The outer class.
    public final AlexaUtils utils;

    public DownchannelReader( AlexaUtils _utils ) {
        utils = _utils;
    }

    @Override
    public void run() {
        AlexaUtils u = utils;
        Semaphore s = u.tokenSemaphore;
        boolean gotPermit = false;
        // Cleared at the start of each run; the catch block reads it to decide whether to
        // reconnect, so only a close recorded during this run suppresses reconnection.
        u.downchannelClosed = false;
        try {
            Request request = new Request.Builder()
                    .url(u.endpoint + "v20160207/directives")
                    .header("Authorization", "Bearer " + u.accessToken)
                    .build();
            // A read timeout of 0 disables OkHttp's read timeout, so the stream can sit idle
            // between directives without failing; every other setting is inherited from the shared
            // client.
            OkHttpClient downchannelClient = u.httpClient.newBuilder()
                    .readTimeout(0, TimeUnit.SECONDS)
                    .build();
            // The shared tokenSemaphore is held only while the request is opened. gotPermit
            // records whether it is still held, so that if execute throws, the catch block
            // releases it exactly once.
            s.acquireUninterruptibly();
            gotPermit = true;
            u.downchannelResponse = downchannelClient.newCall(request).execute();
            s.release();
            gotPermit = false;
            // Verbose logging stops once attemptCount reaches 30, the same limit the catch block
            // uses for its drop messages.
            if( utils.attemptCount < 30 ) {
                Log.v("AlexaUtils-Downchannel", "Response Protocol: " + u.downchannelResponse.protocol().toString());
                Log.v("AlexaUtils-Downchannel", "Response Code: " + u.downchannelResponse.code());
            }
            // execute blocks, so the instance may have been shut down while the connection was
            // opening; in that case the new stream is closed instead of read.
            if( u.fullyShutDown ) {
                Log.v("AlexaUtils-Downchannel", "The downchannel was established after this instance was shut down. Closing it.");
                u.closeDownchannel();
                return;
            }
            // Only a 2xx status sets downchannelUp and posts the established notice, once per
            // transition to up. An error status leaves the flag false and falls through to parse
            // the body.
            if( !u.downchannelUp ) {
                if( u.downchannelResponse.code() >= 200 && u.downchannelResponse.code() < 300 ) {
                    if( utils.attemptCount < 30 ) {
                        Log.v("AlexaUtils-Downchannel", "Downchannel is UP.");
                    }
                    u.downchannelUp = true;
                    u.postToMainThread(new DownchannelEstablishedRunnable(this));
                }
            }

            Headers headers = u.downchannelResponse.headers();
            if( utils.attemptCount < 30 ) {
                for( String header : headers.names() ) {
                    Log.v("AlexaUtils-Downchannel", "Header: " + header + ": " + headers.get(header));
                }
            }

            String contentType = u.downchannelResponse.header("content-type");
            if( !Util.isValid(contentType) ) {
                Log.d("AlexaUtils-Downchannel", "No content-type header found. Response code: " + u.downchannelResponse.code());
            }
            Matcher boundaryMatcher;
            if( Util.isValid(contentType) ) {
                // Takes the boundary parameter up to the next semicolon or whitespace, ignoring
                // case: for "multipart/related; boundary=xyz; type=x" the group is "xyz".
                Pattern boundaryPattern = Pattern.compile("boundary=([^;\\s]+)", Pattern.CASE_INSENSITIVE);
                boundaryMatcher = boundaryPattern.matcher(contentType);
            }
            else {
                boundaryMatcher = null;
            }
            if( boundaryMatcher != null && boundaryMatcher.find() ) {
                String boundary = boundaryMatcher.group(1);

                // Parse the multipart stream (this is where add any new code
                // to process different parts of the directives)
                u.ackCounter = 0;
                // Directives whose audio URL starts with cid: wait here, keyed by content ID,
                // until the matching binary part arrives. The map lives only for this connection,
                // so waiters still pending when the stream drops are lost. A binary part that
                // arrives before its JSON part finds no entry and is logged as unmatched.
                HashMap<String, AlexaDirective> audioWaiters = new HashMap<>();
                // MultipartStream reads parts lazily from the open body. The boundary is passed as
                // UTF-8 bytes without the leading dashes, which the library adds itself.
                MultipartStream multipartStream = new MultipartStream(u.downchannelResponse.body().byteStream(),boundary.getBytes("UTF-8"));
                boolean nextPart = multipartStream.skipPreamble();
                while( nextPart ) {
                    String partHeaders = multipartStream.readHeaders();
                    Log.v("AlexaUtils-Downchannel", "Part Headers: " + partHeaders);

                    // The word-boundary anchor trims trailing punctuation. For "Content-Type:
                    // application/json; charset=UTF-8" the greedy group backs off from
                    // "application/json;" to "application/json", which is then lowercased for the
                    // comparisons below.
                    Pattern contentTypePattern = Pattern.compile("content-type: (\\S+)\\b", Pattern.CASE_INSENSITIVE);
                    Matcher contentTypeMatcher = contentTypePattern.matcher(partHeaders);
                    if( contentTypeMatcher.find() ) {
                        String thisContentType = contentTypeMatcher.group(1).toLowerCase();
                        // An angle-bracketed header such as "Content-ID: <abc>" yields "abc",
                        // which is the same key stored from a "cid:abc" URL.
                        Pattern contentIdPattern = Pattern.compile("content-id: <(\\S+)>", Pattern.CASE_INSENSITIVE);
                        Matcher contentIdMatcher = contentIdPattern.matcher(partHeaders);
                        String contentId;
                        if( contentIdMatcher.find() ) {
                            contentId = contentIdMatcher.group(1);
                        }
                        else {
                            contentId = "";
                        }
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // The whole part body is buffered in memory before its type is checked, so
                        // an audio attachment is held in full.
                        multipartStream.readBodyData(output);
                        if( thisContentType.equals("application/octet-stream") ) {
                            Log.v("AlexaUtils-Downchannel", "Part Data: " + output.size() + " bytes; Content ID: " + contentId);
                            if( !Util.isValid(contentId) ) {
                                Log.w("AlexaUtils", "Content ID missing in downchannel binary attachment.");
                            }
                            else {
                                // See if there is anyone waiting for the audio to be downloaded.
                                if( audioWaiters.containsKey(contentId) ) {
                                    AlexaDirective directive = audioWaiters.get(contentId);
                                    directive.audioDirective = new AlexaAudioDirective(directive.jsonDirective, output.toByteArray(), null);
                                    audioWaiters.remove(contentId);
                                    // The waiter was removed just above, so a second part with the
                                    // same ID finds no match and is only logged.
                                    u.postToMainThread(new DirectiveDispatchRunnable(this, directive));
                                }
                                else {
                                    Log.w("AlexaUtils", "Can't find matching directive for contentID: " + contentId);
                                }
                            }
                        }
                        else {
                            // application/json is the other possibility we look for. See what we got.
                            String data = new String(output.toByteArray(), "UTF-8");
                            if( thisContentType.equals("application/json") ) {
                                JSONTokener jsonTokener = new JSONTokener(data);
                                // A JSON part whose top-level value is not an object throws
                                // ClassCastException, which the catch block handles like a dropped
                                // stream.
                                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                                Log.v("AlexaUtils-Downchannel", jsonObject.toString(2));
                                AlexaDirective directive = new AlexaDirective(jsonObject);
                                // For speech, a cid: URL (prefix stripped ignoring case, so
                                // "CID:abc" becomes "abc") waits for its attachment; an http or
                                // https URL is posted at once, carrying the URL instead of bytes.
                                if( directive.namespace.equals("speechsynthesizer") && directive.name.equals("speak") ) {
                                    JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                                    String url = payload.getString("url");
                                    if( url.toLowerCase().startsWith("cid:") ) {
                                        // We need to wait for the binary data attached to the downchannel, then
                                        // prepare and deliver the Alexa response.
                                        audioWaiters.put(url.replaceAll("(?i)^cid:", ""), directive);
                                    }
                                    else if( url.toLowerCase().startsWith("http") ) {
                                        directive.audioDirective = new AlexaAudioDirective(directive.jsonDirective, null, url);
                                        u.postToMainThread(new DirectiveDeliveryRunnable(this, directive));
                                    }
                                    else {
                                        Log.w("AlexaUtils", "Can't parse downchannel speech URL: "+url);
                                    }
                                }
                                else if( directive.namespace.equals("audioplayer") && directive.name.equals("play")) {
                                    JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                                    JSONObject audioItem = payload.getJSONObject("audioItem");
                                    JSONObject stream = audioItem.getJSONObject("stream");
                                    // Playback follows the same split as speech, but an http URL
                                    // is handed to DirectiveReplayTask; a cid: URL, once its bytes
                                    // arrive, goes through DirectiveDispatchRunnable like speech
                                    // does.
                                    String url = stream.getString("url");
                                    if( url.toLowerCase().startsWith("cid:")) {
                                        // We need to wait for the binary data attached to the downchannel, then
                                        // queue the audio for replay.
                                        audioWaiters.put(url.replaceAll("(?i)^cid:", ""), directive);
                                    }
                                    else if( url.toLowerCase().startsWith("http")) {
                                        directive.audioDirective = new AlexaAudioDirective(directive.jsonDirective, null, url);
                                        u.postToMainThread(new DirectiveReplayTask(this, directive));
                                    }
                                    else {
                                        Log.w("AlexaUtils","Can't parse downchannel audio URL: "+url);
                                    }
                                }
                                else {
                                    // Every other directive is posted unchanged, with no audio
                                    // attached.
                                    u.postToMainThread(new DirectiveDispatchTask(this, directive));
                                }
                            }
                            else {
                                Log.w("AlexaUtils-Downchannel", "Unexpected content-type: " + thisContentType);
                                Log.w("AlexaUtils-Downchannel","Part Text: " + data);
                            }
                        }
                    }
                    else {
                        // There is no content-type header in this part.
                        if( true ) {
                            throw new IOException("No content-type header downchannel part.");
                        }
                    }
                    // readBoundary answers true while more parts follow and false after the
                    // closing boundary.
                    nextPart = multipartStream.readBoundary();
                }
                // The stream ended (skipPreamble also answers false when it drops before the first
                // part): the downchannel is gone, so it takes the reconnect sequence below.
                throw new IOException("The downchannel stream ended.");
            }
            else {
                // There is no boundary in the stream.
                String responseBody = u.downchannelResponse.body().string();
                // With no multipart boundary, the body is read whole as a JSON error object, and
                // its payload.code chooses between a token refresh, a delayed retry, or only
                // logging.
                JSONTokener jsonTokener = new JSONTokener(responseBody);
                JSONObject json = (JSONObject) jsonTokener.nextValue();
                if( json.has("payload") && json.getJSONObject("payload").has("code")
                        && json.getJSONObject("payload").getString("code").equals("UNAUTHORIZED_REQUEST_EXCEPTION") ) {
                    // It said that there was an authentication error.
                    u.retryCount = 0;
                    Log.v("AlexaUtils-Downchannel", json.toString(2));
                    // ackCounter counts unauthorized replies since a multipart response last reset
                    // it to 0. The first and second trigger a token refresh; the third in a row
                    // reports logout and returns without reconnecting.
                    u.ackCounter++;
                    if( u.ackCounter >= 3 ) {
                        Log.d("AlexaUtils", "Giving up. The user appears to be logged out.");
                        u.callback.onLoggedOut();
                        u.ackCounter = 0;
                        return;
                    }
                    // A fresh token is requested and AuthTokenListener continues from there, so
                    // this run returns without entering the catch block's reconnect path.
                    u.getAccessToken(new AuthTokenListener(this));
                    return;
                }
                else if( json.has("payload") && json.getJSONObject("payload").has("code")
                    && (json.getJSONObject("payload").getString("code").equals("INTERNAL_SERVICE_EXCEPTION")
                        || json.getJSONObject("payload").getString("code").equals("THROTTLING_EXCEPTION")) ) {
                    // It had a temporary problem.
                    new Handler(Looper.getMainLooper()).postDelayed(new AlexaTimeoutTask(this, (byte) 4), 500);
                    // The retry for internal or throttling errors comes from the task posted 500
                    // ms later, not from the reconnect sequence.
                    return;
                }
                Log.w("AlexaUtils-Downchannel","No Boundary","No boundary in content-type: " + contentType + " / " + responseBody);
            }
        }
        // This catches network errors as well as errors when parsing the response.
        catch( JSONException | IOException | ClassCastException | IllegalStateException ex ) {
            if( ex instanceof JSONException ) {
                Log.e("AlexaUtils", "Got JSONException in downchannel.", ex);
            }
            if( u.downchannelResponse!=null ) {
                // Closing the body releases the underlying connection before a new one is
                // requested.
                u.downchannelResponse.body().close();
            }
            // True only when execute threw while the permit was held.
            if( gotPermit ) {
                s.release();
            }
            // A close request or full shutdown recorded during this run means the failure is
            // neither reported nor followed by a reconnect.
            if( u.downchannelClosed || u.fullyShutDown ) {
                Log.v("AlexaUtils-Downchannel","Downchannel closed. It will not be reestablished.");
                return;
            }

            // Before the channel has ever come up, only the failure seen while attemptCount is 0
            // is reported through DownchannelFailureTask. Later failed attempts reconnect without
            // a report because the count is no longer 0.
            if( !u.downchannelUp && u.attemptCount==0 ) {
                u.attemptCount++;
                u.postToMainThread(new DownchannelFailureTask(this, ex));
            }
            // A drop after a successful connection adds to attemptCount. Counts 1 to 29 log with
            // the doze state, exactly 30 logs one final notice, and higher counts stay silent. In
            // each case downchannelUp is cleared and the loss is posted.
            if( u.downchannelUp ) {
                u.attemptCount++;
                if( utils.attemptCount == 30 ) {
                    Log.d("AlexaUtils", "The downchannel has dropped its connection 30 times since the app has started. I'm no longer logging these events.",ex);
                }
                else if( utils.attemptCount < 30 ) {
                    PowerManager powerManager = (PowerManager) utils.context.getSystemService(Context.POWER_SERVICE);
                    Log.d("AlexaUtils-Downchannel", "Downchannel is DOWN. I will try repeatedly to reestablish. In doze mode? " + powerManager.isDeviceIdleMode(), ex);
                }
                u.downchannelUp = false;
                u.postToMainThread(new DownchannelLostTask(this));
            }
            // retryCount restarts at 0 before the token request that begins the reconnect, as in
            // the unauthorized branch.
            u.retryCount = 0;

            // The reconnect sequence
            u.getAccessToken(new DownchannelAuthListener(this));
        }
    }

}
