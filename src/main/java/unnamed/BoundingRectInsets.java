/*
 * Insets implementation for WindowInsetsCompat that answers bounding-rect queries from the
 * platform insets held in c, converting each compat type mask with q.a first.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/** Insets implementation that supplies bounding rects from the platform {@link WindowInsets}. */
public final class BoundingRectInsets extends androidx.core.view.n {

  public BoundingRectInsets(WindowInsetsCompat compat, WindowInsets w) {
    super(compat, w);
  }

  public BoundingRectInsets(WindowInsetsCompat compat, BoundingRectInsets w) {
    super(compat, w);
  }

  @Override
  public List<Rect> f(int type) {
    // Rects for the insets as currently shown; g below asks for them regardless of visibility.
    return c.getBoundingRects(androidx.core.view.q.a(type));
  }

  @Override
  public List<Rect> g(int type) {
    return c.getBoundingRectsIgnoringVisibility(androidx.core.view.q.a(type));
  }

  @Override
  public void t() {}
}
