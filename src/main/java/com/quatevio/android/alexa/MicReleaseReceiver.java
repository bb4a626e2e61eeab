/*
 * A broadcast receiver shared by two owners, whose target object is cast according to the kind
 * byte: SpeechRecognizer for kind 0 and SubscriptionOffer otherwise. The target's type must match
 * the kind, or onReceive throws ClassCastException.
 */
package com.quatevio.android.alexa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

public final class MicReleaseReceiver extends BroadcastReceiver
{
    public final byte kind;
    public final Object target;

    public MicReleaseReceiver(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final byte kind = this.kind;
        final Object o = this.target;
        // Kind 0 releases the microphone held by a SpeechRecognizer; any other kind closes the subscription offer.
        if (kind != 0) {
            Log.v("SubOffer", "Received broadcast message about settings changes.");
            final SubscriptionOffer offer = (SubscriptionOffer)o;
            // The offer closes with result -1 (Activity.RESULT_OK) only when has_been_pinged is
            // true; otherwise the broadcast changes nothing.
            if (offer._prefs.getBoolean("has_been_pinged", false)) {
                offer.setResult(-1);
                offer.finish();
            }
        }
        else {
            final SpeechRecognizer speechRecognizer = (SpeechRecognizer)o;
            final long creationTime = speechRecognizer.creationTime;
            final BaseBundle extras = intent.getExtras();
            // Only a broadcast naming a different creation time cancels this recognizer, so the
            // instance named in excluded_instance keeps the microphone. For example, creation time
            // 100 with excluded_instance 200 cancels; with no extras or no key, nothing is
            // cancelled.
            if (extras != null && extras.containsKey("excluded_instance") && creationTime != extras.getLong("excluded_instance")) {
                Log.d(SpeechRecognizer.TAG, "Handling request to release microphone. My creation time: " + creationTime);
                speechRecognizer.cancel();
            }
        }
    }
}
