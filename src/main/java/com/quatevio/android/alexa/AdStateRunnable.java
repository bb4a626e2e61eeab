package com.quatevio.android.alexa;

import android.view.View;

public final class AdStateRunnable implements Runnable {
    public final byte mode;
    public final AlexaActivity activity;

    public AdStateRunnable(final AlexaActivity activity, final byte mode) {
        super();
        this.mode = mode;
        this.activity = activity;

    }

    /**
     * Every mode does nothing while the activity is paused, so ads are never resumed in the
     * background.
     */
    public final void run() {
        final byte mode = this.mode;
        switch (mode) {
            case 0: {
                if(!this.activity._isCurrentlyPaused) {
                    // 1 is Configuration.ORIENTATION_PORTRAIT. Any other value, including
                    // undefined, is treated as landscape.
                    if(this.activity._orientation == 1){
                        this.activity.portraitAd.onResume();
                    }
                    else {
                        this.activity.landscapeAd.onResume();
                    }
                }
                break;
            }
            case 1: {
                if(!this.activity._isCurrentlyPaused) {
                    this.activity._secondLandscapeAd.onResume();
                }
                break;
            }
            case 2: {
                if(!this.activity._isCurrentlyPaused) {
                    final int orientation = this.activity._orientation;
                    final View portraitAd = this.activity.portraitAd;
                    if(orientation == 1) {
                        // 0 is View.VISIBLE and 8 is View.GONE. The ad for the current orientation
                        // is shown and resumed, and the other is hidden and paused.
                        portraitAd.setVisibility(0);
                        this.activity.portraitAd.onResume();
                        this.activity.landscapeAd.setVisibility(8);
                        this.activity.landscapeAd.onPause();
                    }
                    else {
                        portraitAd.setVisibility(8);
                        this.activity.portraitAd.onPause();
                        this.activity.landscapeAd.setVisibility(0);
                        this.activity.landscapeAd.onResume();
                    }
                }
                break;
            }
            // Any mode other than 0, 1 or 2 reveals the second landscape container before resuming
            // its ad.
            default: {
                if(!this.activity._isCurrentlyPaused) {
                    this.activity.secondLandscapeContainer.setVisibility(0);
                    this.activity._secondLandscapeAd.onResume();
                }
                break;
            }
        }
    }
}
