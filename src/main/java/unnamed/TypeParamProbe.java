/*
 * At class load, the flag becomes true when the declared X differs from TypeUtils2's
 * newTypeVariable for the same class and name.
 */
package unnamed;

public abstract class TypeParamProbe<X> {

    public static final boolean hasNamedTypeParam;

    static  {
        hasNamedTypeParam = !TypeParamProbe.class.getTypeParameters()[0]
                .equals(TypeUtils2.newTypeVariable(TypeParamProbe.class, "X"));
    }
}
