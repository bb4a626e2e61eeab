/*
 * Joins MultimapAdapter with Guava's SetMultimap; unwrap() returns a SetMultimap.
 */
package unnamed;

import com.google.common.collect.SetMultimap;

public interface ExtendedSetMultimap extends MultimapAdapter, SetMultimap {
   SetMultimap unwrap();
}
