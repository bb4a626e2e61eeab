package com.quatevio.android.alexa;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import unnamed.AdMobInitListener;

/**
 * Application object, created before any activity, so Util and the app open ad manager are ready
 * when screens use them.
 */
public class UltimateAlexa extends MultiDexApplication {
    public static AppOpenManager appOpenManager;
    public boolean admobInitialized = false;
    public ArrayList<Runnable> pendingAdMobTasks;

    public boolean isAdmobInitialized() {
        return admobInitialized;
    }

    @Override
    public void onCreate( ){
        super.onCreate();

        // Must run before the code below stores into Util, such as Util._appOpenManager.
        Util.init(getApplicationContext());

        // The following will be set to true once AdMob Initialization has completed and all
        // pending AdMob tasks have been run.
        admobInitialized = false;

        // The following tasks are intended to be run when AdMob has been initialized. This can
        // be set up before AdMob initializes properly.
        pendingAdMobTasks = new ArrayList<Runnable>();

        // The following is required to initialize AdMob.
        MobileAds.initialize(this, new AdMobInitListener(this));

        // Initialize App Open Ad
        appOpenManager = new AppOpenManager(this);
        Util._appOpenManager = appOpenManager;
        // The process lifecycle lets the manager react when the app as a whole changes state.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);

        // Initialize Amazon Ads Network
        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", getApplicationContext() );
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        AdRegistration.useGeoLocation(true);
    }

    /**
     * Queued tasks stay in pendingAdMobTasks until AdMobInitListener handles them. Per the comment
     * above, admobInitialized becomes true only after they have run.
     */
    public void runAfterAdMobInit( Runnable task ){
        // Run the task now if AdMob is initialized; otherwise queue it in pendingAdMobTasks.
        if ( admobInitialized ){
            task.run();
        } else {
            pendingAdMobTasks.add(task);
        }
    }
}
