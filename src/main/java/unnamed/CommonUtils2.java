/*
 * Static helpers that fill HashMaps, map small integer codes to fixed names, and build strings
 * through StringBuilder chains. No method keeps state of its own: the builder-taking methods
 * change the caller's builder, and the map methods write into the caller's map, so a repeated key
 * overwrites the earlier value.
 */
package unnamed;



import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;


public abstract class CommonUtils2
{
  /**
   * value1 is stored as given, possibly null, while value2 is boxed to Integer; if key1 equals
   * key2, value2 replaces value1.
   */
  public static void putEntries(
      HashMap receiver,
      String key1,
      Integer value1,
      int value2,
      String key2) {
    receiver.put(key1, value1);
    receiver.put(key2, value2);
  }

  /**
   * Codes 1 to 3 map to names; any other code returns the four-letter string "null", not a null
   * reference. The two mappers below behave the same way.
   */
  public static String operationName(int receiver) {
    switch(receiver) {
      case 1:
        return "NONE";
      case 2:
        return "ADDING";
      case 3:
        return "REMOVING";
      default:
        return "null";
    }
  }

  public static String finalStateName(int receiver) {
    switch(receiver) {
      case 1:
        return "REMOVED";
      case 2:
        return "VISIBLE";
      case 3:
        return "GONE";
      case 4:
        return "INVISIBLE";
      default:
        return "null";
    }
  }

  public static String keyOrValueName(int receiver) {
    switch(receiver) {
      case 1:
        return "KEY";
      case 2:
        return "VALUE";
      default:
        return "null";
    }
  }

  /**
   * Adds base to the text's hash and multiplies, wrapping on int overflow; base 1, multiplier 31
   * and text "a" give (97 + 1) * 31 = 3038. A null text throws NullPointerException.
   */
  public static int combineHash(int base, int multiplier, String text) {
    return (text.hashCode() + base) * multiplier;
  }

  /**
   * Unboxes value, so a null value throws NullPointerException.
   */
  public static Float addFloat(Float value, float addend) {
    return value + addend;
  }

  /**
   * charAt throws IndexOutOfBoundsException for an index outside 0 to length minus 1; the char is
   * boxed before it reaches the function.
   */
  public static Object applyToCharAt(CharSequence text, int index, Function1 function) {
    return function.invoke(text.charAt(index));
  }

  /**
   * Returns the builder's whole contents, including anything appended earlier, not only the two
   * new pieces.
   */
  public static String appendLongAndString(long value, String suffix, StringBuilder builder) {
    builder.append(value);
    builder.append(suffix);
    return builder.toString();
  }

  public static String concatFile(File file, String prefix, String suffix) {
    return (new StringBuilder(prefix)).append(file).append(suffix).toString();
  }

  public static String concatObject(Object value, String prefix) {
    return (new StringBuilder(prefix)).append(value).toString();
  }

  public static String concatStrings(String first, String second) {
    return first + second;
  }

  public static String concat3(String first, String second, String third) {
    return (new StringBuilder(first)).append(second).append(third).toString();
  }

  public static String concat(String first, String second, String third, String fourth,
      String fifth) {
    return (new StringBuilder(first)).append(second).append(third).append(fourth).append(fifth).toString();
  }

  public static String appendStringAndInt(StringBuilder builder, String text, int value) {
    builder.append(text);
    builder.append(value);
    return builder.toString();
  }

  public static String appendTwoStrings(StringBuilder builder, String first, String second) {
    builder.append(first);
    builder.append(second);
    return builder.toString();
  }

  /**
   * Returns the builder itself so callers can keep appending; 2, 5, "(", ", ", ")" gives "(2, 5)".
   */
  public static StringBuilder newBuilderWithInts(int first, int second, String prefix,
      String middle, String suffix) {
    return (new StringBuilder(prefix)).append(first).append(middle).append(second).append(suffix);
  }

  public static StringBuilder newBuilder(int value, String prefix, String
      suffix) {
    return (new StringBuilder(prefix)).append(value).append(suffix);
  }

  public static StringBuilder newBuilderWithString(String prefix, String suffix) {
    return (new StringBuilder(prefix)).append(suffix);
  }

  public static Iterator iteratorOf(Sequence<?> sequence, Function1 function) {
    return sequence.iterator();
  }

  public static void putTwoIntEntries(int value1, HashMap map, String key1, int value2,
      String key2) {
    map.put(key1, value1);
    map.put(key2, value2);
  }

  /**
   * Unlike the append helpers above, this returns nothing; the caller reads the result from the
   * builder.
   */
  public static void appendStringLongString(StringBuilder builder, String prefix,
      long value, String suffix) {
    builder.append(prefix);
    builder.append(value);
    builder.append(suffix);
  }
}
