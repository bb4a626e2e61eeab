/*
 * Reflection helpers. matchScore ranks how closely argument types fit a parameter list, with lower
 * scores fitting better. isPublicMember keeps public non-synthetic members, and makeAccessible
 * opens public members of package-private classes. primitiveTypes lists the primitives in the
 * order matchScore walks when widening.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.ClassUtils;

public abstract class ReflectUtils {
    public static final Class[] primitiveTypes;

    /**
     * params must be at least as long as args. Each argument adds its own cost, and an exact match
     * adds 0.
     */
    public static float matchScore(Class[] args, Class[] params) {
        float score = 0.0f;
        for (int i = 0; i < args.length; i++) {
            float curScore = 0.0f;
            Class arg = args[i];
            Class param = params[i];
            if (param.isPrimitive()) {
                if (!arg.isPrimitive()) {
                    curScore = 0.0f + 0.1f;
                    arg = ClassUtils.wrapperToPrimitive(arg);
                }
                int j;
                // Each step along primitiveTypes adds 0.1 and moves arg one slot up, so the walk
                // only widens. E.g. int to long costs 0.1 (index 3 to 4), while short to int costs
                // 0.2 because it passes through char. An Integer argument for an int parameter
                // costs 0.1 for unboxing.
                for (j = 0; arg != param && j < 7; j++) {
                    if (arg == primitiveTypes[j]) {
                        curScore += 0.1f;
                        if (j < 6) {
                            arg = primitiveTypes[j + 1];
                        }
                    }
                }
            } else {
                // Each superclass step adds 1.0, and an interface the current class is assignable
                // to adds 0.25 and stops. E.g. Integer for Number costs 1.0. Running out of
                // superclasses adds a further 1.5, as does a null argument class.
                while (arg != null && !param.equals(arg)) {
                    if (param.isInterface() && ClassUtils.isAssignable(arg, param)) {
                        curScore += 0.25f;
                        break;
                    }
                    curScore += 1.0f;
                    arg = arg.getSuperclass();
                }
                if (arg == null) {
                    curScore += 1.5f;
                }
            }
            score += curScore;
        }
        return score;
    }

    public static boolean isPublicMember(Member object) {
        return object != null
                && Modifier.isPublic(object.getModifiers())
                && !object.isSynthetic();
    }

    public static void makeAccessible(AccessibleObject object) {
        if (object != null && !object.isAccessible()) {
            // The mask 7 keeps the PUBLIC, PRIVATE and PROTECTED bits (1, 2, 4), so a zero result
            // means the declaring class is package-private.
            Member member = (Member) object;
            // Only public members of package-private declaring classes
            if (!object.isAccessible()
                    && Modifier.isPublic(member.getModifiers())
                    && (member.getDeclaringClass().getModifiers() & 7) == 0) {
                try {
                    // A SecurityException is swallowed, leaving accessibility unchanged.
                    object.setAccessible(true);
                } catch (SecurityException ex) {
                }
            }
        }
    }

    static {
        // matchScore's costs depend on this order; moving an entry changes which widenings it
        // counts as valid.
        final Class[] arr = new Class[7];
        arr[0] = Byte.TYPE;
        arr[1] = Short.TYPE;
        arr[2] = Character.TYPE;
        arr[3] = Integer.TYPE;
        arr[4] = Long.TYPE;
        arr[5] = Float.TYPE;
        arr[6] = Double.TYPE;
        primitiveTypes = arr;
    }
}
