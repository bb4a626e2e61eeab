/*
 * Holds top-level helpers for 1-based int constants, where 0 means no value, plus small
 * string-building, map, canvas and logging shortcuts. The ...StateName functions turn these
 * constants into labels. toOrdinal, difference, equalsChecked and the two mapOrdinal functions
 * throw NullPointerException on 0, and the mapOrdinal functions also throw on any value above 5.
 * copySequence reads the shared sequence array, so no caller may ask for more entries than that
 * array holds. The builder helpers append in argument order, and a null string argument is
 * appended as the text "null".
 */
@file:JvmName("CommonUtils")

package unnamed

import android.graphics.Canvas
import com.google.android.exoplayer2.util.Log
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.InlineMarker

/**
 * Index i holds i + 1, for 92 entries.
 */
@JvmField
val sequence: IntArray = intArrayOf(
    1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
    24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44,
    45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65,
    66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86,
    87, 88, 89, 90, 91, 92)

@JvmField
val smallSequence: IntArray = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8)

/**
 * Multiplies before dividing, and division truncates, so 7.mulDivAdd(3, 2, 1) is 21 / 2 + 1 = 11.
 * A divisor of 0 throws ArithmeticException, and an overflowing product wraps before the division.
 */
fun Int.mulDivAdd(multiplier: Int, divisor: Int, addend: Int): Int = this * multiplier / divisor + addend

/**
 * Example: 10.subtractMultiplyAdd(4, 3, 2) is (10 - 4) * 3 + 2 = 20.
 */
fun Int.subtractMultiplyAdd(subtrahend: Int, multiplier: Int, addend: Int): Int = (this - subtrahend) * multiplier + addend

// Turns a 1-based constant into its 0-based ordinal; 0 stands for no value.
fun Int.toOrdinal(): Int {
    // Maps 1 to 0 and 3 to 2.
    if (this == 0) { throw NullPointerException() }
    return this - 1
}

/**
 * Unknown values, 0 included, give the text "null" rather than a null reference, and every
 * ...StateName function below does the same.
 */
fun setupStateName(state: Int): String {
    return when (state) {
        1 -> "LOADING"
        2 -> "NEEDS_MIC_PERMISSION"
        3 -> "NEEDS_NOTIFICATION_PERMISSION"
        4 -> "WAITING_FOR_NOTIFICATION_PERMISSION"
        5 -> "NEEDS_GDPR_CONSENT"
        6 -> "WAITING_ON_GDPR"
        7 -> "NEEDS_BRAVOVIA_PERMISSION"
        8 -> "WAITING_ON_BRAVOVIA"
        9 -> "NEEDS_OVERLAY_PERMISSION"
        10 -> "NEEDS_AMAZON_LOGIN"
        else -> "null"
    }
}

/**
 * Uses the same labels for 1 to 7 as assistantStateName and voiceSessionStateName.
 */
fun connectionStateName(state: Int): String {
    return when (state) {
        1 -> "DISCONNECTED"
        2 -> "CONNECTING"
        3 -> "IDLE"
        4 -> "WAKE_WORD_LISTENING"
        5 -> "COMMAND_LISTENING"
        6 -> "WAITING_FOR_RESPONSE"
        7 -> "PLAYING"
        else -> "null"
    }
}

fun adStateName(state: Int): String {
    return when (state) {
        1 -> "IDLE"
        2 -> "LOADING"
        3 -> "WAITING_FOR_RETRY"
        4 -> "LOADED"
        5 -> "SHOWING"
        else -> "null"
    }
}

/**
 * Like connectionStateName, but 1 is a logged-out state and an IO retry state sits at 3, so IDLE
 * and later states move up by one and 8 is PLAYING.
 */
fun sessionStateName(state: Int): String {
    return when (state) {
        1 -> "LOGGED_OUT"
        2 -> "CONNECTING"
        3 -> "IO_ISSUE_RETRYING"
        4 -> "IDLE"
        5 -> "WAKE_WORD_LISTENING"
        6 -> "COMMAND_LISTENING"
        7 -> "WAITING_FOR_RESPONSE"
        8 -> "PLAYING"
        else -> "null"
    }
}

fun listenerStateName(state: Int): String {
    return when (state) {
        1 -> "NONE"
        2 -> "STARTING"
        3 -> "READY"
        4 -> "LISTENING"
        5 -> "ERROR"
        else -> "null"
    }
}

fun assistantStateName(state: Int): String {
    return when (state) {
        1 -> "DISCONNECTED"
        2 -> "CONNECTING"
        3 -> "IDLE"
        4 -> "WAKE_WORD_LISTENING"
        5 -> "COMMAND_LISTENING"
        6 -> "WAITING_FOR_RESPONSE"
        7 -> "PLAYING"
        else -> "null"
    }
}

fun voiceSessionStateName(state: Int): String {
    return when (state) {
        1 -> "DISCONNECTED"
        2 -> "CONNECTING"
        3 -> "IDLE"
        4 -> "WAKE_WORD_LISTENING"
        5 -> "COMMAND_LISTENING"
        6 -> "WAITING_FOR_RESPONSE"
        7 -> "PLAYING"
        else -> "null"
    }
}

/**
 * Returns a fresh array of the first length entries, so copySequence(3) is [1, 2, 3]. A length
 * above 92 makes System.arraycopy throw IndexOutOfBoundsException.
 */
fun copySequence(length: Int): IntArray {
    val result = IntArray(length)
    System.arraycopy(sequence, 0, result, 0, length)
    return result
}

fun Int.concatWithInt(prefix: String): String {
    return StringBuilder(prefix).append(this).toString()
}

fun Int.difference(subtrahend: Int): Int {
    // Both operands must be non-zero, and 5.difference(2) is 3.
    if (this == 0 || subtrahend == 0) { throw NullPointerException() }
    return this - subtrahend
}

fun Int.equalsChecked(expected: Int): Boolean {
    // Only the receiver is checked, so comparing against 0 just gives false.
    if (this == 0) { throw NullPointerException() }
    return this == expected
}

/**
 * Sends 3 to 1 and 1 to -1, while 2, 4 and 5 give 0. Any other value throws NullPointerException.
 */
fun Int.mapOrdinalToCompare(): Int {
    return when (this) {
        3 -> 1
        4 -> 0
        1 -> -1
        2, 5 -> 0
        else -> throw NullPointerException()
    }
}

/**
 * Accepts the same 1 to 5 range as mapOrdinalToCompare, but 4 gives 1, 2 gives -1, and 1, 3 and 5
 * give 0.
 */
fun Int.mapOrdinalToSign(): Int {
    return when (this) {
        3 -> 0
        4 -> 1
        2 -> -1
        1, 5 -> 0
        else -> throw NullPointerException()
    }
}

fun Int.sumFour(addend2: Int, addend3: Int, addend4: Int): Int = this + addend2 + addend3 + addend4

/**
 * A null text becomes "null" through toString, so lengthPlus(2, null) is 6.
 */
fun lengthPlus(addend: Int, text: String?): Int = text.toString().length + addend

fun fromEnd(list: ArrayList<*>, offset: Int): Any? {
    // An offset of 1 gives the last element, while 0 or an offset above the size throws
    // IndexOutOfBoundsException.
    return list.get(list.size - offset)
}

/**
 * Puts the value before the suffix, so concatWithLong("t=", "ms", 5) is "t=5ms".
 */
fun concatWithLong(prefix: String, suffix: String?, value: Long): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
}

/**
 * Changes the caller's builder and returns all of its text, including anything it already held.
 */
fun appendIntAndChar(builder: StringBuilder, value: Int, character: Char): String {
    builder.append(value)
    builder.append(character)
    return builder.toString()
}

fun appendThreeToString(builder: StringBuilder, value1: String?, value2: String?, value3: String?): String {
    builder.append(value1)
    builder.append(value2)
    builder.append(value3)
    return builder.toString()
}

/**
 * Returns the builder itself so callers can keep appending before calling toString.
 */
fun buildWithLong(prefix: String, suffix: String?, value: Long): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}

fun buildThree(prefix: String, value1: String?, value2: String?): StringBuilder {
    return StringBuilder(prefix).append(value1).append(value2)
}

fun buildFive(
    prefix: String,
    value1: String?,
    value2: String?,
    value3: String?,
    value4: String?
): StringBuilder {
    return StringBuilder(prefix).append(value1).append(value2).append(value3).append(value4)
}

/**
 * put replaces any list already stored under key, and the caller fills the returned empty list.
 */
fun putNewList(key: Any?, map: MutableMap<Any?, Any?>): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

/**
 * Same as putNewList, but a key that is already present keeps its place in the insertion order.
 */
fun putNewListInOrder(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

/**
 * restoreToCount pops every save made after saveCount, which undoes any clip and matrix changes
 * made since that save.
 */
fun restoreCanvasSave(finallyStartDepth: Int, saveCount: Int, finallyEndDepth: Int, canvas: Canvas) {
    InlineMarker.finallyStart(finallyStartDepth)
    canvas.restoreToCount(saveCount)
    InlineMarker.finallyEnd(finallyEndDepth)
}

fun logWarning(value: Int, message: String, tag: String?) {
    Log.w(tag, StringBuilder(message).append(value).toString())
}

/**
 * Unlike appendThreeToString, returns nothing and leaves the caller to read the builder.
 */
fun appendThree(builder: StringBuilder, value1: String?, value2: String?, value3: String?) {
    builder.append(value1)
    builder.append(value2)
    builder.append(value3)
}
