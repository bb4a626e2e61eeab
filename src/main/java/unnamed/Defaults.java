package unnamed;

/**
 * Initializing this class also initializes BaseDefaults.
 */
public abstract class Defaults {
    public static final int MAX_VALUE_PLACEHOLDER;

    static {
        MAX_VALUE_PLACEHOLDER = 0;
        // Reading the field makes sure BaseDefaults is initialized first
        int baseValue = BaseDefaults.value;
    }
}
