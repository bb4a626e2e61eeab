package com.quatevio.android.alexa;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The load callback type that AppOpenManager's load task hands to AppOpenAd.load;
 * AppOpenAdCallback is the one the app uses.
 */
public abstract class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
}
