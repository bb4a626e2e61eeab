/*
 * Rewrites a reflective Type so that wildcards with no lower bound become fresh capture type
 * variables, recursing into array components, type arguments and owner types. Each capture takes a
 * unique number from an AtomicInteger that every nested resolver shares with its parent, so names
 * never repeat within one resolver tree; INSTANCE keeps a single counter for the whole process.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.concurrent.atomic.AtomicInteger;

public class TypeResolver {
  public static final TypeResolver INSTANCE;
  public final AtomicInteger captureCounter;

  public TypeResolver(AtomicInteger captureCounter) {
    this.captureCounter = captureCounter;
  }

  public final Type resolve(Type type) {
    Preconditions.checkNotNull(type);
    // Classes and type variables are returned unchanged.
    if (type instanceof Class) {
      return type;
    } else if (type instanceof TypeVariable) {
      return type;
    } else if (type instanceof GenericArrayType) {
      GenericArrayType arrayType = (GenericArrayType)type;
      return TypeUtils2.arrayOf((new TypeResolver(this.captureCounter)).resolve(arrayType.getGenericComponentType()));
    } else if (type instanceof ParameterizedType) {
      ParameterizedType parameterizedType = (ParameterizedType)type;
      Class<?> rawType = (Class)parameterizedType.getRawType();
      TypeVariable<?>[] typeParameters = rawType.getTypeParameters();
      Type[] typeArgs = parameterizedType.getActualTypeArguments();

      // Each argument is resolved by a TypeVariableResolver tied to the raw class's type parameter
      // at the same index, so the two arrays must line up.
      for(int i = 0; i < typeArgs.length; ++i) {
        TypeVariable<?> typeParam1 = typeParameters[i];
        typeArgs[i] = (new TypeVariableResolver(this.captureCounter, typeParam1)).resolve(typeArgs[i]);
      }

      TypeResolver resolver = new TypeResolver(this.captureCounter);
      Type ownerType = parameterizedType.getOwnerType();
      return TypeUtils2.newParameterizedType(ownerType != null ? resolver.resolve(ownerType) : null, rawType, typeArgs);
    } else if (type instanceof WildcardType) {
      WildcardType wildcardType = (WildcardType)type;
      Type[] lowerBounds = wildcardType.getLowerBounds();
      // Only upper-bounded wildcards such as ? extends Number are captured; a ? super wildcard is
      // returned as it is.
      if (lowerBounds.length == 0) {
        return this.captureWildcard(wildcardType.getUpperBounds());
      } else {
        return type;
      }
    } else {
      // Any other Type implementation is rejected.
      Checks.fail("must have been one of the known types");
      return null;
    }
  }

  public TypeVariable captureWildcard(Type[] bounds) {
    int id = this.captureCounter.incrementAndGet();
    // For example, with bounds Number and Comparable and the counter at 4, the name becomes
    // capture#5-of ? extends class java.lang.Number&interface java.lang.Comparable.
    String bndNames = Joiner.on('&').join(bounds);
    int capacity = CommonUtils.lengthPlus(33, bndNames);
    String varName = new StringBuilder(capacity).append("capture#").append(id).append("-of ? extends ").append(bndNames).toString();
    // The new variable is declared on TypeResolver and takes the wildcard's upper bounds as its
    // own.
    return TypeUtils2.newTypeVariable(TypeResolver.class, varName, bounds);
  }

  static {
    INSTANCE = new TypeResolver(new AtomicInteger());
  }
}
