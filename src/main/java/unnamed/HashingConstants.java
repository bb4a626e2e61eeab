/*
 * Holds one shared SHA-1 hash function built on the named message digest.
 */
package unnamed;

public abstract class HashingConstants {
    public static final DigestHashFunction SHA1 = new DigestHashFunction("SHA-1", "Hashing.sha1()");
}
