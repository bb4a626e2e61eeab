/*
 * Runs one of four banner updates on an AlexaActivity, chosen by the mode byte given at
 * construction. Every branch does nothing while the activity's _isCurrentlyPaused flag is set, so
 * a task that runs after a pause cannot resume or show a banner. Mode 0 resumes one banner, mode 1
 * resumes _secondLandscapeAd, mode 2 swaps which banner is visible, and any other value shows the
 * landscape container.
 */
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

    public final void run() {
        final byte mode = this.mode;
        // Modes are matched exactly, so any byte other than 0, 1 or 2, such as 3, falls to the
        // default branch.
        switch (mode) {
            case 0: {
                if(!this.activity._isCurrentlyPaused) {
                    // An _orientation of 1 selects adaptiveBanner, and every other value selects
                    // regularBanner.
                    if(this.activity._orientation == 1){
                        this.activity.adaptiveBanner.onResume();
                    }
                    else {
                        this.activity.regularBanner.onResume();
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
                    final View portraitAd = this.activity.adaptiveBanner;
                    // Each banner that is hidden is also paused, so only the visible one of the
                    // pair is left resumed.
                    if(orientation == 1) {
                        portraitAd.setVisibility(View.VISIBLE);
                        this.activity.adaptiveBanner.onResume();
                        this.activity.regularBanner.setVisibility(View.GONE);
                        this.activity.regularBanner.onPause();
                    }
                    else {
                        portraitAd.setVisibility(View.GONE);
                        this.activity.adaptiveBanner.onPause();
                        this.activity.regularBanner.setVisibility(View.VISIBLE);
                        this.activity.regularBanner.onResume();
                    }
                }
                break;
            }
            default: {
                if(!this.activity._isCurrentlyPaused) {
                    this.activity.landscapeAdContainer.setVisibility(View.VISIBLE);
                    this.activity._secondLandscapeAd.onResume();
                }
                break;
            }
        }
    }
}
