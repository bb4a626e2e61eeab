package com.quatevio.android.alexa;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

/**
 * The upgrade offer. Upgrade starts the purchase; once billing reports Pro, the settings_changed
 * broadcast reaches MicReleaseReceiver (kind 1), which closes this screen with RESULT_OK.
 */
public class SubscriptionOffer extends AlexaActivity {
    public MicReleaseReceiver settingsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_offer);
        settingsReceiver = new MicReleaseReceiver(this, (byte) 1);
        Util.registerReceiver(this, settingsReceiver, new IntentFilter(Util.ACTION_SETTINGS_CHANGED));
        findViewById(R.id.sub_offer_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlayInterface.launchBillingFlow(SubscriptionOffer.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(settingsReceiver);
        super.onDestroy();
    }
}
