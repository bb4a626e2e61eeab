/*
 * Combines several ClassLookup instances and answers through the first one that knows a message
 * type. Both isKnown and lookup consult only indices 0 and 1 of the array, in that order.
 */
package unnamed;

public final class CompositeMessageInfoFactory implements ClassLookup {

    public final ClassLookup[] factories;

    public CompositeMessageInfoFactory(ClassLookup... factories) {
        this.factories = factories;
    }

    @Override
    public final MessageInfo2 lookup(Class messageType) {
        // Order matters: when both factories know the type, the one at index 0 answers the lookup.
        for (int i = 0; i < 2; i++) {
            ClassLookup factory = factories[i];
            if (factory.isKnown(messageType)) {
                return factory.lookup(messageType);
            }
        }
        // Reached when neither consulted factory knows the type; the class name goes into the
        // message passed to Errors.fail, and null is returned after it.
        Errors.fail("No factory is available for message type: " + messageType.getName());
        return null;
    }

    @Override
    public final boolean isKnown(Class messageType) {
        for (int i = 0; i < 2; i++) {
            if (factories[i].isKnown(messageType)) {
                return true;
            }
        }
        return false;
    }
}
