/*
 * Returns a Typeface for any weight and italic style, cached under the base typeface's native
 * handle plus a weight/italic key. A request checks the cache first. It then tries the closest
 * font file from the FontCache family entry for that typeface, and only then falls back to
 * Typeface.create with a bold or italic style. The native handle is read by reflection, so every
 * call returns null when that field could not be found.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.graphics.TypefaceCompat;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WeightedTypefaceHelper {

  public static final Field nativeInstanceField;
  public static final LongSparseArray<SparseArray<Typeface>> sparseTypefaces;
  public static final Object lock;

  static {
    Field field = null;
    // A failed lookup is only logged and leaves the field null, which turns createWeightedTypeface
    // into a no-op returning null.
    try {
      field = Typeface.class.getDeclaredField("native_instance");
      field.setAccessible(true);
    } catch (Exception e) {
      Log.e("WeightTypeface", e.getClass().getName(), e);
    }
    nativeInstanceField = field;
    sparseTypefaces = new LongSparseArray<>(3);
    lock = new Object();
  }

  @Nullable
  public static Typeface createWeightedTypeface(
      FontCache cache, Context context, Typeface typeface,
      int weight, boolean italic) {
    Field f = nativeInstanceField;
    if (f == null) {
      return null;
    }
    // Cache key: weight in the upper bits, italic flag in the lowest bit
    final int mask = (italic ? 1 : 0) | (weight << 1);
    // Lookup and insert both happen under one lock, so concurrent requests for the same key store
    // a single result.
    synchronized (lock) {
      long key;
      try {
        key = ((Number) f.get(typeface)).longValue();
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
      SparseArray<Typeface> instance = sparseTypefaces.get(key);
      if (instance == null) {
        instance = new SparseArray<>(4);
        sparseTypefaces.put(key, instance);
      } else {
        Typeface result = instance.get(mask);
        if (result != null) {
          return result;
        }
      }
      Typeface result = loadFontFile(cache, context, typeface, weight, italic);
      if (result == null) {
        // Weights of 600 and above count as bold; e.g. 500 italic gives ITALIC, 600 upright gives
        // BOLD.
        final boolean bold = weight >= 600;
        final int style;
        if (!bold && !italic) {
          style = Typeface.NORMAL;
        } else if (bold) {
          style = italic ? Typeface.BOLD_ITALIC : Typeface.BOLD;
        } else {
          style = Typeface.ITALIC;
        }
        result = Typeface.create(typeface, style);
      }
      instance.put(mask, result);
      return result;
    }
  }

  @Nullable
  public static Typeface loadFontFile(
      FontCache cache, Context context, Typeface typeface, int weight, boolean italic) {
    final ConcurrentHashMap<Long, FontResourcesParserCompat.FontFamilyFilesResourceEntry> map = cache.entries;
    final long nativeId = FontCache.getNativeId(typeface);
    FontResourcesParserCompat.FontFamilyFilesResourceEntry family =
        nativeId == 0 ? null : map.get(nativeId);
    if (family != null) {
      Resources resources = context.getResources();
      FontResourcesParserCompat.FontFileResourceEntry font = null;
      int difference = Integer.MAX_VALUE;
      // Pick the closest weight, preferring a matching italic style on ties
      for (FontResourcesParserCompat.FontFileResourceEntry entry : family.getEntries()) {
        final boolean entryItalic = entry.isItalic();
        final int n = (italic == entryItalic ? 0 : 1) +
            2 * Math.abs(entry.getWeight() - weight);
        // The strict comparison keeps the earlier entry when two scores are equal.
        if (font == null || difference > n) {
          font = entry;
          difference = n;
        }
      }
      if (font != null) {
        Typeface result = TypefaceCompat.createFromResourcesFontFile(
            context, resources, font.getResourceId(), font.getFileName(), 0, Typeface.NORMAL);
        long id = FontCache.getNativeId(result);
        if (id != 0) {
          // The new typeface's id is mapped to the same family, so a later request based on this
          // result can find the same font files.
          map.put(id, family);
        }
        return result;
      }
    }
    return null;
  }
}
