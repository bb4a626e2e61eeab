/*
 * A Guava Supplier whose type byte chooses what get produces. Types 0 to 3 each return a new
 * instance of a different holder class. Any other type, including the shared DEFAULT with type 4,
 * returns a listening single-thread scheduled executor built from a shared thread factory.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzlk;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public final class ExecutorSupplier implements Supplier {
    public final byte type;
    public static final ExecutorSupplier DEFAULT = new ExecutorSupplier((byte) 4);

    public ExecutorSupplier(byte b) {
        this.type = b;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return new SuppliedState();
            case 1:
                return new SuppliedCache();
            case 2:
                return new SuppliedRegistry();
            case 3:
                return new SuppliedTracker();
            default:
                // Reading the field makes sure zzlk is initialized first
                Object instance = zzlk.j;
                // Each call builds a new executor, and with it a new thread, rather than reusing
                // an earlier one.
                return MoreExecutors.listeningDecorator(Executors.newSingleThreadScheduledExecutor(ThreadFactoryHolder.threadFactory));
        }
    }
}
