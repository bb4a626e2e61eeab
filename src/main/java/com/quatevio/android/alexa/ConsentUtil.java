/*
 * Holds the consent state in static fields shared by the whole app. updateConsentInformation must
 * run first: until then getConsentStatus reports unknown, and tasks given to
 * runWhenStatusAvailable wait in a list. These tasks run once the update succeeds or fails. A
 * loaded form can be shown only once, since showConsentForm takes it, so it has to be loaded again
 * before another showing.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;

/**
 * The user's ad consent, through the User Messaging Platform. Status 2 (required) blocks the ads
 * until the consent form has been answered.
 */
public class ConsentUtil {
    public static ConsentInformation _consentInformation;
    public static ConsentForm _consentForm;
    /**
     * Goes true on the first success or failure and is never set back, not even by
     * resetConsentState.
     */
    public static boolean _statusAvailable = false;
    public static final ArrayList<Runnable> _pendingTasks = new ArrayList<Runnable>();

    // Asks for the current consent status, and loads the form when one is available.
    public static void updateConsentInformation(final Activity activity) {
        _consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        _consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.v("ConsentUtil", "Consent status: " + getConsentStatus());
                        if (_consentInformation.isConsentFormAvailable()) {
                            loadConsentForm(activity);
                        }
                        // Waiting tasks run before the form load started above finishes, so
                        // isConsentFormReady can still be false when they run.
                        statusAvailable();
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        Log.w("ConsentUtil", "Consent Info Error", "Can't update consent information. " + error.getMessage());
                        // A failed update also releases the waiting tasks, so they never wait on a
                        // network error.
                        statusAvailable();
                    }
                });
    }

    public static void loadConsentForm(Context context) {
        UserMessagingPlatform.loadConsentForm(context,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        _consentForm = form;
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError error) {
                        Log.w("ConsentUtil", "Consent Form Error", "Can't load consent form. " + error.getMessage());
                    }
                });
    }

    // 0 unknown, 1 not required, 2 required, 3 obtained.
    public static int getConsentStatus() {
        if (_consentInformation == null) {
            // Before any update this is unknown (0), which BannerAd does not treat as required, so
            // banners may load.
            return ConsentInformation.ConsentStatus.UNKNOWN;
        }
        return _consentInformation.getConsentStatus();
    }

    public static boolean isConsentFormReady() {
        return _consentForm != null;
    }

    // Shows the form; onDone runs once it is closed, or at once when there is no form.
    public static void showConsentForm(Activity activity, final Runnable onDone) {
        if (_consentForm == null) {
            onDone.run();
            return;
        }
        ConsentForm form = _consentForm;
        // The field is cleared before showing, so the same form can't be shown twice.
        _consentForm = null;
        form.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError error) {
                Log.v("ConsentUtil", "Consent form closed. Consent status: " + getConsentStatus());
                onDone.run();
            }
        });
    }

    // Runs the task once the consent status is known.
    public static void runWhenStatusAvailable(Runnable task) {
        if (_statusAvailable) {
            task.run();
        } else {
            _pendingTasks.add(task);
        }
    }

    public static void statusAvailable() {
        // The flag is set before the loop, so a task that calls runWhenStatusAvailable runs at
        // once rather than adding to the list mid-loop.
        _statusAvailable = true;
        for (Runnable r : _pendingTasks) {
            r.run();
        }
        _pendingTasks.clear();
    }

    public static void resetConsentState(Context context) {
        // Clears the consent the SDK has stored. The status still counts as available, so new
        // tasks run at once without waiting for another update.
        UserMessagingPlatform.getConsentInformation(context).reset();
        _consentForm = null;
    }
}
