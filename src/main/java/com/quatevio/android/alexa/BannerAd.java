/*
 * Every other method here returns early until init has created the AdView, so init must run first.
 * onResume, refreshAd and onForegroundLoad share refreshTimer, and each stops it before starting
 * it again, so at most one refresh is pending. The paused flag is cleared only in onResume, which
 * keeps a timer that fires after onPause from loading. While nothing has loaded, lastLoadTime is
 * 0, so the first onResume loads at once.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BannerAdListener;
import unnamed.BannerAdTask;

/**
 * A banner ad view for the placement given to init(). It loads while resumed and reloads every
 * minute; BannerAdListener reports each load. Nothing loads for a Pro user or while consent is
 * still required.
 */
public class BannerAd extends FrameLayout {
    public static final String BOTTOM = "bottom";
    public static final long REFRESH_MS = 60000L;

    public boolean adaptive;
    public boolean paused = true;
    // Time of the last successful load.
    public long lastLoadTime;
    public AdView adView;
    public final GuardTimer refreshTimer = new GuardTimer();
    public boolean slidIn;

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(boolean adaptive, String placement) {
        // A second call does nothing, so the placement and size chosen first stay for the life of
        // the view.
        if (adView != null) {
            return;
        }
        this.adaptive = adaptive;
        String id;
        try {
            // Reads the ad_units2 remote config value as JSON at banner, then placement, then
            // admob_id. A missing key throws, which is reported here and leaves adView null, so
            // the view stays empty.
            id = new JSONObject(Util._fbRemoteConfig.getString("ad_units2")).getJSONObject("banner")
                    .getJSONObject(placement).getString("admob_id");
        } catch (JSONException ex) {
            Util.handleException("BannerAd", ex);
            return;
        }
        adView = new AdView(getContext());
        adView.setAdUnitId(id);
        if (adaptive) {
            // The adaptive width is in dp: for example, 1080 px at density 2.625 gives 411 dp.
            float density = getResources().getDisplayMetrics().density;
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(),
                    (int) (getResources().getDisplayMetrics().widthPixels / density)));
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdListener(new BannerAdListener(this, (byte) 0));
        // Hidden below its place until the first ad slides in (BannerAdTask 1-3).
        adView.setAlpha(0f);
        adView.setTranslationY(adView.getAdSize().getHeightInPixels(getContext()));
        addView(adView);
    }

    public void onResume() {
        if (adView == null) {
            return;
        }
        paused = false;
        adView.resume();
        // When a minute or more has passed since the last load, a new ad loads at once.
        if (System.currentTimeMillis() - lastLoadTime >= REFRESH_MS) {
            refreshAd();
        } else {
            // Waits out the rest of the minute: with the last load 20000 ms ago, the timer is set
            // to 40000 ms.
            refreshTimer.start(REFRESH_MS - (System.currentTimeMillis() - lastLoadTime), new BannerAdTask(this, (byte) 0));
        }
    }

    public void onPause() {
        paused = true;
        refreshTimer.stop();
        if (adView != null) {
            adView.pause();
        }
    }

    public void destroy() {
        refreshTimer.stop();
        if (adView != null) {
            adView.destroy();
        }
    }

    public void refreshAd() {
        if (adView == null || paused) {
            return;
        }
        refreshTimer.stop();
        // When this preference is true, the whole view is hidden and no timer is restarted, so
        // refreshing stops.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("has_been_pinged", false)) {
            Log.v("BannerAd", "Not loading banner due to purchase.");
            setVisibility(GONE);
            return;
        }
        // While consent is required, this retries every 5 seconds instead of loading.
        if (ConsentUtil.getConsentStatus() == 2) {
            Log.v("BannerAd", "Not loading banner until consent is given.");
            refreshTimer.start(5000, new BannerAdTask(this, (byte) 0));
            return;
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    // A banner loaded in the foreground: the first one slides in, and the next load is scheduled.
    public void onForegroundLoad() {
        if (!slidIn) {
            slidIn = true;
            new BannerAdTask(this, (byte) 1).run();
        }
        refreshTimer.stop();
        refreshTimer.start(REFRESH_MS, new BannerAdTask(this, (byte) 0));
    }

    public void onSlideInFinished() {
        Log.v("BannerAd", "Banner slide-in finished.");
    }
}
