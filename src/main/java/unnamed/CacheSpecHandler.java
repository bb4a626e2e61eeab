/*
 * Callback that applies one key and value to a CacheBuilderSpec.
 */
package unnamed;

import com.google.common.cache.CacheBuilderSpec;

public interface CacheSpecHandler {
    void handle(CacheBuilderSpec cacheBuilderSpec, String key, String value);
}
