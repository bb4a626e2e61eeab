/*
 * Only two empty static methods with no arguments; calling either does nothing.
 */
package unnamed;

public abstract class MathConstants {
    public static void getE$annotations() {
    }

    public static void getPI$annotations() {
    }
}
