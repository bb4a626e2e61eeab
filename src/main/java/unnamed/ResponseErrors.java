package unnamed;

import com.quatevio.android.alexa.Log;

/**
 * Reports a malformed part in a response from AVS.
 */
public final class ResponseErrors {

    public static void onError(String message) {
        Log.e("AlexaUtils", "Bad Alexa Response", message);
    }
}
