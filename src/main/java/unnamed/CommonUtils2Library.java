/*
 * Static helpers that turn SVG attribute names into numeric ids, convert between View visibility
 * constants and an internal visibility state, apply such a state to a view, and read counters with
 * defaults. parseAttrName accepts dashed names, rewrites dashes as underscores and passes them to
 * parseSvgAttr, and getAttrId feeds it an XML attribute's local name. computeVisibility and
 * toInternalVisibility produce the values 2, 3 and 4 for VISIBLE, GONE and INVISIBLE.
 * applyVisibility switches on MiscUtils.minusOne of its state. The remaining helpers are
 * independent one-liners for Guava counters, Kotlin ULong and saved state.
 */
package unnamed;

// The library-only part of CommonUtils2.java, moved here verbatim: androidsvg's SVGAttr parsing,
// the fragment library's SpecialEffectsController visibility helpers (non-public
// FragmentManager.isLoggingEnabled), Guava's obfuscated o3 counters, Kotlin's ULong internals and
// androidx.savedstate's keyOrValueNotFoundError. The app calls none of them. It stays out of the
// build (see README).

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateReaderKt;
import kotlin.KotlinNothingValueException;
import kotlin.ULong;
import org.xml.sax.Attributes;

public abstract class CommonUtils2Library
{
  // Maps an SVG attribute name to its 1-based attribute constant; 92 is UNSUPPORTED.
  public static int parseSvgAttr(String name) {
    // Matching is exact and case sensitive, and the order of tests does not matter because no name
    // appears twice. Only the uppercase "CLASS" maps to 1 here; lowercase "class" is handled by
    // parseAttrName.
    if (name != null) {
      if (name.equals("CLASS")) {
        return 1;
      }
      if (name.equals("clip")) {
        return 2;
      }
      if (name.equals("clip_path")) {
        return 3;
      }
      if (name.equals("clipPathUnits")) {
        return 4;
      }
      if (name.equals("clip_rule")) {
        return 5;
      }
      if (name.equals("color")) {
        return 6;
      }
      if (name.equals("cx")) {
        return 7;
      }
      if (name.equals("cy")) {
        return 8;
      }
      if (name.equals("direction")) {
        return 9;
      }
      if (name.equals("dx")) {
        return 10;
      }
      if (name.equals("dy")) {
        return 11;
      }
      if (name.equals("fx")) {
        return 12;
      }
      if (name.equals("fy")) {
        return 13;
      }
      if (name.equals("d")) {
        return 14;
      }
      if (name.equals("display")) {
        return 15;
      }
      if (name.equals("fill")) {
        return 16;
      }
      if (name.equals("fill_rule")) {
        return 17;
      }
      if (name.equals("fill_opacity")) {
        return 18;
      }
      if (name.equals("font")) {
        return 19;
      }
      if (name.equals("font_family")) {
        return 20;
      }
      if (name.equals("font_size")) {
        return 21;
      }
      if (name.equals("font_weight")) {
        return 22;
      }
      if (name.equals("font_style")) {
        return 23;
      }
      if (name.equals("gradientTransform")) {
        return 24;
      }
      if (name.equals("gradientUnits")) {
        return 25;
      }
      if (name.equals("height")) {
        return 26;
      }
      if (name.equals("href")) {
        return 27;
      }
      if (name.equals("id")) {
        return 28;
      }
      if (name.equals("marker")) {
        return 29;
      }
      if (name.equals("marker_start")) {
        return 30;
      }
      if (name.equals("marker_mid")) {
        return 31;
      }
      if (name.equals("marker_end")) {
        return 32;
      }
      if (name.equals("markerHeight")) {
        return 33;
      }
      if (name.equals("markerUnits")) {
        return 34;
      }
      if (name.equals("markerWidth")) {
        return 35;
      }
      if (name.equals("mask")) {
        return 36;
      }
      if (name.equals("maskContentUnits")) {
        return 37;
      }
      if (name.equals("maskUnits")) {
        return 38;
      }
      if (name.equals("media")) {
        return 39;
      }
      if (name.equals("offset")) {
        return 40;
      }
      if (name.equals("opacity")) {
        return 41;
      }
      if (name.equals("orient")) {
        return 42;
      }
      if (name.equals("overflow")) {
        return 43;
      }
      if (name.equals("pathLength")) {
        return 44;
      }
      if (name.equals("patternContentUnits")) {
        return 45;
      }
      if (name.equals("patternTransform")) {
        return 46;
      }
      if (name.equals("patternUnits")) {
        return 47;
      }
      if (name.equals("points")) {
        return 48;
      }
      if (name.equals("preserveAspectRatio")) {
        return 49;
      }
      if (name.equals("r")) {
        return 50;
      }
      if (name.equals("refX")) {
        return 51;
      }
      if (name.equals("refY")) {
        return 52;
      }
      if (name.equals("requiredFeatures")) {
        return 53;
      }
      if (name.equals("requiredExtensions")) {
        return 54;
      }
      if (name.equals("requiredFormats")) {
        return 55;
      }
      if (name.equals("requiredFonts")) {
        return 56;
      }
      if (name.equals("rx")) {
        return 57;
      }
      if (name.equals("ry")) {
        return 58;
      }
      if (name.equals("solid_color")) {
        return 59;
      }
      if (name.equals("solid_opacity")) {
        return 60;
      }
      if (name.equals("spreadMethod")) {
        return 61;
      }
      if (name.equals("startOffset")) {
        return 62;
      }
      if (name.equals("stop_color")) {
        return 63;
      }
      if (name.equals("stop_opacity")) {
        return 64;
      }
      if (name.equals("stroke")) {
        return 65;
      }
      if (name.equals("stroke_dasharray")) {
        return 66;
      }
      if (name.equals("stroke_dashoffset")) {
        return 67;
      }
      if (name.equals("stroke_linecap")) {
        return 68;
      }
      if (name.equals("stroke_linejoin")) {
        return 69;
      }
      if (name.equals("stroke_miterlimit")) {
        return 70;
      }
      if (name.equals("stroke_opacity")) {
        return 71;
      }
      if (name.equals("stroke_width")) {
        return 72;
      }
      if (name.equals("style")) {
        return 73;
      }
      if (name.equals("systemLanguage")) {
        return 74;
      }
      if (name.equals("text_anchor")) {
        return 75;
      }
      if (name.equals("text_decoration")) {
        return 76;
      }
      if (name.equals("transform")) {
        return 77;
      }
      if (name.equals("type")) {
        return 78;
      }
      if (name.equals("vector_effect")) {
        return 79;
      }
      if (name.equals("version")) {
        return 80;
      }
      if (name.equals("viewBox")) {
        return 81;
      }
      if (name.equals("width")) {
        return 82;
      }
      if (name.equals("x")) {
        return 83;
      }
      if (name.equals("y")) {
        return 84;
      }
      if (name.equals("x1")) {
        return 85;
      }
      if (name.equals("y1")) {
        return 86;
      }
      if (name.equals("x2")) {
        return 87;
      }
      if (name.equals("y2")) {
        return 88;
      }
      if (name.equals("viewport_fill")) {
        return 89;
      }
      if (name.equals("viewport_fill_opacity")) {
        return 90;
      }
      if (name.equals("visibility")) {
        return 91;
      }
      if (name.equals("UNSUPPORTED")) {
        return 92;
      }
      // Checks.fail always throws IllegalStateException, so the return below is never reached and
      // exists only to satisfy the compiler.
      Checks.fail("No enum constant com.caverock.androidsvg.SVGParser.SVGAttr." + name);
      return 0;
    }
    Checks.failNull("Name is null");
    return 0;
  }


  /**
   * Switch value 0 detaches the view from its parent, and 1, 2 and 3 set VISIBLE, GONE and
   * INVISIBLE. Any other value leaves the view untouched.
   */
  public static final void applyVisibility(int visibility, View view) {
    switch(MiscUtils.minusOne(visibility)) {
      case 0:
        ViewGroup container = (ViewGroup)view.getParent();
        // A view with no parent has nothing to be removed from, so it is left as it is.
        if (container != null) {
          // Level 2 is Log.VERBOSE, so these messages appear only when FragmentManager verbose
          // logging is on.
          if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + container);
          }

          container.removeView(view);
        }
        break;
      case 1:
        if (FragmentManager.isLoggingEnabled(2)) {
          Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
        }

        view.setVisibility(0);
        break;
      case 2:
        if (FragmentManager.isLoggingEnabled(2)) {
          Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
        }

        view.setVisibility(8);
        break;
      case 3:
        if (FragmentManager.isLoggingEnabled(2)) {
          Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
        }

        view.setVisibility(4);
        break;
      default:
    }
  }



  /**
   * Only kind 1 reads counts, so counts may be null for any other kind, which returns 1.
   */
  public static int getCountOrDefault(int kind, com.google.common.collect.o3 counts) {
    int count;
    switch(kind) {
      case 1:
        count = counts.b;
        break;
      default:
        count = 1;
    }

    return count;
  }

  /**
   * A null counts gives 0 for every kind. Kind 1 reads d and any other kind reads c.
   */
  public static long getTotalOrDefault(int kind, com.google.common.collect.o3 counts) {
    long total;
    switch(kind) {
      case 1:
        total = counts != null ? counts.d : 0L;
        break;
      default:
        total = counts != null ? counts.c : 0L;
    }

    return total;
  }

  /**
   * Maps VISIBLE 0 to 2, INVISIBLE 4 to 4 and GONE 8 to 3. Any other value throws
   * IllegalStateException through Checks.fail, so the 0 return is never reached.
   */
  public static int toInternalVisibility(int visibility) {
    switch(visibility) {
      case 0:
        return 2;
      case 4:
        return 4;
      case 8:
        return 3;
      default:
        Checks.fail(MiscUtils.concatWithInt(visibility, "Unknown visibility "));
        return 0;
    }
  }

  public static int computeVisibility(View view) {
    // A view that is VISIBLE but fully transparent counts as INVISIBLE. Example: alpha 0 and
    // visibility 0 gives 4, while alpha 0.5 and visibility 8 gives 3.
    return view.getAlpha() == 0.0F && view.getVisibility() == 0 ? 4 : toInternalVisibility(view.getVisibility());
  }


  /**
   * Example: "stroke-width" becomes "stroke_width" and maps to 72. "class" is matched first and
   * gives 1.
   */
  public static int parseAttrName(String name) {
    int attr;
    if (name.equals("class")) {
      attr = 1;
    } else {
      // Names that already contain '_' are not accepted; 92 is UNSUPPORTED.
      if (name.indexOf('_') != -1) {
        return 92;
      }

      try {
        attr = parseSvgAttr(name.replace('-', '_'));
      } catch (IllegalArgumentException e) {
        return 92;
      }
    }

    return attr;
  }


  public static int getAttrId(Attributes attributes, int index) {
    // Looks up the attribute at the given index by its local name, so any namespace prefix plays
    // no part in the match.
    return MiscUtils.minusOne(parseAttrName(attributes.getLocalName(index)));
  }

  public static long multiplyULong(long value, long factor) {
    // Two's-complement multiplication gives the same low 64 bits whether the operands are read as
    // signed or unsigned, so the product is the unsigned result mod 2^64. Example: Long.MIN_VALUE
    // (2^63 unsigned) times 2 wraps to 0.
    return ULong.constructor_impl(ULong.constructor_impl(value) * factor);
  }



  /**
   * The exception is built and returned only if keyOrValueNotFoundError returns normally; callers
   * can throw the returned value.
   */
  public static KotlinNothingValueException keyOrValueNotFound(String key){
    SavedStateReaderKt.keyOrValueNotFoundError(key);
    return new KotlinNothingValueException();
  }

}
