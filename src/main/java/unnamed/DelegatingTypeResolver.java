/*
 * Passes resolveClass and resolveValue straight to the wrapped TypeVisitor; both are final, so
 * subclasses keep this forwarding and can only override other TypeVisitor methods.
 */
package unnamed;

// Forwards class and value resolution to a wrapped TypeVisitor
public abstract class DelegatingTypeResolver extends TypeVisitor {
    public final TypeVisitor delegate;

    public DelegatingTypeResolver(TypeVisitor delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Class resolveClass(Object obj) {
        return delegate.resolveClass(obj);
    }

    @Override
    public final Object resolveValue(Object obj) {
        return delegate.resolveValue(obj);
    }
}
