/*
 * Owns one raw-typed ConcurrentHashMap, created with the object and used directly through the
 * public field.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentMapHolder {
    public final ConcurrentHashMap map = new ConcurrentHashMap();
}
