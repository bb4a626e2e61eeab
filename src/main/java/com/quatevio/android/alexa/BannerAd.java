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

    // i: adaptive banner. d: paused (in background). j: time of the last successful load.
    public boolean i;
    public boolean d = true;
    public long j;
    public AdView f;
    public final GuardTimer k = new GuardTimer();
    public boolean slidIn;

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(boolean adaptive, String placement) {
        if (f != null) {
            return;
        }
        i = adaptive;
        String id;
        try {
            id = new JSONObject(Util._fbRemoteConfig.getString("ad_units2")).getJSONObject("banner")
                    .getJSONObject(placement).getString("admob_id");
        } catch (JSONException ex) {
            Util.handleException("BannerAd", ex);
            return;
        }
        f = new AdView(getContext());
        f.setAdUnitId(id);
        if (adaptive) {
            float density = getResources().getDisplayMetrics().density;
            f.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(),
                    (int) (getResources().getDisplayMetrics().widthPixels / density)));
        } else {
            f.setAdSize(AdSize.BANNER);
        }
        f.setAdListener(new BannerAdListener(this, (byte) 0));
        // Hidden below its place until the first ad slides in (BannerAdTask 1-3).
        f.setAlpha(0f);
        f.setTranslationY(f.getAdSize().getHeightInPixels(getContext()));
        addView(f);
    }

    public void onResume() {
        if (f == null) {
            return;
        }
        d = false;
        f.resume();
        if (System.currentTimeMillis() - j >= REFRESH_MS) {
            refreshAd();
        } else {
            k.start(REFRESH_MS - (System.currentTimeMillis() - j), new BannerAdTask(this, (byte) 0));
        }
    }

    public void onPause() {
        d = true;
        k.stop();
        if (f != null) {
            f.pause();
        }
    }

    public void destroy() {
        k.stop();
        if (f != null) {
            f.destroy();
        }
    }

    public void refreshAd() {
        if (f == null || d) {
            return;
        }
        k.stop();
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("has_been_pinged", false)) {
            Log.v("BannerAd", "Not loading banner due to purchase.");
            setVisibility(GONE);
            return;
        }
        if (ConsentUtil.getConsentStatus() == 2) {
            Log.v("BannerAd", "Not loading banner until consent is given.");
            k.start(5000, new BannerAdTask(this, (byte) 0));
            return;
        }
        f.loadAd(new AdRequest.Builder().build());
    }

    // A banner loaded in the foreground: the first one slides in, and the next load is scheduled.
    public void f() {
        if (!slidIn) {
            slidIn = true;
            new BannerAdTask(this, (byte) 1).run();
        }
        k.stop();
        k.start(REFRESH_MS, new BannerAdTask(this, (byte) 0));
    }

    public void onSlideInFinished() {
        Log.v("BannerAd", "Banner slide-in finished.");
    }
}
