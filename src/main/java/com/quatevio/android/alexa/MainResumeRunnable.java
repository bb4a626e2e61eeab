/*
 * Runs one of two small MainActivity updates, chosen by the kind byte fixed at construction, when
 * posted.
 */
package com.quatevio.android.alexa;

public final class MainResumeRunnable implements Runnable
{
    public final byte kind;
    public final MainActivity activity;

    public MainResumeRunnable(final MainActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final byte kind = this.kind;
        final MainActivity mainActivity = this.activity;
        // Kind 0 stops listening for a command; any other kind resumes the top banner ad.
        if (kind != 0) {
            // This check is skipped while the activity is paused, so a banner is not resumed if
            // the activity paused before this ran.
            if (!mainActivity._isCurrentlyPaused) {
                mainActivity.topBannerAd.onResume();
            }
        }
        else {
            mainActivity._listenForCommand = false;
        }
    }
}
