// The library-only part of CommonUtils.kt: these functions reach obfuscated internals of
// play-services-measurement (zzic) and Guava's cache (com.google.common.cache.d, LinkedEntry), and
// RecyclerView's package-private exceptionLabel(), which no served library exposes. It stays out of
// the build (see README).
@file:JvmName("CommonUtilsLibrary")

package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.zzic
import java.util.logging.Logger
/**
 * Calls zzaW(), then zzb(), then zza(message) on status. logError below takes the same path but
 * calls zze() in place of zzb().
 */
fun logMessage(status: zzic, message: String?) {
    status.zzaW().zzb().zza(message)
}

/**
 * Puts copy in original's place in the doubly linked access-order list. For a list A <-> original
 * <-> B, copy takes original's access time, A and B are pointed at copy, and the list becomes A
 * <-> copy <-> B. Both of original's links are then set to NullEntry.INSTANCE, so original is
 * detached.
 */
fun linkAccessOrder(original: LinkedEntry, copy: LinkedEntry) {
    copy.setAccessTime(original.getAccessTime())
    val previous = original.getPreviousInAccessOrder()
    // Reading the cache logger makes sure its class is initialized.
    val logger: Logger = com.google.common.cache.e.y
    // Both neighbours were read from original before any link changes. The order does not matter
    // for correctness, because original's own links are cleared last.
    previous.setNextInAccessOrder(copy)
    copy.setPreviousInAccessOrder(previous)
    val next = original.getNextInAccessOrder()
    copy.setNextInAccessOrder(next)
    next.setPreviousInAccessOrder(copy)
    // Detaching with the shared NullEntry instance instead of null leaves original's links
    // pointing at an entry object.
    val nullEntry = NullEntry.INSTANCE
    original.setNextInAccessOrder(nullEntry)
    original.setPreviousInAccessOrder(nullEntry)
}

/**
 * Builds a new entry of the same type with original's key and hash and the given next link. Times
 * and order links start fresh here; copyEntryWithLinks moves them over.
 */
fun copyEntry(entryType: Int, segment: com.google.common.cache.d?, original: LinkedEntry, newNext: LinkedEntry?): LinkedEntry {
    return originalEntry(entryType, segment, original.getKey(), original.getHash(), newNext)
}

/**
 * The same splice as linkAccessOrder, applied to the write time and the write-order links. A <->
 * original <-> B becomes A <-> copy <-> B, and original points at NullEntry.INSTANCE both ways.
 */
fun linkWriteOrder(original: LinkedEntry, copy: LinkedEntry) {
    copy.setWriteTime(original.getWriteTime())
    val previous = original.getPreviousInWriteOrder()
    // Reading the cache logger makes sure its class is initialized.
    val logger: Logger = com.google.common.cache.e.y
    previous.setNextInWriteOrder(copy)
    copy.setPreviousInWriteOrder(previous)
    val next = original.getNextInWriteOrder()
    copy.setNextInWriteOrder(next)
    next.setPreviousInWriteOrder(copy)
    val nullEntry = NullEntry.INSTANCE
    original.setNextInWriteOrder(nullEntry)
    original.setPreviousInWriteOrder(nullEntry)
}

/**
 * Chooses the links to carry over by type, matching the classes that originalEntry builds. Types 2
 * and 6 get access order, 3 and 7 get write order, and 4 and 8 get both. Any other type, such as 1
 * or 5, gets a plain copy. For example, type 7 builds a WeakAccessEntry whose last argument is 1,
 * and then linkWriteOrder moves original's write time and neighbours onto it.
 */
fun copyEntryWithLinks(entryType: Int, segment: com.google.common.cache.d?, original: LinkedEntry, newNext: LinkedEntry?): LinkedEntry {
    return when (entryType) {
        4 -> {
            val copiedEntry = copyEntry(4, segment, original, newNext)
            linkAccessOrder(original, copiedEntry)
            linkWriteOrder(original, copiedEntry)
            copiedEntry
        }
        3 -> {
            val copiedEntry = copyEntry(3, segment, original, newNext)
            linkWriteOrder(original, copiedEntry)
            copiedEntry
        }
        2 -> {
            val copiedEntry = copyEntry(2, segment, original, newNext)
            linkAccessOrder(original, copiedEntry)
            copiedEntry
        }
        8 -> {
            val copiedEntry = copyEntry(8, segment, original, newNext)
            linkAccessOrder(original, copiedEntry)
            linkWriteOrder(original, copiedEntry)
            copiedEntry
        }
        7 -> {
            val copiedEntry = copyEntry(7, segment, original, newNext)
            linkWriteOrder(original, copiedEntry)
            copiedEntry
        }
        6 -> {
            val copiedEntry = copyEntry(6, segment, original, newNext)
            linkAccessOrder(original, copiedEntry)
            copiedEntry
        }
        else -> copyEntry(entryType, segment, original, newNext)
    }
}

/**
 * Types 1 to 4 build strong entries from key, hash and next only. Types 5 to 7 and every other
 * value build weak entries, which read segment!!.j. So segment must be non-null for them, or a
 * NullPointerException is thrown. Any type outside 1 to 7 ends up as a WeakAccessWriteEntry.
 */
fun originalEntry(entryType: Int, segment: com.google.common.cache.d?, key: Any?, hash: Int, next: LinkedEntry?): LinkedEntry {
    return when (entryType) {
        1 -> StrongEntry(key, hash, next)
        2 -> {
            // A new entry starts with its time at Long.MAX_VALUE and both order links at
            // NullEntry.INSTANCE. It stays outside any order list until it is linked.
            val entry = StrongAccessEntry(key, hash, next, 0)
            entry.time = Long.MAX_VALUE
            // Reading the cache logger makes sure its class is initialized.
            val logger: Logger = com.google.common.cache.e.y
            entry.nextInOrder = NullEntry.INSTANCE
            entry.previousInOrder = NullEntry.INSTANCE
            entry
        }
        3 -> {
            val entry = StrongAccessEntry(key, hash, next, 1)
            entry.time = Long.MAX_VALUE
            val logger: Logger = com.google.common.cache.e.y
            entry.nextInOrder = NullEntry.INSTANCE
            entry.previousInOrder = NullEntry.INSTANCE
            entry
        }
        4 -> {
            // Types 4 and 8 keep access and write data separately, so both times and all four
            // links are initialised here.
            val entry = StrongAccessWriteEntry(key, hash, next)
            entry.accessTime = Long.MAX_VALUE
            val logger: Logger = com.google.common.cache.e.y
            val nullEntry = NullEntry.INSTANCE
            entry.nextInAccessOrder = nullEntry
            entry.previousInAccessOrder = nullEntry
            entry.writeTime = Long.MAX_VALUE
            entry.nextInWriteOrder = nullEntry
            entry.previousInWriteOrder = nullEntry
            entry
        }
        // segment!! throws when segment is null. The strong types 1 to 4 never reach this line.
        5 -> WeakEntry(hash, next, key, segment!!.j)
        6 -> {
            val entry = WeakAccessEntry(segment!!.j, key, hash, next, 0)
            entry.time = Long.MAX_VALUE
            val logger: Logger = com.google.common.cache.e.y
            entry.nextInOrder = NullEntry.INSTANCE
            entry.previousInOrder = NullEntry.INSTANCE
            entry
        }
        7 -> {
            val entry = WeakAccessEntry(segment!!.j, key, hash, next, 1)
            entry.time = Long.MAX_VALUE
            val logger: Logger = com.google.common.cache.e.y
            entry.nextInOrder = NullEntry.INSTANCE
            entry.previousInOrder = NullEntry.INSTANCE
            entry
        }
        else -> {
            val entry = WeakAccessWriteEntry(hash, next, key, segment!!.j)
            entry.accessTime = Long.MAX_VALUE
            val logger: Logger = com.google.common.cache.e.y
            val nullEntry = NullEntry.INSTANCE
            entry.nextInAccessOrder = nullEntry
            entry.previousInAccessOrder = nullEntry
            entry.writeTime = Long.MAX_VALUE
            entry.nextInWriteOrder = nullEntry
            entry.previousInWriteOrder = nullEntry
            entry
        }
    }
}

/**
 * Appends the view's exceptionLabel() to builder, changing builder in place, and returns
 * everything in builder. Any text already in builder therefore comes first in the result.
 */
fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
    builder.append(view.exceptionLabel())
    return builder.toString()
}

/**
 * The same call path as logMessage, except that zze() is called where logMessage calls zzb().
 */
fun logError(status: zzic, message: String?) {
    status.zzaW().zze().zza(message)
}
