/*
 * Meters permits over microsecond time. refill credits permits earned since nextFreeTicketMicros,
 * capped at maxPermits; e reserves permits by spending stored ones first and pushing
 * nextFreeTicketMicros forward for the rest. b changes the rate, refilling first so elapsed time
 * counts at the old rate, then rescales stored permits to the new cap.
 */
package unnamed;

import com.google.common.math.LongMath;
import com.google.common.util.concurrent.RateLimiter;

public abstract class SmoothRateLimiter extends RateLimiter {
    public double storedPermits;
    public double maxPermits;
    public double stableIntervalMicros;
    public long nextFreeTicketMicros = 0L;
    public SmoothRateLimiter(en1 sleepingStopwatch) {
        super(sleepingStopwatch);
    }
    // Current rate in permits per second
    @Override
    public final double a() {
        // Example: an interval of 200000 µs gives 5 permits per second.
        return 1000000.0 / stableIntervalMicros;
    }
    // Sets a new rate in permits per second at the given time
    @Override
    public final void b(long nowMicros, double permitsPerSecond) {
        refill(nowMicros);
        double stableIntervalMicros = 1000000.0 / permitsPerSecond;
        this.stableIntervalMicros = stableIntervalMicros;
        setRateParams(permitsPerSecond, stableIntervalMicros);
    }
    public double getStableIntervalMicros() {
        return stableIntervalMicros;
    }
    @Override
    public final long d() {
        return nextFreeTicketMicros;
    }
    public void setRateParams(double permitsPerSecond, double intervalMicros) {
        double oldMaxPermits = maxPermits;
        // The cap equals one second's worth of permits.
        double newMaxPermits = 1.0 * permitsPerSecond;
        maxPermits = newMaxPermits;
        if (oldMaxPermits == Double.POSITIVE_INFINITY) {
            storedPermits = newMaxPermits;
        } else {
            // Stored permits keep their share of the cap: old max 10, stored 4, new max 5 gives 2.
            storedPermits = (oldMaxPermits == 0.0d) ? 0.0d : (storedPermits * newMaxPermits) / oldMaxPermits;
        }
    }
    public final void refill(long nowMicros) {
        long previousFreeTicket = nextFreeTicketMicros;
        if (nowMicros > previousFreeTicket) {
            double stableIntervalMicros = getStableIntervalMicros();
            double elapsed = nowMicros - previousFreeTicket;
            double maxPermits = this.maxPermits;
            // Example: 500000 µs elapsed at 200000 µs per permit adds 2.5 permits before the cap
            // applies.
            double min = Math.min(maxPermits, this.storedPermits + (elapsed / stableIntervalMicros));
            storedPermits = min;
            nextFreeTicketMicros = nowMicros;
        }
    }
    public long storedPermitsToWaitTime(double storedPermits, double permitsToTake) {
        return 0L;
    }
    // Reserves the given number of permits and returns the time they become available
    @Override
    public final long e(int permits, long nowMicros) {
        refill(nowMicros);
        long previousFreeTicket = nextFreeTicketMicros;
        double requested = permits;
        double min = Math.min(requested, storedPermits);
        // Stored permits cost storedPermitsToWaitTime (zero here), the rest one interval each:
        // stored 1, request 3, interval 200000 waits 400000 µs.
        long waitMicros = storedPermitsToWaitTime(storedPermits, min) + (long) ((requested - min) * stableIntervalMicros);
        // Saturating add clamps at Long.MAX_VALUE instead of wrapping negative.
        long saturatedAdd = LongMath.saturatedAdd(nextFreeTicketMicros, waitMicros);
        nextFreeTicketMicros = saturatedAdd;
        storedPermits -= min;
        // Returns the ticket time from before this reservation, so this caller waits only for
        // earlier debt and the next caller pays for this one.
        return previousFreeTicket;
    }
}
