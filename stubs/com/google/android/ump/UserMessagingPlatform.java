// Stand-in for the User Messaging Platform consent SDK (UserMessagingPlatform).
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final ConsentInformation information = new ConsentInformation();
    static boolean consentRequired;

    /** Test switch: makes consent required from the next consent info update on. */
    public static void setConsentRequired(boolean required) {
        consentRequired = required;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener success,
            final OnConsentFormLoadFailureListener failure) {
        // Unlike the real SDK, which fetches the form, this stub loads nothing and gives a form
        // only while the shared status is REQUIRED.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (information.isConsentFormAvailable()) success.onConsentFormLoadSuccess(new ConsentForm(information));
                else failure.onConsentFormLoadFailure(new FormError("No consent form is needed"));
            }
        });
    }
}
