package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcel;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzeae;
import com.google.android.gms.internal.ads.zzeh;
import com.google.android.gms.internal.ads.zzier;
import com.google.android.gms.internal.consent_sdk.zzpv;
import com.google.android.gms.internal.measurement.zzada;
import com.google.android.gms.internal.measurement.zzbk;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.play_billing.zzfx;
import com.google.android.gms.internal.wearable.zzbp;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

// Assorted static helpers
public abstract class ProtoUtils {
    /**
     * Adds two values to the zzada.zzE size of the first argument.
     */
    public static int int32Size3(int a, int s, int v) {
        return zzada.zzE(a) + s + v;
    }

    /**
     * Adds three values to the zzier.zzF size of the first argument.
     */
    public static int tagSize4(int f, int d3, int s0, int s1) {
        return zzier.zzF(f) + d3 + s0 + s1;
    }

    /**
     * Returns twice the quotient of i0 / div, plus the given offset.
     */
    public static int halveThenDouble(int i0, int div, int plus) {
        // Integer division truncates toward zero, e.g. (7, 2, 1) gives 3 + 3 + 1 = 7; a div of 0
        // throws ArithmeticException.
        int a = i0 / div;
        return a + a + plus;
    }

    /**
     * Adds two values to the zzpv.zzC size of the first argument.
     */
    public static int computeSize3(int f, int p, int l) {
        return zzpv.zzC(f) + p + l;
    }

    /**
     * Returns the tag type code for a String, Boolean, Long or Double value.
     */
    public static int typeTag(Object v) {
        // The codes are 1 Boolean, 2 String, 3 Long and 4 Double; other boxed numbers such as
        // Integer fall through to the failure.
        if (v instanceof String) {
            return 2;
        } else if (v instanceof Boolean) {
            return 1;
        } else if (v instanceof Long) {
            return 3;
        } else if (v instanceof Double) {
            return 4;
        } else {
            // A null v throws NullPointerException here from getClass; the 0 below is reached only
            // if Checks.fail returns normally.
            Checks.fail("invalid tag type: ".concat(String.valueOf(v.getClass())));
            return 0;
        }
    }

    /**
     * Adds three values to the zzada.zzE size of the first argument.
     */
    public static int int32Size4(int i, int s0, int s1, int s) {
        return zzada.zzE(i) + s0 + s1 + s;
    }

    /**
     * Computes the scaled, clamped max — applies `value * numerator / denominator + offset`, then clamps to a minimum.
     *
     * @param value       the value to scale
     * @param numerator   the scale numerator
     * @param denominator the scale denominator
     * @param offset      constant offset added after scaling
     * @param min         the lower bound
     * @return the computed max value
     */
    public static int scaledMax(int value, int numerator, int denominator, int offset, int min) {
        // The multiply is int arithmetic and can overflow before the divide, which truncates.
        // Example: (10, 3, 4, 1, 5) gives 30 / 4 + 1 = 8, and max(8, 5) is 8. A denominator of 0
        // throws ArithmeticException.
        return Math.max((value * numerator) / denominator + offset, min);
    }

    /**
     * Adds two integers to the length of the string.
     */
    public static int lengthPlus(int o, int t, String s) {
        // A null s throws NullPointerException.
        return s.length() + o + t;
    }

    /**
     * Creates a new bundle with a single string entry.
     *
     * @param key   the bundle key
     * @param value the string value to put
     * @return a new bundle containing the key-value pair
     */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Builds a new [BillingResult] from a response code and debug message.
     */
    public static BillingResult buildBillingResult(int c, String d) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(c);
        builder.setDebugMessage(d);
        return builder.build();
    }

    /**
     * Reads an object wrapper from the parcel, then recycles the parcel.
     */
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled before returning, so callers must not touch it after this call.
        parcel.recycle();
        return wrapper;
    }

    /**
     * Gets an item from the list after checking the arguments with zzh.zza.
     */
    public static Object getListItem(zzbk op, int arg, List<?> list, int index) {
        // The check runs before the lookup but is not given index, so index must already be in
        // range or list.get throws.
        zzh.zza(op.name(), arg, list);
        return list.get(index);
    }

    /**
     * Returns formatted string with four values.
     */
    public static String appendFields(int f, int s, String p, String q, StringBuilder sb) {
        // Appends in the order p, f, q, s; anything already in sb stays in front of the returned
        // text.
        sb.append(p);
        sb.append(f);
        sb.append(q);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Concatenates start, prefix, mid and end into a single string.
     *
     * @param prefix int appended after start
     * @param start  first string segment
     * @param mid    middle string segment
     * @param end    int appended last
     * @return the concatenated string
     */
    public static String concatFour(int prefix, String start, String mid, int end) {
        // Example: (1, "a", "b", 2) gives "a1b2".
        return new StringBuilder(start).append(prefix).append(mid).append(end).toString();
    }

    /**
     * Concatenates three strings into a single string.
     *
     * @param capacity initial buffer capacity
     * @param start    first segment
     * @param mid      middle segment
     * @param end      last segment
     * @return the concatenated string
     */
    public static String concatStrings(int capacity, String start, String mid, String end) {
        // capacity only sizes the first buffer; a negative value throws
        // NegativeArraySizeException.
        return new StringBuilder(capacity).append(start).append(mid).append(end).toString();
    }

    /**
     * Appends the prefix and then the long value, and returns the built string.
     *
     * @param v  the long value to append
     * @param p  the prefix string
     * @param sb the string builder to use
     * @return the built string
     */
    public static String appendLong(long v, String p, StringBuilder sb) {
        // Text already in sb stays in front of the returned string.
        sb.append(p);
        sb.append(v);
        return sb.toString();
    }

    /**
     * Appends two ints, each followed by a string, to the builder.
     */
    public static void appendAll(int ig, int t1, String p, String q, StringBuilder sb) {
        // Appends in the order ig, p, t1, q; nothing is returned, so the caller reads sb.
        sb.append(ig);
        sb.append(p);
        sb.append(t1);
        sb.append(q);
    }

    /**
     * Logs a message built from a string and a number under the given tag.
     */
    public static void logFormatted(int capacity, String s, String tag, int i) {
        // capacity only sizes the buffer and does not limit the logged text.
        zzeh.zzc(tag, new StringBuilder(capacity).append(s).append(i).toString());
    }

    /**
     * Closes a resource safely, handling different resource types appropriately.
     *
     * @param resource the autoCloseable resource to close
     * @throws Exception if closing the resource fails
     */
    public static void closeResource(AutoCloseable resource) throws Exception {
        if (resource instanceof AutoCloseable) {
            resource.close();
        } else if (resource instanceof ExecutorService) {
            ExecutorService service = (ExecutorService) resource;
            if (service != ForkJoinPool.commonPool()) {
                boolean terminated = service.isTerminated();
                if (!terminated) {
                    service.shutdown();
                    boolean interrupted = false;
                    while (!terminated) {
                        try {
                            terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException unused) {
                            if (!interrupted) {
                                service.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else if (resource instanceof TypedArray) {
            ((TypedArray) resource).recycle();
        } else if (resource instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) resource).release();
        } else if (resource instanceof MediaDrm) {
            ((MediaDrm) resource).release();
        } else {
            // A null resource fails every instanceof test and ends here.
            FailureReporter.report();
        }
    }

    /**
     * Calls Assertions2.fail() when the value is non-null; a null value is ignored.
     *
     * @param o the object to check
     */
    public static void assertNotNull(Object o) {
        if (o != null) Assertions2.fail();
    }

    /**
     * Records the current time under the given name.
     *
     * @param name the event name
     * @param log  the log receiving the timestamp
     */
    public static void recordTimestamp(String name, zzeae log) {
        log.zzf(name, zzt.zzk().currentTimeMillis());
    }

    /**
     * Logs x2 followed by x under the given tag.
     *
     * @param x  the text appended last
     * @param x2 the leading text
     * @param id the log tag
     */
    public static void logConcat(String x, String x2, String id) {
        // String.valueOf turns a null x into "null", but a null x2 throws NullPointerException.
        zzeh.zzc(id, x2.concat(String.valueOf(x)));
    }

    /**
     * Adds value to the string builder.
     *
     * @param sb      the string builder to append to
     * @param message the message prefix
     * @param num     the number to append
     * @param tag     the log tag
     */
    public static void appendAndLog(StringBuilder sb, String message, int num, String tag) {
        // Earlier contents of sb are kept, so the whole builder is logged, not only message and
        // num.
        sb.append(message);
        sb.append(num);
        zzeh.zzc(tag, sb.toString());
    }

    /**
     * Adds two values to the zzbp.zzx size of the first argument.
     */
    public static int uint32Size3(int f2, int l, int p2) {
        return zzbp.zzx(f2) + l + p2;
    }

    public static int addSubtract(int first, int second, int third, int fourth) {
        // Evaluated left to right as ((first + second) - third) + fourth; e.g. (1, 2, 3, 4) gives
        // 4. Overflow wraps silently.
        return first + second - third + fourth;
    }

    /**
     * Adds five integers.
     */
    public static int sum5(int one, int two, int three, int four, int five) {
        // Overflow wraps silently; no range check is made.
        return one + two + three + four + five;
    }

    /**
     * Adds three values to the zzfx.zzy size of the first argument.
     */
    public static int fieldSize4(int f, int l, int i, int s) {
        return zzfx.zzy(f) + l + i + s;
    }

    /**
     * Adds two values to the zzfx.zzy size of the first argument.
     */
    public static int fieldSize3(int n, int x, int i) {
        return zzfx.zzy(n) + x + i;
    }

    /**
     * Total size: [tag size for num1] + n1 + num2.
     */
    public static int tagSize3(int num1, int n1, int num2)
    {
        return zzier.zzF(num1) + n1 + num2;
    }
}
