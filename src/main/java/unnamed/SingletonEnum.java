/*
 * Enum with exactly one constant, VALUE, and no other members.
 */
package unnamed;

public enum SingletonEnum {
    VALUE;
}
