/*
 * Runs one of several unrelated tasks, chosen by the kind byte given at construction, and casts
 * target and payload to the types that branch expects. Kinds 4 and 5 handle an Amazon login
 * success or failure for the AvsService reached through an AvsAuthListener. Kind 6 forwards a
 * string payload to Alexa as an alert-entered-foreground event. Kind 25 waits until a
 * SpeechRecognizer has no recognizer thread and then runs a deferred Runnable. Kind 27 copies an
 * audio stream from the watch into a file. Any other kind does nothing, and a target or payload of
 * the wrong type for its kind throws a ClassCastException.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;


import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.SpeechRecognizer;
import com.quatevio.android.alexa.WearService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;



public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch in run and is fixed at construction.
     */
    public final byte kind;
    public Object payload;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                AvsService service = ((AvsAuthListener) this.target).service;
                Bundle bundle = (Bundle) this.payload;
                // Both login branches stop after the service is destroyed, so callbacks that
                // arrive late leave its state alone.
                if (!service.serviceActive) {
                    com.quatevio.android.alexa.Log.d("AvsService",
                            "handleSuccessfulAlexaConnection() called after service destroyed.");
                } else {
                    // Only whether a token is present is logged, never the token itself.
                    boolean hasToken = bundle.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val) != null;
                    com.quatevio.android.alexa.Log.v("AvsService",
                            "User is logged into Amazon. Access token received: " + hasToken);
                    // The logged-in flag is persisted and mirrored in memory before the
                    // downchannel is opened.
                    PrefsWriter.putBoolean(service.prefs, "is_logged_in", true);
                    service.isLoggedIn = true;
                    service.alexaUtils.establishDownchannel();
                }
                return;
            }
            case 5: {
                AvsService service = ((AvsAuthListener) this.target).service;
                AuthError authError = (AuthError) this.payload;
                if (!service.serviceActive) {
                    com.quatevio.android.alexa.Log.d("AvsService",
                            "handleFailedAlexaConnection() called after service destroyed.");
                } else {
                    if (authError != null) {
                        com.quatevio.android.alexa.Log.d("AvsService",
                                "User is not logged in. (" + authError.getType() + " / " + authError.getMessage() + ")");
                        // Returning on an IO error skips the logout steps below, so a network
                        // failure keeps the user logged in while an AvsServiceTask of kind 1 is
                        // handed to a GuardTimer with 1000.
                        if (authError.getType().equals(AuthError.ERROR_TYPE.ERROR_IO)) {
                            // Network problem: retry the login shortly instead of logging out
                            service.alexaState = AvsService.ALEXA_NO_DOWNCHANNEL;
                            new GuardTimer().start(1000, new AvsServiceTask(service, (byte) 1));
                            return;
                        }
                    } else {
                        com.quatevio.android.alexa.Log.d("AvsService", "User is not logged in.");
                    }
                    // Any other failure, including a null error, logs the user out: it drops
                    // alexaUtils, clears the stored flag and sends message 22 with argument 1.
                    service.alexaState = AvsService.ALEXA_LOGGED_OUT;
                    service.alexaUtils = null;
                    PrefsWriter.putBoolean(service.prefs, "is_logged_in", false);
                    service.sendMessage(22, 1, 0, null);
                }
                return;
            }
            case 6:
                ((AvsService) this.target).alexaUtils.sendAlertEnteredForegroundEvent((String) this.payload, AvsService.nextMessageId());
                return;
            case 25: {
                SpeechRecognizer speechRecognizer = (SpeechRecognizer) this.target;
                // This same instance is reposted on the main handler every 100 ms until
                // recognizerThread is null, and then the payload runs on the current thread.
                if (speechRecognizer.recognizerThread == null) {
                    ((Runnable) this.payload).run();
                } else {
                    speechRecognizer.mainHandler.postDelayed(this, 100);
                }
                return;
            }
            case 27: {
                InputStream inputStream = (InputStream) this.payload;
                WearService wearService = (WearService) this.target;
                // Counts the bytes copied so the total can be compared with expectedLength, and a
                // mismatch is only logged.
                int totalBytes = 0;
                FileOutputStream fileOutputStream = null;
                try {
                    // Each transfer overwrites alexa_audio.mp3 in the app's files directory.
                    fileOutputStream = new FileOutputStream(wearService.getFilesDir().getAbsolutePath() + "/alexa_audio.mp3");
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        // read returns -1 at end of stream, while a zero-byte read just loops
                        // again.
                        if (read >= 0) {
                            totalBytes += read;
                            fileOutputStream.write(buffer, 0, read);
                        } else {
                            fileOutputStream.close();
                            inputStream.close();
                            if (totalBytes == wearService.expectedLength) {
                                com.quatevio.android.alexa.Log.v("WearService", "Audio data received and temp file created.");
                            } else {
                                com.quatevio.android.alexa.Log.d("WearService", "Received " + totalBytes + " but expected " + wearService.expectedLength + "bytes.");
                            }
                            // The outcome is posted to the main looper: AudioReceivedRunnable kind
                            // 0 after a full copy, kind 1 after an IOException.
                            new Handler(Looper.getMainLooper()).post(new AudioReceivedRunnable(this, (byte) 0));
                            return;
                        }
                    }
                } catch (IOException e) {
                    com.quatevio.android.alexa.Log.e("WearService", "Could not receive audio file from watch.", e);
                    // closeQuietly ignores a null stream, which covers the case where opening the
                    // FileOutputStream failed.
                    IOUtils.closeQuietly(fileOutputStream);
                    IOUtils.closeQuietly(inputStream);
                    new Handler(Looper.getMainLooper()).post(new AudioReceivedRunnable(this, (byte) 1));
                    return;
                }
            }
        }
    }

    /**
     * Arguments are taken in the order target, payload, kind.
     */
    public DispatchRunnable2(Object obj, Object obj2, byte b) {
        this.kind = b;
        this.target = obj;
        this.payload = obj2;
    }
}
