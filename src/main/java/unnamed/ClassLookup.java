package unnamed;

/**
 * Interface for looking up MessageInfo2 objects.
 */
public interface ClassLookup {
    MessageInfo2 lookup(Class messageClass);
    boolean isKnown(Class messageClass);
}
