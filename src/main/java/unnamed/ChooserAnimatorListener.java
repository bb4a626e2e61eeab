/*
 * Listens to an animation on an ActionChooserView and, only when it ends, reposts a runnable held
 * by the chooser after a delay also read from the chooser. Start, repeat and cancel are ignored.
 */
package unnamed;

import android.animation.Animator;
import android.support.wearable.view.ActionChooserView;

public final class ChooserAnimatorListener implements Animator.AnimatorListener {
   public final ActionChooserView chooser;

   public ChooserAnimatorListener(ActionChooserView chooser) {
      this.chooser = chooser;
   }

   public final void onAnimationCancel(Animator animator) {
   }

   public final void onAnimationEnd(Animator animator) {
      ActionChooserView view = this.chooser;
      // Removing the callback before posting it again leaves at most one pending copy, so repeated
      // ends don't stack runs.
      view.removeCallbacks(view.v);
      view.postDelayed(view.v, view.n);
   }

   public final void onAnimationRepeat(Animator animator) {
   }

   public final void onAnimationStart(Animator animator) {
   }
}
