package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// Skips or nulls excluded values; otherwise delegates to a TypeAdapter created on demand.
public final class ExcludingTypeAdapter extends TypeAdapter {
    public final Gson gson;
    /**
     * Not final: it is looked up on the first read or write that needs it and then reused.
     */
    public TypeAdapter delegate;
    public final Excluder excluder;
    public final TypeToken typeToken;
    public final boolean skipOnRead;
    public final boolean nullOnWrite;

    public ExcludingTypeAdapter(
            Excluder skipper,
            boolean skipOnRead,
            boolean nullOnWrite,
            Gson gson,
            TypeToken typeToken) {
        this.excluder = skipper;
        this.skipOnRead = skipOnRead;
        this.nullOnWrite = nullOnWrite;
        this.gson = gson;
        this.typeToken = typeToken;
    }

    // Reads the json and returns {@code null} if we forced to skip or {@code delegate} has to read it
    @Override
    public final Object read(JsonReader reader) throws IOException {
        if (this.skipOnRead) {
            // The value is consumed so the reader stays positioned at the next token.
            reader.skipValue();
            return null;
        }
        TypeAdapter delegate = this.delegate;
        // Resolved only when needed, so skip-only use never creates it. There is no lock: two
        // threads may both resolve it, and the later one is stored.
        if (delegate == null) {
            // Gson searches only factories after the excluder, so the lookup starts past it.
            delegate = gson.getDelegateAdapter(excluder, typeToken);
            this.delegate = delegate;
        }
        return delegate.read(reader);
    }

    // Writes a json null if forced to, otherwise lets the delegate write the value
    @Override
    public final void write(JsonWriter writer, Object obj) throws IOException {
        if (this.nullOnWrite) {
            // A JSON null is written; the value itself is never serialized.
            writer.nullValue();
            return;
        }
        TypeAdapter delegate = this.delegate;
        if (delegate == null) {
            delegate = gson.getDelegateAdapter(excluder, typeToken);
            this.delegate = delegate;
        }
        delegate.write(writer, obj);
    }
}
