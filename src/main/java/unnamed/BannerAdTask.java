/*
 * Runnable that drives a BannerAd by kind. Kind 0 refreshes the ad unless it is paused. Kinds 1 to
 * 3 form a chained slide-in, where each animation step's end action posts a task for the next
 * kind.
 */
package unnamed;

import com.quatevio.android.alexa.BannerAd;

public final class BannerAdTask implements Runnable {
  public final BannerAd ad;
  public final byte kind;

  public BannerAdTask(BannerAd ad, byte kind) {
    this.kind = kind;
    this.ad = ad;
  }

  @Override
  public final void run() {
    byte kind = this.kind;
    BannerAd ad = this.ad;
    switch (kind) {
      case 0:
        {
          if (!ad.paused) {
          ad.refreshAd();
          }
          return;
        }
      case 1:
        {
          // Waits 4000 ms, then sets full opacity at once (zero duration) before the slide begins.
          ad.adView.animate() // Start animation
        .setStartDelay(4000)
                   .alpha(1.0f)
                   .setDuration(0)
                   .withEndAction(new BannerAdTask(ad, (byte) 2));
          return;
        }
      case 2:
        {
          // The view's animator keeps its start delay from step 1, so the delay is set back to 0
          // before the 333 ms slide to translationY 0.
          ad.adView.animate().setStartDelay(0) // Start animation
        .translationY(0)
            .setDuration(333)
            .withEndAction(new BannerAdTask(ad, (byte) 3));
          return;
        }
    }
  // Kind 3, and any unlisted kind, ends the sequence here.
  ad.onSlideInFinished();
  }
}
