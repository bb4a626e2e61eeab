/*
 * A ParameterizedType built from an owner, a raw class and type arguments. Equality, hashing of
 * the parts and toString are handed to Commons Lang utilities.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.reflect.TypeUtils;

public final class ParameterizedTypeImpl implements ParameterizedType {
    public final Type[] typeArguments;
    public final Class rawType;
    public final Type ownerType;

    public ParameterizedTypeImpl(Type ownerType, Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        this.ownerType = ownerType;
        this.typeArguments = typeArguments;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is accepted against any ParameterizedType, not only this class, by comparing
        // through TypeUtils.
        return obj == this || obj instanceof ParameterizedType && TypeUtils.equals(this, (ParameterizedType)obj);
    }

    @Override
    public final Type[] getActualTypeArguments() {
        // A clone is returned so callers cannot change the stored arguments.
        return (Type[]) this.typeArguments.clone();
    }

    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }

    @Override
    public final int hashCode() {
        // The value 71 << 4 is 1136, which is ORed into the raw type's hash before shifting left
        // by 4. The owner's hash is then ORed in, where ObjectUtils gives 0 for a null owner, and
        // the result is shifted by 8 before the argument hash is ORed in.
        int result = (this.rawType.hashCode() | 71 << 4) << 4;
        result |= ObjectUtils.hashCode(this.ownerType);
        return result << 8 | Arrays.hashCode(this.typeArguments);
    }

    @Override
    public final String toString() {
        return TypeUtils.toString(this);
    }
}
