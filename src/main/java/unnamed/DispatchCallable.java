/*
 * Runs one of four actions as a Callable, picked by the mode byte given at construction, so one
 * class can be handed to an executor for different jobs. target and argument are cast to the types
 * the chosen branch needs, so a pair of the wrong types fails with ClassCastException only when
 * call runs. Mode 0 runs a nested callable under a thread name got from target, and mode 1 writes
 * a config container through the cache client and returns the write's result. Mode 2 passes custom
 * signals and every other mode passes settings to the remote config, both returning null.
 */
package unnamed;

import com.google.common.util.concurrent.Callables;
import com.google.firebase.remoteconfig.CustomSignals;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class DispatchCallable implements Callable {
    public final byte mode;
    public final Object target;
    public final Object argument;

    public DispatchCallable(final Object target, final Object argument, final byte mode){
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() throws Exception {
        // Any mode other than 0, 1 or 2 takes the default branch.
        switch (this.mode){
            case 0: {
                final com.google.common.util.concurrent.g guard = ((com.google.common.util.concurrent.g) this.target);
                final Callable callableClone = (Callable) this.argument;
                // The current name is read before renaming so the finally block can put it back.
                final Thread thread = Thread.currentThread();
                final String threadName = thread.getName();
                // Run the callable under the supplied thread name, then restore the old one
                final boolean isThreadRenamed = Callables.trySetName((String) guard.get(), thread);
                try {
                    return callableClone.call();
                } finally {
                    // trySetName returns false when the name could not be set, and then there is
                    // nothing to restore.
                    if (isThreadRenamed) Callables.trySetName(threadName, thread);
                }
            }
            case 1: {
                final ConfigCacheClient configCacheClient = (ConfigCacheClient) this.target;
                final ConfigContainer configContainer = (ConfigContainer) this.argument;
                final HashMap instances = ConfigCacheClient.d;
                // The write's return value becomes the result of call.
                return configCacheClient.b.write(configContainer);
            }
            case 2: {
                final FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) this.target;
                final CustomSignals signal = (CustomSignals) this.argument;
                firebaseRemoteConfig.i.setCustomSignals(signal.a);
                return null;
            }
            default: {
                final FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) this.target;
                final FirebaseRemoteConfigSettings newSettings = (FirebaseRemoteConfigSettings) this.argument;
                firebaseRemoteConfig.i.setConfigSettings(newSettings);
                return null;
            }
        }
    }
}
