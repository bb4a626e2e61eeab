package unnamed;

import com.google.gson.internal.UnsafeAllocator;

/** Allocator that throws UnsupportedOperationException for every allocation */
public final class UnsupportedAllocator extends UnsafeAllocator {
    @Override
    public final Object newInstance(Class c) {
        // Every call throws, so no instance is ever created through this allocator.
        throw new UnsupportedOperationException("Cannot allocate " + c);
    }
}
