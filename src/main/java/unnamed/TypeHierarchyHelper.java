/*
 * Supplies supertype navigation over two kinds of node, selected by the mode byte. Mode 0 treats
 * nodes as Guava TypeToken values with generic arguments resolved, and any other mode treats them
 * as plain Class objects. getSupertypes gives the direct interfaces, getSuperclass2 gives the
 * direct superclass or null, and getRawClass gives the erased class of a node.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;

public final class TypeHierarchyHelper extends TypeVisitor {

    public final byte mode;

    public TypeHierarchyHelper(byte m) {
        mode = m;
    }

    @Override
    public final Iterable getSupertypes(Object any) {
        switch (mode) {
            case 0:
                TypeToken token = (TypeToken) any;
                Type type = token.runtimeType;
                // For a type variable or wildcard, the declared bounds stand in for the interfaces
                // instead of the raw type's interfaces.
                if (type instanceof TypeVariable) {
                    return TypeToken.boundsAsInterfaces(((TypeVariable) type).getBounds());
                }
                if (type instanceof WildcardType) {
                    return TypeToken.boundsAsInterfaces(((WildcardType) type).getUpperBounds());
                }
                ImmutableList.Builder builder = ImmutableList.builder();
                for (Type interfaceType : token.getRawType().getGenericInterfaces()) {
                    // resolveSupertype substitutes the token's type arguments; for
                    // ArrayList<String>, the interface List<E> comes back as List<String>.
                    builder.add(token.resolveSupertype(interfaceType));
                }
                return builder.build();
            default:
                Class clazz = (Class) any;
                return Arrays.asList(clazz.getInterfaces());
        }
    }

    @Override
    public final Class getRawClass(Object any) {
        switch (mode) {
            case 0:
                TypeToken token = (TypeToken) any;
                return token.getRawType();
            default:
                return (Class) any;
        }
    }

    @Override
    public final Object getSuperclass2(Object any) {
        switch (mode) {
            case 0:
                TypeToken type = (TypeToken) any;
                Type runtimeType = type.runtimeType;
                if (runtimeType instanceof TypeVariable) {
                    // Only the first bound is checked, because Java allows a class only as the
                    // first bound: T extends Number & Comparable yields Number, and T extends
                    // Comparable yields null.
                    TypeToken bound = TypeToken.of(((TypeVariable) runtimeType).getBounds()[0]);
                    // An interface bound yields no superclass.
                    if (bound.getRawType().isInterface()) {
                        return null;
                    }
                    return bound;
                }
                if (runtimeType instanceof WildcardType) {
                    TypeToken bound = TypeToken.of(((WildcardType) runtimeType).getUpperBounds()[0]);
                    if (bound.getRawType().isInterface()) {
                        return null;
                    }
                    return bound;
                }
                Type superclass = type.getRawType().getGenericSuperclass();
                // getGenericSuperclass is null for interfaces, primitives, void and Object, which
                // ends the chain there.
                if (superclass == null) {
                    return null;
                }
                return type.resolveSupertype(superclass);
            default:
                Class clazz = (Class) any;
                // Class.getSuperclass is likewise null for Object, interfaces, primitives and
                // void.
                return clazz.getSuperclass();
        }
    }
}
