/*
 * Pairs a WebVTT CSS style with an int order so styles can be sorted. compareTo returns the
 * difference, so order 3 against 5 gives -2 and lower orders sort first.
 */
package unnamed;

import com.google.android.exoplayer2.text.webvtt.WebvttCssStyle;

/** Orders styles by their {@link #order} value. */
public final class CssStyleOrder implements Comparable<CssStyleOrder> {
  public final WebvttCssStyle style;
  public final int order;

  public CssStyleOrder(int order, WebvttCssStyle style) {
    this.order = order;
    this.style = style;
  }

  @Override
  public final int compareTo(CssStyleOrder another) {
    return this.order - another.order;
  }
}
