// Stand-in for the Google Mobile Ads SDK (AdView): a banner that, once loaded, shows a plain
// coloured block of its size as its one child.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Can be called again here; the SDK throws IllegalStateException once a size is set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight(adSize.getHeightInPixels(getContext()));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, new Runnable() {
            public void run() {
                responseInfo = new ResponseInfo();
                if (getChildCount() == 0) {
                    // The ad's content: a plain coloured block filling the banner.
                    android.view.View content = new android.view.View(getContext());
                    content.setBackgroundColor(Color.rgb(255, 193, 7));
                    addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                if (adListener != null) adListener.onAdLoaded();
            }
        }, new LoadAdError.Receiver() {
            public void onFailed(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Empty here, and so is pause; the SDK's act on the loaded ad.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
