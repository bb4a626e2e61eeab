/*
 * Adds the raw class behind each visited type to a shared ImmutableSet builder. A class is added
 * as it is, and a parameterized type adds its raw type. A generic array type adds the array class
 * of its erased component type.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;

public final class RawTypeCollector extends GenericTypeVisitor {
    public final ImmutableSet.Builder builder;

    public RawTypeCollector(ImmutableSet.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void visitClass(Class clazz) {
        builder.add(clazz);
    }

    @Override
    public final void visitGenericArrayType(GenericArrayType type) {
        Class component = TypeToken.of(type.getGenericComponentType()).getRawType();
        Joiner joiner = TypeUtils2.JOINER;
        // A zero-length array is created only to get its class. For example, a component of
        // List<String> erases to List, which yields List[].class.
        Class clazz = Array.newInstance(component, 0).getClass();
        builder.add(clazz);
    }

    @Override
    public final void visitParameterizedType(ParameterizedType type) {
        Class clazz = (Class) type.getRawType();
        builder.add(clazz);
    }
}
