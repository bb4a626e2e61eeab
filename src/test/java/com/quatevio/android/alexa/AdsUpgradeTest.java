package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import com.android.billingclient.api.BillingClient;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsUpgradeTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConsentUtil.resetConsentState(RuntimeEnvironment.getApplication());
        // As in a fresh process: no ad kept from an earlier test.
        Util._exitAd = null;
        Util._setupInterstitial = null;
    }

    @After
    public void tearDown() {
        UserMessagingPlatform.setConsentRequired(false);
        BillingClient.clearTestPurchases();
    }

    private static MainActivity startSignedIn() throws Exception {
        AppHost.signIn();
        int streams = AppHost.voice.directivesTokens.size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesTokens.size() > streams && AppHost.voice.directivesStreamOpen(), 15000));
        return main;
    }

    /**
     * The app goes to the background and comes back to the front. Robolectric runs no
     * ProcessLifecycleOwner, so its ON_START is delivered to AppOpenManager as the library does.
     */
    private static void backAndFront(ActivityController<?> screen) {
        screen.pause().stop();
        screen.restart().start().resume();
        Util._appOpenManager.onMoveToForeground();
    }

    /** Coming back to the front shows the app open ad once the gap has passed and the remote flag is on. */
    @Test
    public void appOpenAdShowsOnReturnAfterTheGapAndWithTheRemoteFlag() throws Exception {
        AppHost.prefs().edit().putLong("intersitital_ad_time", 0L).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Util._appOpenManager.onMoveToForeground();
        assertTrue(AppHost.waitFor(() -> Util._appOpenManager.adState == 4, 10000));
        ActivityController<ThingsToTry> tips = Robolectric.buildActivity(ThingsToTry.class).setup();
        main.pause().stop();
        backAndFront(tips);
        // Shown (it stamps the time of the last full-screen ad), dismissed, and the next one loaded.
        assertTrue(AppHost.waitFor(() -> lastAdTime() > 0 && Util._appOpenManager.adState == 4, 10000));
        long shownAt = lastAdTime();
        // Within the gap of the ad just shown: none.
        backAndFront(tips);
        AppHost.waitFor(() -> false, 1000);
        assertEquals(shownAt, lastAdTime());
        // Gap passed, but the remote flag is off: none.
        AppHost.prefs().edit().putLong("intersitital_ad_time", 0L).commit();
        FirebaseRemoteConfig.getInstance().publish("show_app_open_ads_v390", "false");
        backAndFront(tips);
        AppHost.waitFor(() -> false, 1000);
        FirebaseRemoteConfig.getInstance().publish("show_app_open_ads_v390", "true");
        assertEquals(0L, lastAdTime());
    }

    private static long lastAdTime() {
        return AppHost.prefs().getLong("intersitital_ad_time", -1L);
    }

    /** Unpaid, MainActivity loads its banners and the exit ad, which ExitDialog then shows. */
    @Test
    public void bannersLoadOnMainAndTheExitAdLoadsIntoExitDialog() throws Exception {
        MainActivity main = startSignedIn();
        assertTrue(AppHost.waitFor(() -> main.adaptiveBanner.adView.getResponseInfo() != null
                && main.topBannerAd != null && main.topBannerAd.adView.getResponseInfo() != null && Util._exitAd != null, 15000));
        ExitDialog exit = Robolectric.buildActivity(ExitDialog.class).setup().get();
        assertTrue(exit.findViewById(R.id.exit_ad_small).getVisibility() == View.VISIBLE
                || exit.findViewById(R.id.exit_ad_large).getVisibility() == View.VISIBLE);
        assertNotNull(exit.nativeAd);
    }

    /** Get Started on the tips screen shows the setup interstitial once the gap has passed, then goes on to sign in. */
    @Test
    public void getStartedShowsTheSetupInterstitialThenSignIn() throws Exception {
        AppHost.prefs().edit().putLong("intersitital_ad_time", 0L).commit();
        AlexaLogin setup = Robolectric.buildActivity(AlexaLogin.class).setup().get();
        setup.findViewById(R.id.alexa_login_skip).performClick();
        assertTrue(AppHost.waitFor(() -> Util._setupInterstitial != null, 10000));
        ThingsToTry tips = Robolectric.buildActivity(ThingsToTry.class).setup().get();
        tips.findViewById(R.id.ttt_get_started).performClick();
        // The first interstitial ever shown comes with the note about ads; its dismissal goes on to sign in.
        assertTrue(AppHost.prefs().getBoolean("interstitial_shown", false));
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(tips).getNextStartedActivity()) != null, 10000));
        assertEquals(AlexaLogin2.class.getName(), next[0].getComponent().getClassName());
    }

    /** Upgrade from the drawer opens the offer; the purchase ends unbought and Pro-only settings stay refused. */
    @Test
    public void upgradeFromTheDrawerEndsUnboughtAndProSettingsStayRefused() throws Exception {
        MainActivity main = startSignedIn();
        main.leftDrawer.findViewWithTag("upgrade_to_pro").performClick();
        Intent toOffer = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionOffer.class.getName(), toOffer.getComponent().getClassName());
        SubscriptionOffer offer = Robolectric.buildActivity(SubscriptionOffer.class, toOffer).setup().get();
        offer.findViewById(R.id.sub_offer_upgrade).performClick();
        AppHost.waitFor(() -> false, 1000);
        assertFalse(AppHost.prefs().getBoolean("has_been_pinged", false));
        assertFalse(offer.isFinishing());
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class, new Intent(main, PrefsActivity.class)
                .putExtra(":android:show_fragment", PrefsFragment.class.getName())).setup().get();
        Preference shake = ((PrefsFragment) settings.currentFragment).findPreference("listen_for_shake");
        assertFalse(shake.getOnPreferenceChangeListener().onPreferenceChange(shake, true));
        assertEquals(main.getString(R.string.feature_requires_upgrade),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A purchase in place: refreshStatus sets Pro, no ad loads, and the drawer shows Pro without the upgrade item. */
    @Test
    public void proPurchaseSetsProLoadsNoAdAndHidesUpgrade() throws Exception {
        AppHost.pro();
        MainActivity main = startSignedIn();
        Util._appOpenManager.onMoveToForeground();
        AppHost.waitFor(() -> false, 2000);
        assertNull(main.adaptiveBanner.adView);
        assertNull(main.topBannerAd);
        assertNull(main.interstitialAd);
        assertEquals(1, Util._appOpenManager.adState);
        ExitDialog exit = Robolectric.buildActivity(ExitDialog.class).setup().get();
        assertEquals(View.GONE, exit.findViewById(R.id.exit_ad_wrapper).getVisibility());
        assertEquals(View.VISIBLE, main.leftDrawer.findViewById(R.id.drawer_pro_label).getVisibility());
        assertNull(main.leftDrawer.findViewWithTag("upgrade_to_pro"));
    }

    /**
     * With consent required, the banners and the app open ad wait until consent is given on the
     * consent form. The microphone is not allowed yet, so the main screen doesn't reach its ready
     * state, where it would show the form itself.
     */
    @Test
    public void consentRequiredHoldsBannersAndAppOpenAdUntilGiven() throws Exception {
        UserMessagingPlatform.setConsentRequired(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AppHost.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Util._appOpenManager.onMoveToForeground();
        assertTrue(AppHost.waitFor(() -> ConsentUtil.isConsentFormReady(), 10000));
        AppHost.waitFor(() -> false, 2000);
        assertNull(main.adaptiveBanner.adView.getResponseInfo());
        assertEquals(1, Util._appOpenManager.adState);
        // The user answers the form, as MainActivity shows it.
        ConsentUtil.showConsentForm(main, () -> { });
        Util._appOpenManager.onMoveToForeground();
        assertTrue(AppHost.waitFor(() -> main.adaptiveBanner.adView.getResponseInfo() != null
                && Util._appOpenManager.adState == 4, 15000));
    }
}
