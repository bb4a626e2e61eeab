/*
 * Holds one value behind Kotlin's ReadWriteProperty: reads throw IllegalStateException until a
 * value is set, and writes reject null. The kind code changes only toString, where 0 gives a
 * readable form.
 */
package unnamed;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class NotNullProperty implements ReadWriteProperty {
    public Object value;
    public final byte kind;

    public NotNullProperty(byte b) {
        this.kind = b;
    }

    /**
     * Replaces the value only when the current one is the same reference (==, not equals);
     * otherwise Checks.fail() runs and no assignment happens.
     */
    public void compareAndSetValue(Object expected, com.google.common.collect.o3 newValue) {
        Object obj2 = this.value;
        if (obj2 == expected) {
            this.value = newValue;
        } else {
            Checks.fail();
        }
    }

    public Object getValue(Object obj, KProperty kProperty) {
        switch (this.kind) {
            default:
                kProperty.getClass();
                Object obj2 = this.value;
                if (obj2 != null) {
                    return obj2;
                }
                throw new IllegalStateException("Property " + kProperty.getName() + " should be initialized before get.");
        }
    }

    public void setValue(Object obj, KProperty kProperty, Object obj2) {
        switch (this.kind) {
            default:
                kProperty.getClass();
                // getClass() throws NullPointerException for null, so null is never stored here.
                obj2.getClass();
                this.value = obj2;
                return;
        }
    }

    public String toString() {
        switch (this.kind) {
            case 0:
                Object obj = this.value;
                return "NotNullProperty(" + (obj == null ? "value not initialized yet" : "value=" + obj) + ')';
            default:
                return super.toString();
        }
    }
}
