package unnamed;

// The library-only part of ConsumeListener.java, moved here verbatim: datatransport's Uploader
// critical section, which uses the obfuscated field Uploader.d. The app only builds
// ConsumeListener(Context, int, ArrayList) as a billing consume callback.
// It stays out of the build (see README).

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ConsumeListenerLibrary implements SynchronizationGuard.CriticalSection {

    public final int attempt;
    public final Object items;
    public final Object context;

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        ((Uploader) this.items).d.schedule((TransportContext) this.context, this.attempt + 1);
        return null;
    }

    public ConsumeListenerLibrary(Uploader uploader, TransportContext transportContext, int attempt) {
        this.items = uploader;
        this.context = transportContext;
        this.attempt = attempt;
    }
}
