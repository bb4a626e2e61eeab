/*
 * Produces pseudo-random UUIDs from a lock-free 48-bit linear congruential generator that uses
 * java.util.Random's multiplier and increment. Each UUID clears some bits of two generated longs
 * and XORs them with a fixed per-instance UUID. The shared INSTANCE is seeded from SecureRandom
 * and a random UUID.
 */
package unnamed;

import android.os.StrictMode;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class RandomUuidGenerator {
    public final AtomicLong seed;
    public final UUID seedUuid;
    public static final unnamed.RandomUuidGenerator INSTANCE;

    public RandomUuidGenerator(UUID seedUuid, long seed) {
        this.seedUuid = seedUuid;
        // The seed is scrambled and cut to 48 bits the same way java.util.Random does.
        this.seed = new AtomicLong((seed ^ 25214903917L) & 281474976710655L);
    }

    // Advances the 48-bit linear congruential generator twice and joins the two high halves.
    public final long nextLong() {
        AtomicLong seed;
        long current;
        long first;
        long second;
        do {
            seed = this.seed;
            current = seed.get();
            first = current * 25214903917L + 11L & 281474976710655L;
            second = 25214903917L * first + 11L & 281474976710655L;
        } while (!seed.compareAndSet(current, second));

        // Each half is the top 32 of 48 bits; the low half is added as a signed int, so a negative
        // low half borrows one from the high half, as Random.nextLong does.
        return ((long) (int) (first >>> 16) << 32) + (int) (second >>> 16);
    }

    public final UUID nextUuid() {
        // -61441 is ~0xF000, clearing the four version bits of the high word.
        long mostBits = this.nextLong() & -61441L;
        // The unsigned shift clears the top two bits of the low word, where the variant bits sit.
        long leastBits = this.nextLong() >>> 2;
        // After the XOR the version and variant bits are those of seedUuid, which for INSTANCE is
        // a random UUID.
        long mixedMost = mostBits ^ this.seedUuid.getMostSignificantBits();
        long mixedLeast = leastBits ^ this.seedUuid.getLeastSignificantBits();
        return new UUID(mixedMost, mixedLeast);
    }

    static {
        // Disk reads are allowed only while the seeds are created, and the earlier policy is
        // restored even if construction throws.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();

        try {
            INSTANCE = new unnamed.RandomUuidGenerator(UUID.randomUUID(), (new SecureRandom()).nextLong());
        } finally {
            StrictMode.setThreadPolicy(policy);
        }

    }
}
