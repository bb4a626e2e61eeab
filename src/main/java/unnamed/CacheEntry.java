/*
 * Holds one cache record (key, etag, four long timing values, header list), built from a response
 * object, read back from a stream, or passed in directly; all three paths end in the full
 * constructor. readFromStream reads fields in a fixed order: check int, two strings, four longs, a
 * count, then name/value pairs.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzatb;
import com.google.android.gms.internal.ads.zzatk;
import com.google.android.gms.internal.ads.zzauo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheEntry {
    public long sizeBytes;
    public final String key;
    public final String etag;
    public final long serverDate;
    public final long lastModified;
    public final long ttl;
    public final long softTtl;
    public final List responseHeaders;

    public CacheEntry(String key, zzatb response) {
        this(key, response.zzb, response.zzc, response.zzd, response.zze, response.zzf, toHeaderList(response));
    }

    /**
     * Uses the response's ready-made header list when present; otherwise wraps each map entry as a
     * zzatk pair, so order follows the map's iteration order.
     */
    private static List toHeaderList(zzatb response) {
        List headers = response.zzh;
        if (headers != null) {
            return headers;
        }
        Map map = response.zzg;
        ArrayList arrayList = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            arrayList.add(new zzatk((String) entry.getKey(), (String) entry.getValue()));
        }
        return arrayList;
    }

    public static CacheEntry readFromStream(CacheInputStream cacheInputStream) throws IOException {
        // A leading int other than this fixed value stops reading with an IOException before any
        // field is consumed.
        if (zzauo.c(cacheInputStream) != 538247942) {
            throw new IOException();
        }
        String key = zzauo.g(cacheInputStream);
        String etag = zzauo.g(cacheInputStream);
        long serverDate = zzauo.e(cacheInputStream);
        long lastModified = zzauo.e(cacheInputStream);
        long ttl = zzauo.e(cacheInputStream);
        long softTtl = zzauo.e(cacheInputStream);
        int headerCount = zzauo.c(cacheInputStream);
        // A negative count is logged and gives a null result rather than an exception, so callers
        // must handle null.
        if (headerCount < 0) {
            ErrorLogger.error(StringFormatter.append(new StringBuilder(String.valueOf(headerCount).length() + 20), "readHeaderList size=", headerCount));
            return null;
        }
        // Zero headers share the immutable empty list; the loop then never runs, so nothing is
        // added to it.
        List headers = headerCount == 0 ? Collections.EMPTY_LIST : new ArrayList();
        for (int i = 0; i < headerCount; i++) {
            // Name is read before value because arguments evaluate left to right; interning lets
            // equal header strings share one instance.
            headers.add(new zzatk(zzauo.g(cacheInputStream).intern(), zzauo.g(cacheInputStream).intern()));
        }
        return new CacheEntry(key, etag, serverDate, lastModified, ttl, softTtl, headers);
    }

    public CacheEntry(String key, String etag, long serverDate, long lastModified, long ttl, long softTtl, List responseHeaders) {
        this.key = key;
        // An empty etag is stored as null, so later code tests for null only.
        this.etag = true == "".equals(etag) ? null : etag;
        this.serverDate = serverDate;
        this.lastModified = lastModified;
        this.ttl = ttl;
        this.softTtl = softTtl;
        this.responseHeaders = responseHeaders;
    }
}
