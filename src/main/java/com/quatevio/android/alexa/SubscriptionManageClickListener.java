/*
 * Dialog button handler that opens the store's subscription-management page for this app in an
 * activity that can view it.
 */
package com.quatevio.android.alexa;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class SubscriptionManageClickListener implements DialogInterface.OnClickListener {


    public final PrefsFragment fragment;

    public SubscriptionManageClickListener(PrefsFragment prefsFragment) {
        this.fragment = prefsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.intent.action.VIEW");
        PrefsFragment prefsFragment = this.fragment;
        // Appends this app's package name as the package query parameter.
        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?package=" + prefsFragment.context.getPackageName()));
        Log.v("PrefsFragment", "Launching Sub Management URL: " + intent.getData().toString());
        try {
            // If no activity can handle the view intent, a toast reports the store as unresponsive
            // instead of letting the exception escape.
            prefsFragment.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Util.showToast(prefsFragment.context, R.string.play_store_unresponsive);
        }
    }
}
