package unnamed;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.function.Supplier;

public final class NewInstanceSupplier implements Supplier {
    @Override
    public final Object get() {
        // Reading the static field makes sure Utf8Old is initialized.
        HolderCache cache = Utf8Old.b;
        // Each call returns a new ObjectHolder. Nothing is cached between calls.
        return new ObjectHolder();
    }
}
