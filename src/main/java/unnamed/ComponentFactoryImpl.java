/*
 * A single ComponentFactory whose type byte, fixed at construction, picks what create builds. Type
 * 0 delegates to the A/B testing registrar. Type 1 builds a user-agent publisher from the
 * container's set of LibraryVersionInfo and the global version registrar. Types 2 to 4 return
 * scheduled executors from lazy holders, and type 5 returns the UI executor.
 */
package unnamed;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;

import java.util.concurrent.ScheduledExecutorService;

public final class ComponentFactoryImpl implements ComponentFactory {
    public final byte type;

    public ComponentFactoryImpl(byte b) {
        this.type = b;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // Any type outside 0 to 5 falls to the default branch, so an unexpected byte yields an
        // installations component instead of failing.
        switch (this.type) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            case 1:
                return new DefaultUserAgentPublisher(componentContainer.setOf(LibraryVersionInfo.class), GlobalLibraryVersionRegistrar.getInstance());
            case 2:
                // Types 2, 3 and 4 each read a different Lazy holder, so each type gets its own
                // executor.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 3:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 4:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 5:
                // Reading the field makes sure ExecutorsRegistrar is initialized
                Lazy lazy = ExecutorsRegistrar.a;
                return UiExecutor.INSTANCE;
            default:
                return FirebaseInstallationsRegistrar.a(componentContainer);
        }
    }
}
